/*
 * Generic base for SQLite table access: a subclass supplies the table, column list, default where,
 * order and limit, and the row mapping through getData and getContentValues, while this class
 * builds SQL where strings by concatenation and runs reads and writes. Reads go query or rawQuery,
 * then parseCursor, then getData per row, and parseCursor closes the cursor itself. Most database
 * calls take the instance lock and run inside a transaction that is ended in finally. After an
 * insert, replace, update or delete that touches rows, the DBManager observer is told about the
 * table, values or where, and the row id or count.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IFace;
import com.cyvofen.android.slimcoach.db.entity.Base;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Type parameter T must extend Base so parseCursor can read a status and isIdentical and has can
 * read an id from each mapped row.
 */
public abstract class Impl<T extends Base> implements IFace<T> {
	
	private static final String TAG = "DBImpl";
	
	/**
	 * Column names shared by subclass tables; the where builders below use ID, U_ID, ACCOUNT, DATE
	 * and STATUS directly.
	 */
	public static final String ID = "id";
	public static final String U_ID = "u_id";
	public static final String ACCOUNT = "account";
	public static final String DATE = "date";
	public static final String DATE_TEXT = "date_text";
	public static final String TIME = "time";
	public static final String STATUS = "status";
	public static final String REMARK = "remark";
	public static final String UPDATE_TIME = "update_time";

	/**
	 * Defaults used by query(distinct, columns, where): whereDef replaces an empty where, and
	 * orderBy and limit are always passed through; getOrderLimitData reuses only limit.
	 */
	protected SQLiteDatabase db = null;
	protected String table = null;
	protected String[] columns = null;
	protected String orderBy = null;
	protected String whereDef = null;
	protected String limit = null;
	/**
	 * When true, getOrderLimitData logs the SQL it is about to run; nothing else reads this flag.
	 */
	protected boolean debug = false;
	/**
	 * One lock per instance, so it orders only the calls made through this object, not other
	 * instances sharing the same database.
	 */
	protected Lock mLock = new ReentrantLock();
	
	/**
	 * Stores the arguments as given; no argument is checked, so a null db fails on the first
	 * database call.
	 */
	protected Impl(SQLiteDatabase db, String table, String[] columns, String where, String orderBy, String limit) {
		this.db = db;
		this.table = table;
		this.columns = columns;
		this.whereDef = where;
		this.orderBy = orderBy;
		this.limit = limit;
	}
	
	/**
	 * Same as the full constructor with no default where clause.
	 */
	protected Impl(SQLiteDatabase db, String table, String[] columns, String order, String limit) {
		this(db, table, columns, null, order, limit);
	}
	@Override
	public SQLiteDatabase getDb() {
		return db;
	}
	@Override
	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
	@Override
	public String getTable() {
		return table;
	}
	@Override
	public void setTable(String table) {
		this.table = table;
	}
	@Override
	public String[] getColumns() {
		return columns;
	}
	@Override
	public void setColumns(String[] columns) {
		this.columns = columns;
	}
	@Override
	public String getWhereDef() {
		return whereDef;
	}
	@Override
	public void setWhereDef(String whereDef) {
		this.whereDef = whereDef;
	}
	@Override
	public String getLimit() {
		return limit;
	}
	@Override
	public void setLimit(String limit) {
		this.limit = limit;
	}
	@Override
	public String getOrderBy() {
		return orderBy;
	}
	@Override
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	
	protected Cursor query(String where) {
		return query(false, where);
	}
	protected Cursor query(boolean distinct, String where) {
		return query(distinct, columns, where);
	}
	@Override
	public Cursor query(String[] columns, String where) {
		return query(false, columns, where);
	}
	
	/**
	 * Runs a single select with this instance's order and limit and returns the open cursor, which
	 * the caller must close; returns null when the query throws, after logging.
	 */
	public Cursor query(boolean distinct, String[] columns, String where) {
		// An empty or null where falls back to whereDef; if that is null too, every row is
		// selected.
		if(TextUtils.isEmpty(where)) {
			where = this.whereDef;
		}
		Cursor c = null;
		try {
			mLock.lock();
			// The query runs inside a transaction under the lock; endTransaction in finally keeps
			// an exception from leaving the transaction or lock held.
			db.beginTransaction();
			c = db.query(distinct, table, columns, where, null, null, null, orderBy, limit);
			if(c==null) {
				logNullCursor(table, columns, where, null, null, null, null);
			}
			db.setTransactionSuccessful();
		} catch(Throwable e) {
			e.printStackTrace();
			Log.e(TAG, "query failed: " + e.getMessage());
			return null;
		} finally {
			db.endTransaction();
			mLock.unlock();
		}
		return c;
	}

	protected void log(String tag, String msg) {
		Log.d(tag, msg);
	}
	
