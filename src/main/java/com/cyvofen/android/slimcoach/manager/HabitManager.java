/*
 * Builds the current user's bad-habit lists and alarm reasons from the reason DAO, turning each
 * habit map into a HabitBean whose done flag comes from a "_"-separated id string. Most list
 * methods go through getHabitList, which reads getHabits(PrefConf.getUid()). The "_"-joined habit
 * ids are cached in habitIds until init() clears them. Alarm lookups go through getAlarmReasons
 * and XMLManager.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.HabitBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HabitManager {
	/**
	 * Created on the first get() call; init() sets it back to null so the next get() returns a new
	 * instance.
	 */
	static HabitManager mInstance = null;

	private HabitManager() {
	}

	public static HabitManager get() {
		if (mInstance == null) {
			mInstance = new HabitManager();
		}
		return mInstance;
	}

	private static final String TAG = "HabitManager";

	/**
	 * Drops the singleton and the cached ids; getHabitIds rebuilds on its next call because
	 * TextUtils treats null as empty.
	 */
	public void init() {
		mInstance = null;
		habitIds = null;
	}

	String habitIds = "";

	/**
	 * Joins the ids from getHabitList(null) with "_", so ids 3, 5, 7 give "3_5_7". The result is
	 * reused only while non-empty, so an empty list is looked up again on every call.
	 */
	public String getHabitIds() {
		if (TextUtils.isEmpty(habitIds)) {
			List<HabitBean> hlist = getHabitList(null);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; hlist != null && i < hlist.size(); i++) {
				int id = hlist.get(i).getId();
				if (i < hlist.size() - 1) {
					sb.append(id + "_");
				} else {
					sb.append(id);
				}
			}
			habitIds = sb.toString();
		}
		return habitIds;
	}

	/**
	 * 陋习减肥计划理由列表
	 */
	public List<Map<String, String>> getReasonList(int u_id) {
		List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
		// Queries with PrefConf.getUid() and -1, and returns each inner map in the result map's
		// iteration order.
		Map<String, Map<String, String>> reasonSet = Dao.getReasonDao()
				.getReasonsByUid(PrefConf.getUid(), -1);
		for (Map.Entry<String, Map<String, String>> entry : reasonSet
				.entrySet()) {
			ret.add(entry.getValue());
		}
		return ret;
	}

	public List<Map<String, String>> getAlarmReasons(int u_id) {
		List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
		List<Map<String, String>> reasons = getReasonList(u_id);
		for (Map<String, String> reason : reasons) {
			String alarm_id = reason.get("habit_alarm_id");
			// Keeps a reason unless its habit_alarm_id is exactly "-1"; a missing key gives null,
			// which is kept.
			if (!"-1".equals(alarm_id)) {
				ret.add(reason);
			}
		}
		return ret;
	}

	public Map<String, String> getRandomAlarmHabit() {
		Map<String, String> habit = null;
		List<Map<String, String>> alarmHabits = getAlarmReasons(PrefConf
				.getUid());
		if (alarmHabits != null && !alarmHabits.isEmpty()) {
			int sz = alarmHabits.size();
			// Uses the index DataUtils.getRandomInt returns for the list size, then resolves that
			// reason's alarm id through XMLManager; with no alarm reasons the method returns null.
			int index = DataUtils.getRandomInt(sz);
			Map<String, String> reason = alarmHabits.get(index);
			String alarm_id = reason.get("habit_alarm_id");
			habit = XMLManager.get().gethabitsAlarm(alarm_id);
		}
		return habit;
	}

	// 根据当天任务日志（类型8）中记录的已选id获取陋习列表
	public List<HabitBean> getStateHabits(){
		// The ids logged as selected for the current schedule day become the done flags of the
		// full habit list.
		int d_id=PrefConf.getScheduleDay();
		String selected=Dao.getTaskLogDao().getLogValue(d_id, 8);
	    return getHabitList(selected);
	}
	/**
	 * 获取陋习减肥计划中的习惯列表
	 */
	public Map<String, Map<String, String>> getHabits(int u_id) {
		Map<String, Map<String, String>> habits = Dao.getReasonDao()
				.getHabitsByUid(u_id);
		return habits;
	}

	/**
	 * 根据id返回一个陋习
	 */
	public Map<String, String> getHabit(int hid) {
		Map<String, String> habit = XMLManager.get().getHabitByID(hid);
		return habit;
	}

	/**
	 * 根据id从用户的陋习中返回一个HabitBean
	 */
	public HabitBean getHabitBean(String hid) {
		Map<String, Map<String, String>> habits = getHabits(PrefConf.getUid());
		Map<String, String> habit = habits.get(hid);
		HabitBean hb = parseHabit(habit);
		return hb;
	}

	public List<HabitBean> getHabitBeanList(SparseBooleanArray ids) {
		List<HabitBean> list = new ArrayList<HabitBean>();
		if (ids != null) {
			for (int i = 0; i < ids.size(); i++) {
				int hId = ids.keyAt(i);
				// Keys are habit ids, and each value becomes that bean's done flag, in the array's
				// key order.
				HabitBean hb = getHabitBean(hId + "");
				hb.setDone(ids.valueAt(i));
				list.add(hb);
			}
			return list;
		}
		return list;
	}

	/**
	 * 根据id返回陋习列表
	 *
	 * @param finished : 已完成的id
	 * @param hIds : 以"_"分隔的陋习id
	 */
	public List<HabitBean> getHabitBeanList(String finished, String hIds) {
		List<HabitBean> list = new ArrayList<HabitBean>();
		String[] ids = DataUtils.parseStringToArray(hIds, "_");
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				String hId = ids[i];
				HabitBean hb = getHabitBean(hId);
				// With no finished ids, beans keep the done state HabitBean gives them; otherwise
				// the finished string is split and checked for every habit.
				if (!TextUtils.isEmpty(finished)) {
					hb.setDone(isSelected(SlimUtils.parseArray(finished, "_"), hId));
				}
				list.add(hb);
			}
			return list;
		}
		return list;
	}

	/**
	 * 将单个习惯表示为HabitBean
	 */
	public HabitBean parseHabit(Map<String, String> map) {
		HabitBean bean = new HabitBean(map.get("id"), map.get("image"),
				map.get("title"), map.get("text"));
		return bean;
	}

	/**
	 * 是否有不良习惯
	 */
	public boolean hasBadHabits() {
		Map<String, Map<String, String>> hash = getHabits(PrefConf.getUid());
		return hash != null && hash.size() > 0;
	}

	/**
	 * 是否有不良习惯提醒设置
	 */
	public boolean getHabitAlarmEnabled() {
		List<Map<String, String>> habits = getAlarmReasons(PrefConf.getUid());
		return habits != null && habits.size() > 0;
	}

	/**
	 * 是否有任务陋习
	 */
	public boolean hasTaskHabits() {
		List<HabitBean> hb = getTaskHabitList(null);
		return hb != null && hb.size() > 0;
	}

	/**
	 * 获取任务界面的陋习列表
	 */
	public List<HabitBean> getTaskHabitList(String finished) {
		List<HabitBean> list = new ArrayList<HabitBean>();
		List<HabitBean> habits = getHabitList(finished);
		if (habits != null) {
			for (HabitBean hb : habits) {
				int id = hb.getId();
				// Ids 10 and 11 are logged and left out of the task list.
				if (id == 10 || id == 11) {
					SlimLog.d(TAG, "discharged task habit id= " + id);
					continue;
				}
				list.add(hb);
			}
			return list;
		}
		return list;
	}

	/**
	 * 获取陋习列表
	 *
	 * @param finished : 以"_"分隔的已选id
	 */
	public List<HabitBean> getHabitList(String finished) {
		try {
			// Each habit key from getHabits is matched against the split finished ids, so finished
			// "2_4" marks habits 2 and 4 done and every other habit not done.
			String[] kpt = SlimUtils.parseArray(finished, "_");
			List<HabitBean> list = new ArrayList<HabitBean>();
			Map<String, Map<String, String>> hash = getHabits(PrefConf.getUid());
			for (Map.Entry<String, Map<String, String>> entry : hash.entrySet()) {
				Map<String, String> value = entry.getValue();
				String hid = entry.getKey();
				HabitBean hb = parseHabit(value);
				boolean ok = isSelected(kpt, hid);
				{
					hb.setDone(ok);
				}
				list.add(hb);
			}
			return list;
		} catch (Exception ex) {
			Log.d(TAG, "getHabits Exception: " + ex);
			ex.printStackTrace();
		}

		return null;
	}

	public boolean isSelected(String selectedFlags[], String flagKey) {
		// A null or empty array matches nothing; otherwise the key must equal one entry exactly,
		// so "3" does not match "03".
		if (selectedFlags != null && selectedFlags.length == 0 || selectedFlags == null) {
			return false;
		} else {

			for (String selectFlagKey : selectedFlags) {
				if (selectFlagKey != null && selectFlagKey.equals(flagKey)) {
					return true;
				}
			}
			return false;
		}
	}

	List<Map<String, Object>> getAllListItems(Context context) {
		List<Map<String, Object>> listItems_records = new ArrayList<Map<String, Object>>();
		String[] titles = context.getResources().getStringArray(
				R.array.habits_records_title);
		String[] contents = context.getResources().getStringArray(
				R.array.habits_records_content);

		// Titles and contents are paired by index, so the contents array must be at least as long
		// as the titles array.
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", titles[i]);
			map.put("text", contents[i]);
			listItems_records.add(map);
		}
		return listItems_records;
	}

}
