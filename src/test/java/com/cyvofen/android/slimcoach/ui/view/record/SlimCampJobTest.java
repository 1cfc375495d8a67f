package com.cyvofen.android.slimcoach.ui.view.record;

import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** J20: the user signs up for the free slim camp, then checks in for today from the camp's detail. */
@RunWith(RobolectricTestRunner.class)
public class SlimCampJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signUpThenCheckIn() throws Exception {
		SlimCampSignUpActivity signUp = Robolectric.buildActivity(SlimCampSignUpActivity.class).setup().get();
		final TextView sign = (TextView) signUp.findViewById(R.id.sign_btn);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "现在报名".contentEquals(sign.getText());
			}
		});
		sign.performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已报名，等待开始".contentEquals(sign.getText());
			}
		});
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

		final SlimCampDetailActivity detail = Robolectric.buildActivity(SlimCampDetailActivity.class,
				new android.content.Intent().putExtra("campId", "901")).setup().get();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				detail.findViewById(R.id.tv_sign_in).performClick();
				return org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		final SlimCampClockActivity clock = AccountJobs.next(detail, SlimCampClockActivity.class);
		final TextView checkIn = (TextView) clock.findViewById(R.id.btn_sign);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return checkIn.isEnabled() && checkIn.isShown();
			}
		});
		checkIn.performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				JSONObject days = new JSONObject(AccountJobs.post("/api/slim_camp_mark_detail", "", AppPref.getToken()));
				return days.toString().contains("\"1\":\"1\"");
			}
		});
	}
}
