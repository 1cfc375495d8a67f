/*
 * Stores Operation records in the operations table, whose key is the triple nid, type and type_sub
 * rather than an autoincrement id. Reads build SQL filter strings from those columns and hand them
 * to the inherited get, getUnique, getOrderData and getMaxRecord. Writes go through update or
 * replace, fed either by getContentValues or by a small ContentValues holding a single flag. Where
 * strings passed in by callers (dateCon, dateWh, whereStr, wh) are appended verbatim, so they must
 * be valid SQL over these column names.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IOperations;
import com.cyvofen.android.slimcoach.db.entity.Operation;

import java.util.List;

public class OperationsDao extends Impl<Operation> implements IOperations {
	public static final String TAB_NAME = "operations";
	public static final String NID = "nid";
	public static final String MODULE = "module";
	public static final String TYPE = "type"; // 总类型
	public static final String TYPE_SUB = "type_sub";
	public static final String REAL_TIME = "real_time"; // 1 实时动作 ， 0 非实时
	public static final String TITLE = "title";
	public static final String CONTENTURL = "contenturl";
	public static final String CONTENT = "content";
	public static final String SORT = "sort";
	public static final String COUNT = "count";
	public static final String READ = "read";
	public static final String DONE = "done";
	public static final String STARS = "stars"; // 星级

	// 创表
	public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TAB_NAME + " (" + NID + " INTEGER NOT NULL ," + TYPE
			+ " INTEGER DEFAULT (-1), " + TYPE_SUB + " INTEGER DEFAULT (-1), "
			+ REAL_TIME + " INTEGER DEFAULT (0), " + MODULE + " TEXT, "
			+ "date_text" + " TEXT , "
			+ TITLE + " TEXT,"
			+ "status" + " INTEGER DEFAULT (0), " + SORT
			+ " INTEGER DEFAULT (0) , " + STARS
			+ " INTEGER DEFAULT (0) ," + "u_id"
			+ " INTEGER DEFAULT (1) ," + DONE
			+ " INTEGER DEFAULT (0) ," + READ
			+ " INTEGER DEFAULT (0) ," + COUNT
			+ " INTEGER DEFAULT (0), " + "date"
			+ " INTEGER DEFAULT (0) , "
			+ "time" + " INTEGER DEFAULT (0) ," + CONTENTURL
			+ " TEXT," + CONTENT + " TEXT DEFAULT (0), "
			+ "remark" + " TEXT, PRIMARY KEY (" + NID + ", " + TYPE
			+ " , " + TYPE_SUB + ")" + ")";

	// 排序
	public static String ORDER_DEF = SORT + " ASC, " + "date" + " DESC ";

	/**
	 * Groups real-time items by type, then by sort within a type, with the newest date first among
	 * ties.
	 */
	public static String ORDER_REAL_TIME = TYPE + " ASC, " + SORT + " ASC, "
			+ "date" + " DESC ";

	/**
	 * Opens on DBManager's shared database, with ORDER_DEF given to the base.
	 */
	protected OperationsDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
	}

	@Override
	public int saveIndexLog(Operation data) {
		return this.replace(data);
	}

	@Override
	public int updateOperation(Operation oper, String whereUpdate) {
		return update(oper, whereUpdate);
	}

	@Override
	public int updateByNid(int nid, ContentValues values) {
		// nid alone is only part of the key, so this changes every row with that nid whatever its
		// type; e.g. nid 12 gives "nid=12".
		String updateWhere = NID + "=" + nid;
		return update(values, updateWhere);
	}

	@Override
	public int updateLog(int type, int nid, Operation oper) {
		StringBuffer whereUpdateBuffer = new StringBuffer();
		// Filters on type and nid only, so rows of every type_sub under that pair are updated
		// together.
		whereUpdateBuffer.append(TYPE + "=" + type);
		whereUpdateBuffer.append(" AND ");
		whereUpdateBuffer.append(NID + "=" + nid);
		String updateWhere = whereUpdateBuffer.toString();
		return updateOperation(oper, updateWhere);
	}

	@Override
	protected Operation getData(Cursor c) {
		Operation oper = new Operation();
		// Every column read here must be present in the cursor, since getColumnIndex gives -1 for
		// a missing one; u_id is stored but not read back.
		oper.setNid(c.getInt(c.getColumnIndex(NID)));
		oper.setType(c.getInt(c.getColumnIndex(TYPE)));
		oper.setTypeSub(c.getInt(c.getColumnIndex(TYPE_SUB)));
		oper.setTitle(c.getString(c.getColumnIndex(TITLE)));
		oper.setModuleName(c.getString(c.getColumnIndex(MODULE)));
		oper.setContenturl(c.getString(c.getColumnIndex(CONTENTURL)));
		oper.setContent(c.getString(c.getColumnIndex(CONTENT)));
		oper.setDate(c.getInt(c.getColumnIndex("date")));
		oper.setTime(c.getLong(c.getColumnIndex("time")));
		oper.setStars(c.getInt(c.getColumnIndex(STARS)));
		oper.setCount(c.getInt(c.getColumnIndex(COUNT)));
		oper.setDone(c.getInt(c.getColumnIndex(DONE)));
		oper.setRead(c.getInt(c.getColumnIndex(READ)));
		oper.setRealTime(c.getInt(c.getColumnIndex(REAL_TIME)));
		oper.setStatus(c.getInt(c.getColumnIndex("status")));
		oper.setSort(c.getInt(c.getColumnIndex(SORT)));

		oper.setDateText(c.getString(c.getColumnIndex("date_text")));
		String remark = c.getString(c.getColumnIndex("remark"));
		oper.setRemark(remark);

		return oper;
	}

	@Override
	protected ContentValues getContentValues(Operation data) {

		ContentValues values = new ContentValues();

		values.put(NID, data.getNid());

		values.put(TYPE, data.getType());
		values.put(TYPE_SUB, data.getTypeSub());
		values.put("status", data.getStatus());
		values.put("u_id", data.getUid());

		values.put(REAL_TIME, data.getRealTime());
		values.put(SORT, data.getSort());

		values.put(TITLE, data.getTitle());
		values.put(MODULE, data.getModuleName());
		values.put(CONTENTURL, data.getContenturl());

		values.put("date_text", data.getDateText());
		values.put("date", data.getDate());
		values.put("time", data.getTime());
		values.put("remark", data.getRemark());

		// read and done are written only when 1, stars and count only when not -1, and content
		// only when non-empty. When these values drive an UPDATE, the left-out columns keep their
		// stored values, so a 0 here never clears a stored flag; markAsRead and markAsDone do
		// that.
		if (data.getRead() == 1) {
			values.put(READ, data.getRead());
		}

		if (data.getDone() == 1) {
			values.put(DONE, data.getDone());
		}

		if (data.getStars() != -1) {
			values.put(STARS, data.getStars());
		}

		if (data.getCount() != -1) {
			values.put(COUNT, data.getCount());
		}

		if (!TextUtils.isEmpty(data.getContent())) {
			values.put(CONTENT, data.getContent());
		}

		return values;
	}

	/**
	 * 根据id查询
	 */
	@Override
	public Operation getByNid(int nid) {
		// Several rows may share one nid across types, so the row returned is whatever getUnique
		// yields for this filter.
		String wh = NID + "=" + nid;
		return getUnique(wh);
	}

	@Override
	public List<Operation> getByType(int type) {
		String wh = TYPE + " = " + type;
		return get(wh);
	}

	@Override
	public List<Operation> getByType(int type, String dateCon) {
		StringBuffer whsb = new StringBuffer();
		whsb.append(TYPE + " = " + type);
		// dateCon is appended as a raw SQL condition, e.g. type 3 with "date > 20" gives "type = 3
		// AND date > 20"; an empty or null dateCon adds nothing.
		if (!TextUtils.isEmpty(dateCon)) {
			whsb.append(" AND " + dateCon);
		}
		return get(whsb.toString());

	}

	@Override
	public List<Operation> getOperations(int type, int typeSub) {
		StringBuffer whereSb = new StringBuffer();
		whereSb.append(TYPE + "=" + type);
		whereSb.append(" AND ");
		whereSb.append(TYPE_SUB + "=" + typeSub);
		String wh = whereSb.toString();
		return get(wh);
	}

	@Override
	public Operation getOperation(String idStr) {
		// Integer.valueOf throws NumberFormatException for null or non-numeric text, so idStr must
		// be a decimal integer.
		int id = Integer.valueOf(idStr);
		return getByNid(id);
	}

	@Override
	public int has(Operation data) {
		// Returns -1 for null input. Otherwise a row with the same nid supplies the id, and
		// without one the base class decides.
		int has = -1;
		if (data != null) {
			Operation oper = getByNid(data.getNid());
			if (oper != null) {
				has = oper.getId();
			} else {
				has = super.has(data);
			}
		}
		return has;
	}

	@Override
	public List<Operation> getOperations(int type, int realTime, String dateWh) {
		StringBuffer whereSb = new StringBuffer();
		// A negative type or realTime drops that filter, and pieces are joined with AND only when
		// something precedes them; e.g. type 2, realTime -1, dateWh "date > 5" gives "type=2 AND
		// date > 5".
		if (type >= 0) {
			whereSb.append(TYPE + "=" + type);
		}
		if (realTime >= 0) {
			if (TextUtils.isEmpty(whereSb)) {
				whereSb.append(REAL_TIME + "=" + realTime);
			} else {
				whereSb.append(" AND " + REAL_TIME + "=" + realTime);
			}
		}
		if (!TextUtils.isEmpty(dateWh)) {
			if (TextUtils.isEmpty(whereSb)) {
				whereSb.append(dateWh);
			} else {
				whereSb.append(" AND " + dateWh);
			}
		}

		// With every filter dropped the where stays null, so get runs without a condition.
		String where = null;
		if (!TextUtils.isEmpty(whereSb)) {
			where = whereSb.toString();
		}

		return get(where);
	}

	@Override
	public List<Operation> getRealTimeOperations(int type, int typeSub) {
		StringBuffer whereSb = new StringBuffer();
		whereSb.append(TYPE + "=" + type);
		whereSb.append(" AND ");
		whereSb.append(TYPE_SUB + "=" + typeSub);
		// Same filter as getOperations(type, typeSub), but restricted to rows flagged real-time
		// (1).
		whereSb.append(" AND " + REAL_TIME + " = 1");
		String wh = whereSb.toString();
		return get(wh);
	}

	@Override
	public int updateRealTime(int realTime, String whereStr) {
		ContentValues cv = new ContentValues();
		cv.put(REAL_TIME, realTime);
		return update(cv, whereStr);
	}

	@Override
	public List<Operation> getRealTimeItems() {
		// Real-time items default to ORDER_REAL_TIME rather than ORDER_DEF.
		return getRealTimeItems(ORDER_REAL_TIME);
	}

	@Override
	public List<Operation> getRealTimeItems(String orderBy) {
		StringBuffer whereSb = new StringBuffer();
		whereSb.append(REAL_TIME + " = 1");
		return getOrderData(orderBy, whereSb.toString());
	}

	@Override
	public int markAsRead(boolean isRead, String wh) {
		int count = 0;
		ContentValues values = new ContentValues();
		// true stores 1 and false stores 0, so unlike getContentValues this can clear the flag.
		values.put(READ, isRead ? 1 : 0);

		count = update(values, wh);

		return count;
	}

	@Override
	public int markAsDone(boolean isDone, String wh) {
		int count = 0;
		ContentValues values = new ContentValues();
		values.put(DONE, isDone ? 1 : 0);

		count = update(values, wh);
		return count;
	}

	@Override
	public String getUniqueWhere(int nid) {
		String wh = NID + "=" + nid;
		return wh;
	}

	@Override
	public boolean isDone(int nid) {
		boolean isDone = false;
		String wh = getUniqueWhere(nid);
		// Reads just the done column of the first matching row. No row counts as not done, and the
		// cursor is closed whenever one was returned.
		Cursor cur = query(new String[] { DONE }, wh);
		if (cur != null && cur.moveToFirst()) {
			int done = cur.getInt(0);
			isDone = (done == 1 ? true : false);
		}
		if (cur != null) {
			cur.close();
		}
		return isDone;
	}

	@Override
	public boolean isRead(int nid) {
		boolean isDone = false;

		String wh = getUniqueWhere(nid);
		// Same check as isDone, but through raw SQL that names the operations table directly, so
		// it must stay in step with TAB_NAME.
		String sql = "select " + READ + " from operations where " + wh;
		Cursor cur = this.rawQuery(sql, null);
		if (cur != null && cur.moveToFirst()) {
			int done = cur.getInt(0);
			isDone = (done == 1 ? true : false);
		}
		if (cur != null) {
			cur.close();
		}
		return isDone;
	}

	@Override
	public List<Operation> getTips() {
		// All tips share type Operation.TYPE_TIPS; type_sub narrows them in the overloads below.
		String wh = TYPE + "=" + Operation.TYPE_TIPS;
		return get(wh);
	}

	@Override
	public List<Operation> getTips(int tipType) {
		String wh = TYPE + "=" + Operation.TYPE_TIPS + " AND " + TYPE_SUB + "=" + tipType;
		return get(wh);
	}

	@Override
	public Operation getLatestTip(int tipType) {
		String wh = TYPE + "=" + Operation.TYPE_TIPS + " AND " + TYPE_SUB + "=" + tipType;
		// The latest tip is the record that getMaxRecord picks on the date column within that tip
		// type.
		return getMaxRecord("date", wh);
	}

	@Override
	public int getStars(int nid) {
		// Gives 0 when no row has this nid.
		int stars = 0;
		Operation oper = getByNid(nid);
		if (oper != null) {
			stars = oper.getStars();
		}
		return stars;
	}

}
