/*
 * Maps user_qa rows, one per u_id and account pair, to UserQA objects. getData and
 * getContentValues convert in each direction, while the inherited Impl methods run the queries.
 * All question-answer pairs are held as a single text column.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IUserQA;
import com.cyvofen.android.slimcoach.db.entity.UserQA;

public class UserQADao extends Impl<UserQA> implements IUserQA{
	
	public static final String TAB_NAME = "user_qa";
	
	public static final String QA_PAIRS = "qa_pairs";
	
	/**
	 * Default sort passed to the base constructor: newest time first.
	 */
	public static final String ORDER_DEF = "time DESC ";
	/**
	 * The key is (u_id, account), so a second row for the same pair conflicts. date cannot be null
	 * and falls back to 0.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME + " ("
			+ "u_id INTEGER  DEFAULT 1, "
            + "account TEXT DEFAULT '' , "
            + QA_PAIRS + " TEXT, "
			+ "status INTEGER DEFAULT 0, "
			+ "date INTEGER NOT NULL  DEFAULT 0, "
			+ "time INTEGER DEFAULT 0, " 
			+ "remark TEXT,"
			+ " PRIMARY KEY (u_id, account))";

	protected UserQADao() {
        super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
    }

    @Override
    protected UserQA getData(Cursor c) {
        UserQA item = new UserQA();
        item.setUid(c.getInt(c.getColumnIndex("u_id")));
        item.setAccount(c.getString(c.getColumnIndex("account")));
        item.setQaPairs(c.getString(c.getColumnIndex(QA_PAIRS)));
        item.setDate(c.getInt(c.getColumnIndex("date")));
        item.setTime(c.getLong(c.getColumnIndex("time")));
        item.setRemark(c.getString(c.getColumnIndex("remark")));
        item.setStatus(c.getInt(c.getColumnIndex("status")));
        return item;
    }

    @Override
    protected ContentValues getContentValues(UserQA data) {
        // All seven columns are written, including both key columns, so the object alone
        // determines the row.
        ContentValues cv = new ContentValues();
        cv.put("u_id", data.getUid());
        cv.put("account", data.getAccount());
        cv.put(QA_PAIRS, data.getQaPairs());
        cv.put("date", data.getDate());
        cv.put("time", data.getTime());
        cv.put("status", data.getStatus());
        cv.put("remark", data.getRemark());
        return cv;
    }


}
