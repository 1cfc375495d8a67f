package com.cyvofen.android.slimcoach.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.common.WeightRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.OldJobs.allowTabs;
import static com.cyvofen.android.slimcoach.ui.OldJobs.logIn;
import static com.cyvofen.android.slimcoach.ui.OldJobs.register;
import static com.cyvofen.android.slimcoach.ui.OldJobs.surveyUser;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * G10: a weight saved while offline is kept as waiting (status -1); the tab host (MainTabActivity) has bound the
 * sync service (DataSyncService); when the network comes back, the connectivity broadcast reaches SlimReceiver,
 * whose sync (DataSyncManager) sends the waiting weight through the service to the (stand-in) server, which
 * stores it, and the log is marked sent.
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
	}
}
