package com.cyvofen.android.slimcoach.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.ui.plan.UserCenterLocationActivity;
import com.cyvofen.android.slimcoach.view.TextIconItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.OldJobs.logIn;
import static com.cyvofen.android.slimcoach.ui.OldJobs.register;
import static com.cyvofen.android.slimcoach.ui.OldJobs.surveyUser;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.closeAll;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.startServer;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G8: the more tab (MoreActivity) opens the settings and their about page; its profile row asks a logged-out
 * user to log in (LoginActivity2), then opens the profile (UserCenterActivity), whose new nickname is sent to
 * the (stand-in) server and shown; its disease row says the user has none.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobTest {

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
	public void settingsAboutAndProfileNickname() throws Exception {
		register("13800000002");
		surveyUser();

		MoreActivity more = show(MoreActivity.class, null);
		tap(more, R.id.setting_view);
		SettingActivity settings = next(more, SettingActivity.class);
		tap(settings, R.id.about_view);
		AboutActivity about = next(settings, AboutActivity.class);
		assertEquals(about.getString(R.string.about), ((TextView) about.findViewById(R.id.head_text)).getText().toString());

		tap(more, R.id.userinfo_view);
		Intent loginIntent = shadowOf(more).getNextStartedActivityForResult().intent;
		LoginActivity2 login = logIn(loginIntent, "13800000002");
		shadowOf(more).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		UserCenterActivity profile = next(more, UserCenterActivity.class);
		// the survey's user has no disease
		assertEquals(profile.getString(R.string.nothing), ((TextIconItem) profile.findViewById(R.id.diseasetype_item)).getValueText());

		profile.findViewById(R.id.nickname_tv).performClick();
		Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
		EditTextActivity edit = show(EditTextActivity.class, editIntent);
		((EditText) edit.findViewById(R.id.name_text)).setText("小瘦");
		edit.findViewById(R.id.action_btn_3).performClick();
		assertTrue(edit.isFinishing());
		shadowOf(profile).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		TextView nickname = profile.findViewById(R.id.nickname_tv);
		waitUntil(() -> "小瘦".equals(nickname.getText().toString()));
		JSONObject saved = new JSONObject(post("/api/user_info", "", PrefConf.getToken())).getJSONObject("data");
		assertEquals("小瘦", saved.getString("nickname"));

		// a city kept from before (四川 乐山), saved again unchanged, stays
		UserData.get().getUser(true).setAddress("6,125,0");
		profile.findViewById(R.id.location_item).performClick();
		UserCenterLocationActivity location = show(UserCenterLocationActivity.class, shadowOf(profile).getNextStartedActivity());
		location.findViewById(R.id.action_btn_3).performClick();
		assertEquals("6,125,0", UserData.get().getUser(true).getAddress());
	}

	/** A tap on a row of the more/settings lists: the row hands its listener and id to its inner layout. */
	private static void tap(Activity screen, int id) {
		((ViewGroup) screen.findViewById(id)).getChildAt(0).findViewById(id).performClick();
		idle();
	}
}
