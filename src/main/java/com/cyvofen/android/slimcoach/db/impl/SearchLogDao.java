/*
 * Keeps per-user search keywords and history in search_log as SearchLog beans. Lookups pass a type
 * condition, or a type-plus-keyword condition, to getByUid. has uses the keyword lookup, so a log
 * is matched by user, type and keyword rather than by id. Deletion clears one type for one user.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.ISearchLog;
import com.cyvofen.android.slimcoach.db.entity.SearchLog;

import java.util.List;

public class SearchLogDao extends Impl<SearchLog> implements ISearchLog {

	public static final String TAB_NAME = "search_log";

	public static final String KEYWORD = "keyword";
	public static final String HISTORY = "history";
	public static final String TYPE = "type";
	public static final String BACKUP = "backup";

	public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TAB_NAME
			+ " ("
			+ "id INTEGER PRIMARY KEY , u_id INTEGER, "
			+ TYPE
			+ " INTEGER, "
			+ KEYWORD
			+ " TEXT, "
			+ HISTORY
			+ " TEXT, " + "date" + " INTEGER fefault (0), " + "time"
			+ " INTEGER fefault (0), " + "remark" + " TEXT, " + BACKUP + " TEXT"
			+ ")";
	/**
	 * Null, so no default order is passed to the base.
	 */
	private static String ORDER_DEF = null;

	protected SearchLogDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, null, ORDER_DEF, null);
	}

	@Override
	protected SearchLog getData(Cursor c) {
		SearchLog bean = new SearchLog();
		bean.setId(c.getInt(c.getColumnIndex("id")));
		bean.setUid(c.getInt(c.getColumnIndex("u_id")));
		bean.setType(c.getInt(c.getColumnIndex(TYPE)));
		bean.setHistory(c.getString(c.getColumnIndex(HISTORY)));
		bean.setKeyword(c.getString(c.getColumnIndex(KEYWORD)));
		bean.setBackup(c.getString(c.getColumnIndex(BACKUP)));
		bean.setRemark(c.getString(c.getColumnIndex("remark")));
		bean.setDate(c.getInt(c.getColumnIndex("date")));
		bean.setTime(c.getLong(c.getColumnIndex("time")));
		return bean;
	}

	@Override
	protected ContentValues getContentValues(SearchLog data) {
		ContentValues cv = new ContentValues();
		cv.put("u_id", data.getUid());
		cv.put(TYPE, data.getType());
		cv.put("date", data.getDate());
		cv.put("time", data.getTime());
		cv.put(HISTORY, data.getHistory());
		cv.put(KEYWORD, data.getKeyword());
		cv.put(BACKUP, data.getBackup());
		cv.put("remark", data.getRemark());
		return cv;
	}

	@Override
	public List<SearchLog> getByUidAndType(int u_id, int type) {
		String where = TYPE + "=" + type;
		return getByUid(u_id, where);
	}

	@Override
	public SearchLog getUserSearchLog(int u_id, int type, String keyword) {
		// escape single quotes so the keyword stays a literal
		String safeKeyword = keyword == null ? null : keyword.replace("'", "''");
		// For type 2 and the keyword it's, the clause is type=2 AND keyword='it''s', which SQLite
		// reads as the literal it's.
		String where = TYPE + "=" + type + " AND " + KEYWORD + "='" + safeKeyword
				+ "'";
		List<SearchLog> list = getByUid(u_id, where);
		// Returns only the first row when the same keyword was saved more than once.
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			return list.get(0);
		}
	}

	@Override
	public int delByUidAndType(int uid, int type) {
		// Builds the user filter itself rather than through getByUid, and returns the value given
		// by delete.
		String where = "u_id" + "=" + uid + " AND " + TYPE + "=" + type;
		return delete(where);
	}

	@Override
	public int has(SearchLog data) {
		// A null bean or no matching log gives -1; otherwise the result is the id of the first
		// match.
		if (data != null) {
			SearchLog log = getUserSearchLog(data.getUid(), data.getType(),
					data.getKeyword());
			if (log != null)
				return log.getId();
		}
		return -1;
	}
}
