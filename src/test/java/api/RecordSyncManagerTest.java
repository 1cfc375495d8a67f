/*
 * Checks that a weight record (count 5) uploaded through RecordSyncManager is stored locally under
 * its own date, absent from the next date, and gone after deleteRecord. One StandInServer serves
 * the class through the static server and url fields, started before the first test and stopped
 * after the last. logIn points the host setting at it, registers the account with the server's SMS
 * code and waits until login and its first record sync are done; waitFor polls with the main
 * looper idled so asynchronous results land.
 */
package api;

import android.os.Looper;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import app.prefs.AppPref;
import app.prefs.AppPrefs;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A weight record goes through RecordSyncManager: uploaded and stored, read back for its day, deleted. */
@RunWith(RobolectricTestRunner.class)
public class RecordSyncManagerTest {

	private static StandInServer server;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandInServer();
		// start() with no port returns the base URL that logIn stores as the host and post
		// prefixes to each path.
		url = server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void weightRecordReadsBackForItsDateAndIsGoneAfterDelete() throws Exception {
		logIn("13700000001");
		final RecordSyncManager manager = RecordSyncManager.getInstance();
		Record weight = new Record();
		weight.setCount(5);
		weight.setNote("62.5");
		// 8 * 3600 = 28800 past TimeUtils.getNextDayStart("2024-03-05"); the assertions below
		// expect this to file the record under 2024-03-05 and not 2024-03-06.
		weight.setStartTime(TimeUtils.getNextDayStart("2024-03-05") + 8 * 3600);
		weight.setAccount(AppPref.getAccount());
		manager.uploadRecord(weight);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !manager.getRecordsByType("2024-03-05", 5).isEmpty();
			}
		});

		List<Record> day = manager.getRecordsByType("2024-03-05", 5);
		assertEquals(1, day.size());
		assertEquals("62.5", day.get(0).getNote());
		assertTrue(manager.getRecordsByType("2024-03-06", 5).isEmpty());

		// Deletion is awaited too, since the record leaves the day's list only once the delete has
		// gone through.
		manager.deleteRecord(day.get(0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return manager.getRecordsByType("2024-03-05", 5).isEmpty();
			}
		});
	}

	private static void logIn(String account) throws Exception {
		AppPref.setHost(url);
		post("/api/sms_send", "phone=" + account);
		post("/api/register", "account=" + account + "&password=123456&code=" + server.lastSmsCode(account));
		AccountService.getInstance().login(account, "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// logged in, and the log-in's first record sync has finished
				return AppRoot.getUser() != null && !"string_default".equals(AppPrefs.getLastRecordDate());
			}
		});
	}

	/**
	 * Polls for up to 30000 ms: checks the condition, fails on timeout, runs queued main-looper
	 * work, then sleeps 20 ms.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Posts the body unencoded as a form and returns the response as UTF-8; the output stream is
	 * closed before the response is read.
	 */
	private static String post(String path, String body) throws Exception {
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
}
