/*
 * Robolectric tests of where the launcher sends each kind of user, and of how MainActivity's tab
 * bar behaves afterwards. setUp gives every test a fresh StandInServer on the base URL's port and
 * a logged-out app. register and logIn create an account over plain HTTP, optionally write a
 * profile, then log in through the app's AccountService. Each test builds StartActivity and reads
 * the intent it started through nextScreen. For a planned user, startWithPlan builds MainActivity
 * from that intent and keeps its controller in a static field, so the test can later call recreate
 * and newIntent on it. idle drains the main looper between steps, and shownTab and shownTabs
 * report which fragments are visible in the content area.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;
import com.cyvofen.android.slimcoach.ui.view.record.ContentJobs;
import com.cyvofen.android.slimcoach.ui.view.record.DiscoverFragment2;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverPrimeFragment;
import com.cyvofen.android.slimcoach.ui.view.service.ServiceFragment;
import com.cyvofen.android.slimcoach.ui.view.user.UserFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import api.AccountService;
import api.StartupManager;
import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private static StandInServer server;
	private static String url;
	/**
	 * Counter behind the phone numbers that register makes. It is static, so it keeps counting
	 * across the tests in a process and each registration gets a new account; the first is
	 * 13800000001.
	 */
	private static int phone;

	@Before
	public void setUp() throws Exception {
		// ApiKeys reads the host setting once per process: a later test in the same process serves on that port.
		try (ServerSocket free = new ServerSocket(0)) {
			// Binding port 0 picks a port the system reports free, and the socket is closed before
			// the server takes that port. The port only becomes the base URL if ApiKeys has not
			// read the host yet.
			AppPref.setHost("http://127.0.0.1:" + free.getLocalPort());
		}
		// The base URL is read back rather than reusing the chosen port, because after its first
		// read ApiKeys keeps its first value. Setting the host to it again keeps AppPref and
		// ApiKeys in agreement.
		url = ApiKeys.BASE_URL;
		AppPref.setHost(url);
		server = new StandInServer();
		// The port is the text after the last colon, so a base URL ending in ":41234" gives 41234.
		server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		AppPref.setLogin(false);
		AppRoot.setUser(null);
		AppRoot.getDaoSession().getUserDao().deleteAll();
	}

	@After
	public void stopServer() throws Exception {
		AccountJobs.stop(server);
	}

	@Test
	public void newInstallOpensGuide() {
		// With the ever-started flag cleared, the launcher routes to the guide and finishes
		// itself.
		AppPref.setEverStarted(false);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), nextScreen(start).getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void userWithoutPlanOpensCreatePlanOrNot() throws Exception {
		// An account logged in with no profile gives user-info state 1, and that state routes to
		// CreatePlanOrNotActivity.
		logIn(register(), null);
		assertEquals(1, AppRoot.getUserInfoState());
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(CreatePlanOrNotActivity.class.getName(), nextScreen(start).getComponent().getClassName());
	}

	@Test
	public void userWithPlanOpensMainOnHome() throws Exception {
		MainActivity main = startWithPlan();
		assertTrue(shownTab(main) instanceof HomeFragment3);
		// the four tabs side by side in one bar under the content, which keeps the rest
		View home = main.findViewById(R.id.tab_home), user = main.findViewById(R.id.tab_user);
		View content = main.findViewById(R.id.tab_content);
		// The two tabs share a top and the user tab lies right of home. The content's bottom plus
		// one tab's height equals the parent's height, so the bar takes only its own height under
		// the content.
		assertEquals(home.getTop(), user.getTop());
		assertTrue(user.getLeft() >= home.getRight() && content.getBottom() + home.getHeight() == ((View) content.getParent()).getHeight());
		// recreated (e.g. turned), and sent back from a record screen, it shows one tab, not home over home
		main = controller.recreate().get();
		idle();
		assertEquals(1, shownTabs(main));
		// A new intent naming the record tab, followed by a touch on the user tab, must still
		// leave exactly one visible fragment in tab_content.
		controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_TAG_NAME, R.id.tab_record));
		idle();
		AccountJobs.touch(main.findViewById(R.id.tab_user));
		assertEquals(1, shownTabs(main));
	}

	@Test
	public void tabsSwitch() throws Exception {
		MainActivity main = startWithPlan();
		((RadioButton) main.findViewById(R.id.tab_service)).performClick();
		idle();
		assertTrue(shownTab(main) instanceof ServiceFragment);
		((RadioButton) main.findViewById(R.id.tab_user)).performClick();
		idle();
		assertTrue(shownTab(main) instanceof UserFragment);
		// After ContentJobs.discoverPage, DiscoverFragment2 is the shown tab. The card check waits
		// because the first page's content arrives from the server.
		final View discover = ContentJobs.discoverPage(main, 0, DiscoverPrimeFragment.class).getView();
		assertTrue(shownTab(main) instanceof DiscoverFragment2);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return discover.findViewById(R.id.lizhi_card).isShown();
			}
		});
		// no privacy password asked for when Discover's lists load, and the start said nothing (no notice held)
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		((RadioButton) main.findViewById(R.id.tab_home)).performClick();
		idle();
		assertTrue(shownTab(main) instanceof HomeFragment3);
		// A tab seen before opens again.
		((RadioButton) main.findViewById(R.id.tab_service)).performClick();
		idle();
		assertTrue(shownTab(main) instanceof ServiceFragment);
	}

	/** Logs in a user whose profile and plan are complete, starts the launcher and the screen it opens. */
	private MainActivity startWithPlan() throws Exception {
		// The profile is written on the server before the app logs in, so the login loads it
		// complete; state 2457 is the one the launcher routes to MainActivity.
		logIn(register(), new JSONObject(AccountJobs.PROFILE_WITH_PLAN));
		assertEquals(2457, AppRoot.getUserInfoState());
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = nextScreen(start);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle();
		return controller.get();
	}

	private static ActivityController<MainActivity> controller;

	/** Registers a phone account on the stand-in server; returns the phone (password "123456"). */
	private static String register() throws Exception {
		// An SMS code is requested first, and the server's last code for that number is sent back
		// with the registration.
		String account = "138" + String.format("%08d", ++phone);
		post("/api/sms_send", "phone=" + account, null);
		post("/api/register", "account=" + account + "&password=123456&code=" + server.lastSmsCode(account), null);
		return account;
	}

	/** Sets the profile on the server (when given), then logs in through the app and marks the app as started before. */
	private static void logIn(String account, JSONObject profile) throws Exception {
		if (profile != null) {
			// With a profile, a direct HTTP login gets a token, taken from the JSON field data,
			// for writing it. Without a profile the account keeps the empty one it registered
			// with.
			String token = new JSONObject(post("/api/login", "account=" + account + "&password=123456", null)).getString("data");
			post("/api/modify_user_info", "data=" + URLEncoder.encode(profile.toString(), "UTF-8"), token);
		}
		// The app logs in asynchronously. The loop runs the main looper and sleeps 20 ms until a
		// user is set or 30 s pass, and the assertion then fails a login that never finished.
		AccountService.getInstance().login(account, "123456");
		long end = System.currentTimeMillis() + 30000;
		while (AppRoot.getUser() == null && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		assertNotNull(AppRoot.getUser());
		StartupManager.getInstance().setFirstRunDone();
		StartupManager.getInstance().saveAppVersion();
	}

	private static String post(String path, String body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + path + (token != null ? "?token=" + token : "")).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// The whole response is read as UTF-8 text. For an HTTP error status getInputStream
		// throws, which fails the calling test.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Intent nextScreen(StartActivity start) {
		// The shadow hands out each started intent once; null means the launcher started nothing.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/** The tab MainActivity shows. */
	static Fragment shownTab(MainActivity main) {
		// A tab counts as shown when its fragment sits in tab_content, is added and is not hidden.
		// The method returns null when no fragment does.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getId() == R.id.tab_content && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	private static int shownTabs(MainActivity main) {
		int shown = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Every such fragment is counted, so a tab stacked over another gives 2 instead of 1.
			shown += f != null && f.getId() == R.id.tab_content && f.isAdded() && !f.isHidden() ? 1 : 0;
		}
		return shown;
	}

	private static void idle() {
		// Runs the queued main-looper tasks, such as posted fragment transactions, before the next
		// check.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