	private void logNullCursor(String table, String[] columns, String where, String[] selections, String groupBy, String orderBy, String limit) {
		Log.w(TAG, "query Cursor is null !, table: " + table + ", columns: " + Arrays.toString(columns) 
				+ ", where: " + where 
				+ ", selections: " + Arrays.toString(selections)
				+ ", groupBy: " + groupBy
				+ ", orderBy: " + orderBy 
				+ ", limit: " + limit);
	}
	/**
	 * Unlike the overload above, this takes explicit selection arguments, group by, order and
	 * limit, ignores whereDef, and returns the possibly null cursor, not null, after a caught
	 * exception.
	 */
	protected Cursor query(String[] columns, String selection, String[] selections, String groupBy, String orderBy, String limit) {
		Cursor c = null;
		try {
			mLock.lock();
			db.beginTransaction();
			c = db.query(table, columns, selection, selections, groupBy, null, orderBy, limit);
			if(c==null) {
				logNullCursor(table, columns, selection, selections, groupBy, orderBy, limit);
			}
			db.setTransactionSuccessful();
		} catch(Throwable e) {
			e.printStackTrace();
			Log.e(TAG, "query failed selection: " + selection 
					+ ", e: " + e);
		} finally {
			db.endTransaction();
			mLock.unlock();
		}

		return c;
	}
	
	protected Cursor query() {
		return query(null);
	}
	
	/**
	 * Looks the row up with "id = <id>" and returns the first match, or null when nothing matched
	 * or parseCursor returned null.
	 */
	@Override
	public T get(int id) {
		List<T> list = get(whereID(id));
		T data = null;
		if(list!=null && !list.isEmpty()) {
			data = list.get(0);
		}
		return data;
	}
	/**
	 * For uid 3 and status 1 the where becomes "u_id=3 AND status = 1".
	 */
	@Override
	public List<T> getByStatus(int uid, int status) {
		return getByUid(uid, STATUS + " = " + status);
	}
	@Override
	public List<T> getByUid(int u_id) {
		String where = U_ID + "=" + u_id;
		return get(where);
	}
	public List<T> getByUid(int u_id, String where) {
		return get(whereAndOther(U_ID + "=" + u_id, where));
	}
	/**
	 * An empty or null account returns null without querying.
	 */
	public List<T> getByAccount(String account) {
		if(!TextUtils.isEmpty(account)) {
			return get(whereAccount(account));
		}
		return null;
	}
	/**
	 * For account "ab" and where "status = 0" the clause becomes "account = 'ab' AND status = 0".
	 */
	public List<T> getByAccount(String account, String where) {
		if(!TextUtils.isEmpty(account)) {
			StringBuffer whsb = new StringBuffer(whereAccount(account));
			if(!TextUtils.isEmpty(where)) {
				whsb.append(" AND " + where);
			}
			return get(whsb.toString());
		}
		return null;
	}
	@Override
	public List<T> get(String where) {
		return get(where, true);
	}
	/**
	 * isParseDeleted false drops rows whose status equals Base.STATUS_MARK_DELETED; get(String)
	 * passes true and keeps them. parseCursor already closes the cursor, so the isClosed check
	 * skips a second close.
	 */
	@Override
	public List<T> get(String where, boolean isParseDeleted) {
		Cursor cur = query(where);
		List<T> list = parseCursor(cur, isParseDeleted);
		if(cur!=null && !cur.isClosed()) {
			cur.close();
		}
		return list;
	}
	/**
	 * Returns only the first row the where matches, or null when none matched or the query failed.
	 */
	@Override
	public T getUnique(String uniqueWhere) {
		Cursor cur = query(uniqueWhere);
		T obj = parseUniqueCursor(cur);
		if(cur!=null && !cur.isClosed()) {
			cur.close();
		}
		return obj;
	}
	@Override
	public List<T> getUploadEnabledData(int u_id) {
		return getUploadEnabledData(u_id, null);
	}

	/**
	 * Selects this user's rows whose status is -1 or -2; the parentheses keep the OR from
	 * swallowing the AND terms that follow, e.g. "u_id=2 AND (status=-1 OR status=-2) AND date >
	 * 0".
	 */
	@Override
	public List<T> getUploadEnabledData(int u_id, String whereOther) {
		String whBase = "(" + STATUS + "=-1"
						+ " OR " + STATUS + "=-2)";
		StringBuffer wh = new StringBuffer(whBase);
		if(!TextUtils.isEmpty(whereOther)) {
			wh.append(" AND " + whereOther);
		}
		return getByUid(u_id, wh.toString());
	}
	/**
	 * Selects this user's rows whose status is -3, with the optional extra clause ANDed on.
	 */
	@Override
	public List<T> getDeletedData(int uid, String where) {
		StringBuffer whSb = new StringBuffer(STATUS + " = -3");
		if(!TextUtils.isEmpty(where)) {
			whSb.append(" AND " + where);
		}
		String wh = whSb.toString();
		List<T> list = getByUid(uid, wh);
		return list;
	}
	
