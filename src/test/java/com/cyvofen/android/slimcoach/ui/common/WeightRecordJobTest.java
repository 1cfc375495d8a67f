package com.cyvofen.android.slimcoach.ui.common;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.syviza.entity.DateCell;
import com.syviza.widget.DateGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.OldJobs.logIn;
import static com.cyvofen.android.slimcoach.ui.OldJobs.register;
import static com.cyvofen.android.slimcoach.ui.OldJobs.surveyUser;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.touch;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * G6: today's weight is entered on WeightRecordActivity (the wheel starts at the user's weight) and saved
 * (logged out: kept locally); the log is stored for the user and the screen says so. Signed in, the weight is
 * also sent: the (stand-in) server keeps it for today and the log is marked sent; the weight calendar
 * (WeightCalendarActivity) of a phone without the log shows it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightRecordJobTest {

	private StandInServer server;

	@After
	public void tearDown() {
		closeAll();
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void weightIsSavedAndShownAgain() {
		int uid = PrefConf.getUid();
		User user = new User(uid);
		user.setWeight(72.5f);
		Dao.getUserDao().saveUser(user);
		UserData.init(uid);

		WeightRecordActivity screen = Robolectric.buildActivity(WeightRecordActivity.class).setup().get();
		screen.findViewById(R.id.weight_save_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		WeightLog log = Dao.getWeightLogDao().getCurrentByUid(uid);
		assertNotNull(log);
		assertEquals(72.5f, log.getValue(), 0.01f);
		assertEquals(screen.getString(R.string.save_weight_success, "72.5"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weightIsUploadedWhenSignedIn() throws Exception {
		server = startServer();
		register("13800000025");
		surveyUser();
		logIn(null, "13800000025");

		WeightRecordActivity screen = show(WeightRecordActivity.class, null);
		screen.findViewById(R.id.weight_save_btn).performClick();
		// the log is marked sent once the server has taken it
		waitUntil(() -> Dao.getWeightLogDao().getCurrentByUid(PrefConf.getUid()).getStatus() == 0);
		WeightLog log = Dao.getWeightLogDao().getCurrentByUid(PrefConf.getUid());
		assertEquals(screen.getString(R.string.save_weight_success, String.valueOf(log.getValue())), ShadowToast.getTextOfLatestToast());
		String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
		JSONArray kept = new JSONObject(post("/weightapi/monthWeights", "token=" + PrefConf.getToken() + "&month=" + month, null))
				.getJSONArray("data");
		assertEquals(1, kept.length());
		assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()), kept.getJSONObject(0).getString("create_date"));
		assertEquals(log.getValue(), (float) kept.getJSONObject(0).getDouble("value"), 0.01f);

		// on a phone without the log, the weight calendar gets it from the server and shows it on today
		Dao.getWeightLogDao().deleteByUID(PrefConf.getUid());
		WeightCalendarActivity calendar = show(WeightCalendarActivity.class, null);
		DateGridView grid = calendar.findViewById(R.id.date_gridview);
		waitUntil(() -> {
			for (DateCell cell : grid.getData()) {
				if (cell.isToday()) {
					return String.valueOf(log.getValue()).equals(cell.getDescText());
				}
			}
			return false;
		});
	}

	@Test
	public void calendarEditKeepsTheTenth() throws Exception {
		// the calendar asks the server: it is up before the app reads its host (once a process)
		server = startServer();
		int uid = PrefConf.getUid();
		User user = new User(uid);
		user.setWeight(72.2f);
		Dao.getUserDao().saveUser(user);
		UserData.init(uid);
		// the wheel starts at the stored weight: saved unmoved, it keeps the tenth
		WeightRecordActivity screen = show(WeightRecordActivity.class, null);
		touch(screen.findViewById(R.id.weight_save_btn));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(72.2f, Dao.getWeightLogDao().getCurrentByUid(uid).getValue(), 0.01f);
		assertEquals(screen.getString(R.string.save_weight_success, "72.2"), ShadowToast.getTextOfLatestToast());

		// the user opens today's weight on the calendar and saves it unchanged
		WeightCalendarActivity calendar = show(WeightCalendarActivity.class, null);
		DateGridView grid = calendar.findViewById(R.id.date_gridview);
		GridView cells = grid.findViewById(R.id.calendar_gridview);
		int today = -1;
		for (int i = 0; i < grid.getData().size(); i++) {
			if (grid.getData().get(i).isToday()) {
				today = i;
			}
		}
		final int position = today;
		waitUntil(() -> "72.2".equals(grid.getData().get(position).getDescText()));
		// the calendar shows a few weeks at a time: the user scrolls to today first
		cells.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		touch(cells.getChildAt(position - cells.getFirstVisiblePosition()));
		Dialog edit = ShadowDialog.getLatestDialog();
		touch(edit.findViewById(R.id.weight_save_btn));
		shadowOf(Looper.getMainLooper()).idle();
		float saved = Dao.getWeightLogDao().getCurrentByUid(uid).getValue();
		// the other tests of this class start without a stored log
		Dao.getWeightLogDao().deleteByUID(uid);
		assertEquals(72.2f, saved, 0.01f);
	}
}
