package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SlimPlanActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import app.area.CityDao;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4: a user without a plan answers the habit survey and the profile steps; the plan is saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class CreatePlanJobTest {

	/**
	 * A fresh server for each test, started in setUp and stopped in tearDown.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// The server comes first so the host setting points at it; clearUser then leaves no user
		// in memory or in the database, so each test starts logged out.
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() throws Exception {
		// stop idles the main looper while requests are still out, and the shown screens are
		// destroyed only afterwards, so they are still alive when those replies are delivered.
		AccountJobs.stop(server);
		AccountJobs.closeAll();
	}

	@Test
	public void surveyAndProfileStepsCreateThePlan() throws Exception {
		// A null profile makes logIn skip the profile upload, so the account has no plan and the
		// state is 1.
		AccountJobs.logIn(AccountJobs.register(server), null);
		assertEquals(1, AppRoot.getUserInfoState());

		StartActivity start = AccountJobs.show(StartActivity.class, null);
		CreatePlanOrNotActivity choose = next(start, CreatePlanOrNotActivity.class);
		choose.findViewById(R.id.plan_btn).performClick();
		HabitSurveyActivity survey = next(choose, HabitSurveyActivity.class);
		// The survey also starts a guide screen; taking it here means the next intent read from
		// the survey is the report.
		next(survey, HabitSurveyGuideActivity.class);
		GridView habits = (GridView) survey.findViewById(R.id.gv_habit);
		// The grid offers twelve habits, each cell with its own title.
		Set<String> titles = new HashSet<String>();
		// Each cell is built fresh by the adapter rather than read from laid-out children, so all
		// twelve are checked whether or not the grid has laid them out.
		for (int i = 0; i < habits.getAdapter().getCount(); i++) {
			View cell = habits.getAdapter().getView(i, null, habits);
			titles.add(((TextView) cell.findViewById(R.id.item_tv_content)).getText().toString());
		}
		// The titles go into a set, so a duplicate would bring the count below twelve.
		assertEquals(12, titles.size());
		assertFalse(titles.contains(""));
		// Selects the first and the last habit, index 0 and 11, passing the position as the id
		// too.
		habits.performItemClick(habits.getAdapter().getView(0, null, habits), 0, 0);
		habits.performItemClick(habits.getAdapter().getView(11, null, habits), 11, 11);
		survey.findViewById(R.id.btn_next).performClick();

		HabitReportActivity report = next(survey, HabitReportActivity.class);
		report.findViewById(R.id.btn_next).performClick();
		UserGenderActivity gender = next(report, UserGenderActivity.class);
		// The female button is what the server later reports as gender 1.
		gender.findViewById(R.id.rbtn_female).performClick();
		UserBirthDayActivity birthday = next(gender, UserBirthDayActivity.class);
		birthday.findViewById(R.id.btn_next).performClick();
		UserHeightActivity height = next(birthday, UserHeightActivity.class);
		height.findViewById(R.id.btn_next).performClick();
		UserActivityStrengthActivity strength = next(height, UserActivityStrengthActivity.class);
		// The middle strength is what the server later reports as labor_level 2.
		strength.findViewById(R.id.rbtn_middle).performClick();
		UserCurrentWeightActivity weight = next(strength, UserCurrentWeightActivity.class);
		weight.findViewById(R.id.btn_next).performClick();
		UserTargetWeightActivity target = next(weight, UserTargetWeightActivity.class);
		target.findViewById(R.id.btn_next).performClick();
		UserAddressActivity address = next(target, UserAddressActivity.class);
		// The user turns the wheels to 四川省, then to its third city, 乐山市.
		turnDown(address.findViewById(R.id.wheel_left), 5);
		// Each wheel starts at its first entry, so five taps leave the left wheel at index 5 and
		// two taps leave the right one at index 2.
		turnDown(address.findViewById(R.id.wheel_right), 2);
		address.findViewById(R.id.btn_next).performClick();

		// The profile went to the server, the plan is complete, and the plan screen leads to the main screen.
		SlimPlanActivity plan = next(address, SlimPlanActivity.class);
		// 2457 is the state AccountJobs.PROFILE_WITH_PLAN is documented with, a profile that has a
		// plan.
		assertEquals(2457, AppRoot.getUserInfoState());
		// serverProfile posts with the token the app saved, so it reads what the app itself
		// uploaded.
		JSONObject profile = AccountJobs.serverProfile();
		assertEquals(1, profile.getInt("gender"));
		assertEquals(2, profile.getInt("labor_level"));
		// The city code comes from CityDao rather than a literal, so the check follows the bundled
		// city table.
		assertEquals(new CityDao().getCodeByName("乐山"), profile.getString("address"));
		assertTrue(profile.has("slim_plan"));
		// The survey answers the app keeps as the user's diet must reach the server unchanged as
		// slim_qa.
		assertEquals(AppRoot.getUser().getDiet(), profile.getString("slim_qa"));
		plan.findViewById(R.id.tv_slim_plan_begin).performClick();
		MainActivity main = next(plan, MainActivity.class);
		assertTrue(StartActivityTest.shownTab(main) instanceof HomeFragment3);

		// After a restart the user is read back from the phone, and the plan still opens on its home page.
		AppRoot.setUser(null);
		// With the in-memory user gone, StartActivity has only the local database to read the user
		// from.
		StartActivity again = AccountJobs.show(StartActivity.class, null);
		assertTrue(StartActivityTest.shownTab(next(again, MainActivity.class)) instanceof HomeFragment3);
	}

	/** Taps below the wheel's middle row, which turns it one item a tap. */
	private static void turnDown(View wheel, int items) {
		// Each DOWN and UP pair is one tap; the events carry time 0.
		for (int i = 0; i < items; i++) {
			// The last row of pixels lies below the middle row, so each tap turns the wheel down
			// one item.
			float y = wheel.getHeight() - 1;
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
		}
		// One idle after all taps runs whatever the taps posted to the main looper.
		AccountJobs.idle();
	}

	@Test
	public void surveyStepKeepsTheAnswersWhenRecreated() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), null);
		// A hand-built answer with gender 1 and diet "1,3", values that are read back from the
		// next step's intent.
		User answer = new User();
		answer.setGender(1);
		answer.setDiet("1,3");
		Intent open = new Intent(AppRoot.getContext(), UserBirthDayActivity.class)
				.putExtra(UserInfoSurveyActivity.KEY_ANSWER, answer);
		// setup creates, starts and resumes the step, and recreate destroys and rebuilds it, so
		// the answer must outlive the rebuild.
		ActivityController<UserBirthDayActivity> step = Robolectric.buildActivity(UserBirthDayActivity.class, open).setup();
		step.recreate();
		step.get().findViewById(R.id.btn_next).performClick();
		User passed = (User) AccountJobs.nextIntent(step.get()).getSerializableExtra(UserInfoSurveyActivity.KEY_ANSWER);
		assertEquals(Integer.valueOf(1), passed.getGender());
		assertEquals("1,3", passed.getDiet());
		// The test sets no birthday, so the step itself must fill one in the yyyy-MM-dd shape.
		assertTrue(passed.getBirthday().matches("\\d{4}-\\d{2}-\\d{2}"));
		// Destroyed here because it was built without AccountJobs.show, whose list closeAll works
		// through.
		step.pause().stop().destroy();
	}
}
