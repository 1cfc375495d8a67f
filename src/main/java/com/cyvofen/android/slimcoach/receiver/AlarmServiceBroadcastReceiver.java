package com.cyvofen.android.slimcoach.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvofen.android.slimcoach.service.AlarmService;

/**
 * Starts AlarmService, which schedules the current account's next due alarm with the AlarmManager
 * (or cancels the pending one when none is left). The screens call the static helpers after they
 * change alarms; the broadcast does the same.
 */
public class AlarmServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startAlarmService(context);
    }

    public static void startAlarmService(Context context) {
        Intent serviceIntent = new Intent(context, AlarmService.class);
        context.startService(serviceIntent);
    }

    public static void start(Context context) {
        startAlarmService(context);
    }

    public static void scheduleAlarms(Context context) {
        startAlarmService(context);
    }

    public static void rescheduleAlarms(Context context) {
        startAlarmService(context);
    }

    public static void refreshAlarms(Context context) {
        startAlarmService(context);
    }
}
