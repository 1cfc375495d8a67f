/*
 * Reads a user's bad-habit reasons from the reason DAO and answers three questions: whether any
 * exist, which ones carry an alarm, and which alarm text to show. The no-argument methods use the
 * stored user id from PrefConf. getRandomAlarmHabit resolves the chosen alarm id through
 * XMLManager.
 */
package com.cyvofen.android.slimcoach.manager;

import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReasonManager {
    public static Map<String, Map<String, String>> getHabits(int u_id) {
        return Dao.getReasonDao().getHabitsByUid(u_id);
    }

    public static boolean hasBadHabits() {
        Map<String, Map<String, String>> map = getHabits(PrefConf.getUid());
        return map != null && map.size() > 0;
    }

    public static boolean getHabitAlarmEnabled() {
        List<Map<String, String>> list = getAlarmReasons(PrefConf.getUid());
        return list != null && list.size() > 0;
    }

    public static List<Map<String, String>> getAlarmReasons(int u_id) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        List<Map<String, String>> allList = getReasonList(u_id);
        for (Map<String, String> item: allList) {
            // An entry is kept unless its habit_alarm_id is exactly the string -1. An entry
            // without that key reads null and is therefore kept.
            if (!"-1".equals(item.get("habit_alarm_id"))) {
                list.add(item);
            }
        }

        return list;
    }

    public static List<Map<String, String>> getReasonList(int u_id) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        Map<String, Map<String, String>> reasonMap =
            Dao.getReasonDao().getReasonsByUid(u_id, -1/* 获取本地选中reason */);

        // Only the values are kept, so the DAO map's keys are dropped and the order follows that
        // map's iteration.
        for (Map.Entry<String, Map<String, String>> entry : reasonMap.entrySet()) {
            list.add(entry.getValue());
        }

        return list;
    }

    /**
     * 随机获取一条不良习惯提醒
     * @return
     */
    public static Map<String,String> getRandomAlarmHabit() {
        List<Map<String, String>> alarmList = getAlarmReasons(PrefConf.getUid());

        Map<String,String> map;

        if (alarmList != null && !alarmList.isEmpty()) {
            int size = alarmList.size();
            String habit_alarm_id =  alarmList.get(DataUtils.getRandomInt(size)).get("habit_alarm_id");
            map = XMLManager.get().gethabitsAlarm(habit_alarm_id);
        } else { // 没有带提醒的习惯时，从全部缺省提醒中随机取一条
            Map<String, Map<String, String>> haMap = XMLManager.get().getHabitsAlarm();
            int total = haMap.size();
            int randomId = DataUtils.getRandomInt(total);
            // The default alarms are looked up by the decimal string of the random number, so
            // their map keys must be such index strings.
            map = haMap.get("" + randomId);
        }
        return map;
    }

}
