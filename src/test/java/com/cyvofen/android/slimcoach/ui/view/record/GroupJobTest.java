package com.cyvofen.android.slimcoach.ui.view.record;

import android.view.ViewGroup;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** J17: a group picked on the recommended groups screen is joined and listed among the user's groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobTest {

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
	public void pickedGroupIsJoined() throws Exception {
		final RecommendGroupsActivity pick = Robolectric.buildActivity(RecommendGroupsActivity.class).setup().get();
		final ViewGroup groups = (ViewGroup) pick.findViewById(R.id.glyt_groups);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getChildCount() > 0;
			}
		});
		groups.getChildAt(0).performClick();
		pick.findViewById(R.id.tv_confirm).performClick();
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pick.isFinishing();
			}
		});
		String mine = AccountJobs.post("/api/group_user_list", "", AppPref.getToken());
		assertTrue(mine, mine.contains("减肥打卡"));
	}
}
