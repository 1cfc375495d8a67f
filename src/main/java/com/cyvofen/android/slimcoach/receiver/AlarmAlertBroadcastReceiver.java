/*
 * When this receiver fires, it first starts the alarm service. It then collects the current
 * account's active alarms whose hour and minute match the present moment and that haveThisWeek
 * accepts for today. If any such alarm exists and the user is logged in, it opens
 * AlarmDialogActivity with that alarm. The TreeSet keeps candidates in ascending alarm-time order,
 * so the earliest one is shown.
 */
package com.cyvofen.android.slimcoach.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvofen.android.slimcoach.bean.Alarm;
import com.cyvofen.android.slimcoach.ui.view.AlarmDialogActivity;

import app.db.AlarmDatabase;

import app.prefs.AppPref;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

    private Alarm findNextAlarm(final Context context) {

        // The comparator returns 0 for equal millisecond times, so the TreeSet keeps only the
        // first of two alarms set to the same instant.
        Set<Alarm> alarmSet = new TreeSet<Alarm>(new Comparator() {

        	@Override
            public int compare(Object lhs, Object rhs) {
                return compareAlarms((Alarm) lhs, (Alarm) rhs);
            }

            public int compareAlarms(Alarm leftAlarm, Alarm rightAlarm) {
                int result = 0;

                Calendar leftCalendar = leftAlarm.getAlarmTime();
                Calendar rightCalendar = rightAlarm.getAlarmTime();
                long diff = leftCalendar.getTimeInMillis() - rightCalendar.getTimeInMillis();

                if (diff > 0) {
                    result = 1;
                } else if (diff < 0) {
                    result = -1;
                }

                return result;
            }
			
        });

        AlarmDatabase.init(context);
        List<Alarm> alarms = AlarmDatabase.getCurrentAccountAlarms();
        // The database is opened for one read and closed again; only the returned list is used
        // after that.
        AlarmDatabase.close();
        for (Alarm alarm : alarms) {
            if (alarm.getAlarmActive() && isAlarmDue(alarm)) {
                alarmSet.add(alarm);
            }
        }

        Iterator<Alarm> it = alarmSet.iterator();
        // Returns null when no alarm is due, and onReceive then shows nothing.
        return (it.hasNext() ? it.next() : null);
    }

    private boolean isAlarmDue(Alarm alarm) {
        Calendar currentTimeCal = Calendar.getInstance();
        Calendar alarmTimeCal = alarm.getAlarmTime();

        // Only hour and minute are compared; date and seconds are ignored. For example, an alarm
        // stored for 07:30 matches any broadcast handled during 07:30 on any date, provided
        // haveThisWeek accepts the current calendar.
        if (alarmTimeCal.get(Calendar.HOUR_OF_DAY) == currentTimeCal.get(Calendar.HOUR_OF_DAY)&& alarmTimeCal.get(Calendar.MINUTE) == currentTimeCal.get(Calendar.MINUTE)) {
            if (alarm.haveThisWeek(currentTimeCal)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service is started before the lookup, so this happens whether or not a dialog is
        // shown.
        AlarmServiceBroadcastReceiver.startAlarmService(context);
        Alarm nextAlarm = findNextAlarm(context);
        if (nextAlarm != null) {
        	if (AppPref.isLogin()) {
                Intent alarmAlert = new Intent(context, AlarmDialogActivity.class);
                alarmAlert.putExtra("alarm", nextAlarm);
                // A receiver's context is not an activity, so NEW_TASK is required to start one
                // from here.
                alarmAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alarmAlert);
        	}
		}
    }
}
