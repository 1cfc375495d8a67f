package com.cyvofen.android.slimcoach.ui.common;

import android.os.Looper;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * G6: today's weight is entered on WeightRecordActivity (the wheel starts at the user's weight) and saved
 * (logged out: kept locally); the log is stored for the user and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightRecordJobTest {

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
}
