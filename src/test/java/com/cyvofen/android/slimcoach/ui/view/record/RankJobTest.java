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
import static org.robolectric.Shadows.shadowOf;

/** J19: the rank challenge's intro leads to its declaration, where the user signs up. */
@RunWith(RobolectricTestRunner.class)
public class RankJobTest {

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
	public void userSignsUpForTheRankChallenge() throws Exception {
		final RankListExplainActivity explain = Robolectric.buildActivity(RankListExplainActivity.class,
				new android.content.Intent().putExtra("bean", (java.io.Serializable) null)).setup().get();
		final TextView sign = (TextView) explain.findViewById(R.id.sign_btn);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				sign.performClick();
				return shadowOf(explain).peekNextStartedActivity() != null;
			}
		});
		final RankListDeclareActivity declare = AccountJobs.next(explain, RankListDeclareActivity.class);
		declare.findViewById(R.id.sign_btn).performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return declare.isFinishing();
			}
		});
		assertEquals("已报名", sign.getText().toString());
		assertEquals("报名成功！获得200荣耀值！", ShadowToast.getTextOfLatestToast());
		JSONObject info = new JSONObject(AccountJobs.post("/api/rank_list_info", "", AppPref.getToken()));
		assertEquals(1, info.getJSONObject("data").getInt("ifjoin"));
	}
}