	@Override
	public List<T> getOrderData(String orderBy, String where) {
		return getOrderLimitData(orderBy, null, where);
	}

	@Override
	public List<T> getLimitData(String limit, String where) {
		return getOrderLimitData(null, limit, where);
	}

	/**
	 * SQLite reads "LIMIT a,b" as offset a and count b, so offset 20 and limitNum 10 give rows 21
	 * to 30 of the result.
	 */
	@Override
	public List<T> getLimitData(int offSet, int limitNum, String where) {
		return getLimitData(offSet + "," + limitNum, where);
	}

	public List<T> getOrderByLimit(String where, String orderBy, String limit) {
		return getOrderLimitData(orderBy, limit, where);
	}

	/**
	 * Builds raw SQL, e.g. orderBy "date DESC", limit null, this.limit "10", where "u_id=2" gives
	 * " SELECT * FROM t WHERE u_id=2 ORDER BY date DESC LIMIT 10". The instance limit fills an
	 * empty limit argument, but the instance orderBy and whereDef are not applied here.
	 */
	@Override
	public List<T> getOrderLimitData(String orderBy, String limit, String where) {
		StringBuffer sqlBuffer = new StringBuffer(" SELECT * FROM "+table);
		if(!TextUtils.isEmpty(where)) {
			sqlBuffer.append(" WHERE " + where);
		}
		if(!TextUtils.isEmpty(orderBy)) {
			sqlBuffer.append(" ORDER BY " + orderBy);
		}
		
		if(TextUtils.isEmpty(limit) && !TextUtils.isEmpty(this.limit)) {
			limit = this.limit;
		}
		
		if(!TextUtils.isEmpty(limit)) {
			sqlBuffer.append(" LIMIT " + limit);
		}
		
		String sql =sqlBuffer.toString();
		if(debug) {
			Log.d(TAG, "getOrderLimitData sql: " + sql);
		}
		// This call goes straight to db.rawQuery, without the instance lock or a transaction.
		Cursor cur = db.rawQuery(sql, null);
		if(cur == null) {
			Log.e(TAG, "rawQuery cursor is null, sql= " + sql);
		}
		List<T> list = parseCursor(cur);
		if(cur!=null && !cur.isClosed()) {
			cur.close();
		}
		return list;
	}

	/**
	 * Returns null when rawQuery failed or the result had no rows, otherwise the parsed list.
	 */
	@Override
	public List<T> queryData(String sql, String[] selectionArgs) {
		Cursor cur = rawQuery(sql, selectionArgs);
		List<T> list = null;
		if(cur != null) {
			list = parseCursor(cur);
			if(!cur.isClosed()) {
				cur.close();
			}
		}
		
		return list;
	}
	
