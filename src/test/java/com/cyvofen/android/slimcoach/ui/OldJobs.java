package com.cyvofen.android.slimcoach.ui;

import android.content.Intent;
import android.widget.EditText;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.post;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.show;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;

/** What the older versions' job tests share: the survey's local user, an account on the stand-in, its login. */
public final class OldJobs {

	private OldJobs() {
	}

	/**
	 * The local user with a plan that the survey saves (kept in UserData, as the survey screens keep them);
	 * the tab host has set up the reminders (MainTabActivity does this on every start).
	 */
	public static void surveyUser() {
		User user = UserData.get().getUser(true);
		user.setGender(1);
		user.setBirthday("1990-05-01");
		user.setHeight(165);
		user.setWeight(70f);
		user.setCrowdType(1);
		Dao.getUserDao().saveUser(user);
		Plan plan = UserData.get().getPlan(true);
		plan.setTargetWeight("60");
		Dao.getPlanDao().save(plan);
		AlarmConf.initAlarms(RuntimeEnvironment.getApplication(), PrefConf.getUid());
	}

	/**
	 * Lets MainTabActivity start its tabs: Robolectric 4.18 on SDK 35 launches each LocalActivityManager screen
	 * through the SDK-sandbox check (flag sandboxActivitySdkBasedContext), which asks the package manager for a
	 * call Robolectric does not serve; the flag is turned off, as on a device without the SDK sandbox.
	 */
	public static void allowTabs() {
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
				OldJobs.class.getClassLoader(), new Class<?>[] {FeatureFlags.class}, (proxy, method, args) -> false));
	}

	/** Registers the account on the stand-in (password "123456"). */
	public static void register(String account) throws Exception {
		post("/userapi/regist", "account=" + account + "&pwd=123456", null);
	}

	/**
	 * Logs the account in on LoginActivity2 (opened with the intent, null: a plain one) and imports the
	 * survey's local data into it; returns the closed login screen.
	 */
	public static LoginActivity2 logIn(Intent intent, String account) throws Exception {
		LoginActivity2 login = show(LoginActivity2.class, intent);
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.pwd)).setText("123456");
		login.findViewById(R.id.action_btn_3).performClick();
		// the progress dialog shows first; the answer's alert follows it
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
		waitUntil(login::isFinishing);
		return login;
	}
}
