/*
 * Maps inspirational rows (lz_id, image url, day_id, gender) to Inspirational objects on the slim
 * database through Impl. Rows are selected by day and gender, by lz_id, or at random among the
 * current user's gender. The last lz_id used is kept in preferences under PREF_LAST_LZID rather
 * than in the table, and getLastInspirational reads it back to find its row.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.bean.task.Inspirational;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IInspirational;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.util.List;

public class InspirationalDao extends Impl<Inspirational> implements IInspirational<Inspirational> {
	public static final String LZ_ID = "lz_id";
	public static final String IMG_URL = "img_url";
	public static final String DAY_ID = "day_id";
	public static final String GENDER = "gender";
	
	public static final String PREF_LAST_LZID = "pref_last_lzid";
	
	private static final String TAG = "InspirationalDao";
	
	public static final String TAB_NAME = "inspirational";
	/**
	 * Sorts newest date first, with no column list and no limit.
	 */
	protected InspirationalDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, "date DESC ", null);
	}
	
	protected InspirationalDao(String order, String limit) {
		super(DBManager.getSlimDB(), TAB_NAME, null, order, limit);
	}
	
	/**
	 * Lets subclasses point the same mapping at another database or table.
	 */
	protected InspirationalDao(SQLiteDatabase db, String table,
			String[] colums, String order, String limit) {
		super(db, table, colums, order, limit);
	}
	
	/**
	 * Same pattern as the other mappers: base fields first, and on any exception the partly filled
	 * object is returned; a null cursor gives null.
	 */
	@Override
	protected Inspirational getData(Cursor c) {
	    Inspirational lizhi = null;
		if (c == null) { return lizhi; }
		lizhi = new Inspirational();
		try {
			parseDataBase(c, lizhi);
			lizhi.setLzId(c.getString(c.getColumnIndex(LZ_ID)));
			lizhi.setDayId(c.getInt(c.getColumnIndex(DAY_ID)));
			lizhi.setGender(c.getString(c.getColumnIndex(GENDER)));
			lizhi.setImgUrl(c.getString(c.getColumnIndex(IMG_URL)));
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return lizhi;
	}

	@Override
	protected ContentValues getContentValues(Inspirational data) {
		ContentValues values = new ContentValues();
		values.put(LZ_ID, data.getLzId());
		values.put(IMG_URL, data.getImgUrl());
		values.put(DAY_ID, data.getDayId());
		values.put(GENDER, data.getGender());
		values.put("remark", data.getRemark());
		values.put("date", getValidTime(data.getDate()));
		return values;
	}
	
	/**
	 * With nothing stored, the preference default "0" gives lz_id = 0, placed unquoted in the
	 * where clause.
	 */
	@Override
	public Inspirational getLastInspirational() {
		List<Inspirational> result = get("lz_id = " + getLastLzid());
		return result == null ? null : result.get(0);
	}

	@Override
	public Inspirational getInspirational(int dayId) {
		return getInspirational(UserInfo.get().getGender(), dayId);
	}
	
	/**
	 * The gender is quoted as text: dayId 3 and gender 1 give day_id = 3 AND gender = '1', and the
	 * first row of a non-null result is returned.
	 */
	@Override
	public Inspirational getInspirational(int gender, int dayId) {
		String where = DAY_ID+ " = "+ dayId + " AND " + GENDER + " = '" +  gender+"'";
		SlimLog.i(TAG, "getInspirational where: "+where);
		List<Inspirational> result = get(where);
		return result == null ? null : result.get(0);
	}

	@Override
	public String getLastLzid() {
		return PrefConf.getString(PREF_LAST_LZID, "0");
	}

	@Override
	public void setLastLzid(String lzid) {
		PrefConf.setString(PREF_LAST_LZID, lzid);
	}

	/**
	 * Here the gender is compared unquoted. The value from DataUtils.getRandomInt(size) is used
	 * directly as the list index, and a null or empty result gives null.
	 */
	@Override
	public Inspirational getRandomInspirational() {
		List<Inspirational> allList = get(GENDER + " = " + UserInfo.get().getGender());
		if (allList != null && !allList.isEmpty()) {
			return allList.get(DataUtils.getRandomInt(allList.size()));
		}
		return null;
	}

	/**
	 * The lz_id is quoted by sqlEscapeString, so "15" becomes lz_id = '15'.
	 */
	@Override
	public Inspirational getByLzId(String lzId) {
		List<Inspirational> result = get(LZ_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(lzId)));
		return result == null ? null : result.get(0);
	}

	/**
	 * Returns the local row id of the stored row with the same lz_id, or -1 when there is no match
	 * or the data is null.
	 */
	@Override
	public int has(Inspirational data) {
		int result = -1;
		if (data != null) {
			String LzId = data.getLzId();
			Inspirational tmpData = getByLzId(LzId);
			return tmpData != null ? Integer.valueOf(tmpData.getId()) : -1;
		}
		return result;
	}

}
