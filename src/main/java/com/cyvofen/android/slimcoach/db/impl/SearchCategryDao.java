/*
 * Maps rows of search_categry, each with a type, name, image URL and creation time, to
 * SearchCategry beans through the Impl base, with the newest create_time first.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.ISearchCategry;
import com.cyvofen.android.slimcoach.db.entity.SearchCategry;

public class SearchCategryDao extends Impl<SearchCategry> implements
		ISearchCategry {

	public static final String TAB_NAME = "search_categry";

	public static final String CATEGRY_TYPE = "categry_type";
	public static final String NAME = "name";
	public static final String IMG_URL = "img_url";
	public static final String CREATE_TIME = "create_time";

	/**
	 * id is a plain INTEGER PRIMARY KEY, not AUTOINCREMENT, so when SQLite assigns ids it may
	 * reuse the id of a deleted last row.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TAB_NAME
			+ " ( "
			+ "id INTEGER NOT NULL PRIMARY KEY, "
			+ CATEGRY_TYPE
			+ " INTEGER, "
			+ NAME
			+ " TEXT, "
			+ " "
			+ IMG_URL
			+ " TEXT, "
			+ CREATE_TIME
			+ " INTEGER DEFAULT 0, " + "date" + " INTEGER DEFAULT 0);";

	public static final String ORDER_DEF = CREATE_TIME + " DESC ";

	protected SearchCategryDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, null, ORDER_DEF, null);
	}

	@Override
	protected SearchCategry getData(Cursor c) {
		SearchCategry bean = new SearchCategry();
		bean.setId(c.getInt(c.getColumnIndex("id")));
		bean.setCategryType(c.getInt(c.getColumnIndex(CATEGRY_TYPE)));
		bean.setName(c.getString(c.getColumnIndex(NAME)));
		bean.setImgUrl(c.getString(c.getColumnIndex(IMG_URL)));
		bean.setCreateTime(c.getLong(c.getColumnIndex(CREATE_TIME)));
		return bean;
	}

	@Override
	protected ContentValues getContentValues(SearchCategry data) {
		// Neither id nor date is written here, so an update leaves both columns as they were and
		// an insert gives date its default of 0. getData does not read date back.
		ContentValues cv = new ContentValues();
		cv.put(CATEGRY_TYPE, data.getCategryType());
		cv.put(NAME, data.getName());
		cv.put(IMG_URL, data.getImgUrl());
		cv.put(CREATE_TIME, data.getCreateTime());
		return cv;
	}

}
