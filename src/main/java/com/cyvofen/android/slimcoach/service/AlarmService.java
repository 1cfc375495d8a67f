/*
 * A started, unbound service that picks the earliest active alarm for the current account and asks
 * that alarm to schedule itself. When no alarm qualifies, it cancels the pending broadcast aimed
 * at AlarmAlertBroadcastReceiver. Alarms of type 10 qualify only while fewer days have passed
 * since their creation than their insist-day count. Every start re-reads the database, so the
 * choice always reflects the latest stored alarms. It returns START_NOT_STICKY, so the system does
 * not recreate it with a null intent after killing it.
 */
package com.cyvofen.android.slimcoach.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyvofen.android.slimcoach.bean.Alarm;
import com.cyvofen.android.slimcoach.receiver.AlarmAlertBroadcastReceiver;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import app.db.AlarmDatabase;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AlarmService extends Service {
    
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
	}

	private Alarm findNextAlarm() {
        // The ordering is the same as in the receiver: ascending by time in milliseconds, and
        // alarms with equal times collapse into one entry.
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

        AlarmDatabase.init(getApplicationContext());
		List<Alarm> alarms = AlarmDatabase.getCurrentAccountAlarms();
		AlarmDatabase.close();
        for (Alarm alarm : alarms) {
            if (alarm.getAlarmActive()) {
            	// Type 10 alarms expire by age. For example, with insistDay 21 and a creation 5
            	// days ago, 5 < 21 keeps the alarm; once the count reaches 21 it is skipped.
            	if(alarm.getType() == 10){
            		int alarmTags = alarm.getInsistDay();
            		long dateCount = TimeUtils.daysBetweenTimestampAndToday(alarm.getCreateTime());
            		if(dateCount < alarmTags){
            			alarmSet.add(alarm);
            		}
            	}else{
            		alarmSet.add(alarm);
            	}
                
            }
        }

        // An empty set yields null, which sends onStartCommand into the cancel branch.
        Iterator<Alarm> it = alarmSet.iterator();
        //时间最小的
        return (it.hasNext() ? it.next() : null);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent makes the service skip both scheduling and cancelling.
        if (intent != null) {
            Alarm alarm = findNextAlarm();

            if (alarm != null) {
                LogUtils.debug(getClass().getSimpleName(), alarm.getTimeUntilNextAlarmMessage());
                // Tell the alarm manager to issue an intent with the information associated with
                // this alarm, when the alarm is next due
                alarm.schedule(getApplicationContext());
            }
            else {
            	// AlarmManager.cancel matches PendingIntents by component and request code 0 and
            	// ignores extras, so the blank Alarm extra does not affect which alarm is
            	// cancelled.
            	Intent myAlarm = new Intent(getApplicationContext(), AlarmAlertBroadcastReceiver.class);
                myAlarm.putExtra("alarm", new Alarm());
                PendingIntent mLoggingAlarm = PendingIntent.getBroadcast(getApplicationContext(), 0, myAlarm,
                PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(mLoggingAlarm);
            }
        }
        
        // The service does no work after this point and is not redelivered if killed.
        return START_NOT_STICKY;
        
    }
}
