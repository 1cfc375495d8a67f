/*
 * Drives the account and record network paths end to end against a StandInServer on 127.0.0.1.
 * Each test registers a fresh phone number through the server's SMS and register endpoints, logs
 * in through AccountService, then checks what the app stored or started. Results arrive
 * asynchronously, so every check goes through waitFor, which idles the Robolectric main looper
 * until a condition holds. LoginEvents objects collect LoginEvent posts; each is registered on the
 * default EventBus and listed in subscribers so teardown can unregister it before the server is
 * stopped.
 */
package api;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.LoginEvent;
import com.cyvofen.android.slimcoach.ui.view.guide.LoginActivity;
import com.cyvofen.android.slimcoach.ui.view.user.ModifyCircumferenceActivity;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.prefs.AppPref;
import de.greenrobot.event.EventBus;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network path of the program (AccountService, RecordSyncManager, ApiClient2) against the stand-in server,
 * reached through the host setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceNetTest {

	/**
	 * Static, so it keeps counting across tests in one process; register() takes the current value
	 * and moves it up by one, giving each test its own account.
	 */
	private static long phone = 13900000100L;

	private StandInServer server;
	private String url;
	/**
	 * Every LoginEvents made by subscribe(); stopServer unregisters each so an old collector stops
	 * receiving LoginEvent posts from later tests.
	 */
	private final List<Object> subscribers = new ArrayList<Object>();

	/** Login results, as LoginActivity receives them. */
	public static class LoginEvents {
		/**
		 * Kept in arrival order; tests read index 0, the first result after their login call.
		 */
		final List<LoginEvent> events = new ArrayList<LoginEvent>();

		/**
		 * The de.greenrobot EventBus delivers to a registered object's onEvent method chosen by
		 * its parameter type.
		 */
		public void onEvent(LoginEvent event) {
			events.add(event);
		}
	}

	@Before
	public void startServer() throws Exception {
		// ApiKeys reads the host setting once per process (SwitchHostActivity restarts the app after a change), so
		// a later test in the same process reuses the port it was loaded with.
		int port;
		// Port 0 lets the system pick a free port; the socket is closed right away so the server
		// can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		AppPref.setHost("http://127.0.0.1:" + port);
		url = ApiKeys.BASE_URL;
		AppPref.setHost(url);
		server = new StandInServer();
		server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
	}

	@After
	public void stopServer() throws Exception {
		for (Object subscriber : subscribers) {
			EventBus.getDefault().unregister(subscriber);
		}
		AccountJobs.stop(server);
	}

	@Test
	public void loginStoresTokenAndUser() throws Exception {
		String account = register();
		final LoginEvents results = subscribe();
		// Login reports through a LoginEvent on the EventBus, so the test waits for the first
		// event before checking anything.
		AccountService.getInstance().login(account, "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !results.events.isEmpty();
			}
		});

		assertTrue(results.events.get(0).isSuccess());
		String token = AppPref.getToken();
		// The test treats "string_default" as the token of an account that never logged in.
		assertNotEquals("string_default", token);
		// The stored token is the one the server issued: it opens the account's profile.
		assertTrue(get("/api/user_info?token=" + token).contains("\"success\":1"));
		assertNotNull(AppRoot.getUser());
		assertEquals(AppPref.getAccount(), AppRoot.getUser().getUsername());
		assertNotNull(AccountService.getInstance().queryUser(AppPref.getAccount()));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		String account = register();
		String tokenBefore = AppPref.getToken();
		final LoginEvents results = subscribe();
		// The account was registered with 123456, so 654321 must be refused.
		AccountService.getInstance().login(account, "654321");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !results.events.isEmpty();
			}
		});

		assertFalse(results.events.get(0).isSuccess());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login must leave whatever token was stored before it.
		assertEquals(tokenBefore, AppPref.getToken());
	}

	@Test
	public void expiredTokenOpensLogin() throws Exception {
		logIn(register());
		ActivityController<ModifyCircumferenceActivity> controller = Robolectric.buildActivity(ModifyCircumferenceActivity.class).setup();
		final ModifyCircumferenceActivity activity = controller.get();
		// On a device the screen is the top of the running task, which showLoginIfNeeded checks.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf((ActivityManager) AppRoot.getContext().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// A token the server never issued, so the next authenticated call is refused.
		AppPref.setToken("expired-token");

		RecordSyncManager.getInstance().uploadRecord(weight("63.0"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for any started activity; the assertions below check it is the login
				// screen, opened to restore the token.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("is_restore_token", false));
		// The activity is taken through pause, stop and destroy so it does not outlive the test.
		controller.pause().stop().destroy();
	}

	@Test
	public void savedRecordComesBackAfterAFreshSync() throws Exception {
		logIn(register());
		final RecordSyncManager records = RecordSyncManager.getInstance();
		final String today = TimeUtils.getTodayDate();
		// Waits until the upload has put a count-5 record for today into the local store.
		records.uploadRecord(weight("61.8"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !records.getRecordsByType(today, 5).isEmpty();
			}
		});
		// Asks the server directly, with the same token, for records from
		// TimeUtils.getNextDayStart(today) to TimeUtils.getEndOfDay(today).
		String onServer = post("/api/record_sync?token=" + AppPref.getToken(), "date_start="
				+ TimeUtils.getNextDayStart(today) + "&date_end=" + TimeUtils.getEndOfDay(today));
		// The response is the failure message, so a missing weight shows what the server sent.
		assertTrue(onServer, onServer.contains("61.8"));

		// Local rows of the account go, as the next line checks; syncData must then bring the
		// record back from the server.
		records.deleteRecordsByUser(AppPref.getAccount());
		assertTrue(records.getRecordsByType(today, 5).isEmpty());
		records.syncData(AppRoot.getUser());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !records.getRecordsByType(today, 5).isEmpty();
			}
		});
		// The note carries the weight as text, so the synced record must hold "61.8" unchanged.
		assertEquals("61.8", records.getRecordsByType(today, 5).get(0).getNote());
	}

	private Record weight(String kg) {
		Record weight = new Record();
		// Count 5 matches the 5 these tests pass to getRecordsByType.
		weight.setCount(5);
		weight.setNote(kg);
		// 8 * 3600 = 28800 past TimeUtils.getNextDayStart(today), the same base as the lower bound
		// of the server query in savedRecordComesBackAfterAFreshSync.
		weight.setStartTime(TimeUtils.getNextDayStart(TimeUtils.getTodayDate()) + 8 * 3600);
		weight.setAccount(AppPref.getAccount());
		return weight;
	}

	private LoginEvents subscribe() {
		LoginEvents results = new LoginEvents();
		EventBus.getDefault().register(results);
		subscribers.add(results);
		return results;
	}

	private String register() throws Exception {
		// Post-increment: the first call returns 13900000100 and leaves 13900000101 for the next.
		String account = String.valueOf(phone++);
		post("/api/sms_send", "phone=" + account);
		// The code comes from the server's record of the SMS just sent; 123456 is the password the
		// login calls use. Responses are not checked, so a failed registration surfaces at login.
		post("/api/register", "account=" + account + "&password=123456&code=" + server.lastSmsCode(account));
		return account;
	}

	private void logIn(String account) throws Exception {
		final LoginEvents results = subscribe();
		AccountService.getInstance().login(account, "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !results.events.isEmpty();
			}
		});
		assertTrue(results.events.get(0).isSuccess());
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 30000 ms; the condition is checked before each idle, so a true result returns at
		// once, and each round runs queued main-looper work then sleeps 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
		// getInputStream throws for an error status, so a failing request fails the test; the
		// whole body is decoded as UTF-8.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The body is sent as given, not URL-encoded, so callers build it only from values that
		// need no escaping.
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// The request body is written and its stream closed before the response is read.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
