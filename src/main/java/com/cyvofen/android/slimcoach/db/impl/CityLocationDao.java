/*
 * Reads regions from the area table of the city database into Region objects. getCity looks a
 * place up by its exact name and, if nothing is found, retries with one trailing 市, 县 or 区
 * removed. getCityInfo does the exact match through a parameterised query and getData, while
 * getAllCity runs its own raw query with a caller-supplied clause appended.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.model.Region;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.ICityLocation;

import java.util.ArrayList;
import java.util.List;

public class CityLocationDao extends  Impl<Region> implements ICityLocation {

	public static final String PID ="pid";
	public static final String NAME ="name";
	public static final String IDX_CHAR ="idx_char";

	/**
	 * Default order is idx_char descending, passed to the base constructor.
	 */
	public static final String ORDER_DEF = IDX_CHAR + " DESC ";
	private static final String TABLE_NAME ="area";
	
	protected CityLocationDao() {
		super(DBManager.getCityDB(), TABLE_NAME, null, null, ORDER_DEF, null);
	}
	@Override
	protected Region getData(Cursor c) {
		Region fp = new Region();
		fp.setId(c.getInt(c.getColumnIndex(ID)));
		fp.setIdxChar(c.getString(c.getColumnIndex(IDX_CHAR)));
		fp.setName(c.getString(c.getColumnIndex(NAME)));
		fp.setPid(c.getInt(c.getColumnIndex(PID)));
		return fp;
	}

	@Override
	protected ContentValues getContentValues(Region data) {
		ContentValues cv = new ContentValues();
		// ID is written explicitly, so the caller's id value goes into the row.
		cv.put(ID, data.getId());
		cv.put(IDX_CHAR, data.getIdxChar());
		cv.put(NAME, data.getName());
		cv.put(PID, data.getPid());
		
		return cv;
	}
	@Override
	public List<Region> getAllCity(String where) {
		List<Region> list = new ArrayList<Region>();
		// The clause is appended straight after the table name, so it must start with a space, for
		// example " where pid=1"; an empty string returns every row.
		Cursor c = db.rawQuery("SELECT * from "+TABLE_NAME +where, null);
		// With no rows the list stays empty; the cursor is closed in both cases.
		if (c != null &&c.moveToFirst())
		{
			do {
				int id = c.getInt(c.getColumnIndex(ID));
				String name = c.getString(c.getColumnIndex(NAME));
				String idx_char = c.getString(c.getColumnIndex(IDX_CHAR));
				int pid = c.getInt(c.getColumnIndex(PID));
				Region item = new Region(id,name,idx_char,pid);
				list.add(item);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return list;
	}
	@Override
	public Region getCity(String city) {
		Region item = null;
		// A null or empty name returns null without running a query.
		if(TextUtils.isEmpty(city)){
			return item;
		}
		item = getCityInfo(city);
		if(item==null){
			// The fallback runs only when the exact name has no match; for example, a name ending
			// in 市 that is stored without the suffix is found on the second try.
			item = getCityInfo(parseName(city));
		}
		return item;
	}
	// 去掉末尾的“市”、“县”、“区”后缀
	private String parseName(String city){
		String result = city;
		// Each pattern is anchored with $, so a suffix is removed only at the end and the same
		// character inside the name is kept.
		result = result.replaceAll("市$", "");
		result = result.replaceAll("县$", "");
		result = result.replaceAll("区$", "");
		return result;
	}
	
	@Override
	public Region getCityInfo(String city) {
		Region item = null;		
		// The name is bound as a query argument, and only the first matching row is read.
		Cursor c = rawQuery("SELECT * from "+TABLE_NAME +" where name=?", new String[]{city});
		if (c.moveToFirst())
		{
			item =getData(c);
		}
		c.close();
		return item;
	}

}
