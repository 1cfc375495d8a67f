package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeData;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.view.user.UserFragment;
import com.cyvofen.android.slimcoach.ui.view.user.UserSlimSchemeActivity;
import com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation.LocationActivity;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.area.CityDao;
import app.db.AlarmDatabase;
import app.prefs.AppPrefs;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the user views the plan, changes the city in the plan's profile, then resets the plan. */
@RunWith(RobolectricTestRunner.class)
public class SlimPlanJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() {
		AccountJobs.closeAll();
		server.stop();
	}

	@Test
	public void viewAdjustAndResetThePlan() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
		// The plan's reminders, as UserAddressActivity writes them when a plan is made.
		AlarmDatabase.init(AppRoot.getContext());
		AlarmDatabase.replaceAlarm(AppRoot.getUser().getUsername(), System.currentTimeMillis(), AppPrefs.getSchemeDays());
		AlarmDatabase.close();
		Intent open = new Intent(AppRoot.getContext(), SlimPlanActivity.class).putExtra("fromview", UserFragment.TAG);
		SlimPlanActivity plan = AccountJobs.show(SlimPlanActivity.class, open);
		// Beside the plan's end date, the target weight reads with its label.
		assertEquals("目标体重60公斤", ((TextView) plan.findViewById(R.id.tv_slim_plan_total_tips2)).getText().toString());
		// The calendar of the plan leads back to the plan; the daily pop-up of insisted days closes on a tap.
		Intent month = new Intent(AppRoot.getContext(), CalendarActivity.class)
				.putExtra(CalendarActivity.HOME_DATA_EXTRA, new HomeData(TimeUtils.getTodayDate()));
		CalendarActivity calendar = AccountJobs.show(CalendarActivity.class, month);
		// The plan is running: the calendar tells when it ends.
		TextView tip = (TextView) calendar.findViewById(R.id.tv_scheme_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertTrue(tip.getText().toString().matches(".*\\d{4}年\\d{2}月\\d{2}日.*"));
		calendar.findViewById(R.id.tv_scheme_detail).performClick();
		SlimPlanActivity fromCalendar = next(calendar, SlimPlanActivity.class);
		assertEquals(View.VISIBLE, fromCalendar.findViewById(R.id.tv_actionbar_right_button).getVisibility());
		InsistSchemeDaysActivity daily = AccountJobs.show(InsistSchemeDaysActivity.class, null);
		daily.findViewById(R.id.lly_root).performClick();
		assertTrue(daily.isFinishing());

		plan.findViewById(R.id.tv_actionbar_right_button).performClick();
		UserSlimSchemeActivity scheme = next(plan, UserSlimSchemeActivity.class);

		// A new city: a province, then its first city; the code of that city is saved on the server.
		scheme.findViewById(R.id.sb_address).performClick();
		Intent pick = AccountJobs.nextForResult(scheme);
		LocationActivity location = AccountJobs.show(LocationActivity.class, pick);
		ListView list = (ListView) location.findViewById(R.id.list);
		list.performItemClick(null, 2, 2);
		String city = (String) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);
		assertTrue(location.isFinishing());
		shadowOf(scheme).receiveResult(pick, Activity.RESULT_OK, shadowOf(location).getResultIntent());
		final String code = new CityDao().getCodeByName(city);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return code.equals(AccountJobs.serverProfile().getString("address")) && code.equals(AppRoot.getUser().getOccupation());
			}
		});
		// The plan with its new city is still a complete one.
		assertEquals(2457, AppRoot.getUserInfoState());

		// Reset: confirmed in the dialog, the plan is gone and the habit survey starts again.
		scheme.findViewById(R.id.btn_reset).performClick();
		assertEquals(scheme.getString(R.string.btn_cancel), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		Intent survey = AccountJobs.nextIntent(scheme);
		assertEquals(HabitSurveyActivity.class.getName(), survey.getComponent().getClassName());
		assertFalse(AccountJobs.serverProfile().has("slim_plan"));
	}

	/** A light worker of 50 kg aiming at 45: the plan's days come from her weight (grade 2: 550 kcal a day, 320 of food). */
	@Test
	public void planDaysComeFromTheWeight() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN.replace("weight:'70'", "weight:'50'")
				.replace("labor_level:2", "labor_level:1").replace("target_weight:'60'", "target_weight:'45'"));
		// 7700 kcal * 5 kg / (550 + 320) = 44.3 days, plus half a day, rounded up
		assertEquals(45, AppPrefs.getSchemeDays());
	}

	/** A man of heavy activity without a bad habit: the plan says he needs no more sport and his habits are perfect. */
	@Test
	public void heavyWorkerWithGoodHabitsSeesTheirLines() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN.replace("gender:1", "gender:0")
				.replace("labor_level:2", "labor_level:3").replace("1_1_1;7_9_1;1_2_1;7_11_1", ""));
		SlimPlanActivity plan = AccountJobs.show(SlimPlanActivity.class, null);
		assertEquals(View.GONE, plan.findViewById(R.id.tv_slim_plan_sport_content).getVisibility());
		TextView sport = (TextView) plan.findViewById(R.id.tv_slim_plan_sport_special);
		TextView habits = (TextView) plan.findViewById(R.id.tv_slim_plan_habit_good);
		assertEquals(View.VISIBLE, sport.getVisibility());
		assertEquals(plan.getString(R.string.str_slim_plan_sport_special), sport.getText().toString());
		assertEquals(View.VISIBLE, habits.getVisibility());
		assertEquals(plan.getString(R.string.home_habit_perfect), habits.getText().toString());
	}
}
