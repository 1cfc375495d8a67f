package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.service.AlarmService;
import com.cyvofen.android.slimcoach.ui.view.AlarmDialogActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordFoodActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordHabitActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordSportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.db.AlarmDatabase;
import kankan.wheel.widget.WheelView;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: the sport and habit screens' reminder pages list their own reminders; a meal reminder set on the food screen's reminder page is scheduled and, when it fires, shows
 * AlarmDialogActivity, which leads to MainActivity; then the day's next reminder is scheduled at its own time, and a passed one on its next day. The time of day does not matter: the test moves the
 * wall clock (the default time zone, which Calendar.getInstance() reads) to the scheduled time.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindJobTest {

	/** A profile with a plan (user-info state 2457) and its meal ratio (the food screen's ratio page reads it). */
	private static final String PROFILE = "{gender:1,birthday:'1990-05-01',height:165,weight:'70',"
			+ "slim_qa:'1_1_1;7_9_1;8_14_1;9_21_1',address:'6,125,0',labor_level:2,crowd_type:1,disease_type:'0',"
			+ "slim_plan:{degree:2,target_weight:'60',part:'1,2',days:90,calories:'1500',"
			+ "meal_ratio:{breakfast:30,lunch:40,supper:20,snack:10}}}";

	private StandInServer server;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		AccountJobs.closeAll();
		server.stop();
	}

	@Test
	public void j12MealReminderIsSetAndFires() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), PROFILE);
		MainActivity main = next(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
		HomeFragment3 home = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			home = f instanceof HomeFragment3 ? (HomeFragment3) f : home;
		}
		// the sport and the habit screens' reminder pages each list their own reminder
		assertTrue(firstReminderTitle(main, home, R.id.rl_sport, RecordSportActivity.class, 2).startsWith("运动"));
		assertEquals("习惯提醒", firstReminderTitle(main, home, R.id.rl_habit, RecordHabitActivity.class, 1));

		home.getView().findViewById(R.id.rl_food).performClick();
		RecordFoodActivity food = next(main, RecordFoodActivity.class);
		((ViewPager) food.findViewById(R.id.viewPager)).setCurrentItem(3);
		idle();
		RecordRemindFragment remind = null;
		for (Fragment f : food.getSupportFragmentManager().getFragments()) {
			remind = f instanceof RecordRemindFragment ? (RecordRemindFragment) f : remind;
		}

		// the breakfast reminder switched on and set to 06:15 with the time wheels
		ListView list = (ListView) remind.getView().findViewById(R.id.lv_alarms);
		CheckBox on = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_alert_switch);
		if (!on.isChecked()) {
			on.performClick();
		}
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_alert_time).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) popup.getContentView().findViewById(R.id.wheel_left)).setCurrentItem(6);
		((WheelView) popup.getContentView().findViewById(R.id.wheel_right)).setCurrentItem(15);
		popup.getContentView().findViewById(R.id.actionbar_btn_right).performClick();
		idle();
		AlarmDatabase.init(food);
		UserAlarm alarm = AlarmDatabase.getMealAlarms(AppRoot.getUser().getAccount()).get(0);
		AlarmDatabase.close();
		assertEquals(1, (int) alarm.getEnabled());
		assertEquals(6, (int) alarm.getHour());
		assertEquals(15, (int) alarm.getMinute());

		// the alarm service the screen starts schedules it
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!AlarmService.class.getName().equals(started.getComponent().getClassName()));
		Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
		AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(manager).getNextScheduledAlarm();
		assertNotNull(scheduled);
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(scheduled.triggerAtTime);
		assertEquals(6, due.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, due.get(Calendar.MINUTE));

		// the clock reaches 06:15 on a Wednesday (a day the reminder is set for) and the alarm fires
		Calendar wall = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		wall.setTimeInMillis(scheduled.triggerAtTime + zone.getOffset(scheduled.triggerAtTime));
		wall.add(Calendar.DAY_OF_MONTH, (Calendar.WEDNESDAY - wall.get(Calendar.DAY_OF_WEEK) + 7) % 7);
		TimeZone.setDefault(new SimpleTimeZone((int) (wall.getTimeInMillis() - System.currentTimeMillis()), "wall"));
		scheduled.operation.send();
		idle();
		AlarmDialogActivity dialog = next(food, AlarmDialogActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		next(dialog, MainActivity.class);

		// lunch (11:00 on weekdays) switched on too: the next reminder is today's lunch, at its own minute
		list.getAdapter().getView(1, null, list).findViewById(R.id.cb_alert_switch).performClick();
		Calendar lunch = nextScheduled(manager);
		assertEquals(Calendar.WEDNESDAY, lunch.get(Calendar.DAY_OF_WEEK));
		assertEquals("11:00:00.000", String.format("%tT.%<tL", lunch));
		// on Friday afternoon both have passed: the next is breakfast on Monday, the next day they are set for
		wall.add(Calendar.DAY_OF_MONTH, 2);
		wall.set(Calendar.HOUR_OF_DAY, 12);
		TimeZone.setDefault(new SimpleTimeZone((int) (wall.getTimeInMillis() - System.currentTimeMillis()), "wall"));
		Calendar monday = nextScheduled(manager);
		assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
		assertEquals("06:15:00.000", String.format("%tT.%<tL", monday));
	}

	/** Runs the alarm service (the screens and the receiver start it) and gives the time it scheduled. */
	private static Calendar nextScheduled(AlarmManager manager) {
		Robolectric.buildService(AlarmService.class, new Intent()).create().startCommand(0, 1);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(shadowOf(manager).getNextScheduledAlarm().triggerAtTime);
		return at;
	}

	/** The title of the first reminder on the reminder page of the record screen that the home entry opens. */
	private static String firstReminderTitle(MainActivity main, HomeFragment3 home, int entry,
			Class<? extends FragmentActivity> screen, int page) {
		home.getView().findViewById(entry).performClick();
		FragmentActivity records = next(main, screen);
		((ViewPager) records.findViewById(R.id.viewPager)).setCurrentItem(page);
		idle();
		RecordRemindFragment remind = null;
		for (Fragment f : records.getSupportFragmentManager().getFragments()) {
			remind = f instanceof RecordRemindFragment ? (RecordRemindFragment) f : remind;
		}
		ListView list = (ListView) remind.getView().findViewById(R.id.lv_alarms);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString();
	}
}
