/*
 * Maps rows of the bulletin table on the slim database to Bulletin objects and back, building on
 * the generic Impl base, which supplies get, getAll, getOrderByLimit and delete. Lookups and
 * deletions key on the bu_id column. Validity is decided in memory by each Bulletin's isExpired
 * check, not in SQL. getValidLatestBul walks the rows newest first by create_time and returns the
 * first unexpired one, while getValid, getInvalid and getValidCount filter the whole table the
 * same way.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.bean.bulletin.Bulletin;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IBulletin;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class BulletinDao extends Impl<Bulletin> implements IBulletin<Bulletin> {
	public static final String BU_ID = "bu_id";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String IMG_URL = "img_url";
	public static final String INVALID_TIME = "invalid_time";
	public static final String CREATE_TIME = "create_time";
	public static final String SYN_TIME = "syn_time";
	public static final String ORDER_DEF = CREATE_TIME+" DESC ";
	
	private static final String TAG = "BulletinDao";
	private static final String TAB_NAME = "bulletin";
	/**
	 * Keeps every column, sorts by ORDER_DEF and sets no limit; being protected, only this package
	 * or subclasses can create an instance this way.
	 */
	protected BulletinDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
	}
	
	public BulletinDao(String[] colums, String order, String limit) {
		super(DBManager.getSlimDB(), TAB_NAME, colums, order, limit);
	}
	
	/**
	 * parseDataBase fills the shared base fields first. Any exception is printed and the partly
	 * filled object is still returned: a missing column makes getColumnIndex return -1, the read
	 * throws, and every later field stays unset instead of the call failing. A null cursor gives
	 * null.
	 */
	@Override
	protected Bulletin getData(Cursor c) {
	    Bulletin bull = null;
		if (c == null) { return bull; }
		bull = new Bulletin();
		try {
			parseDataBase(c, bull);
			bull.setBuId(c.getString(c.getColumnIndex(BU_ID)));
			bull.setTitle(c.getString(c.getColumnIndex(TITLE)));
			bull.setContent(c.getString(c.getColumnIndex(CONTENT)));
			bull.setImgUrl(c.getString(c.getColumnIndex(IMG_URL)));
			bull.setInvalidTime(c.getString(c.getColumnIndex(INVALID_TIME)));
			bull.setCreateTime(c.getLong(c.getColumnIndex(CREATE_TIME)));
			bull.setSynTime(c.getLong(c.getColumnIndex(SYN_TIME)));
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return  bull;
	}

	/**
	 * The remark and date columns come from base fields, with date normalised through
	 * getValidTime; no row id is put, so the database assigns it on insert.
	 */
	@Override
	protected ContentValues getContentValues(Bulletin data) {
		ContentValues values = new ContentValues();
		values.put(BU_ID, data.getBuId());
		values.put(TITLE, data.getTitle());
		values.put(CONTENT, data.getContent());
		values.put(IMG_URL, data.getImgUrl());
		values.put(INVALID_TIME, data.getInvalidTime());
		values.put(CREATE_TIME, data.getCreateTime());
		values.put(SYN_TIME, data.getSynTime());
		values.put("remark", data.getRemark());
		values.put("date", getValidTime(data.getDate()));
		return values;
	}
	
	/**
	 * Returns the local row id of the bulletin stored with the same bu_id, or -1. The bu_id string
	 * is parsed with Integer.valueOf, so a non-numeric id throws NumberFormatException out of this
	 * method.
	 */
	@Override
	public int has(Bulletin data) {
		Bulletin tmpData = getByBuId(Integer.valueOf(data.getBuId()));
		return tmpData != null ? tmpData.getId() : -1;
	}

	/**
	 * TextUtils.equals treats two null bu_ids as equal, but a null bulletin on either side is
	 * never identical.
	 */
	@Override
	public boolean isIdentical(Bulletin t1, Bulletin t2) {
		if (t1 == null || t2 == null) {
			return false;
		}
		return TextUtils.equals(t1.getBuId(), t2.getBuId());
	}

	/**
	 * sqlEscapeString quotes the value, so "12" becomes bu_id = '12'; String.valueOf turns a null
	 * id into the text "null". The result is the number of rows deleted.
	 */
	@Override
	public int deleByBulId(String bulId) {
		return delete(BU_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(bulId)));
	}
	
	/**
	 * A list such as "3,5,9" is split into three ids and each is deleted in turn, with the counts
	 * summed; if the parser yields null, 0 is returned.
	 */
	@Override
	public int deleteByBulIds(String delBulIds) {
		int sum = 0;
		String[] isWeek = DataUtils.parseStringToArray(delBulIds, ",");
		
		if (isWeek == null) { return sum; }
		for (String bulId : isWeek) {
			sum += deleByBulId(bulId);
		}
		return sum;
	}
	
	/**
	 * The numeric id is placed unquoted in the where clause, and the first row of a non-null
	 * result is returned.
	 */
	@Override
	public Bulletin getByBuId(int buId) {
		List<Bulletin> result = get("bu_id = " + buId);
		return result == null ? null : result.get(0);
	}

	/**
	 * Because rows come newest first, an expired newer bulletin is skipped in favour of an older
	 * one that is still valid; if none qualifies, the call logs and returns null.
	 */
	@Override
	public Bulletin getValidLatestBul() {
		List<Bulletin> allList = getOrderByLimit(null, ORDER_DEF, null);
		if (allList != null) {
			for (Bulletin bul : allList) {
				if (bul != null && !bul.isExpired()) { return bul; }
			}
		}
		Log.i(TAG, "Latest bulletin is null !!check isExpired or database !! ");
		return null;
	}

	/**
	 * Returns null when getAll gives null or no rows, but an empty list when rows exist and none
	 * has expired, so callers must handle both.
	 */
	@Override
	public List<Bulletin> getInvalid() {
		List<Bulletin> allList = getAll();
		List<Bulletin> InvalidList = null;
		if (allList != null && !allList.isEmpty()) {
			InvalidList = new ArrayList<Bulletin>();
			for (Bulletin bul : allList) {
				if (bul != null && bul.isExpired()) {
					InvalidList.add(bul);
				}
			}
			return InvalidList;
		}		
		return InvalidList;
	}

	/**
	 * Always returns a list, empty when nothing qualifies, which lets getValidCount call size
	 * without a null check.
	 */
	@Override
	public List<Bulletin> getValid() {
		List<Bulletin> allList = getAll();
		List<Bulletin> validList = new ArrayList<Bulletin>();
		if (allList != null && !allList.isEmpty()) {
			for (Bulletin bul : allList) {
				if (bul != null && !bul.isExpired()) {
					validList.add(bul);
				}
			}
		}
		return validList;
	}

	@Override
	public int getValidCount() {
		return getValid().size();
	}

}
