/*
 * Stores the home pager's ads in one table, calling DBManager.getSlimDB() in every method rather
 * than holding a handle. save maps an Advertisement to eight columns and getAll maps the same
 * eight back, so the two methods and the create statement list the same columns.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.bean.bulletin.Advertisement;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IAd;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for advertisement, the ads the home pager shows, in the order they were saved.
 */
public class AdDao implements IAd {
	public static final String TAB_NAME = "advertisement";
	/**
	 * IF NOT EXISTS leaves an existing table and its rows untouched.
	 */
	public static final String CTREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id INTEGER, title TEXT, url TEXT, img TEXT, type TEXT,"
			+ " date INTEGER, description TEXT, content_img TEXT)";

	/**
	 * Protected, so outside the package only subclasses can build one; Dao hands out the shared
	 * instance.
	 */
	protected AdDao() {
	}

	@Override
	public List<Advertisement> getAll() {
		List<Advertisement> list = new ArrayList<Advertisement>();
		// Null columns select every column; ordering by the autoincrement id returns rows in
		// insert order.
		Cursor c = DBManager.getSlimDB().query(TAB_NAME, null, null, null, null, null, "id ASC");
		while (c.moveToNext()) {
			Advertisement ad = new Advertisement();
			// getColumnIndex gives -1 for a column the table lacks, and the get call on -1 fails.
			ad.setAdId(c.getInt(c.getColumnIndex("ad_id")));
			ad.setTitle(c.getString(c.getColumnIndex("title")));
			ad.setUrl(c.getString(c.getColumnIndex("url")));
			ad.setImg(c.getString(c.getColumnIndex("img")));
			ad.setType(c.getString(c.getColumnIndex("type")));
			ad.setDate(c.getInt(c.getColumnIndex("date")));
			ad.setDesc(c.getString(c.getColumnIndex("description")));
			ad.setContentImg(c.getString(c.getColumnIndex("content_img")));
			list.add(ad);
		}
		c.close();
		return list;
	}

	@Override
	public int deleteAll() {
		// A null where clause deletes every row; the result is how many were removed.
		return DBManager.getSlimDB().delete(TAB_NAME, null, null);
	}

	@Override
	public int save(Advertisement ad) {
		ContentValues cv = new ContentValues();
		cv.put("ad_id", ad.getAdId());
		cv.put("title", ad.getTitle());
		cv.put("url", ad.getUrl());
		cv.put("img", ad.getImg());
		cv.put("type", ad.getType());
		cv.put("date", ad.getDate());
		cv.put("description", ad.getDesc());
		cv.put("content_img", ad.getContentImg());
		// insert returns the new row id, or -1 on failure; the cast narrows it to int.
		return (int) DBManager.getSlimDB().insert(TAB_NAME, null, cv);
	}
}
