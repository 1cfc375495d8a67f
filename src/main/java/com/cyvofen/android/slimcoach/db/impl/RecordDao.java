/*
 * Stores diet and exercise log entries from the record table as Record objects. save first asks
 * has for an existing row, which is matched by server id when one is set and otherwise by the base
 * check, then updates that row by id or inserts a new one. getData normalises the date column,
 * which may hold either a compact date or a millisecond time. getContentValues fills in time from
 * the date, or from the clock, when it is unset. The query helpers build where strings by user,
 * record type, day and server id.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IRecord;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.List;

public class RecordDao extends Impl<Record> implements IRecord {
	private static final String TAG = "RecordDao";
	// 类型 0运动；非0为饮食
	public static final String RECORD_TYPE = "record_type";
	public static final String TAB_NAME = "record";
	public static final String SERVER_ID = "server_id";
	public static final String FOOD_SPORT_ID = "food_sport_id";
	public static final String FOOD_SPORT_NAME = "food_sport_name";
	public static final String DAY = "day";
	public static final String CALORIE = "calorie";
	public static final String WEIGHT = "weight";
	public static final String METS = "mets";
	public static final String INTERVAL = "interval";
	public static final String UNIT = "r_unit";
	public static final String CREATE_TIME = "create_time";

	/**
	 * These are the type names that getCalery accepts: type_food selects record_type != 0 and
	 * type_sport selects record_type = 0.
	 */
	public static final String TYPE_SPORT = "type_sport";
	public static final String TYPE_FOOD = "type_food";

	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TAB_NAME
			+ " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ SERVER_ID
			+ " INTEGER  DEFAULT 0, "
			+ FOOD_SPORT_ID
			+ " INTEGER  DEFAULT 0, "
			+ "u_id"
			+ " INTEGER NOT NULL, "
			+ FOOD_SPORT_NAME
			+ " TEXT NOT NULL,"
			+ RECORD_TYPE
			+ " INTEGER NOT NULL,"
			+ DAY
			+ " TEXT NOT NULL, "
			+ CALORIE
			+ " INTEGER NOT NULL, "
			+ WEIGHT
			+ " TEXT NOT NULL, "
			+ UNIT
			+ " INTEGER NOT NULL, "
			+ INTERVAL
			+ " INTEGER NOT NULL, "
			+ METS
			+ " TEXT DEFAULT (0), "
			+ "status"
			+ " INTEGER DEFAULT 0,"
			+ "is_smart"
			+ " INTEGER DEFAULT 0, "
			+ "date"
			+ " INTEGER DEFAULT 0, "
			+ "time"
			+ " INTEGER DEFAULT 0, "
			+ "update_time"
			+ " INTEGER DEFAULT 0, "
			+ CREATE_TIME
			+ " INTEGER DEFAULT 0, "
			+ "remark"
			+ " TEXT)";

	public static final String ORDER_DEF = "date DESC ";

	protected RecordDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, null, ORDER_DEF, null);
	}

	@Override
	public int save(Record data) {
		// Returns the matched row's id when updating and the result of insert otherwise.
		// updateCount is only logged.
		int rowId = -1;
		int infoId = has(data);
		int updateCount = 0;
		if (infoId > 0) {
			rowId = infoId;
			updateCount = update(data, "id=" + infoId);
		} else {
			rowId = insert(data);
		}
		SlimLog.i(TAG, "insert rowId= " + rowId + ", update count= "
				+ updateCount + ", \ndata: " + data.getDate() + ", serverId= "
				+ data.getServerId() + ", name: " + data.getFoodSportName());
		return rowId;
	}

	@Override
	protected Record getData(Cursor c) {
		Record bean = new Record();
		bean.setId(c.getInt(c.getColumnIndex("id")));
		bean.setUid(c.getInt(c.getColumnIndex("u_id")));
		bean.setServerId(c.getInt(c.getColumnIndex(SERVER_ID)));
		bean.setRecordType(c.getInt(c.getColumnIndex(RECORD_TYPE)));
		bean.setFoodSportId(c.getInt(c.getColumnIndex(FOOD_SPORT_ID)));
		bean.setFoodSportName(c.getString(c.getColumnIndex(FOOD_SPORT_NAME)));
		bean.setDay(c.getString(c.getColumnIndex(DAY)));
		bean.setCalorie(c.getInt(c.getColumnIndex(CALORIE)));
		bean.setInterval(c.getInt(c.getColumnIndex(INTERVAL)));
		bean.setWeight(c.getString(c.getColumnIndex(WEIGHT)));
		bean.setMets(c.getString(c.getColumnIndex(METS)));
		bean.setUnit(c.getInt(c.getColumnIndex(UNIT)));
		bean.setStatus(c.getInt(c.getColumnIndex("status")));
		bean.setCreateTime(c.getLong(c.getColumnIndex(CREATE_TIME)));

		// the date column may hold a full timestamp instead of an int date
		long date = c.getLong(c.getColumnIndex("date"));
		long time = 0;
		int timeColIndex = c.getColumnIndex("time");
		// getColumnIndex gives -1 when the cursor has no time column, for example with a narrowed
		// projection, and time then stays 0.
		if (timeColIndex != -1) {
			time = c.getLong(timeColIndex);
		}
		// A value of more than 8 digits counts as milliseconds and is turned into an int date;
		// when time is 0 or below, that same millisecond value also becomes the time. A value of
		// up to 8 digits is kept as the date, and time is used as read.
		if (String.valueOf(date).length() > 8) {
			bean.setDate(DateTimeUtil.toAsIntDate(date));
			if (time <= 0) {
				bean.setTime(date);
			} else {
				bean.setTime(time);
			}
		} else {
			bean.setDate((int) date);
			bean.setTime(time);
		}
		return bean;
	}

	@Override
	protected ContentValues getContentValues(Record data) {
		ContentValues cv = new ContentValues();
		cv.put("u_id", data.getUid());
		cv.put(SERVER_ID, data.getServerId());
		cv.put(RECORD_TYPE, data.getRecordType());
		cv.put(FOOD_SPORT_ID, data.getFoodSportId());
		cv.put(FOOD_SPORT_NAME, data.getFoodSportName());
		cv.put(DAY, data.getDay());
		cv.put(CALORIE, data.getCalorie());
		cv.put(WEIGHT, data.getWeight());
		cv.put(METS, data.getMets());
		cv.put(INTERVAL, data.getInterval());
		cv.put(CREATE_TIME, data.getCreateTime());
		cv.put(UNIT, data.getUnit());
		cv.put(METS, data.getMets());
		cv.put("status", data.getStatus());
		cv.put("date", data.getDate());
		// time is never stored as 0. An unset time is derived from the int date, or from the
		// current clock when the date is 0 too.
		if (data.getTime() == 0) {
			if (data.getDate() != 0) {
				cv.put("time",
						DateTimeUtil.toDateTimeInMillis(data.getDate()));
			} else {
				cv.put("time", System.currentTimeMillis());
			}
		} else {
			cv.put("time", data.getTime());
		}
		return cv;
	}

	@Override
	public List<Record> getCalery(int u_id, String record_type, int day) {
		StringBuilder where = new StringBuilder();
		List<Record> list = null;
		// Returns null, not an empty list, when u_id is 0 or below or record_type is empty. A
		// non-empty type other than the two constants adds no type filter. With u_id 7, type_food
		// and day 5, the clause is u_id=7 and record_type!=0 and status!=-3 and date=5.
		if (u_id > 0) {
			where.append("u_id" + "=" + u_id);

			if (!TextUtils.isEmpty(record_type)) {
				if (TYPE_FOOD.equals(record_type)) {
					where.append(" and " + RECORD_TYPE + "!=0");
				} else if (TYPE_SPORT.equals(record_type)) {
					where.append(" and " + RECORD_TYPE + "=0");
				}

				where.append(" and " + "status" + "!=-3");
				if (day > 0) {
					where.append(" and " + "date" + "=" + day);
					setOrderBy(ORDER_DEF);
				}
				list = get(where.toString());
			}
		}
		return list;
	}

	@Override
	public Record getByServerId(int uid, int serverId) {
		// A negative server id is rejected with an exception, while 0 passes and is matched like
		// any other value.
		if (serverId < 0) {
			throw new IllegalArgumentException("The Invalid serverId= "
					+ serverId);
		}
		String where = SERVER_ID + "=" + serverId;
		List<Record> list = getByUid(uid, where);
		if (list != null && !list.isEmpty()) {
			// Only the first match is returned when several rows share the server id.
			return list.get(0);
		}
		return null;
	}

	@Override
	public List<Record> getDateRecord(int uid, int date) {
		// Matches the int date column exactly, for the given user.
		String where = "date" + "=" + date;
		return getByUid(uid, where);
	}

	@Override
	public int has(Record data) {
		if (data == null) {
			return -1;
		}
		// The server id lookup is tried only for a positive server id. A hit returns its local id;
		// otherwise the base check decides.
		Record record = data.getServerId() > 0 ? getByServerId(
				data.getUid(), data.getServerId()) : null;
		if (record != null) {
			SlimLog.w(TAG, "has: " + record.getDate() + ", "
					+ record.getFoodSportName() + ", " + record.getServerId());
			return record.getId();
		}
		return super.has(data);
	}
}
