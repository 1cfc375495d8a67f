package com.cyvofen.android.slimcoach.ui.plan;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.AppStart;
import com.cyvofen.android.slimcoach.ui.IndexActivity;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.OldJobs;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.queue.transaction.TransactionService;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.nextForResult;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.nextIntent;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G3: the first start shows the intro (AppStart -> IntrActivity); its button opens the login, where a new
 * account has no profile yet, so the fat-reason survey follows (ReasonActivity, ReasonFour/Five/Six); its
 * result page saves the answers, queues them for the server (lib.queue TransactionService) and goes on to the
 * plan survey (FormulateGenderActivity). The (stand-in) server then holds the answers. The plan survey goes on,
 * each page under its own title, through the body ratio (BmiActivity) and the assessment (SlimAssessActivity)
 * to the tabs (MainTabActivity), with the user's answers kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		closeAll();
		server.stop();
	}

	@Test
	public void introSurveyAnswersReachServer() throws Exception {
		post("/userapi/regist", "account=13800000003&pwd=123456", null);
		AppStart start = show(AppStart.class, null);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		IntrActivity intro = next(start, IntrActivity.class);

		intro.findViewById(R.id.jumpnext_ib).performClick();
		LoginActivity2 login = show(LoginActivity2.class, nextForResult(intro));
		((EditText) login.findViewById(R.id.account)).setText("13800000003");
		((EditText) login.findViewById(R.id.pwd)).setText("123456");
		login.findViewById(R.id.action_btn_3).performClick();

		ReasonActivity reasons = next(login, ReasonActivity.class);
		ReasonFourActivity four = next(answer(reasons, 0), ReasonFourActivity.class);
		// two habits on pages four and five: the second ticked keeps the first
		ReasonFiveActivity five = next(answer(four, 2, 3), ReasonFiveActivity.class);
		ReasonSixActivity six = next(answer(five, 1, 3), ReasonSixActivity.class);
		ReasonResultActivity result = next(answer(six, 0), ReasonResultActivity.class);
		// the result lists the habits chosen, and only those
		String[] pageFour = result.getResources().getStringArray(R.array.reason_four);
		String[] pageFive = result.getResources().getStringArray(R.array.reason_five);
		Set<String> chosen = new HashSet<>(Arrays.asList(result.getResources().getStringArray(R.array.reason_one)[0],
				pageFour[2], pageFour[3], pageFive[1], pageFive[3], result.getResources().getStringArray(R.array.reason_six)[0]));
		ListView habits = result.findViewById(R.id.lv_reason_fat);
		Set<String> listed = new HashSet<>();
		for (int i = 0; i < habits.getAdapter().getCount(); i++) {
			String row = ((TextView) habits.getAdapter().getView(i, null, habits).findViewById(R.id.reason_find)).getText().toString();
			listed.add(row.substring(row.indexOf(result.getString(R.string.comma)) + result.getString(R.string.comma).length()));
		}
		assertEquals(chosen, listed);
		result.findViewById(R.id.bt_helpme).performClick();
		FormulateGenderActivity gender = next(result, FormulateGenderActivity.class);

		// question 1 (first page) option 0; questions 7, 8, 9 (pages four to six) options 2 and 3, 1 and 3, 0
		String answers = "1_0_0;7_2,3_0;8_1,3_0;9_0_0";
		assertEquals(answers, SubmitData.formateQAData(PrefConf.getUid()));
		// the system runs the queue service with each request started for it
		ServiceController<TransactionService> queue = Robolectric.buildService(TransactionService.class).create();
		Intent queued;
		while ((queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if ("lib.queue.transaction.service".equals(queued.getAction())) {
				queue.withIntent(queued).startCommand(0, 1);
			}
		}
		// the queue sends its next request 2 s after the one before
		waitUntil(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return answers.equals(serverAnswers());
		});

		assertEquals("你的性别", title(gender, R.id.head_text));
		gender.findViewById(R.id.man_radiobtn).performClick();
		FormulateHeightActivity height = nextPage(nextPage(gender, FormulateBirthdayActivity.class), FormulateHeightActivity.class);
		assertEquals("你的身高", title(height, R.id.head_text));
		FormulateWeightActivity weight = nextPage(height, FormulateWeightActivity.class);
		assertEquals("你的体重", title(weight, R.id.head_text));
		BmiActivity bmi = nextPage(weight, BmiActivity.class);
		bmi.findViewById(R.id.next).performClick();
		Activity people = nextPage(next(bmi, FormulateLocationActivity.class), FormulatePeopleActivity.class);
		Activity details = nextPage(nextPage(people, FormulateDiseaseActivity.class), FormulateDiseaseDetailsActivity.class);
		FormulateActiveActivity active = nextPage(details, FormulateActiveActivity.class);
		assertEquals("你的活动强度", title(active, R.id.formulate_mid_title));
		Activity hardness = nextPage(nextPage(active, FormulateTargetWeightActivity.class), FormulateHardnessActivity.class);
		// the difficulty wheel's label, drawn after its current row
		Field label = WheelView.class.getDeclaredField("label");
		label.setAccessible(true);
		Object needed = label.get(hardness.findViewById(R.id.formulate_mid_main));
		FormulateTargetPartActivity part = nextPage(hardness, FormulateTargetPartActivity.class);
		// the row the page starts at (and goes on from to the assessment) is the whole body
		WheelView parts = part.findViewById(R.id.formulate_mid_main);
		assertEquals("全身", parts.getAdapter().getItem(parts.getCurrentItem()));
		SlimAssessActivity assess = nextPage(part, SlimAssessActivity.class);
		// the difficulty wheel and the assessment count the same days
		assertEquals(title(assess, R.id.tv_target_time), needed);
		// the assessment names each habit answered
		List<String> named = new ArrayList<>();
		ViewGroup lines = assess.findViewById(R.id.llyt_habit);
		for (int i = 0; i < lines.getChildCount(); i++) {
			for (int j = 0; j < ((ViewGroup) lines.getChildAt(i)).getChildCount(); j++) {
				named.add(((TextView) ((ViewGroup) lines.getChildAt(i)).getChildAt(j)).getText().toString());
			}
		}
		assertEquals(named.toString(), 5, named.size());
		for (String habit : chosen) {
			assertTrue(habit + " in " + named, named.stream().anyMatch(n -> n.contains(habit)));
		}
		assess.findViewById(R.id.btn_start).performClick();
		Intent tab = nextIntent(assess);
		assertEquals(MainTabActivity.class.getName(), tab.getComponent().getClassName());
		OldJobs.allowTabs();
		MainTabActivity tabs = show(MainTabActivity.class, tab);
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof IndexActivity);
		User kept = Dao.getUserDao().getUserByID(PrefConf.getUid());
		assertEquals(0, (int) kept.getGender());
		assertEquals("1,100,0", kept.getAddress());
		assertTrue(Dao.getPlanDao().getPlanByUid(PrefConf.getUid()).getDegree() > 0);
		// the crowd page opened for a group names it
		HumanActivity human = show(HumanActivity.class, new Intent(tabs, HumanActivity.class).putExtra("kindsOfP", "high"));
		assertEquals("高血压人群", title(human, R.id.crowd_text1));
	}

	/** Goes on from a plan survey page (its next button, enabled shortly after the page shows) to the page of that class. */
	private static <T extends Activity> T nextPage(Activity page, Class<T> cls) throws Exception {
		Button go = page.findViewById(R.id.next_btn);
		waitUntil(go::isEnabled);
		go.performClick();
		return next(page, cls);
	}

	private static String title(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Checks options of a survey page in turn and goes on. */
	private static Activity answer(Activity page, int... options) {
		ListView list = page.findViewById(R.id.listview1);
		for (int option : options) {
			list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
		}
		page.findViewById(R.id.next_btn).performClick();
		idle();
		return page;
	}

	private static String serverAnswers() throws Exception {
		return new JSONObject(post("/userapi/getUserinfoPlanQa", "token=" + PrefConf.getToken(), null))
				.getJSONObject("data").optString("qa");
	}
}
