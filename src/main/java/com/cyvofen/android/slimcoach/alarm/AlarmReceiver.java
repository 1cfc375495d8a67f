package com.cyvofen.android.slimcoach.alarm;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.alarm.ui.AlarmAlert;
import com.cyvofen.android.slimcoach.alarm.ui.AlarmAlertFullScreen;
import com.cyvofen.android.slimcoach.alarm.ui.AlarmSetActivity;
import com.cyvofen.android.slimcoach.cfg.PrefConf;

/**
 * The Alarm Receiver handles alarm broadcasts. This is used to pop-up an
 * alert dialog that stops the alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	private static final String TAG = "AlarmReceiver";

	/** Alarms older than STALE_WINDOW are logged as stale. */
	
	private final static int STALE_WINDOW = 30 * 60 * 1000;// 30 minutes

	
	/**
	 * The Handler is created on the thread that builds the receiver, and the delayed wake-lock
	 * release is posted to it.
	 */
	Handler handler = new Handler();
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();

		boolean enable = AlarmConf.getAlertEnable(true);
		SlimLog.w(TAG, "Slim alert is enabled= " + enable + ", action : "
				+ action);
		// With alerts turned off, the broadcast is aborted and expired alarms are disabled.
		// Nothing is shown.
		if (!enable) {
			abortBroadcast();
			// Disable expired alarms
			SlimAlarms.disableExpiredAlarms(context);
			Log.w(TAG, "aborting broadcast action: " + action);
			return;
		}
		// onReceive()是在Main UI thread中执行的，需要初始化一下App的实例  
		SlimApp.getApp().initData();

		if ("alarm_killed".equals(action)) {
			// 通知栏  
			SlimAlarm slimAlarm = intent
					.getParcelableExtra("intent.extra.alarm");
			int extra = intent.getIntExtra("alarm_killed_timeout", -1);
			updateNotification(context, slimAlarm, extra);
			return;
		} else if ("cancel_snooze".equals(action)) {
			// Saving id -1 and time -1 clears the stored snooze.
			SlimAlarms.saveSnoozeAlert(context, -1, -1L);// id = -1
			return;
		} else if ("com.cyvofen.slimcoach.ALARM_ALERT".equals(action)) {
			SlimAlarm alarm = null;
			// The alarm arrives as raw marshalled Parcel bytes and is rebuilt through CREATOR. If
			// parsing fails, the next alert is set and the method returns.
			byte[] data = intent
					.getByteArrayExtra("intent.extra.alarm_raw");
			if (data != null) {
				Parcel in = null;
				try {
					in = Parcel.obtain();
					in.unmarshall(data, 0, data.length);
					in.setDataPosition(0);
					alarm = SlimAlarm.CREATOR.createFromParcel(in);
				} catch (BadParcelableException e) {
					e.printStackTrace();
					SlimAlarms.setNextAlert(context, PrefConf.getUid());
					return;
				} catch (Exception e) {
					e.printStackTrace();
					SlimAlarms.setNextAlert(context, PrefConf.getUid());
					return;
				} finally {
					if (in != null) {
						in.recycle();
					}
				}
			}

			if (alarm == null) {
				Log.v(TAG, "Failed to parse the alarm from the intent");
				// Make sure we set the next alert if needed.
				SlimAlarms.setNextAlert(context, PrefConf.getUid());
				return;
			}
			// Only local alarms with a positive id change the schedule: a one-shot alarm is
			// disabled, and a repeating one has its next alert set.
			if (alarm.isLocalAlarm() && alarm.id > 0) {

				// Disable the snooze alert if this alarm is the snooze.
				SlimAlarms.disableSnoozeAlert(context, alarm.id);

				// Disable this alarm if it does not repeat.
				if (!alarm.daysOfWeek.isRepeatSet()) {
					SlimAlarms.enableAlarm(context, alarm.id, false);
				} else {
					// Enable the next alert if there is one.
					SlimAlarms.setNextAlert(context, PrefConf.getUid());
				}

				long now = System.currentTimeMillis();
				// A stale alarm is only logged; it is still processed below.
				if (now > alarm.time + (long) STALE_WINDOW) {
					Log.w(TAG, "Ignoring stale alarm: " + alarm.toString());
				}
			} else {
				// SlimAlarm is not a local alarm, but we can still use it.
				Log.i(TAG, " not local alarm: " + alarm);
			}

			processAlarm(context, alarm);
		}
	}
	
	@SuppressLint("NewApi")
	void processAlarm(Context context, SlimAlarm mAlarm) {
		if (mAlarm == null) {
			Log.e(TAG, "## process alarm is null !! ");
			SlimAlarms.setNextAlert(context, PrefConf.getUid());
			return;
		}

		// 闹钟的 label
		String label = AlarmNetManager.getInstance()
				.getAlarmLabel(context, mAlarm);
		mAlarm.label = label;
		// Push messages keep the text they arrived with; every other alarm gets a random message
		// for its type.
		if (!mAlarm.isPustMsg()) {
			mAlarm.message = AlarmNetManager.getInstance()
					.getAlarmRandomMessage(context, mAlarm);
		}
		SlimLog.i(TAG, " Process received alarm  : " + mAlarm);
		// 让屏幕亮起来 
		AlarmAlertWakeLock.acquireCpuWakeLock(context);
		// The CPU wake lock is held for just 1000 ms, which gives the alert activity time to
		// start.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AlarmAlertWakeLock.releaseCpuLock();	
			}
		}, 1000);
		/* Close dialogs and window shade */
		Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(closeDialogs);

		// 手机锁屏了 
		Class<?> alarmClass = AlarmAlert.class;
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// When the screen is locked, the full-screen alert activity is launched instead of
		// AlarmAlert.
		if (km.inKeyguardRestrictedInputMode()) {
			Log.i(TAG,"start activity AlarmAlertFullScreen !! ");
			alarmClass = AlarmAlertFullScreen.class;
		}

		/* launch SlimAlarm alert activity. */
		Intent startActivity = new Intent(context, alarmClass);
		startActivity.putExtra("intent.extra.alarm", mAlarm);
		// The alarm id is used as the request code, so each alarm keeps its own PendingIntent.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context,
				mAlarm.id, startActivity, 0);

		Notification mNotification = new Notification(
				R.drawable.icon,
				label,
				mAlarm.time);

		mNotification.setLatestEventInfo(context, mAlarm.label, mAlarm.message,
				mPendingIntent);
		Intent alarmAlert = new Intent(context, alarmClass);
		alarmAlert.putExtra("intent.extra.alarm", mAlarm);
		alarmAlert.putExtra("alarm_id", mAlarm.id);
		alarmAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		int sdkVersion = SlimConf.getSDKVersion();
		// API 9 and above launch the alert through fullScreenIntent; older versions open it from
		// the notification.
		if (sdkVersion >= 9) {
			/* Full-screen intent on API 9 and higher. */
			mNotification.fullScreenIntent = PendingIntent.getActivity(context, mAlarm.id, alarmAlert, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			/* Older versions open the alert from the notification. */
			mNotification.contentIntent = PendingIntent.getActivity(context, mAlarm.id, alarmAlert, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		/* Sent when the notification is dismissed. */
		Intent deleteIntent = new Intent("com.cyvofen.slimcoach.NOTIFICATION_DELETE");
		deleteIntent.setPackage(context.getPackageName());
		// Request code 0 is shared by all alarms, so they all use the same delete PendingIntent.
		mNotification.deleteIntent = PendingIntent.getService(context, 0, deleteIntent, 0);

		notify(context, mNotification, mAlarm);
	}

	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Posts a notification for an alarm that was killed after timing out, using the current time
	 * as the notification time. Tapping it opens AlarmSetActivity.
	 */
	private void updateNotification(Context context, SlimAlarm alarm, int timeoutMillis) {
		if (alarm == null) {
			Log.v(TAG, "Cannot update notification for killer callback");
			return;
		}

		Intent viewAlarmIntent = new Intent(context, AlarmSetActivity.class);
		viewAlarmIntent.putExtra("alarm_id", alarm.id);
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, alarm.id, viewAlarmIntent, 0);
		Notification notification = new Notification(
				R.drawable.icon,
				alarm.label, // scrolling text ticker
				System.currentTimeMillis());
		notification.setLatestEventInfo(context,
				alarm.label, alarm.message, mPendingIntent);
		notify(context, notification, alarm);
	}

	private void notify(Context context, Notification notification, SlimAlarm alarm) {
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		boolean isWorried = SlimAlarms.getSoundEnable(context);
		if (isWorried) {
			if (!SlimConf.getAlarmServiceNotifyMode()) {
				String alert = alarm.alert;
				if (alert == null || "default".equals(alert)) {
					/* The default notification ring */
					notification.sound = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				} else {
					if (alert != null && alert.startsWith("content://")) {
						/* User specify an special alarm ring. */
						notification.sound = Uri.parse(alert);						
					}
				}
			} else {
				Intent audioAlert = new Intent("com.cyvofen.slimcoach.ALARM_ALERT");
				audioAlert.putExtra("intent.extra.alarm", alarm);
				audioAlert.setPackage(context.getPackageName());
				context.startService(audioAlert);
			}
		}
		/* Send the notification using the alarm id to easily identify the
		 * correct notification. */
		NotificationManager nm = getNotificationManager(context);
		// Cancelling first, under the same id, makes a repeated alarm replace its earlier
		// notification.
		nm.cancel(alarm.id);
		nm.notify(alarm.id, notification);
	}
}
