package com.cyvofen.android.slimcoach.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.ui.AlarmAlert;
import com.cyvofen.android.slimcoach.cfg.PrefConf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * G9: a reminder is set, its broadcast fires (the AlarmManager's own PendingIntent, received by the manifest's
 * AlarmReceiver), the alert screen shows it, and after a reboot (SHUTDOWN, then BOOT_COMPLETED to AlarmInitReceiver)
 * it is set again.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {

	@Test
	public void reminderFiresShowsAlertAndIsSetAgainAfterBoot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadowAm = shadowOf(am);

		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 30);
		SlimAlarm alarm = new SlimAlarm(PrefConf.getUid(), 1, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE),
				0x7f, 0L, true, true, "default", "称体重", "早上空腹称体重");
		long time = SlimAlarms.addAlarm(app, alarm);
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowAm.getNextScheduledAlarm();
		assertNotNull(scheduled);
		assertEquals(time, scheduled.triggerAtTime);

		// the alarm fires: the broadcast the AlarmManager holds
		scheduled.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(alarm.id);
		assertNotNull(n);
		Intent alert = shadowOf(n.fullScreenIntent).getSavedIntent();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		SlimAlarm shown = alert.getParcelableExtra("intent.extra.alarm");
		AlarmAlert screen = Robolectric.buildActivity(AlarmAlert.class, alert).setup().get();
		assertEquals(shown.label, ((TextView) screen.findViewById(R.id.alertTitle)).getText().toString());

		// reboot: the phone shuts down (AlarmManager forgets its alarms), nothing is set until AlarmInitReceiver runs
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		shadowOf(Looper.getMainLooper()).idle();
		am.cancel(shadowAm.getNextScheduledAlarm().operation);
		assertNull(shadowAm.getNextScheduledAlarm());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm again = shadowAm.getNextScheduledAlarm();
		assertNotNull(again);
		assertEquals(SlimAlarms.calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis(),
				again.triggerAtTime);
		assertFalse(again.triggerAtTime <= System.currentTimeMillis());
	}
}
