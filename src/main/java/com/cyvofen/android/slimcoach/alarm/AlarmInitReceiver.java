package com.cyvofen.android.slimcoach.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvofen.android.slimcoach.cfg.PrefConf;

/**
 * Clears the boot init flag on shutdown; on other broadcasts clears the
 * snoozed alert after boot and initializes the alerts if not done yet.
 *
 *   Flow for alarm:
 *   Intent -> AlarmInitReceiver.onReceive() -> AlarmConf.initBootAlaert()
 * 
 */
public class AlarmInitReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmInitReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// Read before any branch, so it reflects the state before this broadcast.
		boolean isBootInit = PrefConf.getDataBoolean(AlarmConf.ALARM_BOOT_INIT, false);
		Log.v(TAG, " action = " + action +", isBootInit= " + isBootInit);
		if(action.equals(Intent.ACTION_SHUTDOWN)) {
			// Clearing the flag makes the next broadcast after restart reinitialise alerts.
			PrefConf.setDataBoolean(AlarmConf.ALARM_BOOT_INIT, false);
		} else {
			
			if(action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				// -1 values clear the saved snooze.
				SlimAlarms.saveSnoozeAlert(context, -1, -1L);
			}
			
			if(!isBootInit) {
				AlarmConf.initBootAlaert(context);
			}
		}
		
	}
}
