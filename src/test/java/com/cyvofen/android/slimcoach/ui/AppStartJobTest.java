package com.cyvofen.android.slimcoach.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.common.MoreActivity;
import com.cyvofen.android.slimcoach.ui.plan.IntrActivity;
import com.cyvofen.android.slimcoach.manager.ActManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G1: the older launcher AppStart routes, after its fade, through ActManager: a first start goes to the
 * intro; once a local user with a plan is saved, the start goes to the tab host MainTabActivity on its first tab,
 * which shows the home tab (IndexActivity) and switches to the more tab (MoreActivity), found by its word.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {

	@Test
	public void firstStartOpensIntroThenLocalPlanOpensTabs() {
		assertEquals(IntrActivity.class.getName(), launch().getComponent().getClassName());

		// the survey saved a local user with a plan: the next start goes to the tab host
		int uid = PrefConf.getLocalUid();
		User user = new User(uid);
		user.setHeight(165);
		user.setWeight(70f);
		Dao.getUserDao().saveUser(user);
		Plan plan = new Plan(uid);
		plan.setTargetWeight("60");
		Dao.getPlanDao().save(plan);
		Intent next = launch();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra(ActManager.WHICH_TAB, -1));

		OldJobs.allowTabs();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof IndexActivity);
		// the user finds the more tab by its word
		assertEquals(tabs.getString(R.string.more), ((TextView) tabs.findViewById(R.id.tab_more)).getText().toString());
		tabs.findViewById(R.id.tab_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MoreActivity);
	}

	@Test
	public void savedUidWithoutUserFallsBackToLocalPlan() {
		// a server uid is saved but only the local user (with its plan) is stored: the start uses the local one
		int uid = PrefConf.getLocalUid();
		User user = new User(uid);
		user.setHeight(165);
		user.setWeight(70f);
		Dao.getUserDao().saveUser(user);
		Plan plan = new Plan(uid);
		plan.setTargetWeight("60");
		Dao.getPlanDao().save(plan);
		PrefConf.setUid(4242);
		Intent next = launch();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, PrefConf.getUid());
	}

	private static Intent launch() {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}
}
