package com.cyvofen.android.slimcoach.ui.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.prefs.AppPref;
import standin.StandInServer;

import com.sun.net.httpserver.HttpServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.nextForResult;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G2: an account registered on the (stand-in) server logs in on the older LoginActivity2; an empty account
 * shows the screen's own message, the right password stores the login state and token and closes the screen.
 * A new account registers on RegisterActivity (the login's register link) and goes on to the fat-reason survey.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	private StandInServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		// ServerUrl reads the host setting once per process: a later test in the same process serves on that port;
		// when an earlier test loaded it before any host was set, the host setting and ServerUrl are pointed here.
		try (ServerSocket free = new ServerSocket(0)) {
			AppPref.setHost("http://127.0.0.1:" + free.getLocalPort());
		}
		if (!ServerUrl.siteUrl.startsWith("http://127.0.0.1:")) {
			ServerUrl.siteUrl = AppPref.getHost();
		}
		url = ServerUrl.siteUrl;
		AppPref.setHost(url);
		server = new StandInServer();
		server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
	}

	@After
	public void tearDown() {
		closeAll();
		server.stop();
	}

	@Test
	public void registeredAccountLogsIn() throws Exception {
		post("/userapi/regist", "account=13800000001&pwd=123456");
		// the tab host has set up the local user's reminders (MainTabActivity does this on every start)
		AlarmConf.initAlarms(RuntimeEnvironment.getApplication(), PrefConf.getUid());
		LoginActivity2 screen = Robolectric.buildActivity(LoginActivity2.class).setup().get();

		screen.findViewById(R.id.action_btn_3).performClick();
		idle();
		assertEquals(screen.getString(R.string.account_null_msg), ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.account)).setText("13800000001");
		((EditText) screen.findViewById(R.id.pwd)).setText("123456");
		screen.findViewById(R.id.action_btn_3).performClick();
		long end = System.currentTimeMillis() + 30000;
		while (!screen.isFinishing() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(screen.isFinishing());
		assertTrue(PrefConf.getLoginState());
		assertFalse(PrefConf.getToken().isEmpty());

		// the server failing (HTTP 500), a new login shows the server-error message
		server.stop();
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(url.substring(url.lastIndexOf(':') + 1))), 0);
		failing.createContext("/", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		try {
			LoginActivity2 again = Robolectric.buildActivity(LoginActivity2.class).setup().get();
			((EditText) again.findViewById(R.id.account)).setText("13800000001");
			((EditText) again.findViewById(R.id.pwd)).setText("123456");
			int shown = ShadowToast.shownToastCount();
			again.findViewById(R.id.action_btn_3).performClick();
			waitUntil(() -> ShadowToast.shownToastCount() > shown);
			assertEquals(again.getString(R.string.http_server_error), ShadowToast.getTextOfLatestToast());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void newAccountRegistersFromLogin() throws Exception {
		AlarmConf.initAlarms(RuntimeEnvironment.getApplication(), PrefConf.getUid());
		LoginActivity2 login = show(LoginActivity2.class, null);
		login.findViewById(R.id.register_tv).performClick();
		RegisterActivity register = show(RegisterActivity.class, nextForResult(login));
		((EditText) register.findViewById(R.id.account)).setText("13800000021");
		((EditText) register.findViewById(R.id.pwd)).setText("654321");
		((EditText) register.findViewById(R.id.confirmpwd)).setText("654321");
		register.findViewById(R.id.action_btn_3).performClick();
		waitUntil(register::isFinishing);

		ShadowActivity shadow = shadowOf(register);
		assertEquals(RegisterActivity.REGISTER_RESULT_CODE, shadow.getResultCode());
		assertEquals(RegisterActivity.REGISTER_SUCCESS, shadow.getResultIntent().getIntExtra("registerResultState", 0));
		// the account is the server's: its token is the phone's, its uid the one the server numbers it by
		JSONObject user = new JSONObject(post("/userapi/getUserinfoPlanQa", "token=" + PrefConf.getToken()))
				.getJSONObject("data").getJSONObject("user");
		assertEquals("13800000021", user.getString("account"));
		assertEquals(user.getInt("uid"), PrefConf.getUid());
		assertEquals(user.getString("slimnum"), PrefConf.getSlimNum());
		assertEquals(1, new JSONObject(post("/userapi/login", "account=13800000021&password=654321")).getInt("success"));

		// the login screen gets the register screen's result
		shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), shadow.getResultCode(), shadow.getResultIntent());
		next(login, com.cyvofen.android.slimcoach.ui.plan.ReasonActivity.class);
	}

	private String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
