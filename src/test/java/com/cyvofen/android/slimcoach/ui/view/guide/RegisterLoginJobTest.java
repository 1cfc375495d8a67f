package com.cyvofen.android.slimcoach.ui.view.guide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.user.UserSlimSchemeActivity;
import com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation.LocationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import app.prefs.AppPref;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: a new install registers with phone, SMS code and password, and logs in again later. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginJobTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() throws Exception {
		AccountJobs.stop(server);
		AccountJobs.closeAll();
	}

	@Test
	public void registerFromGuideThenLogInAgain() throws Exception {
		// A cleared started flag makes StartActivity show the guide, as on a new install.
		AppPref.setEverStarted(false);
		StartActivity start = AccountJobs.show(StartActivity.class, null);
		GuideActivity guide = next(start, GuideActivity.class);
		guide.findViewById(R.id.btn_join).performClick();
		RegisterActivity register = next(guide, RegisterActivity.class);

		register.findViewById(R.id.btn_register).performClick();
		// The toast is read straight after the click with no wait, so the empty account is refused
		// before any request.
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

		final String phone = "13700001234";
		((EditText) register.findViewById(R.id.et_account)).setText(phone);
		// Asks the server for a code; the wait below ends once the server has recorded one for
		// this phone.
		register.findViewById(R.id.tv_send_code).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastSmsCode(phone) != null;
			}
		});
		((EditText) register.findViewById(R.id.et_code)).setText("000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000");
		((EditText) register.findViewById(R.id.et_psw)).setText("secret1");
		// The code set just above always differs from the real one: 111111 is used when the server
		// sent 000000, and 000000 otherwise.
		ShadowToast.reset();
		register.findViewById(R.id.btn_register).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
		((EditText) register.findViewById(R.id.et_psw)).setText("secret1");
		// Now the real code from the server.
		register.findViewById(R.id.btn_register).performClick();
		// A new account has no plan yet: StartActivity's routing asks to create one.
		next(register, CreatePlanOrNotActivity.class);
		assertNotNull(AppRoot.getUser());
		assertTrue(AppPref.isLogin());

		// Logs out and empties the user table, so the login screen starts with no user.
		AccountJobs.clearUser();
		LoginActivity login = AccountJobs.show(LoginActivity.class, null);
		// only the program's log-in views, its action bar on top
		assertFalse(login.findViewById(R.id.register_tv).isShown());
		assertEquals(0, login.findViewById(R.id.actionbar).getTop());
		login.findViewById(R.id.tv_user_agreement).performClick();
		next(login, ClauseActivity.class);
		login.findViewById(R.id.tv_forgetpwd).performClick();
		// Only the class is checked; next would also create and show the web page.
		assertEquals(WebViewActivity.class.getName(), AccountJobs.nextIntent(login).getComponent().getClassName());
		((EditText) login.findViewById(R.id.et_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_psw)).setText("wrong12");
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login leaves no user in memory.
		assertEquals(null, AppRoot.getUser());
		((EditText) login.findViewById(R.id.et_psw)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// The account still has no plan, so this login routes to plan creation, as registering
		// did.
		next(login, CreatePlanOrNotActivity.class);
		assertNotNull(AppRoot.getUser());
	}

	@Test
	public void loginTakenOverElsewhereOpensLoginAgain() throws Exception {
		// Logged in with PROFILE_WITH_PLAN, so the account has a plan before its token is refused.
		final String account = AccountJobs.register(server);
		AccountJobs.logIn(account, AccountJobs.PROFILE_WITH_PLAN);
		UserSlimSchemeActivity scheme = AccountJobs.show(UserSlimSchemeActivity.class, null);
		// The screen is the top of the task, as on a device.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = scheme.getComponentName();
		shadowOf((ActivityManager) scheme.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// The same account logs in on another device: the app's token is refused with "015".
		AccountJobs.post("/api/login", "account=" + account + "&password=123456&device=another-phone", null);
		// The address row starts a city pick for a result.
		scheme.findViewById(R.id.sb_address).performClick();
		// nextForResult also removes the pick from the plain started list, so the nextIntent below
		// sees only what comes after it.
		Intent pick = AccountJobs.nextForResult(scheme);
		// Clears the same login-open flag that clearUser and closeAll reset, before the result is
		// delivered.
		AppRoot.getInstance().setLoginActivityOpen(false);
		// Delivering the picked city makes the screen act on it; nextIntent then waits, with the
		// main looper running, for the screen the app starts next.
		shadowOf(scheme).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(LocationActivity.EXTRA_CITY_NAME, "北京"));
		Intent login = AccountJobs.nextIntent(scheme);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is handed the account the user is known by.
		assertEquals(AppRoot.getUser().getAccount(), login.getStringExtra(LoginActivity.EXTRA_ACCOUNT));
		// A refused token leaves the app logged out.
		assertFalse(AppPref.isLogin());

		// Logging in again on this screen just returns to where the user was.
		LoginActivity again = AccountJobs.show(LoginActivity.class, login);
		((EditText) again.findViewById(R.id.et_psw)).setText("123456");
		again.findViewById(R.id.btn_login).performClick();
		// Waits for the login to be saved and for the screen to finish, returning the user to the
		// scheme screen.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppPref.isLogin() && again.isFinishing();
			}
		});
	}
}
