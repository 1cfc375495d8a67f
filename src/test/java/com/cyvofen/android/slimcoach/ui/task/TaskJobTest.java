package com.cyvofen.android.slimcoach.ui.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.TaskManager;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.syviza.transaction.TransactionService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G11: a signed-in user of the older task system (labor level 1, so the walk task is on today's list) opens
 * TaskListActivity, taps the walk task, and on its screen marks it done: the done log is stored, sent to the
 * (stand-in) server, which keeps it and answers the stars, and the log is marked uploaded; the rows show their
 * tasks' words. The knowledge task shows the day's knowledge and question from the server; a wrong option is
 * refused, the right one is done and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			AppPref.setHost("http://127.0.0.1:" + free.getLocalPort());
		}
		if (!ServerUrl.siteUrl.startsWith("http://127.0.0.1:")) {
			ServerUrl.siteUrl = AppPref.getHost();
		}
		String url = ServerUrl.siteUrl;
		AppPref.setHost(url);
		server = new StandInServer();
		server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void walkTaskIsDoneAndUploaded() throws Exception {
		int uid = signIn("13800000011");
		Intent open = openTask(9);
		assertEquals(TaskSubItemActivity.class.getName(), open.getComponent().getClassName());
		// the rows read their tasks: weigh, inspiration, knowledge, walk
		assertEquals("称体重", titles.get(3));
		assertEquals("励志", titles.get(5));
		assertEquals("知识", titles.get(6));
		assertEquals("散步", titles.get(9));
		assertFalse(ticked.get(9));

		TaskSubItemActivity task = Robolectric.buildActivity(TaskSubItemActivity.class, open).setup().get();
		task.findViewById(R.id.state_btn).performClick();
		long end = System.currentTimeMillis() + 30000;
		List<TaskLog> logs;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			logs = Dao.getTaskLogDao().getUserLogByStatus(uid, 0);
			assertTrue("timed out", System.currentTimeMillis() < end);
		} while (logs == null || logs.isEmpty());
		assertEquals(9, logs.get(0).getTypeId());
		assertEquals(1, Dao.getUserDao().getUserByID(uid).getStars());
		// the task list opened again shows the walk done today
		openTask(9);
		assertTrue(ticked.get(9));
	}

	@Test
	public void knowledgeQuestionAnsweredWrongThenRight() throws Exception {
		int uid = signIn("13800000027");
		Intent open = openTask(6);
		assertEquals(KnowlagdeActivity.class.getName(), open.getComponent().getClassName());

		// the day's knowledge comes from the server: its question and options
		KnowlagdeActivity task = Robolectric.buildActivity(KnowlagdeActivity.class, open).setup().get();
		JSONObject day = new JSONObject(post("/api/getknowledge", "slimDay=" + open.getIntExtra("intent_extra_int", 1)))
				.getJSONObject("data").getJSONObject("knowledge");
		TextView question = task.findViewById(R.id.knowladge_question);
		long end = System.currentTimeMillis() + 30000;
		while (!day.getString("question").equals(question.getText().toString())) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		ListView options = task.findViewById(R.id.opt_list);
		int right = day.getInt("answerNum");
		assertEquals(day.getString("answers").split("&&").length, options.getAdapter().getCount());

		int wrong = (right + 1) % options.getAdapter().getCount();
		options.performItemClick(options.getAdapter().getView(wrong, null, options), wrong, options.getAdapter().getItemId(wrong));
		task.findViewById(R.id.state_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(task.getString(R.string.answer_error), ShadowToast.getTextOfLatestToast());

		options.performItemClick(options.getAdapter().getView(right, null, options), right, options.getAdapter().getItemId(right));
		task.findViewById(R.id.state_btn).performClick();
		TaskLog done = null;
		while (done == null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			List<TaskLog> logs = Dao.getTaskLogDao().getUserLogByStatus(uid, 0);
			for (int i = 0; logs != null && i < logs.size(); i++) {
				if (logs.get(i).getTypeId() == 6) {
					done = logs.get(i);
				}
			}
		}
		assertEquals(String.valueOf(right), done.getValue());
	}

	/** A task's screen opened from the list and closed, the list hears what it asked for: the day's tasks close its loading. */
	@Test
	public void listHearsItsAnswersAfterATaskIsClosed() throws Exception {
		signIn("13800000035");
		Intent open = openTask(9);
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		Robolectric.buildActivity(TaskSubItemActivity.class, open).setup().pause().stop().destroy();
		// the list asks for the day's tasks, as it does when the day moves on, and shows its loading
		TaskManager.get().startFindDayTasks(list, TaskManager.get().getTaskScheduleDay());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// the system runs the transaction service with the list's request (the last one started)
		Intent started = null;
		for (Intent next; (next = shadowOf(list.getApplication()).getNextStartedService()) != null; ) {
			started = next;
		}
		Robolectric.buildService(TransactionService.class, started).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 30000;
		while (loading.isShowing()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ServerUrl.siteUrl + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** An older user with a profile and a plan, signed in at the stand-in. */
	private static int signIn(String account) throws Exception {
		post("/userapi/regist", "account=" + account + "&pwd=123456");
		JSONObject login = new JSONObject(post("/userapi/login", "account=" + account + "&password=123456")).getJSONObject("data");
		int uid = login.getInt("uid");
		PrefConf.setUid(uid);
		PrefConf.setToken(login.getString("token"));
		PrefConf.setLoginState(true);
		User user = new User(uid);
		user.setLabor_level(1);
		user.setGender(1);
		user.setHeight(165);
		user.setWeight(70f);
		Dao.getUserDao().saveUser(user);
		Plan plan = new Plan(uid);
		plan.setTargetWeight("60");
		Dao.getPlanDao().save(plan);
		UserData.init(uid);
		UserInfo.init(uid);
		return uid;
	}

	/** The words the task list's rows show, by task type (filled by {@link #openTask}). */
	private static final java.util.Map<Integer, String> titles = new java.util.HashMap<>();
	/** Whether the task list's rows show their tasks done, by task type (filled by {@link #openTask}). */
	private static final java.util.Map<Integer, Boolean> ticked = new java.util.HashMap<>();

	/** Taps the task of that type in the task list and returns the intent it starts. */
	private static Intent openTask(int type) {
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		ListView tasks = ((com.cyvofen.android.slimcoach.view.TaskListView) list.findViewById(R.id.task_listbiew)).getListview();
		int row = -1;
		for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
			if ((Integer) tasks.getAdapter().getItem(i) == type) {
				row = i;
			}
			View shown = tasks.getAdapter().getView(i, null, tasks);
			titles.put((Integer) tasks.getAdapter().getItem(i), ((TextView) shown.findViewById(R.id.title)).getText().toString());
			ticked.put((Integer) tasks.getAdapter().getItem(i), ((CheckBox) shown.findViewById(R.id.done)).isChecked());
		}
		assertTrue("task " + type + " listed", row >= 0);
		tasks.performItemClick(null, row, row);
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}
}
