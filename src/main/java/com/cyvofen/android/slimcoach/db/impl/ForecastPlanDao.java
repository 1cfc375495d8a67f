/*
 * Persists forecast plans in forecast_plan and reads them back, and getData converts rows whose
 * date column holds a full timestamp into the integer date form. Lookups by id, by user and
 * status, and by user and date build where strings for the inherited get. has reuses the date
 * lookup to report an existing row id or -1. Before writing, getContentValues passes the date
 * through getValidTime.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IForecastPlan;
import com.cyvofen.android.slimcoach.db.entity.ForecastPlan;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ForecastPlanDao extends Impl<ForecastPlan> implements IForecastPlan {

	public static final String TAB_NAME = "forecast_plan";
	public static final String F_ID = "f_id";
	public static final String RECIPE_HAD = "recipe_had";
	public static final String RECIPE_TOTAL = "recipe_total";
	public static final String SPORT_HAD = "sport_had";
	public static final String SPORT_TOTAL = "sport_total";
	public static final String RECIPE_CONTROL = "recipe_control";
	public static final String FORECAST_VALUE = "forecast_value";

	/**
	 * Plans are listed newest date first by default.
	 */
	public static final String ORDER_DEF = DATE + " DESC ";

	/**
	 * Column names are written as literals here and must match the constants used by getData and
	 * getContentValues.
	 */
	public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "f_id int default(1) ," + "u_id int default(1) ,"
			+ "status int default(0) ," + "recipe_had int default(0)," + "recipe_total int default (0),"
			+ "sport_had int default (0)," + "sport_total int default (0)," + "recipe_control int default (0),"
			+ "forecast_value text default (0)," + "date long defalut(0)," + "time long defalut(0), " + "remark text)";

	protected ForecastPlanDao() {
		super(DBManager.getSlimDB(), TAB_NAME, null, null, ORDER_DEF, null);
	}

	@Override
	protected ForecastPlan getData(Cursor c) {
		ForecastPlan fp = new ForecastPlan();
		fp.setId(c.getInt(c.getColumnIndex(ID)));
		fp.setUid(c.getInt(c.getColumnIndex(U_ID)));
		fp.setFid(c.getInt(c.getColumnIndex(F_ID)));
		fp.setRecipeHad(c.getInt(c.getColumnIndex(RECIPE_HAD)));
		fp.setRecipeTotal(c.getInt(c.getColumnIndex(RECIPE_TOTAL)));
		fp.setSportHad(c.getInt(c.getColumnIndex(SPORT_HAD)));
		fp.setSportTotal(c.getInt(c.getColumnIndex(SPORT_TOTAL)));
		fp.setRecipeControl(c.getInt(c.getColumnIndex(RECIPE_CONTROL)));
		fp.setForecastValue(c.getString(c.getColumnIndex(FORECAST_VALUE)));
		fp.setStatus(c.getInt(c.getColumnIndex(STATUS)));
		fp.setRemark(c.getString(c.getColumnIndex(REMARK)));
		// date is read as a long because a row may hold a timestamp rather than a short integer
		// date.
		long date = c.getLong(c.getColumnIndex(DATE));
		// If the cursor has no time column, the index is -1 and time stays 0.
		int timeIndex = c.getColumnIndex(TIME);
		long time = 0;
		if (timeIndex != -1) {
			time = c.getLong(timeIndex);
		}
		// 旧数据的 date 列存的是时间戳，需转换为整数日期
		if (String.valueOf(date).length() > 8) {
			fp.setDate(DateTimeUtil.toAsIntDate(date));
			if (time <= 0) {
				fp.setTime(date);
			} else {
				fp.setTime(time);
			}
		} else {
			// The cast cannot overflow: at most eight digits is at most 99,999,999, below the int
			// limit.
			fp.setDate((int) date);
			fp.setTime(time);
		}

		return fp;
	}

	@Override
	public ForecastPlan getForecastById(int id) {
		ForecastPlan data = null;

		List<ForecastPlan> list = new ArrayList<ForecastPlan>();

		// An id of 0 or below returns null without querying.
		if (id > 0) {
			list = get(ID + " == " + id);
			data = list == null || list.isEmpty() ? null : list.get(0);
		}

		return data;
	}

	@Override
	public int updateById(ContentValues cv, int id) {
		// -1 means no update was attempted, which is different from 0 rows updated.
		int count = -1;
		if (id > 0) {
			count = update(cv, ID + " == " + id);
		}
		return count;
	}

	@Override
	public List<ForecastPlan> getForecastByStatus(int u_id, int status) {
		List<ForecastPlan> list = null;
		StringBuilder where = new StringBuilder();
		// Both conditions are required; a uid of 0 or below or a negative status returns null
		// rather than an empty list, while status 0 is accepted.
		if (u_id > 0) {
			where.append(U_ID + " == " + u_id);
		} else {
			return list;
		}
		if (status >= 0) {
			where.append(" and " + STATUS + " == " + status);
		} else {
			return list;
		}

		list = get(where.toString());
		return list;
	}

	@Override
	public List<ForecastPlan> getForecastByDate(int u_id, int date) {
		List<ForecastPlan> list = null;
		StringBuilder where = new StringBuilder();
		if (u_id > 0) {
			where.append(U_ID + "=" + u_id);
		} else {
			return list;
		}
		// A date of 0 or below drops the date filter and returns every plan of that user.
		if (date > 0) {
			where.append(" and " + DATE + "=" + date);
		}
		list = get(where.toString());
		return list;
	}

	@Override
	public int has(ForecastPlan data) {
		int rid;
		if (data != null) {
			// A plan with uid 0 or below gets null from the date lookup and so yields -1.
			List<ForecastPlan> oper = getForecastByDate(data.getUid(), data.getDate());
			rid = oper == null || oper.isEmpty() ? -1 : oper.get(0).getId();
		} else {
			rid = -1;
		}
		return rid;
	}

	@Override
	protected ContentValues getContentValues(ForecastPlan data) {
		// id, time and remark are not put; the date is written through the inherited getValidTime.
		ContentValues cv = new ContentValues();
		cv.put(U_ID, data.getUid());
		cv.put(F_ID, data.getFid());
		cv.put(RECIPE_HAD, data.getRecipeHad());
		cv.put(RECIPE_TOTAL, data.getRecipeTotal());
		cv.put(SPORT_HAD, data.getSportHad());
		cv.put(SPORT_TOTAL, data.getSportTotal());
		cv.put(FORECAST_VALUE, data.getForecastValue());
		cv.put(DATE, getValidTime(data.getDate()));
		cv.put(FORECAST_VALUE, data.getForecastValue());
		cv.put(RECIPE_CONTROL, data.getRecipeControl());
		cv.put(STATUS, data.getStatus());
		return cv;
	}

}
