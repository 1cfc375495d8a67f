package com.cyvofen.android.slimcoach.ui.view.record;

import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverActivityFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: the rank card of Discover's activity page leads to the challenge's intro and its declaration, where the user
 * signs up; Home's rank entry opens the same intro.
 */
@RunWith(RobolectricTestRunner.class)
public class RankJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		AccountJobs.logIn(AccountJobs.register(server), ContentJobs.PROFILE);
	}

	@After
	public void tearDown() throws Exception {
		AccountJobs.closeAll();
		AccountJobs.stop(server);
	}

	@Test
	public void userSignsUpFromTheRankCard() throws Exception {
		MainActivity main = ContentJobs.main();
		View page = ContentJobs.discoverPage(main, 3, DiscoverActivityFragment.class).getView();
		final View card = page.findViewById(R.id.rank_list_signup);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return card.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("坚持记录，赢取奖品", ((TextView) card.findViewById(R.id.rank_list_title)).getText().toString());
		ContentJobs.drain(main);
		card.findViewById(R.id.sign_btn).performClick();
		final RankListExplainActivity explain = AccountJobs.next(main, RankListExplainActivity.class);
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

	@Test
	public void homeRankEntryOpensTheIntro() throws Exception {
		MainActivity main = ContentJobs.main();
		// the server's second entry is the rank list (act_type 2)
		ContentJobs.tapHomeEntry(main, 1);
		RankListExplainActivity explain = AccountJobs.next(main, RankListExplainActivity.class);
		assertEquals(0, ((com.cyvofen.android.slimcoach.bean.RankListInfoBean) explain.getIntent().getSerializableExtra("bean")).getData().getIfjoin());
	}
}
