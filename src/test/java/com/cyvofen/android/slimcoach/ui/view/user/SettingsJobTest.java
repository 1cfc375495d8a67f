/*
 * Drives the settings screens end to end under Robolectric against a local server. setUp starts
 * the server and clears the user and any stored gesture, and tearDown clears the gesture again,
 * closes the screens and stops the server. Each test logs in through AccountJobs or OldJobs, opens
 * screens and taps their views, and AccountJobs.next or nextForResult picks up the screen each tap
 * starts. The private type helpers find a password page's KeyboardView and call its key listener
 * directly, rather than tapping keys.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.OldJobs;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.LoginActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteActivity;
import com.cyvofen.android.slimcoach.view.PrivacyComfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import api.StartupManager;
import app.prefs.AppPref;
import app.prefs.AppPrefs;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: settings set a privacy password that is then asked for, open the other settings pages and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	/**
	 * Created in setUp for each test and stopped in tearDown; the first test registers its account
	 * on it.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
		// Setting a privacy password also sets the gesture, as the first test asserts, so clearing
		// it before and after each test keeps one test's lock out of the next.
		StartupManager.clearGesture();
	}

	@After
	public void tearDown() {
		StartupManager.clearGesture();
		AccountJobs.closeAll();
		// Stopped last, after the screens have been closed.
		server.stop();
	}

	@Test
	public void privacyPasswordPagesAndLogout() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), AccountJobs.PROFILE_WITH_PLAN);
		SettingActivity setting = AccountJobs.show(SettingActivity.class, null);
		// only the program's settings views, its action bar on top
		assertFalse(setting.findViewById(R.id.back).isShown());
		// getTop is measured inside the parent, so 0 means nothing sits above the action bar
		// within it.
		assertEquals(0, setting.findViewById(R.id.actionbar).getTop());

		// Set the password: typed twice on the page's number keyboard.
		setting.findViewById(R.id.cb_period).performClick();
		// The checkbox starts the password page for a result; this is the request it sent, and the
		// page is then built from it so its result can be read back.
		Intent set = AccountJobs.nextForResult(setting);
		PrivacyPasswordActivity setPage = AccountJobs.show(PrivacyPasswordActivity.class, set);
		// The first entry is the new password and the second confirms it. After the second
		// matching entry the page finishes with RESULT_OK and the gesture counts as set.
		type(setPage, "1234");
		type(setPage, "1234");
		assertTrue(setPage.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setPage).getResultCode());
		assertTrue(StartupManager.isGestureSet());

		// Asked for it: a wrong password keeps the lock, the right one opens.
		Intent verify = new Intent().putExtra(PrivacyPasswordActivity.EXTRA_OPEN_MODE, PrivacyPasswordActivity.MODE_VERIFY);
		// This opens the page in verify mode, so it checks against the 1234 stored above instead
		// of setting a new password.
		PrivacyPasswordActivity lock = AccountJobs.show(PrivacyPasswordActivity.class, verify);
		type(lock, "1111");
		// A wrong entry leaves the page open, so the lock stays up, and the only feedback is a
		// toast.
		assertFalse(lock.isFinishing());
		assertEquals(lock.getString(R.string.private_password_wrong), ShadowToast.getTextOfLatestToast());
		type(lock, "1234");
		assertTrue(lock.isFinishing());

		setting.findViewById(R.id.sb_about).performClick();
		// next takes the screen that the tap started from setting as the given class; each bar
		// opens its own page from the same settings screen.
		next(setting, AboutUsActivity.class);
		setting.findViewById(R.id.sb_contact_us).performClick();
		next(setting, HelpFeedbackActivity.class);
		setting.findViewById(R.id.sb_oneminute).performClick();
		next(setting, OneMinuteActivity.class);
		setting.findViewById(R.id.sb_fat_rate_auto_fill).performClick();
		// The returned page is kept so that its own switch can be tapped.
		SettingFatRateActivity fatRate = next(setting, SettingFatRateActivity.class);
		fatRate.findViewById(R.id.sb_close).performClick();
		// Closing the switch writes the preference at once, without any save step.
		assertFalse(AppPrefs.isBodyFatAutoFill());

		// the log-in has finished (plan and records fetched) before the user logs out
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppRoot.isLogin();
			}
		});
		setting.findViewById(R.id.btn_logout).performClick();
		// The logout button only asks. The dialog's right button confirms, after which the login
		// screen is started and the stored login flag is false.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		next(setting, LoginActivity.class);
		assertFalse(AppPref.isLogin());
	}

	/** G1: the older version's privacy lock, opened at start as ActManager opens it: a wrong code shows the lock's message, 忘记密码 offers a new login, after which Home says the password is cancelled. */
	@Test
	public void olderPrivacyLockSaysWrongCode() throws Exception {
		// The user is set up through OldJobs, and 1234 is then written as the privacy password
		// straight into the local user table for the current uid.
		OldJobs.register("13800000032");
		OldJobs.surveyUser();
		Dao.getUserDao().updatePrivacyPwd(PrefConf.getUid(), "1234");
		com.cyvofen.android.slimcoach.ui.common.PrivacyPasswordActivity lock = AccountJobs.show(
				com.cyvofen.android.slimcoach.ui.common.PrivacyPasswordActivity.class, new Intent().putExtra("open_mode", 1));
		// This lock is a different class from the one the other overload reads by reflection, so
		// its keyboard area is found by id and passed to the View overload.
		type(lock.findViewById(R.id.enter_password_keyboard_view), "1111");
		TextView wrong = (TextView) lock.findViewById(R.id.wrong_privacy_password);
		// Unlike the other lock, a wrong code is shown in a TextView on the page rather than in a
		// toast.
		assertEquals(View.VISIBLE, wrong.getVisibility());
		assertEquals(lock.getString(R.string.private_password_wrong), wrong.getText().toString());
		assertFalse(lock.isFinishing());
		// forgotten: a tap on the link offers to log in again
		AccountJobs.touch(lock.findViewById(R.id.forget_privacy_password));
		// The forgotten-password link opens the lock's own SelectDialog, which holds a retry
		// button and a re-login button.
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.cyvofen.android.slimcoach.ui.common.PrivacyPasswordActivity.SelectDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Button relogin = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_relogin);
		assertEquals(lock.getString(R.string.btn_retry), ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.privacy_retry)).getText().toString());
		assertEquals(lock.getString(R.string.re_login), relogin.getText().toString());
		// logged in again: Home says the password is cancelled
		AccountJobs.touch(relogin);
		Intent login = AccountJobs.nextForResult(lock);
		LoginActivity2 loggedIn = OldJobs.logIn(login, "13800000032");
		// Robolectric does not pass results between activities by itself, so the login screen's
		// result code and intent are handed back to the lock for the request it made.
		shadowOf(lock).receiveResult(login, shadowOf(loggedIn).getResultCode(), shadowOf(loggedIn).getResultIntent());
		OldJobs.allowTabs();
		MainTabActivity tabs = next(lock, MainTabActivity.class);
		// The confirmation comes up only after Home has started and done its own work, so it is
		// polled for rather than asserted at once.
		AccountJobs.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PrivacyComfirmDialog);
		Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_btn);
		assertEquals(tabs.getString(R.string.privacy_password_cancel_successfully),
				((TextView) ((ViewGroup) ok.getParent()).getChildAt(0)).getText().toString());
		assertEquals(tabs.getString(R.string.btn_know), ok.getText().toString());
		AccountJobs.touch(ok);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Types the digits on the page's number keyboard. */
	private static void type(PrivacyPasswordActivity page, String digits) throws Exception {
		// This reads the private keyboardView field by reflection, so renaming that field in
		// PrivacyPasswordActivity makes this helper fail with NoSuchFieldException.
		Field field = PrivacyPasswordActivity.class.getDeclaredField("keyboardView");
		field.setAccessible(true);
		type((View) field.get(page), digits);
	}

	private static void type(View keyboardArea, String digits) throws Exception {
		KeyboardView keyboard = find(keyboardArea);
		// getOnKeyboardActionListener is protected in KeyboardView, hence the reflection.
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard);
		for (char c : digits.toCharArray()) {
			// Each char is sent as its own key code, both as the primary code and as the single
			// code in the array; for example '1' goes in as 49.
			keys.onKey(c, new int[] { c });
		}
		// This runs once, after all the keys, so the page handles the whole entry before the
		// caller checks whether it finished.
		AccountJobs.idle();
	}

	/**
	 * Searches depth first, the view itself included, and returns the first KeyboardView it finds.
	 * It returns null if there is none, and the caller's invoke then throws NullPointerException.
	 */
	private static KeyboardView find(View view) {
		if (view instanceof KeyboardView) {
			return (KeyboardView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				KeyboardView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
