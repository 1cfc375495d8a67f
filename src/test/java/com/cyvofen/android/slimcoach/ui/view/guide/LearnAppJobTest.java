/*
 * Walks the what's-new pager after a version change, then opens the one-minute tutorial and the
 * coach mark directly with the extras the test gives them, checking that each one closes from its
 * last control. Pages are moved with setCurrentItem followed by an idle, so the last page's
 * fragment exists before its button is clicked; fragments are looked up through the support
 * fragment manager.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.FloatingLayoutActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments.OneMinute7Fragment;
import com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduce.UpdateIntroduce4Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.StartupManager;
import app.prefs.AppPref;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J3: after an update the what's-new pages show, then the one-minute tutorial and the coach marks. */
@RunWith(RobolectricTestRunner.class)
public class LearnAppJobTest {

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
	public void whatsNewThenTutorialThenCoachMark() throws Exception {
		// First run marked done and a stored version of "0" give a version change, so
		// StartActivity opens the update pages instead of the first-run guide.
		StartupManager.getInstance().setFirstRunDone();
		AppPref.setAppVersion("0");
		StartActivity start = AccountJobs.show(StartActivity.class, null);
		UpdateIntroduceActivity update = next(start, UpdateIntroduceActivity.class);
		ViewPager pages = (ViewPager) update.findViewById(R.id.pager);
		assertEquals(4, pages.getAdapter().getCount());
		// Index 3 is the last of the four pages.
		pages.setCurrentItem(3);
		AccountJobs.idle();
		find(update, UpdateIntroduce4Fragment.class).getView().findViewById(R.id.btn_next).performClick();
		// The version is recorded, and with no user StartActivity's routing asks for a login.
		assertFalse(StartupManager.getInstance().isVersionChanged());
		// clearUser left no user, so the routing after the update pages ends at the login screen.
		next(update, LoginActivity.class);

		// Opened with the settings screen as its origin; the last page's button then finishes the
		// tutorial, as asserted below.
		Intent fromSettings = new Intent(AppRoot.getContext(), OneMinuteActivity.class).putExtra("fromview", "SettingActivity");
		OneMinuteActivity tutorial = AccountJobs.show(OneMinuteActivity.class, fromSettings);
		ViewPager tutorialPages = (ViewPager) tutorial.findViewById(R.id.pager);
		assertEquals(7, tutorialPages.getAdapter().getCount());
		// Index 6 is the last of the seven pages.
		tutorialPages.setCurrentItem(6);
		AccountJobs.idle();
		find(tutorial, OneMinute7Fragment.class).getView().findViewById(R.id.btn_next).performClick();
		assertTrue(tutorial.isFinishing());

		Intent mark = new Intent(AppRoot.getContext(), FloatingLayoutActivity.class)
				.putExtra(FloatingLayoutActivity.EXTRA_KEY_LAYOUT_TYPE, FloatingLayoutActivity.TYPE_FLOATING_LAYOUT);
		FloatingLayoutActivity coach = AccountJobs.show(FloatingLayoutActivity.class, mark);
		coach.findViewById(R.id.iv_floating).performClick();
		assertTrue(coach.isFinishing());
	}

	/**
	 * Returns the first fragment that is an instance of cls, subclasses included; if none is
	 * attached it fails with the class's name.
	 */
	private static <T extends Fragment> T find(FragmentActivity host, Class<T> cls) {
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}
}
