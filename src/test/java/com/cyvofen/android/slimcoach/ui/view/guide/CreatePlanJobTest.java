package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.widget.GridView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SlimPlanActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4: a user without a plan answers the habit survey and the profile steps; the plan is saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class CreatePlanJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() throws Exception {
		AccountJobs.stop(server);
		AccountJobs.closeAll();
	}

	@Test
	public void surveyAndProfileStepsCreateThePlan() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), null);
		assertEquals(1, AppRoot.getUserInfoState());

		StartActivity start = AccountJobs.show(StartActivity.class, null);
		CreatePlanOrNotActivity choose = next(start, CreatePlanOrNotActivity.class);
		choose.findViewById(R.id.plan_btn).performClick();
		HabitSurveyActivity survey = next(choose, HabitSurveyActivity.class);
		next(survey, HabitSurveyGuideActivity.class);
		GridView habits = (GridView) survey.findViewById(R.id.gv_habit);
		habits.performItemClick(habits.getAdapter().getView(0, null, habits), 0, 0);
		habits.performItemClick(habits.getAdapter().getView(2, null, habits), 2, 2);
		survey.findViewById(R.id.btn_next).performClick();

		HabitReportActivity report = next(survey, HabitReportActivity.class);
		report.findViewById(R.id.btn_next).performClick();
		UserGenderActivity gender = next(report, UserGenderActivity.class);
		gender.findViewById(R.id.rbtn_female).performClick();
		UserBirthDayActivity birthday = next(gender, UserBirthDayActivity.class);
		birthday.findViewById(R.id.btn_next).performClick();
		UserHeightActivity height = next(birthday, UserHeightActivity.class);
		height.findViewById(R.id.btn_next).performClick();
		UserActivityStrengthActivity strength = next(height, UserActivityStrengthActivity.class);
		strength.findViewById(R.id.rbtn_middle).performClick();
		UserCurrentWeightActivity weight = next(strength, UserCurrentWeightActivity.class);
		weight.findViewById(R.id.btn_next).performClick();
		UserTargetWeightActivity target = next(weight, UserTargetWeightActivity.class);
		target.findViewById(R.id.btn_next).performClick();
		UserAddressActivity address = next(target, UserAddressActivity.class);
		address.findViewById(R.id.btn_next).performClick();

		// The profile went to the server, the plan is complete, and the plan screen leads to the main screen.
		SlimPlanActivity plan = next(address, SlimPlanActivity.class);
		assertEquals(2457, AppRoot.getUserInfoState());
		JSONObject profile = AccountJobs.serverProfile();
		assertEquals(1, profile.getInt("gender"));
		assertEquals(2, profile.getInt("labor_level"));
		assertTrue(profile.has("slim_plan"));
		assertEquals(AppRoot.getUser().getDiet(), profile.getString("slim_qa"));
		plan.findViewById(R.id.tv_slim_plan_begin).performClick();
		assertEquals(MainActivity.class.getName(), AccountJobs.nextIntent(plan).getComponent().getClassName());
	}

	@Test
	public void surveyStepKeepsTheAnswersWhenRecreated() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), null);
		User answer = new User();
		answer.setGender(1);
		answer.setDiet("1,3");
		Intent open = new Intent(AppRoot.getContext(), UserBirthDayActivity.class)
				.putExtra(UserInfoSurveyActivity.KEY_ANSWER, answer);
		ActivityController<UserBirthDayActivity> step = Robolectric.buildActivity(UserBirthDayActivity.class, open).setup();
		step.recreate();
		step.get().findViewById(R.id.btn_next).performClick();
		User passed = (User) AccountJobs.nextIntent(step.get()).getSerializableExtra(UserInfoSurveyActivity.KEY_ANSWER);
		assertEquals(Integer.valueOf(1), passed.getGender());
		assertEquals("1,3", passed.getDiet());
		assertTrue(passed.getBirthday().matches("\\d{4}-\\d{2}-\\d{2}"));
		step.pause().stop().destroy();
	}
}
