package com.cyvofen.android.slimcoach.ui.view.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.constant.ApiKeys;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import api.AccountService;
import api.StartupManager;
import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account and plan job tests share: the stand-in server, accounts on it, and stepping through screens. */
public final class AccountJobs {

	/**
	 * A profile with a plan (user-info state 2457): the survey's answers as the survey joins them (codes with ";"), the
	 * address as province, three-digit city, district (四川省 乐山市).
	 */
	public static final String PROFILE_WITH_PLAN = "{gender:1,birthday:'1990-05-01',height:165,weight:'70',"
			+ "slim_qa:'1_1_1;7_9_1;1_2_1;7_11_1',address:'6,125,0',labor_level:2,crowd_type:1,disease_type:'0',"
			+ "slim_plan:{degree:2,target_weight:'60',part:'1,2',days:90,calories:'1500'}}";

	private static int phone = (int) (System.nanoTime() % 1000000);

	private AccountJobs() {
	}

	/**
	 * Starts the stand-in server where the app's URLs point. ApiKeys reads the host setting once a
	 * process, so a later test class reuses the port it was loaded with.
	 */
	public static StandInServer startServer() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		AppPref.setHost("http://127.0.0.1:" + port);
		String url = ApiKeys.BASE_URL;
		AppPref.setHost(url);
		StandInServer server = new StandInServer();
		server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		return server;
	}

	/**
	 * Lets the requests the screens still have out be answered and delivered (for up to five seconds), then stops the
	 * server: a request cut off by the stop delivers its error in the next test's set-up, before the app is made.
	 */
	public static void stop(StandInServer server) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!server.quietFor(300) && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		idle();
		server.stop();
	}

	/** No user in memory or in the local database, and no login screen marked open. */
	public static void clearUser() {
		AppRoot.getInstance().setLoginActivityOpen(false);
		AccountService.getInstance().logout();
		AppRoot.setUser(null);
		AppRoot.getDaoSession().getUserDao().deleteAll();
	}

	/** Registers a phone account on the server (password "123456"). */
	public static String register(StandInServer server) throws Exception {
		String account = "139" + String.format("%08d", ++phone);
		post("/api/sms_send", "phone=" + account, null);
		post("/api/register", "account=" + account + "&password=123456&code=" + server.lastSmsCode(account), null);
		return account;
	}

	/** Sets the profile on the server (when given), then logs in through the app's AccountService. */
	public static void logIn(String account, String profile) throws Exception {
		if (profile != null) {
			String token = new JSONObject(post("/api/login", "account=" + account + "&password=123456", null)).getString("data");
			post("/api/modify_user_info", "data=" + URLEncoder.encode(new JSONObject(profile).toString(), "UTF-8"), token);
		}
		AccountService.getInstance().login(account, "123456");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppRoot.getUser() != null;
			}
		});
		StartupManager.getInstance().setFirstRunDone();
		StartupManager.getInstance().saveAppVersion();
	}

	public static String post(String path, String body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppPref.getHost() + path
				+ (token != null ? "?token=" + token : "")).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The user's profile as the server keeps it. */
	public static JSONObject serverProfile() throws Exception {
		return new JSONObject(post("/api/user_info", "", AppPref.getToken())).getJSONObject("data");
	}

	/** Runs the main looper until the condition holds (30 s at most: a loaded machine is slow). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A finger's tap on the middle of the view, sent through its window (the screen's or a popup's): it reaches
	 * whatever shows at that point, so a view with no room or off the screen is not tapped.
	 */
	public static void touch(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		assertTrue(view + " can't be touched: " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1],
				view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && x < screen.widthPixels && y < screen.heightPixels);
		View root = view.getRootView();
		view.getLocationInWindow(at);
		x = at[0] + view.getWidth() / 2f;
		y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 50));
	}

	private static final List<ActivityController<?>> SHOWN = new ArrayList<ActivityController<?>>();

	/** The screen created and shown with the intent (null: a plain one); {@link #closeAll} ends it. */
	public static <T extends Activity> T show(Class<T> cls, Intent intent) {
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		SHOWN.add(controller);
		T screen = controller.setup().get();
		idle();
		return screen;
	}

	/** Destroys the screens the test showed, so none stays subscribed to the app's events in later tests. */
	public static void closeAll() {
		for (ActivityController<?> controller : SHOWN) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the app itself
			}
		}
		SHOWN.clear();
		AppRoot.getInstance().setLoginActivityOpen(false);
	}

	/** The screen that {@code from} started next, which must be {@code cls}, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = nextIntent(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return show(cls, intent);
	}

	/** The intent {@code from} started for a result (also taken off its list of started screens). */
	public static Intent nextForResult(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).getNextStartedActivity();
		return intent;
	}

	/** The next started intent of {@code from}, waiting for replies from the server. */
	public static Intent nextIntent(final Activity from) {
		final Intent[] next = new Intent[1];
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Requests to the system (such as asking for permissions) name no screen of the app.
					do {
						next[0] = shadowOf(from).getNextStartedActivity();
					} while (next[0] != null && next[0].getComponent() == null);
					return next[0] != null;
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertNotNull(next[0]);
		return next[0];
	}
}
