/*
 * Runs when an alarm broadcast arrives: it first broadcasts to AlarmServiceBroadcastReciever, then
 * loads the current account's alarms, keeps the active ones whose hour, minute and weekday match
 * now, and opens the alarm dialog for the first of them in comparator order when the preference
 * allows.
 */
package com.cyvofen.android.slimcoach.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.db.AlarmDatabase;
import app.prefs.AppPrefs;

import com.cyvofen.android.slimcoach.bean.Alarm;
import com.cyvofen.android.slimcoach.ui.view.AlarmDialogActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Shows the alarm dialog for an active alarm that is due now.
 */
public class AlarmAlertBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Sent before any checks, so it happens whether or not an alarm is due or the dialog is
        // shown.
        context.sendBroadcast(new Intent(context, AlarmServiceBroadcastReciever.class), null);

        Alarm next = findNextAlarm(context);
        if (next != null) {
            if (AppPrefs.shouldShowAlarm()) {
                Intent alarmDialog = new Intent(context, AlarmDialogActivity.class);
                alarmDialog.putExtra("alarm", next);
                alarmDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alarmDialog);
            }
        }
    }

    private Alarm findNextAlarm(Context context) {
        // The TreeSet orders alarms by AlarmComparator and drops any it ranks equal to one already
        // added, so only the first in that order is returned.
        Set<Alarm> list = new TreeSet<Alarm>(new AlarmComparator(this));
        AlarmDatabase.init(context);
        List<Alarm> alarms = AlarmDatabase.getCurrentAccountAlarms();
        AlarmDatabase.close();
        for (Alarm alarm : alarms) {
            if (alarm.getAlarmActive() && isAlarmDue(alarm)) {
                list.add(alarm);
            }
        }
        Iterator<Alarm> iterator = list.iterator();
        if (iterator.hasNext()) {
            return list.iterator().next();
        }
        return null;
    }

    private boolean isAlarmDue(Alarm mAlarm) {
        // same hour and minute as now, on a weekday the alarm is set for
        Calendar calendar = Calendar.getInstance();
        // Seconds are not compared, so an alarm counts as due for its whole minute, e.g. from
        // 07:30:00 through 07:30:59.
        Date curDate = calendar.getTime();
        Date alarmDate = mAlarm.getAlarmTime().getTime();
        return alarmDate.getHours() == curDate.getHours() &&
                alarmDate.getMinutes() == curDate.getMinutes() && mAlarm.haveThisWeek(calendar);
    }
}
