package com.cyvofen.android.slimcoach.ui.login;

import android.os.Looper;
import android.widget.EditText;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G2: an account registered on the (stand-in) server logs in on the older LoginActivity2; an empty account
 * shows the screen's own message, the right password stores the login state and token and closes the screen.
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
