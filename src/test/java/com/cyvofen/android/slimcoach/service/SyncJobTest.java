package com.cyvofen.android.slimcoach.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.alarm.ui.AlarmSetActivity;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.annal.AnnalActivity;
import com.cyvofen.android.slimcoach.ui.common.WeightRecordActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.OldJobs.allowTabs;
import static com.cyvofen.android.slimcoach.ui.OldJobs.logIn;
import static com.cyvofen.android.slimcoach.ui.OldJobs.register;
import static com.cyvofen.android.slimcoach.ui.OldJobs.surveyUser;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.nextForResult;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * G10: a weight saved while offline is kept as waiting (status -1); the tab host (MainTabActivity) has bound the
 * sync service (DataSyncService); when the network comes back, the connectivity broadcast reaches SlimReceiver,
 * whose sync (DataSyncManager) sends the waiting weight through the service to the (stand-in) server, which
 * stores it, and the log is marked sent; a reminder set offline is sent with it once and no longer waits.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		closeAll();
		server.stop();
	}

	/** The sync service, once done (stopped by the system), ends its background thread. */
	@Test
	public void syncServiceEndsItsThreadWhenDestroyed() throws Exception {
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<DataSyncService> sync = Robolectric.buildService(DataSyncService.class).create();
		Thread worker = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			worker = "DataSyncService".equals(t.getName()) && !before.contains(t) ? t : worker;
		}
		sync.destroy();
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void weightSavedOfflineIsSentWhenOnline() throws Exception {
		register("13800000005");
		surveyUser();
		logIn(null, "13800000005");

		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		WeightRecordActivity weigh = show(WeightRecordActivity.class, null);
		weigh.findViewById(R.id.weight_save_btn).performClick();
		idle();
		WeightLog log = Dao.getWeightLogDao().getCurrentByUid(PrefConf.getUid());
		assertEquals(-1, log.getStatus());
		// the diary's record reminder is set offline too: kept waiting (status -2)
		AnnalActivity diary = show(AnnalActivity.class, null);
		waitUntil(() -> diary.findViewById(R.id.program_alarm_item_layout) != null);
		diary.findViewById(R.id.program_alarm_item_layout).performClick();
		AlarmSetActivity set = show(AlarmSetActivity.class, nextForResult(diary));
		set.findViewById(R.id.action_btn_3).performClick();
		assertEquals(-2, SlimAlarms.getAlarm(app, PrefConf.getUid(), 9).status);

		// the system creates the service the tab host binds and hands over its binder
		Intent bind = new Intent(app, DataSyncService.class);
		DataSyncService sync = Robolectric.buildService(DataSyncService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataSyncService.class), sync.onBind(bind));
		allowTabs();
		show(MainTabActivity.class, null);

		shadowOf(net).setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		String value = String.valueOf(log.getValue());
		waitUntil(() -> {
			// the service paces its requests with delayed messages
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return post("/otherapi/weightCurve", "token=" + PrefConf.getToken(), null).contains("\"" + value + "\"");
		});
		waitUntil(() -> Dao.getWeightLogDao().getCurrentByUid(PrefConf.getUid()).getStatus() == 0);
		// the reminder is sent once and no longer waits
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return SlimAlarms.getAlarm(app, PrefConf.getUid(), 9).status == 0;
		});
		assertEquals(1, new JSONObject(post("/otherapi/alerts", "token=" + PrefConf.getToken(), null)).getJSONArray("data").length());
	}
}
