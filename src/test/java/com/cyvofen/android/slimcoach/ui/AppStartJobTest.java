package com.cyvofen.android.slimcoach.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.plan.IntrActivity;
import com.cyvofen.android.slimcoach.ui.program.ProgramActivity;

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
 * intro; a local user with a plan goes to the tab host MainTabActivity, whose tabs load their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {

	@Test
	public void firstStartOpensIntro() {
		assertEquals(IntrActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void localUserWithPlanOpensTabs() {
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
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		((RadioButton) tabs.findViewById(R.id.tab_plan)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ProgramActivity);
	}

	private static Intent launch() {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}
}
