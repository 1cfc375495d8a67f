/*
 * Keeps habit log rows in the habits table, one per user per record: selected_ids holds done habit
 * ids joined by underscores, and status 1 marks rows still waiting to be uploaded. Reading a row
 * rebuilds its HabitBean list through HabitManager. Daily writes use getTodayRecord to test
 * whether the current user's first returned row is dated today, then update that row or insert a
 * new one. uploadHabitsIfNeed collects status-1 rows and posts one delayed service start per row,
 * five seconds apart, and uploadHabit sends each row's id and done ids to the service.
 */
package com.cyvofen.android.slimcoach.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.bean.task.HabitBean;
import com.cyvofen.android.slimcoach.bean.task.HabitLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.api.IHabitLog;
import com.cyvofen.android.slimcoach.manager.HabitManager;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HabitsDao extends Impl<HabitLog> implements IHabitLog<HabitLog> {

    public static final String TAB_NAME = "habits";
    private static final String TAG = "HabitsDao";
    public static final String ID = "_id";
    public static final String H_IDS = "h_ids";
    public static final String DONE_IDS = "selected_ids";
    public static final String DATE = "create_time";
    public static final String ORDER_DEF = DATE + " DESC ";
    
    protected HabitsDao() {
        super(DBManager.getSlimDB(), TAB_NAME, null, ORDER_DEF, null);
    }

    /**
     * Plain columns are read first, then HabitManager builds the habit list from the done and
     * habit ids; an exception at any step is printed and the partly filled log is returned, while
     * a null cursor gives null.
     */
    @Override
    protected HabitLog getData(Cursor cur) {
        if (cur == null) {
            return null;
        }
        HabitLog habit = new HabitLog();
        try {
            habit.setId(cur.getInt(cur.getColumnIndex(ID)));
            habit.setUid(cur.getInt(cur.getColumnIndex("u_id")));
            habit.sethIds(cur.getString(cur.getColumnIndex(H_IDS)));
            habit.setDoneIds(cur.getString(cur.getColumnIndex(DONE_IDS)));
            habit.setStatus(cur.getInt(cur.getColumnIndex("status")));
            habit.setDate(cur.getInt(cur.getColumnIndex(DATE)));
            List<HabitBean> list = HabitManager.get().getHabitBeanList(habit.getDoneIds(), habit.gethIds());
            habit.setHabitList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return habit;
    }
    
    /**
     * No _id is put, so the database assigns it on insert; the date goes through getValidTime.
     */
    @Override
    protected ContentValues getContentValues(HabitLog data) {
        ContentValues cv = new ContentValues();
        cv.put("u_id", data.getUid());
        cv.put("status", data.getStatus());
        cv.put(H_IDS, data.gethIds());
        cv.put(DONE_IDS, data.getDoneIds());
        cv.put(DATE, getValidTime(data.getDate()));
        return cv;
    }
    
    /**
     * The caller owns the returned cursor and must close it; getTodayRecord and getHabitLogs do so
     * in finally blocks.
     */
    @Override
    public Cursor queryByUid(int u_id) {
        String where = "u_id = "+ u_id;
        Cursor cur = query(where);
        return cur;
    }
    
    /**
     * "Latest" means the highest _id, not the newest create_time, so a row inserted earlier but
     * updated later does not win. The cursor is always closed in finally, and on an exception the
     * error is logged and whatever habit holds at that point is returned.
     */
    @Override
    public HabitLog queryLatestByUid(int u_id) {
        String sql = " SELECT * FROM " + TAB_NAME + " WHERE u_id= " + u_id + " ORDER BY " + ID
                + " DESC LIMIT 1 ";
        Cursor cur = null;
        HabitLog habit = new HabitLog(); // 空数据不为空，判断是否有值用 ID
        try {
            cur = db.rawQuery(sql, null);
            if (cur != null && cur.moveToFirst()) {
                habit = getData(cur);
                SlimLog.i(TAG, "habit: " + habit);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryLatestByUid: fail u_id = " + u_id);
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return habit;
    }
    
    /**
     * Uses a bound argument for u_id; returns the number of rows deleted, or 0 when SQLException
     * is raised.
     */
    @Override
    public int deleteByUid(int u_id) {
        int result = 0;
        try {
            result = db.delete(table, "u_id=?", new String[] {String.valueOf(u_id)});
        } catch (SQLException e) {
            Log.e(TAG, "deleteByUID: fail u_id = " + u_id);
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Setting status to 1 puts the row back into getUnUploadedHabits, and restamping create_time
     * with now moves it to the top of the create_time DESC order. Returns the rows updated, 0 on
     * SQLException.
     */
    @Override
    public int updateById(int id, String selected_ids) {
        int result = 0;
        try {
            Date date = new Date();
            ContentValues cv = new ContentValues();
            cv.put(DONE_IDS, selected_ids);
            cv.put("status", 1);
            cv.put(DATE, date.getTime());
            result = update(cv, ID + " = " + id);
        } catch (SQLException e) {
            Log.e(TAG, "updateByUid: fail id = " + id);
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Any status other than 1 drops the row from getUnUploadedHabits; create_time is restamped
     * just as in updateById.
     */
    @Override
    public int updateStatusById(int id, int status) {
        int result = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            cv.put(DATE, System.currentTimeMillis());
            result = update(cv, ID + " = " + id);
        } catch (SQLException e) {
        	e.printStackTrace();
            Log.e(TAG, "updateByUid: fail id = " + id);
        }
        return result;
    }
    
    @Override
    public List<HabitLog> getUnUploadedHabits(int u_id) {
        String where = "u_id = " + u_id + " AND status = 1";
        List<HabitLog> habits = get(where);
        return habits;
    }

	/**
	 * Splits the latest done ids on underscores, so "3_7" gives ["3", "7"] and "3_7_" also gives
	 * ["3", "7"], because split drops trailing empty strings. A null or empty value becomes "",
	 * and "".split("_") yields one empty string, so the list is [""] rather than empty.
	 */
	@Override
	public List<String> queryLatestSelected(int u_id) {
		List<String> list = new ArrayList<String>();
		try {
			HabitLog habit = queryLatestByUid(u_id);
			String selected = habit.getDoneIds();
			if (TextUtils.isEmpty(selected)) {
				selected = "";
			}
			String[] ids = selected.split("_");
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				list.add(id);
			}
		} catch (Exception e) {
			Log.i(TAG, "queryLatestSelected Exception : " + e);
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Only the first row of queryByUid is checked: if DateTimeUtil.formatTime gives the same
	 * string for its create_time and for now, the row's _id is returned, otherwise -1.
	 */
	@Override
	public int getTodayRecord() {
		Cursor cur = null;
		int id = -1;
		try {
			cur = queryByUid(PrefConf.getUid());
			if (cur != null && cur.moveToFirst()) {
				long time = cur.getLong(cur.getColumnIndex(DATE));
				long now = System.currentTimeMillis();
				if(DateTimeUtil.formatTime(now).equalsIgnoreCase(DateTimeUtil.formatTime(time))) {
					id = cur.getInt(cur.getColumnIndex(ID));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "checkTodayRecord Exception : " + e);
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return id;
	}

	/**
	 * Each row with non-empty selected_ids becomes a map with "date" (create_time in millis) and
	 * "habits" (each id string mapped to HabitManager's habit). Empty segments, as in "3__7", are
	 * skipped. A non-numeric segment throws NumberFormatException, which ends the loop in the
	 * catch and returns the entries collected so far.
	 */
	@Override
	public List<Map<String, Object>> getHabitLogs() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cur = null;
		try {
			cur = queryByUid(PrefConf.getUid());
			if (cur != null && cur.moveToFirst()) {
				do {
					long date = cur.getLong(cur.getColumnIndexOrThrow(DATE));
					String selected = cur.getString(cur.getColumnIndexOrThrow(DONE_IDS));
					if (!TextUtils.isEmpty(selected)) {
						String[] h_ids = selected.split("_");
						Map<String, Object> item = new HashMap<String, Object>();
						for (int i = 0; i < h_ids.length; i++) {
							String h_id = h_ids[i];
							if (!TextUtils.isEmpty(h_id)) {
								int habitId = Integer.valueOf(h_id);
								item.put(h_id, HabitManager.get().getHabit(habitId));
							}
						}
						Map<String, Object> oneDayHabits = new HashMap<String, Object>();
						oneDayHabits.put("date", date);
						oneDayHabits.put("habits", item);

						list.add(oneDayHabits);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getHabitRecord Exception : " + e);
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}

	@Override
	public List<HabitLog> getLogs(int u_id) {
		List<HabitLog> logs = getByUid(u_id);
		return logs;
	}

	/**
	 * Returns true when the update touched at least one row, or when insert returned a value other
	 * than -1.
	 */
	public boolean updateTodayHabit(Context context, SparseBooleanArray doneArray) {
		boolean result = false;
		int checkId = getTodayRecord();
		HabitLog habit = new HabitLog(PrefConf.getUid(), doneArray);
		if (checkId != -1) {
			int update = updateById(checkId, habit.getDoneIds());
			if (update > 0) {
				result = true;
			}
		} else {
			long insert = insert(habit);
			if(insert > -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The base save returns the resulting row id.
	 */
	@Override
	public int saveHabit(String selIds, int status) {
		HabitLog habit = new HabitLog(PrefConf.getUid(), selIds);
		habit.setStatus(status);
		int id = save(habit);
		return id;
	}

	@Override
	public int saveHabit(SparseBooleanArray doneArray) {
		HabitLog habit = new HabitLog(PrefConf.getUid(), doneArray);
		int id = save(habit);
		return id;
	}

	/**
	 * Matches rows whose create_time lies between DateTimeUtil.getDateTime of the log's date and
	 * the date itself, returning the first match's _id or -1; null data gives -1.
	 */
	@Override
	public int has(HabitLog data) {
		int result = -1;
		if (null != data) {
			String where = "create_time BETWEEN " + DateTimeUtil.getDateTime(data.getDate()) + " AND " + data.getDate();
			List<HabitLog> list = get(where);
			if (null != list && !list.isEmpty()) {
				result = list.get(0).getId();
			}
		}
		return result;
	}

	/**
	 * Points the base class's by-id operations at the _id column of this table.
	 */
	@Override
	protected String whereID(int id) {
		return ID + " = " + id;
	}

	/**
	 * Stamps create_time with now, so rows updated through the base sort first under ORDER_DEF.
	 */
	@Override
	protected void updateDateContentValues(ContentValues cv) {
		cv.put(DATE, System.currentTimeMillis());
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one, or the constructor throws. Delays grow by 5000 ms per pending row, so three rows start
	 * their uploads at 5, 10 and 15 seconds. Each Runnable captures its own log through the final
	 * loop variable.
	 */
	@Override
	public void uploadHabitsIfNeed(final Context context) {
		List<HabitLog> habits = Dao.getHabitsDao().getUnUploadedHabits(PrefConf.getUid());
		if (habits == null || habits.isEmpty()) {
			return;
		}
		
		Handler h = new Handler();
		int count = 1;
		for (final HabitLog log : habits) {
			if (log.getStatus() == 1) {
				h.postDelayed(new Runnable() {
					public void run() {
						uploadHabit(context, log.getId(), log.getDoneIds());
					}
				}, count*5000);
				count++;
			}
		}
	}

	/**
	 * Setting the package makes the implicit action resolve only within this app; the extras
	 * "selIds" and "id" tell the service which row to submit.
	 */
	@Override
	public void uploadHabit(Context context, int id, String selIds) {
		Intent itService = new Intent("slimcoach.SUBMIT_HABITS");
		itService.setPackage(context.getPackageName());
		itService.putExtra("selIds", selIds);
		itService.putExtra("id", id);
		context.startService(itService);		
	}

}
