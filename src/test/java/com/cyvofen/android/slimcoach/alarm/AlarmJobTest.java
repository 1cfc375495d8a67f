package com.cyvofen.android.slimcoach.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.ui.AlarmAlert;
import com.cyvofen.android.slimcoach.alarm.ui.AlarmSetActivity;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.annal.AnnalActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.OldJobs.logIn;
import static com.cyvofen.android.slimcoach.ui.OldJobs.register;
import static com.cyvofen.android.slimcoach.ui.OldJobs.surveyUser;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.nextForResult;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G9: a reminder is set, its broadcast fires (the AlarmManager's own PendingIntent, received by the manifest's
 * AlarmReceiver), the alert screen shows it, and after a reboot (SHUTDOWN, then BOOT_COMPLETED to AlarmInitReceiver)
 * it is set again. A signed-in user sets a reminder's repeat days on AlarmSetActivity (from the diary's reminder
 * row): the days are kept, sent to the (stand-in) server, and the reminder is marked synced.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {

	private StandInServer server;

	@After
	public void tearDown() {
		closeAll();
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void reminderFiresShowsAlertAndIsSetAgainAfterBoot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadowAm = shadowOf(am);

		// the user has switched the default reminders off, so the one set here is the next to fire at any time of day
		for (SlimAlarm other : SlimAlarms.getAlarms(app, PrefConf.getUid())) {
			SlimAlarms.enableAlarm(app, other.id, false);
		}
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
		// with the time it shows up
		shadowOf(Looper.getMainLooper()).idle();
		TextView timeDay = screen.findViewById(R.id.time_day);
		assertTrue(timeDay.getWidth() + "x" + timeDay.getHeight(), timeDay.getText().length() > 0 && timeDay.getHeight() > 0);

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

	@Test
	public void repeatDaysAreSetAndSynced() throws Exception {
		server = startServer();
		register("13800000026");
		surveyUser();
		logIn(null, "13800000026");

		// the diary's reminder row (record the day's meals) opens the reminder's settings
		AnnalActivity diary = show(AnnalActivity.class, null);
		waitUntil(() -> diary.findViewById(R.id.program_alarm_item_layout) != null);
		diary.findViewById(R.id.program_alarm_item_layout).performClick();
		AlarmSetActivity set = show(AlarmSetActivity.class, nextForResult(diary));
		// a Monday tick the user backs out of is not kept
		set.findViewById(R.id.repeat_layout).performClick();
		Dialog dropped = ShadowDialog.getLatestDialog();
		GridView droppedGrid = dropped.findViewById(R.id.dlg_grid_view);
		View monday = droppedGrid.getAdapter().getView(0, null, droppedGrid);
		boolean mondaySet = ((CheckBox) monday.findViewById(R.id.checked)).isChecked();
		droppedGrid.performItemClick(monday, 0, 0);
		dropped.cancel();
		set.findViewById(R.id.repeat_layout).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		GridView grid = days.findViewById(R.id.dlg_grid_view);
		assertEquals(mondaySet, ((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.checked)).isChecked());
		// only Monday and Wednesday
		for (int day = 0; day < grid.getAdapter().getCount(); day++) {
			View cell = grid.getAdapter().getView(day, null, grid);
			if (((CheckBox) cell.findViewById(R.id.checked)).isChecked() != (day == 0 || day == 2)) {
				grid.performItemClick(cell, day, day);
			}
		}
		days.findViewById(R.id.confirm_btn).performClick();
		SlimAlarm.DaysOfWeek monWed = new SlimAlarm.DaysOfWeek(0);
		monWed.set(0, true);
		monWed.set(2, true);
		assertEquals(monWed.toString(set, false), ((TextView) set.findViewById(R.id.set_alarm_repeat)).getText().toString());
		set.findViewById(R.id.action_btn_3).performClick();

		SlimAlarm kept = SlimAlarms.getAlarm(set, PrefConf.getUid(), 9);
		assertEquals(monWed.getCoded(), kept.daysOfWeek.getCoded());
		// the record reminder is named and worded as one
		assertEquals(set.getString(R.string.record_alarm), kept.label);
		assertTrue(java.util.Arrays.asList(set.getResources().getStringArray(R.array.record_alarm_msgs)).contains(kept.message));
		// sent: the server holds the reminder with its days, and the phone marks it synced
		waitUntil(() -> {
			Cursor c = set.getContentResolver().query(SlimAlarm.CONTENT_URI, new String[] {"status", "remark"}, "_id=" + kept.id,
					null, null);
			try {
				return c.moveToFirst() && c.getInt(0) == 0 && c.getString(1) != null && c.getString(1).startsWith("syncTime:");
			} finally {
				c.close();
			}
		});
		JSONArray alerts = new JSONObject(post("/otherapi/alerts", "token=" + PrefConf.getToken(), null)).getJSONArray("data");
		boolean sent = false;
		for (int i = 0; i < alerts.length(); i++) {
			JSONObject a = alerts.getJSONObject(i);
			sent |= "9".equals(a.getString("type")) && String.valueOf(monWed.getCoded()).equals(a.getString("daysofweek"));
		}
		assertTrue(sent);
	}

	@Test
	public void reminderOpenedFromItsNotificationKeepsItsType() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 30);
		SlimAlarm alarm = new SlimAlarm(PrefConf.getUid(), 1, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE),
				0x7f, 0L, true, true, "default", "称体重", "早上空腹称体重");
		SlimAlarms.addAlarm(app, alarm);
		// the reminder rang until it timed out: its notification opens the reminder's settings, where the user saves
		Intent killed = new Intent("alarm_killed");
		killed.putExtra("intent.extra.alarm", alarm);
		killed.putExtra("alarm_killed_timeout", 10);
		app.sendBroadcast(killed);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(alarm.id);
		assertNotNull(n);
		AlarmSetActivity set = show(AlarmSetActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		set.findViewById(R.id.action_btn_3).performClick();

		assertEquals(1, SlimAlarms.getAlarm(app, alarm.id).type);
	}
}
