/*
 * Stores one weight entry per user and date in a SQLite table whose primary key is (u_id, date),
 * with dates held as yyyyMMdd integers. Reads build WHERE clauses from those two columns and turn
 * each row into a WeightLog through getData, either via the base class helpers or via the cursor
 * loop in getWeightOrderByList. Writes go through the two replace overrides. Each first looks up
 * the existing row for the same user and date and overwrites it only when the incoming time is not
 * older, so a stale copy cannot replace a newer local entry. When a user has no logs, the map and
 * list readers fall back to the weight on the user record.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IWeightLog;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WeightLogDao extends Impl<WeightLog> implements IWeightLog<WeightLog> { 
	public static String TAG = WeightLogDao.class.getSimpleName();
	
	//////////////////////////// 表-----------------------------------
	public static final String TAB_NAME = "weight_logs"; 
	
	///////////////////////////列-----------------------------------
	public static final String VALUE = "value";
	public static final String TIME = "time";
	
	
	///////////////////////////表 sql builder------------------------
	public static String CREATE_TABLE_SQL = 
		"CREATE TABLE IF NOT EXISTS weight_logs (u_id INTEGER  DEFAULT 1, date INTEGER NOT NULL  DEFAULT 0, value FLOAT DEFAULT 0, time INTEGER DEFAULT 0, status INTEGER DEFAULT 0, remark TEXT, PRIMARY KEY (u_id, date))";
	
	/**
	 * Newest date first; getCurrentByUid and getLatestLogByUid rely on this order so that getFirst
	 * picks the most recent entry.
	 */
	public static final String ORDER_DEF = "date DESC ";
	

	protected WeightLogDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
	}
	
	public WeightLogDao(String orderBy) {
		super(DBManager.getSlimDB(), TAB_NAME, null, orderBy, null);
	}



	@Override
	public int save(WeightLog t) {
		// A null log is rejected with -1 before it reaches the timestamp check in replace.
		return t == null ? -1 : super.replace(t);
	}

	@Override
	public int save(WeightLog t, String wh) {
		// The where argument is ignored; the row is always located by user and date.
		return save(t);
	}

	 /**
     * SELECT * from table where date = ?;
     * 查看指定log是否已存在，如果存在，则返回其DATE，否则返回-1
     * @param log
     * @return
     */
	@Override
	public int has(WeightLog log) {
		// Matches on user and date. Returns the stored date rather than a row id, or -1 when no
		// row exists or the log is null.
		if(null != log) {
			String where = "u_id = " + log.getUid() + " AND "
			+ "date = " + log.getDate();
			WeightLog locLog = getUnique(where);
			if(null != locLog) {
				return locLog.getDate();
			}
		}
		return -1;
	}

	@Override
	public boolean isIdentical(WeightLog t1, WeightLog t2) {
		// Two logs count as the same when their users match and DateTimeUtil.isSameDate accepts
		// both dates; a null on either side is never identical.
		if ( null == t1 || null ==t2) {
            return false;
        }

		return ( t1.getUid() == t2.getUid()) && DateTimeUtil.isSameDate(t1.getDate(), t2.getDate());
	}

	/**
	 * 更新当前用户指定日期日志的上传状态，日期不大于0时不做修改
	 * @param date
	 * @return
	 */
	@Override
	public int updateStatus(int date, int status ) {
		int count = 0;
		try{
			// Only the row of the uid held in PrefConf is changed, not one chosen by the caller. A
			// non-positive date leaves count at 0, and any exception is printed and also yields 0.
			if(date > 0 ) {		
				ContentValues cv = new ContentValues();
				cv.put("status", status);
				String wh = getUniqueWhere(PrefConf.getUid(), date);
				count = this.update(cv, wh);
				SlimLog.v(TAG, "update WeightLog count :" + count);
			}
		}catch( Exception e){
			e.printStackTrace();
		}
		
		
		return count;
	}


	/**
	 * 根据id获取日志
	 * @param logIds
	 * @return
	 */
	@Override
	public List<WeightLog> getLogs(List<Integer> logIds) {
		List<WeightLog> logs = new ArrayList<WeightLog>();
		if(null != logIds) {
			// Each id is looked up on its own and ids without a row are skipped, so the result can
			// be shorter than the input; a null list gives an empty result.
			for(Integer logId : logIds){
				WeightLog log = get((int) logId);
				if(log != null) {
					logs.add(log);
				}
			}
		}
		return logs;
	}
	
	
	@Override
	public List<WeightLog> getLogs(int uid) {
		String wh = "u_id = " + uid;
		return get(wh);
	}

	/**
	 * 获取指定月份的日志，yearMonth 格式为 yyyyMM
	 * @return
	 */
	@Override
	public List<WeightLog> getMonthLogs(int uid, int yearMonth){
		// yyyyMM times 100 gives yyyyMM00, and adding 31 gives yyyyMM31. BETWEEN is inclusive, so
		// every day of any month falls inside this range.
		int first = yearMonth*100;
		int last = first + 31;
		String wh = "u_id = " + uid + " AND date BETWEEN " + first + " AND " + last;
		SlimLog.v(TAG, "update WeightLog wh :" +wh);
		return get(wh);
	}

	/**
	 * 返回起止日期范围内的日志，格式为 yyyyMMdd
	 * @param uid
	 * @param st
	 * @param end
	 * @return
	 */
	@Override
	public List<WeightLog> getBetweenDateLogs(int uid, int st, int end) {
		// BETWEEN includes both st and end, so logs dated on either bound are returned.
		String wh = "u_id = " + uid + " AND date BETWEEN " + st + " AND " + end;
		return get(wh);
	}
	
	@Override
	public WeightLog getLog(int uid, long date) {
		WeightLog re = null;
		String where = "u_id = " + uid + " AND "
					+ "date = " + date;
		// Takes the first row of the result, or null when no row matches.
		List<WeightLog> list = get(where);
		if(null != list && !list.isEmpty()) {
			re = list.get(0);
		}
		return re;
	}


	@Override
	public WeightLog getCurrentByUid(int u_id) {
		String wh = "u_id = " + u_id;
		// getFirst with date DESC returns the log with the latest date, not the one with the
		// latest time.
		WeightLog weightLog = getFirst(wh, ORDER_DEF);
		return weightLog;
	}

	/**
	 * 获取最近一条记录
	 * 从当前日期向前查找日志
	 * @return
	 */
	@Override
	public WeightLog getLatestLogByUid(int uid) {
		String wh = "u_id = " + uid;
		// Runs the same query as getCurrentByUid.
		return getFirst(wh, ORDER_DEF);
	}


	@Override
	public int deleteByUID(int u_id) {
		String where = "u_id = " + u_id ;
		return delete(where);
	}

	/**
	 * 获取需要上传的体重信息
	 */
	@Override
	public List<WeightLog> getUploadEnabledWeight(int u_id) {
		// Returns only rows whose status is -1, the value this query uses to pick logs for upload.
		String where = "u_id = " + u_id + " AND status= -1";
		List<WeightLog> list = get(where);		
		return list;
	}

	
	@Override
	protected WeightLog getData(Cursor cur) {
		// A null cursor yields null, and getWeightOrderByList skips null results.
		WeightLog log = null == cur ? null : new WeightLog();
		if(log != null) {
			// Columns are read by name, so their order in CREATE_TABLE_SQL does not matter here.
			log.setUid(cur.getInt(cur.getColumnIndex("u_id")));
			log.setStatus(cur.getInt(cur.getColumnIndex("status")));
			log.setRemark(cur.getString(cur.getColumnIndex("remark")));
			
			log.setValue(cur.getFloat(cur.getColumnIndex(VALUE)));
			log.setTime(cur.getLong(cur.getColumnIndex(TIME)));
			//获取int格式的日期
			int intDate = cur.getInt(cur.getColumnIndex("date"));
			log.setDate(intDate);
		}
		return log;
	}

	@Override
	protected ContentValues getContentValues(WeightLog obj) {
		ContentValues cv = new ContentValues();
		int intDate = obj.getDate();
		float value = obj.getValue();
		// A log with the sentinel date or a zero weight produces empty ContentValues and a
		// warning; none of its fields are copied.
		if( intDate == 19700101 || value == 0) {
			Log.w(TAG, "Invalid WeightLog: " + obj);
			return cv;
		}
		
		cv.put("u_id", obj.getUid());
		cv.put(VALUE, value);
		cv.put("date", intDate);
		long time = obj.getTime();
		// When the time is missing or non-positive and the date is positive, the current clock is
		// stored, so later time comparisons in replace have a value to compare against.
		if(time <= 0 && intDate > 0) {
			time = System.currentTimeMillis();
		}
		cv.put(TIME, time);
		cv.put("status", obj.getStatus());
		cv.put("remark", obj.getRemark());
		
		return cv;
	}

	@Override
	public String getUniqueWhere(int uid, long date) {
		// replace and updateStatus use this predicate to target the single row for one user and
		// date.
		return "u_id= "+uid+" AND date=" + date;
	}

	/**
	 * 更新添加时间
	 */
	@Override
	protected void updateDateContentValues(ContentValues cv) {
		// Overwrites the time column with the current time in milliseconds.
		cv.put(TIME, System.currentTimeMillis());
	}
	
	
	@Override
	public List<WeightLog> getWeightAscList(int u_id){
		String orderBy = "date ASC ";
		String where = "u_id = " + u_id;
		return getWeightOrderByList(where, orderBy);
	}
	
	/**
	 * 获取某个体重集合，时间倒序
	 * @param u_id
	 * @return
	 */
	@Override
	public List<WeightLog> getWeightDescList(int u_id){
		String orderBy = "date DESC ";
		String  where = "u_id = " + u_id;
		return getWeightOrderByList(where, orderBy);
	}
	
	@Override
	public List<WeightLog> getLogList(int u_id){
		// Returns logs newest first. When the query returns no rows, the weight stored on the user
		// record becomes the only entry, if the user record has one.
		List<WeightLog> logList = getWeightDescList(u_id);
		if(null == logList || logList.isEmpty()) {
			WeightLog userLog = Dao.getUserDao().getWeight(u_id);
			if(userLog != null) {
				logList.add(userLog);
			}
		}
		return logList;
	}
	
	/**
	 * 获取某个体重集合
	 * @param where
	 * @param orderBy
	 * @return
	 */
	@Override
	public List<WeightLog> getWeightOrderByList(String where, String orderBy){
		List<WeightLog> list = new ArrayList<WeightLog>();
		Cursor cur = null;
		try {			
			// Queries the table directly with the given where and order, so the default order set
			// in the constructor does not apply here.
			cur = db.query(TAB_NAME, null, where, null, null, null, orderBy);
			if (cur != null && cur.moveToFirst()) {
				do {
					WeightLog weight = getData(cur);
					if (weight != null) {
						list.add(weight);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			// Any exception is printed and the rows read so far are returned; the finally block
			// always closes the cursor.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return list;
	}

	
	@Override
	public Map<Long, WeightLog> getWeightMap(int u_id){
		// The TreeMap orders entries by the parsed date key. If two logs parse to the same key,
		// the later one in ascending order overwrites the earlier one.
		Map<Long, WeightLog> map = new TreeMap<Long, WeightLog>();
		List<WeightLog> list = getWeightAscList(u_id);
		if(null != list && !list.isEmpty()) {
			for(WeightLog log:list) {
				long key = DateTimeUtil.parseIntDate(log.getDate());
				map.put(key, log);
			}
		}else {
			// Falls back to the weight on the user record only when the user has no logs.
			WeightLog userLog = Dao.getUserDao().getWeight(u_id);
			if(userLog != null) {
				long key = DateTimeUtil.parseIntDate(userLog.getDate());
				map.put(key, userLog);
			}
		}
		return map;
	}

	@Override
	public int saveWeight(float weight) {
		// Goes through the timestamp-checked replace below, like any other log.
		WeightLog log = new WeightLog(weight, 0);
		return replace(log);
	}

	@Override
	public int saveWeightLogs(List<WeightLog> logs) {
			if(logs == null) {
				return 0;
		}
		// Returns the size of the input list, not the number of rows that replace actually wrote;
		// a null list returns 0.
		for(WeightLog newLog:logs) {
			replace(newLog);
		}
		
		return logs.size();
	}
	
	@Override
	public int replace(WeightLog t) {
		int date = t.getDate();
		int uid = t.getUid();
		String where = getUniqueWhere(uid, date);
		WeightLog locLog = this.getUnique(where);
		int count = -1;
		if(locLog != null) {
			// Equal times still overwrite, so saving the same log again succeeds. For example,
			// with a stored time of 2000, an incoming time of 1500 is skipped and returns -1,
			// while an incoming 2000 replaces the row.
			if( t.getTime() >= locLog.getTime() ) {
				count = super.replace(t);
			}else {
				Log.w(TAG, "Not need to replace locLog:"+locLog+",\nThe new log= "+ t);
			}
		}else{
			// No row exists for this user and date, so the log is written without a time check.
			count = super.replace(t);
		}
		
		return count;
	}
	
	@Override
	public int replace(ContentValues cv) {
		// Reads date and u_id through toString, so both numeric and string values stored in cv can
		// be parsed.
		int date = Integer.valueOf(cv.get("date").toString());
		int uid = Integer.valueOf(cv.get("u_id").toString());
		String where = getUniqueWhere(uid, date);
		WeightLog locLog = this.getUnique(where);
		int count = -1;
		if(locLog != null) {
			Long time = cv.getAsLong(TIME);
			// Unlike the WeightLog version, a cv without a time counts as newer and always
			// overwrites the stored row.
			if( time == null || time >= locLog.getTime() ) {
				count = super.replace(cv);
			}else {
				Log.w(TAG, "Not need to replace local log date= "+locLog.getDate() +", because new log values= "+ cv);
			}
		}else{
			count = super.replace(cv);
		}
		return count;
	}
	
}
