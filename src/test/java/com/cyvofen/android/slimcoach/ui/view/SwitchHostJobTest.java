package com.cyvofen.android.slimcoach.ui.view;

import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34: the service tab opens the switch-host page, which writes the host setting, logs out and restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class SwitchHostJobTest {

	private StandInServer server;
	private String standIn;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		standIn = AppPref.getHost();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() {
		// restartToMain marked the process for exit (the next MainActivity would end it); later tests run in it.
		SlimApp.setExit(false);
		AppPref.setHost(standIn);
		AccountJobs.closeAll();
		server.stop();
	}

	@Test
	public void switchWritesHostLogsOutAndRestarts() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
		assertTrue(AppPref.isLogin());
		// the service tab's left text opens the page
		MainActivity main = AccountJobs.show(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_service)).performClick();
		AccountJobs.idle();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the main screen opened on its own (daily pop-ups)
		}
		TextView left = (TextView) main.findViewById(R.id.actionbar_btn_left);
		assertTrue(left.isShown());
		assertEquals(main.getString(R.string.switch_host), left.getText().toString());
		left.performClick();
		SwitchHostActivity page = AccountJobs.next(main, SwitchHostActivity.class);
		assertEquals("切换到正式服并退出应用", ((TextView) page.findViewById(R.id.btn_product_host)).getText().toString());

		page.findViewById(R.id.btn_product_host).performClick();
		assertEquals("https://api.example", AppPref.getHost());
		assertFalse(AppPref.isLogin());
		assertEquals(MainActivity.class.getName(), AccountJobs.nextIntent(page).getComponent().getClassName());
		assertTrue(page.isFinishing());

		SwitchHostActivity again = AccountJobs.show(SwitchHostActivity.class, null);
		assertEquals("现在是正式服", ((TextView) again.findViewById(R.id.btn_product_host)).getText().toString());
	}
}
