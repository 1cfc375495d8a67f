package com.cyvofen.android.slimcoach.ui.view;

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

/** J34: the switch-host page writes the host setting, logs out and restarts the app. */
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
		AccountJobs.logIn(AccountJobs.register(server), null);
		assertTrue(AppPref.isLogin());
		SwitchHostActivity page = AccountJobs.show(SwitchHostActivity.class, null);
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