	/**
	 * Same locking and transaction pattern as query; the returned cursor is open and belongs to
	 * the caller, and null means the query threw.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor c = null;
		try {
			mLock.lock();
			db.beginTransaction();
			c = db.rawQuery(sql, selectionArgs);
			db.setTransactionSuccessful();
		} catch(Throwable e) {
			e.printStackTrace();
			Log.e(TAG, "rawQuery failed sql: " + sql 
					+ "\n"
					+ "Throwable: " + e.getMessage());
			return null;
		} finally {
			db.endTransaction();
			mLock.unlock();
		}
		return c;
	}

	/**
	 * A limit of " 1 " passes the isEmpty check and overrides the instance limit, so at most one
	 * row is read.
	 */
	@Override
	public T getFirst(String where, String orderBy) {
		List<T> list = getOrderLimitData(orderBy, " 1 ", where);
		if(list!=null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public List<T> parseCursor(Cursor cursor) {
		return parseCursor(cursor, true);
	}
	/**
	 * Unlike parseCursor, keeps every mapped row regardless of status and closes the cursor only
	 * when it had at least one row.
	 */
	public List<T> parseCursor2(Cursor cursor) {
		List<T> list = null;
		if(cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<T>();
			do {
				T data = getData(cursor);
				if(data != null) {
					list.add(data);
				}
			} while(cursor.moveToNext());
			if(cursor!=null) {
				cursor.close();
			}
		}
		return list;
	}
	/**
	 * Returns null, not an empty list, when the cursor is null or empty; rows for which getData
	 * returns null are skipped. The finally block closes the cursor even if getData throws.
	 */
	public List<T> parseCursor(Cursor cursor, boolean isParseDeleted) {
		List<T> list = null;
		try {
			if(cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<T>();
				do {
					T data = getData(cursor);
					if(data != null) {
						if(data.getStatus() == Base.STATUS_MARK_DELETED && !isParseDeleted) {
							Log.d(TAG, "STATUS MARKED DELETED data: " + data);
						} else {
							list.add(data);
						}
					}
				} while(cursor.moveToNext());
			}
		} finally {
			if(cursor!=null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Maps only the first row and leaves the cursor open; callers close it.
	 */
	public T parseUniqueCursor(Cursor cursor) {
		if(cursor != null && cursor.moveToFirst()) {
				T data = getData(cursor);
				if(data != null) {
					return data;
				}
		}
		return null;
	}

	/**
	 * Reads every row in the default order with no where clause; parseCursor keeps rows marked
	 * deleted and closes the cursor.
	 */
	@Override
	public List<T> getAll() {
		Cursor cur = db.query(table, columns, null, null, null, null, orderBy, null);
		return parseCursor(cur);
	}
	/**
	 * Counts by loading the full result and reading its row count; a null cursor counts as 0.
	 */
	@Override
	public int getCount() {
		Cursor cur = db.query(table, null, null, null, null, null, null);
		int count = cur==null? 0 : cur.getCount();
		if(cur!=null) {
			cur.close();
		}
		return count;
	}
	@Override
	public int getCount(int uid) {
		Cursor cur = db.query(table, null, U_ID + "=" + uid, null, null, null, null);
		int count = cur==null? 0 : cur.getCount();
		if(cur!=null) {
			cur.close();
		}
		return count;
	}

	@Override
	public int save(T data) {
		return save(data, null);
	}
	/**
	 * has returns the id only when it is positive or zero and a row with that id exists. For id 5
	 * found and updateWhere "status = 1", the update where becomes "id=5 AND status = 1". Because
	 * the branch needs rowid > 0, an existing row with id 0 takes the insert path. The return is
	 * the existing id or the insert result, not the update count.
	 */
	@Override
	public int save(T data, String updateWhere) {
		int rowid = -1;
		if(data == null) {
			return rowid;
		}
		int count = 0;
		rowid = has(data);
		if(rowid > 0) {
			StringBuffer sb = new StringBuffer(ID+"="+rowid);
			if(!TextUtils.isEmpty(updateWhere)) {
				sb.append(" AND " + updateWhere);
			}
			count = update(data, sb.toString());
		} else {
			rowid = insert(data);
		}
		
		SlimLog.v(TAG, "SAVE: rowid=" + rowid 
				+ ",update count=" + count
				+ ", updateWhere:" + updateWhere);
		
		return rowid;
	}
	
	@Override
	public int replace(T data) {
		ContentValues values = getContentValues(data);
		return replace(values);
	}
	/**
	 * db.replace returns a row id; its long result is cast to int. Here the observer is notified
	 * while the lock and transaction are still held. A caught exception returns 0.
	 */
	@Override
	public int replace(ContentValues values) {
		int id = 0;
		try {
			mLock.lock();
			db.beginTransaction();
			id = (int) db.replace(table, null, values);
			if(id <= 0) {
				Log.e(TAG, "REPLACE failed table: " + table + ", values: " + values);
			} else {
				DBManager.getSlimDbObserver().onReplaceDb(table, values, id);
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, "replace failed values: " + values 
					+ ", Throwable " + e.getMessage());
			return 0;
		} finally {
			db.endTransaction();
			mLock.unlock();
		}
		
		return id;
	}
	/**
	 * Keeps the first row of each isIdentical group, deletes the whole table, then reinserts the
	 * kept rows one at a time; the delete and each insert run as separate calls with their own
	 * transactions. The return counts successful inserts.
	 */
	@Override
	public int deleteRedundantData() {
		List<T> list = getUniqueData();
		int count = 0;
		if(list!=null) {
			deleteAll();
			for(T data : list) {
				if(insert(data) > 0) {
					count++;
				}
			}
		}
		SlimLog.i(TAG, "deleteRedundantData: count= " +count);

		return count;
	}

	@Override
	public List<T> getUniqueData() {
		List<T> tempList = getAll();
		return getUniqueData(tempList);
	}

	/**
	 * Quadratic scan that keeps the first occurrence and drops nulls; with the id-based
	 * isIdentical, ids [3, 3, 7] yield [3, 7]. A null or empty input gives an empty list.
	 */
	@Override
	public List<T> getUniqueData(List<T> list) {
		List<T> tempList = list;
		List<T> destList = new ArrayList<T>();
		if(tempList != null && !tempList.isEmpty()) {
			for(T t : tempList) {
				boolean exist = false;
				for(T t1 : destList) {
					if(isIdentical(t1, t)) {
						exist = true;
						break;
					}
				}
				
				if(!exist) {
					if(t!=null) {
						destList.add(t);
					}
				}
			}
		}
		return destList;
	}
	
	@Override
	public List<T> getUniqueData(String where, String orderBy) {
		List<T> tempList = getOrderLimitData(orderBy, null, where);
		return getUniqueData(tempList);
	}

	@Override
	public int insert(T data) {
		ContentValues cv = getContentValues(data);
		return insert(cv);
	}
	
	/**
	 * -1: values is null
	 * 0: exception
	 * otherwise: result of SQLiteDatabase.insert
	 */
	@Override
	public int insert(ContentValues values) {
		int rowid = 0;
		if(values == null) {
			SlimLog.e(TAG, "insert failed table: " 
					+ table + ", ContentValues is null !");
			return -1;
		}
		try {
			mLock.lock();
			db.beginTransaction();
			rowid = (int) db.insert(table, null, values);
			if(rowid <= 0) {
				Log.e(TAG, "INSERT failed table: " + table 
						+ ", rowid= " + rowid
						+ ", values: " + values);
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Log.e(TAG, "insert failed values: " + values 
					+ ", e: " + e.getMessage());
			e.printStackTrace();
			return 0;
		} finally {
			db.endTransaction();
			mLock.unlock();
		}
		if(rowid > 0) {
			DBManager.getSlimDbObserver().onInsertDb(table, values, rowid);
		}
		
		return rowid;
	}
	
	/**
	 * A null data returns -1; otherwise updates the row whose id matches data.getId().
	 */
	@Override
	public int update(T data) {
		return data==null? -1 : update(data, whereID(data.getId()));
	}
	/**
	 * Looks up the where first: when no row matches, data is inserted instead and the return is
	 * still 0, so 0 does not tell a failed update from an insert.
	 */
	@Override
	public int update(T data, String where) {
		int count = 0;
		T obj = getUnique(where);
		if(obj != null) { 
			count = update(getContentValues(data), where);
		} else {
			int rowId = insert(data);
			Log.i(TAG, "update invalid where: " + where + ",but insert rowId = " + rowId);
		}
		return count;
	}
	
	@Override
	public int update(ContentValues values, String where) {
		int count = 0;
		// Null or empty values skip the database call and return 0; an exception also yields 0, so
		// the observer never fires for it.
		if(values != null && values.size()!=0) {
			try {
				mLock.lock();
				db.beginTransaction();
				count = db.update(table, values, where, null);
				if(count <= 0) {
					Log.e(TAG, "UPDATE failed table: " + table 
							+ ", where: " + where
							+ ", values: " + values
							+ ", count= " + count);
				}
				db.setTransactionSuccessful();
			} catch (Throwable e) {
				e.printStackTrace();
				count = 0;
			} finally {
				db.endTransaction();
				mLock.unlock();
			}
			// Observers run after the lock is released: the user/plan observer takes UserData's lock,
			// whose holder may be waiting for this one.
			if(count > 0) {
				DBManager.getSlimDbObserver().onUpdateDb(table, where, values, count);
			}
		}
		
		return count;
	}
	
	@Override
	public int updateField(int id, String fieldName, String value) {
		return updateField(fieldName, value, whereID(id));
	}
	/**
	 * The value is always stored as a string, whatever the column's type.
	 */
	@Override
	public int updateField(String fieldName, String value, String where) {
		return update(getFieldContentValues(null, fieldName, value), where);
	}
	
	@Override
	public int updateByUid(int u_id, ContentValues cv) {
		int count = update(cv, U_ID + " = " + u_id);
		if(count <= 0) {
			Log.w(TAG, "update failed: u_id= " + u_id + ", cv: " + cv);
		}
		return count;
	}
	
	@Override
	public int updateByUid(int u_id, ContentValues cv, String where) {
		int count = update(cv, whereAndOther(U_ID + " = " + u_id, where));
		if(count <= 0) {
			Log.w(TAG, "update failed: u_id= " + u_id + ", cv: " + cv + ", where: " + where);
		}
		return count;
	}

	/**
	 * Returns 0 when no row has this id or u_id is not positive. Unlike update(ContentValues,
	 * String), this writes through db.update directly, so no lock, transaction or observer
	 * callback is involved.
	 */
	@Override
	public int updateUId(int id, int u_id) {
		T t = get(id);
		if(t == null) {
			return 0;
		}
		
		if(u_id > 0) {
			try {
				ContentValues cv = new ContentValues();
				cv.put(U_ID, u_id);
				int count = db.update(table, cv, whereID(id), null);
				
				SlimLog.d(TAG, "updateUId table: " + table 
						+ ", id= " + id 
						+ ", u_id=" + u_id 
						+ ", count  = " + count);
				return count;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		return 0;
	}
	
	@Override
	public int updateStatusByUid(int uid, int status) {
		ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		return update(cv, U_ID + " = " + uid);
	}
	
	@Override
	public int updateStatus(int id, int status) {
		ContentValues values = new ContentValues();
		values.put(STATUS, status);
		return update(values, ID + " = " + id);
	}

	@Override
	public int updateStatus(int status, String where) {
		ContentValues values = new ContentValues();
		values.put(STATUS, status);
		return update(values, where);
	}

	
	/** Gives uid to the rows of the default local user (u_id 1). */
	public int updateUIdIfExist(int uid) {
		return updateUIdIfExist(uid, U_ID + " = 1");
	}

	/**
	 * Returns the number of rows moved to uid; 0 when the where matched nothing.
	 */
	public int updateUIdIfExist(int uid, String where) {
		ContentValues values = new ContentValues();
		values.put(U_ID, uid);
		int count = update(values, where);
		
		SlimLog.d(TAG, "updateUIdIfExist table: " + table 
				+ ", u_id=" + uid 
				+ ", where: " + where
				+ ", count= " + count);
		
		return count;
	}
	
	public int updateByAccount(String account, ContentValues cv, String whereOther) {
		return update(cv, whereAndOther(whereAccount(account), whereOther));
	}
	
	@Override
	public int delete(int id) {
		String where = whereID(id);
		return delete(where);
	}
	
	public int deleteByUID(int u_id) {
		return delete(U_ID + " = " + u_id);
	}
	/**
	 * A null where deletes every row, which is how deleteAll works; a caught exception leaves
	 * count at 0, so the observer is not called.
	 */
	@Override
	public int delete(String where) {
		int count = 0;
		try {
			mLock.lock();
			db.beginTransaction();
			count = db.delete(table, where, null);
			if(count <= 0) {
				Log.w(TAG, "delete: table= " 
						+ table + ", where: " + where);
			}
			db.setTransactionSuccessful();
		} catch(Throwable e) {
			Log.e(TAG, "delete table : " + table 
					+ ", Exception: " + e);
			e.printStackTrace();
		} finally {
			db.endTransaction();
			mLock.unlock();
		}
		if(count > 0) {
			DBManager.getSlimDbObserver().onDeleteDb(table, where, count);
		}
		
		return count;
	}
	
	@Override
	public int deleteAll() {
		return delete(null);
	}
	
	
	/**
	 * isDeleteFromUser为true时，原数据转移给toUid
	 * @param fromUid
	 * @param toUid
	 * @param isDeleteFromUser
	 * @return count 修改的数量
	 */
	public int cloneByUid(int fromUid, int toUid, boolean isDeleteFromUser) {
		ContentValues values = new ContentValues();
		return cloneByUid(fromUid, toUid,  values, isDeleteFromUser);
	}
	
	public int cloneByUid(int fromUid, int toUid, String where, boolean isDeleteFromUser) {
		ContentValues values = new ContentValues();
		return cloneByUid(fromUid, toUid,  values, where, isDeleteFromUser);
	}
	public int cloneByUid(int fromUid, int toUid, ContentValues values, boolean isDeleteFromUser) {
		String whereOther = whereOtherClone();
		return cloneByUid(fromUid, toUid, values, whereOther, isDeleteFromUser);
	}
	
	/**
	 * The values map is changed in place: u_id is set to toUid and date to the current time. With
	 * isDeleteFromUser the matching rows of fromUid are rewritten to toUid; otherwise each row is
	 * copied through cloneTList and fromWhere is not used.
	 */
	public int cloneByUid(int fromUid, int toUid, ContentValues values, String fromWhere, boolean isDeleteFromUser) {
		int count = 0;
		if(values == null) {
			values = new ContentValues();
		}
		values.put(U_ID, toUid);
		updateDateContentValues(values);
		if(isDeleteFromUser) {
			count = updateByUid(fromUid, values, fromWhere);
		} else {
			count = cloneTList(fromUid, toUid, values);
		}
		
		SlimLog.i(TAG, "cloneByUid: fromUid= " + fromUid 
				+ ",toUid= " + toUid 
				+ ", fromWhere= " + fromWhere 
				+ ",isDeleteFromUser= " + isDeleteFromUser 
				+ ", count= " + count
				+ ", table= " + table);
		
		if(count < 0) {
			Log.i(TAG, "cloneByUid failed !!  values: ");
		}
		
		return count;
	}
	/**
	 * Reads every row of fromUid, including ones marked deleted, and sums the update counts from
	 * cloneT; rows that cloneT inserts add nothing to the total.
	 */
	public int cloneTList(int fromUid, int toUid, ContentValues values) {
		int count = 0;
		List<T> fromList = getByUid(fromUid);
		if(fromList != null) {
			for(T fromT : fromList) {
				count += cloneT(fromT, toUid, values, getCloneWhere(fromT), true);
			}
		}
		return count;
	}
	
	/**
	 * Changes fromT's uid in place, then overlays values on its content values. If toUid has no
	 * rows matching toWhere, the row is inserted; otherwise, when toUpdateEnable is set, every
	 * matching row is overwritten. A null fromT inserts values alone with u_id set. Only update
	 * counts are returned.
	 */
	public int cloneT(T fromT, int toUid, ContentValues values, String toWhere, boolean toUpdateEnable) {
		int count = 0;
		int rowId = -1;
		if(fromT != null) {
			fromT.setUid(toUid);
			ContentValues cv = getContentValues(fromT);
			cv.putAll(values);
			List<T> toList = getByUid(toUid, toWhere);
			if(toList == null || toList.isEmpty()) {
				rowId = insert(cv);
			} else {
				if(toUpdateEnable) {
					for(T t : toList) {
						count += update(cv, ID + " = " + t.getId());
					}
				}
			}
			
		} else {
			values.put(U_ID, toUid);
			rowId = insert(values);
		}
		SlimLog.i(TAG, "cloneT: insert rowId == " + rowId + ", count= " + count);

		return count;
	}
	
	/**
	 * Returning null makes cloneT match all of toUid's rows; overriding this narrows the match per
	 * row.
	 */
	public String getCloneWhere(T t) {
		return null;
	}
	
	/**
	 * 0<= rowid : exist
	 */
	@Override
	public int has(T data) {
		if(data == null) {
			return -1;
		}
		int id = data.getId();
		if(id >= 0) {
			T t = get(id);
			if(t == null) {
				id = -1;
			}
		}
		return id;
	}
	
	/**
	 * Two rows are the same when their ids match; null on either side is never identical, and
	 * getUniqueData relies on this.
	 */
	@Override
	public boolean isIdentical(T t1, T t2) {
		if(t1 != null && t2!=null) {
			return t1.getId() == t2.getId();
		}
		return false;
	}
	
	protected abstract T getData(Cursor cursor);

	/**
	 * Fills the Base fields from the cursor by name; getColumnIndex returns -1 for a missing
	 * column, so absent columns are left unset. A field name returned empty skips that field, and
	 * an exception stops the remaining fields and logs the last name tried.
	 */
	protected void parseDataBase(Cursor c, Base base) {
		String fieldName = null;
		try { 
			fieldName = getIdFieldName();
			if(!TextUtils.isEmpty(fieldName)) {
				int index = c.getColumnIndex(fieldName);
				if(index!=-1) {
					base.setId(c.getInt(index));
				}
			}
				
			fieldName = getDateFieldName();
			if(!TextUtils.isEmpty(fieldName)) {
				int index = c.getColumnIndex(getDateFieldName());
				if(index!=-1) {
					base.setDate(c.getInt(index));
				}
			}
			
			fieldName = getStatusFieldName();
			if(!TextUtils.isEmpty(fieldName)) {
				int index = c.getColumnIndex(fieldName);
				if(index!=-1) {
					base.setStatus(c.getInt(index));
				}
			}
				
			fieldName = getRemarkFieldName();
			if(!TextUtils.isEmpty(fieldName)) {
				int index = c.getColumnIndex(fieldName);
				if(index!=-1) {
					base.setRemark(c.getString(index));
				}
			}
				
		} catch(Exception e) {
			Log.i(TAG, "Exception No fieldName: " + fieldName);
		}
	}
	
	protected abstract ContentValues getContentValues(T data);

	/**
	 * The Base columns that parseDataBase reads (date, status, remark), under the same field names.
	 */
	protected ContentValues getContentValuesBase(Base base) {
		ContentValues cv = new ContentValues();
		if (!TextUtils.isEmpty(getDateFieldName())) {
			cv.put(getDateFieldName(), base.getDate());
		}
		if (!TextUtils.isEmpty(getStatusFieldName())) {
			cv.put(getStatusFieldName(), base.getStatus());
		}
		if (!TextUtils.isEmpty(getRemarkFieldName())) {
			cv.put(getRemarkFieldName(), base.getRemark());
		}
		return cv;
	}
	
	protected ContentValues getFieldContentValues(ContentValues values, String fieldName, String value) {
		if(values==null) {
			values = new ContentValues();
		}
		values.put(fieldName, value);
		return values;
	}
	
	/**
	 * The where is always appended, so a null where becomes "WHERE null", which selects no rows.
	 * Returns an empty list, never null, and reads only the first column as a string.
	 */
	@Override
	public List<String> getFieldValueList(String fieldName, String where) {
		String sql = "SELECT " + fieldName +" FROM " + table + " WHERE " + where;
		Cursor cur = rawQuery(sql, null);
		List<String> list = new ArrayList<String>();
		if(cur != null && cur.moveToFirst()) {
			do {
				list.add(cur.getString(0));
			} while (cur.moveToNext());
		} 
		if(cur != null) {
			cur.close();
		}
		return list;
	}
	/**
	 * Stores the current epoch milliseconds as a long under DATE.
	 */
	protected void updateDateContentValues(ContentValues cv) {
		cv.put(DATE, System.currentTimeMillis());
	}
	
	/**
	 * if time<=0, return current time
	 */
	protected long getValidTime(long timeMillis) {
		return timeMillis <= 0 ? System.currentTimeMillis() : timeMillis;
	}
	/**
	 * A time of zero or less is replaced by the current time before DateTimeUtil formats it.
	 */
	protected String getDateTimeText(long timeMillis) {
		long date = getValidTime(timeMillis);
		return DateTimeUtil.formatTime(date);
	}
	
	protected String whereID(int id) {
		return ID + " = " + id;
	}
	
	protected String whereOtherClone(){
		return null;
	}
	
	protected String getIdFieldName() {
		return ID;
	}
	
	protected String getDateFieldName() {
		return DATE;
	}
	
	protected String getStatusFieldName() {
		return STATUS;
	}
	
	protected String getRemarkFieldName() {
		return REMARK;
	}
	
	/**
	 * For account "a'b" this gives "account = 'a''b'"; a null account gives "account = 'null'"
	 * through string concatenation.
	 */
	protected String whereAccount(String account) {
		// escape single quotes so the account cannot break out of the literal
		String escaped = account == null ? null : account.replace("'", "''");
		return ACCOUNT + " = '" + escaped + "'";
	}
	
	/**
	 * A non-positive time is replaced by now; BETWEEN is inclusive, so both bounds from
	 * DateTimeUtil are matched.
	 */
	public String whereBetweenDate(long dateTime) {
		if(dateTime <= 0) {
			dateTime = System.currentTimeMillis();
		}
		
		long clock0 =DateTimeUtil.getDateTime(dateTime);
		long clock24 =DateTimeUtil.getClock24Time(dateTime);

		String where = " " + DATE + " BETWEEN " + clock0 + " AND " + clock24;
		return where;
	}
	
	/**
	 * For "u_id=2" and "status = 0" this returns "u_id=2 AND status = 0"; where must not be null,
	 * since StringBuffer rejects a null string.
	 */
	protected String whereAndOther(String where, String whereOther) {
		StringBuffer whereSb = new StringBuffer(where);
		if(!TextUtils.isEmpty(whereOther)) {
			whereSb.append(" AND " + whereOther);
		}
		return whereSb.toString();
	}
	

	public ContentValues getUserBaseValues(int uid, String account) {
		ContentValues values = new ContentValues();
		values.put(U_ID, uid);
		values.put(ACCOUNT, account);
		return values;
	}
	
	/**
	 * Logs only when there is more than one entry, then writes each element's toString on its own
	 * line.
	 */
	protected void warnLogIfMulti(List<T> l, String where) {
		if(l != null && l.size() > 1) {
			Log.w(TAG, table +", multi result:"+l.size()+",where:"+where);
			for(T t : l) {
				Log.w(TAG, t.toString()+"");
			}
		}
	}
	
	@Override
	public T getMaxRecord(String fieldName, String where) {
		return getMaxRecord(fieldName, null, where);
	}
	
	@Override
	public T getMaxRecord(String fieldName, String groupBy, String where) {
		String selectExtremumFunction = " max("+fieldName+") ";
		return getExtremum(fieldName, selectExtremumFunction, groupBy, where);
	}
	
	@Override
	public T getMinRecord(String fieldName, String where) {
		return getMinRecord(fieldName, null, where);
	}
	
	@Override
	public T getMinRecord(String fieldName, String groupBy, String where) {
		String selectExtremumFunction = " min("+fieldName+") ";
		return getExtremum(fieldName, selectExtremumFunction, groupBy, where);
	}

	/**
	 * With where "u_id=2" this runs "SELECT * FROM t WHERE date IN (SELECT max(date) FROM t where
	 * u_id=2);". The filter applies only inside the subquery, so the outer select matches any row
	 * whose field equals the extremum, and parseUniqueCursor keeps only the first.
	 */
	@Override
	public T getExtremum(String fieldName, String selectExtremumFunction, String groupBy, String where) {
		T t = null;
		String sqlBase = "SELECT * FROM " + table 
						+ " WHERE " + fieldName + " IN "
						+ "(SELECT " 
						+ selectExtremumFunction
						+ " FROM " + table;
		
		StringBuffer sqlBuffer = new StringBuffer(sqlBase);
		if(!TextUtils.isEmpty(where)) {
			sqlBuffer.append(" where " + where);
		}
		if(!TextUtils.isEmpty(groupBy)) {
			sqlBuffer.append(" group by + " + groupBy + " ) group by + " + groupBy + ";");
		} else {
			sqlBuffer.append(");");
		}
		
		String sql = sqlBuffer.toString();
		Cursor cur = rawQuery(sql, null);
		if(cur != null) {
			t = parseUniqueCursor(cur);
			cur.close();
		} else {
			Log.e(TAG, "getExtremum cursor is null, sql= " + sql);
		}
		return t;
	}
	
	/**
	 * Returns -1 whether or not the cursor is null; only the null case is logged.
	 */
	protected int updateData(T originalT, Cursor c) {
		if(c == null) {
			Log.w(TAG, "Cursor NULL, originalT: " +originalT);
			return -1;
		}
		return -1;
	}
}
