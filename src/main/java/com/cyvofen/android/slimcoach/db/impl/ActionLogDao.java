/*
 * Maps rows of the action_log table to ActionLog objects and back, and answers per-user queries
 * that can be narrowed by type and date. getData reads one cursor row into an entity, and
 * getContentValues builds the column map used for writes. Every query and delete here builds its
 * where clause through getUserDateWhere, so they all share its rules for uid, type and date.
 * replaceUserDateLog first runs that lookup, then either updates the first match by its row id or
 * inserts a new row.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IActionLog;
import com.cyvofen.android.slimcoach.db.entity.ActionLog;

import java.util.List;

public class ActionLogDao extends Impl<ActionLog> implements IActionLog {

	private final static String TAG = "ActionLogDao";
	
	public static final String TAB_NAME = "action_log";
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	public static final String KEY = "key";
	public static final String VALUE = "value";
	
	
	
	/**
	 * Default sort of newest TIME first, handed to the base constructor.
	 */
	public static String ORDER_DEF = TIME + " DESC ";
	/**
	 * The id is assigned by SQLite; u_id defaults to 1 and the other numeric columns default to 0.
	 */
	public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME
			+ " ("+ ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "+ U_ID + " INTEGER DEFAULT 1, "+ TYPE + " INTEGER DEFAULT 0, "
			+ STATUS + " INTEGER DEFAULT 0, "+ DATE + " INTEGER DEFAULT 0, "+ TIME + " INTEGER DEFAULT 0, "
			+ TITLE + " TEXT, "+ KEY + " TEXT, "+ VALUE + " TEXT, "+ REMARK + " TEXT)";

	
	protected ActionLogDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, null, ORDER_DEF, null);
	}

	@Override
	protected ActionLog getData(Cursor c) {
		ActionLog obj = new ActionLog();
		obj.setId(c.getInt(c.getColumnIndex(ID)));
		obj.setUid(c.getInt(c.getColumnIndex(U_ID)));
		obj.setType(c.getInt(c.getColumnIndex(TYPE)));
		obj.setDate(c.getInt(c.getColumnIndex(DATE)));
		obj.setTime(c.getInt(c.getColumnIndex(TIME)));
		obj.setTitle(c.getString(c.getColumnIndex(TITLE)));
		obj.setKey(c.getString(c.getColumnIndex(KEY)));
		obj.setValue(c.getString(c.getColumnIndex(VALUE)));
		obj.setStatus(c.getInt(c.getColumnIndex(STATUS)));
		obj.setRemark(c.getString(c.getColumnIndex(REMARK)));
		return obj;
	}

	@Override
	protected ContentValues getContentValues(ActionLog data) {
		// ID is not put, so an insert lets the AUTOINCREMENT key be assigned and an update leaves
		// the row id unchanged.
		ContentValues cv = new ContentValues();
		cv.put(U_ID, data.getUid());
		cv.put(TYPE, data.getType());
		cv.put(TITLE, data.getTitle());
		cv.put(KEY, data.getKey());
		cv.put(VALUE, data.getValue());
		cv.put(DATE, data.getDate());
		cv.put(TIME, data.getTime());
		cv.put(STATUS, data.getStatus());
		cv.put(REMARK, data.getRemark());
		return cv;
	}

	/*
	 * 替换用户某日某类型的日志，不存在则插入
	 */
	@Override
	public int replaceUserDateLog(ActionLog log) {
		int rowId;
		int uid = log.getUid();
		int type= log.getType();
		int intDate = log.getDate();
		
		// A type or date of 0 or below is not filtered, so with type 0 the first log of any type
		// for that user and date would be replaced; uid 0 or below throws before any query runs.
		List<ActionLog> logs = getUserDateLogs(uid,type,intDate);
		if(null!=logs && !logs.isEmpty()){
			// Only the first row returned is replaced; any further matches stay as they are.
			rowId = logs.get(0).getId();
			// Updating by row id rather than by the uid/type/date clause keeps the other matching
			// rows untouched.
			int count = update(log, ID+"="+rowId);
			if(count>0){
				Log.i(TAG, "replaceUserDateLog rowId= "+rowId);
			}else{
				Log.e(TAG, "replaceUserDateLog failed: "+log);
			}
		}else{
			rowId = insert(log);
			
		}
		
		// On the update path the existing row id is returned even when the update count is 0; on
		// the insert path the value comes from insert.
		return rowId;
	}

	@Override
	public List<ActionLog> getUserDateLogs(int uid, int type, int intDate) {
		String wh = getUserDateWhere(uid, type, intDate);
		return get(wh);
	}

	/**
	 * Example: uid 5, type 2, intDate 0 gives "U_ID=5 AND TYPE=2" with no date filter. A uid of 0
	 * or below throws, so no query or delete built here can cover more than one user.
	 */
	private String getUserDateWhere(int uid, int type, int intDate) {
		StringBuilder whSb = new StringBuilder();
		if(uid>0){
			whSb.append(U_ID+"="+uid);
		}else{
			throw new IllegalArgumentException("Invalid user id = "+uid);
		}
		if(type>0){
			whSb.append(" AND "+TYPE+"="+type);
		}
		if(intDate>0){
			whSb.append(" AND "+DATE+"="+intDate);
		}
		return whSb.toString();
	}

	@Override
	public List<ActionLog> getUserLogs(int uid, int type) {
		// Passing -1 drops the date condition, so logs from every date are returned.
		return getUserDateLogs(uid, type, -1);
	}
	
	@Override
	public int deleteUserLogs(int uid, int type) {
		// With type 0 or below this deletes every log of the user, whatever its type.
		String wh = getUserDateWhere(uid, type, -1);
		return delete(wh);
	}
	
	@Override
	public int deleteUserLogs(int uid, int type, int intDate) {
		String wh = getUserDateWhere(uid, type, intDate);
		return delete(wh);
	}
}
