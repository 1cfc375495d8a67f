/*
 * Shows a dialog-styled alert that the current login is no longer valid and sends the user to the
 * login screen. init reads either a TransactionState or a LoginBean from the launching intent and
 * turns its error into the alert text. The confirm button and the back key both lead to gotoLogin,
 * which clears the session and starts LoginActivity2 for a result. That result then decides
 * whether the app moves on through ActManager or this alert closes.
 */
package com.cyvofen.android.slimcoach.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.bean.LoginBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.io.Serializable;

import lib.queue.transaction.TransactionState;
import lib.queue.transaction.gson.GsonError;

public class LoginAlertActivity extends ActivityBase implements
		View.OnClickListener {
	
	private static final String TAG = "LoginAlertActivity";

	private TextView mTitleEt;
	private Button mCancleBtn;
	private Button mConfirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the window is built.
		setTheme(R.style.MMTheme_DataSheet);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_edit);
		ActManager.addActivityList(this);
		setWindowSet();
		initRes();
		init();
	}

	void initRes() {
		mTitleEt = (TextView) findViewById(R.id.edit_title);

		mCancleBtn = (Button) findViewById(R.id.edit_cancel);
		// With cancel hidden, confirm is the only button, so the dialog can only be left by
		// logging in again.
		mCancleBtn.setVisibility(View.GONE);

		mConfirmBtn = (Button) findViewById(R.id.edit_confirm);
		mConfirmBtn.setOnClickListener(this);
		mConfirmBtn.setText(R.string.re_login);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets init read the extras of the newest launch instead of
		// the first one.
		setIntent(intent);
		init();
	}

	void init() {
		try {
			Serializable state = getIntent().getSerializableExtra("state");
			Serializable bean = getIntent().getSerializableExtra("bean");
			SlimLog.i(TAG, "state: " + state + ", bean: " + bean);
			// A state extra takes precedence over a bean extra; if neither is present, the title
			// keeps whatever text the layout gives it.
			if (state != null) {
				if (state instanceof TransactionState) {
					TransactionState stateSub = (TransactionState) state;
					if (stateSub != null) {
						setAlertText(stateSub.getError());
					}
				}
			} else if (bean != null) {
				if (bean instanceof LoginBean) {
					LoginBean beanSub = (LoginBean) bean;
					if (beanSub != null) {
						setAlertText(beanSub.getError());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void setWindowSet() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 设置透明度
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Multiplying by 1.0 keeps the dialog at the full screen width.
		p.width = (int) (d.getWidth() * 1.0); // 宽度为屏幕宽度
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.5f; // 设置黑暗度
		getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * Only the codes "019" and "015" change the title; any other code leaves it unchanged.
	 */
	void AlertMsg(String code) {
		if ("019".equals(code)) {
			mTitleEt.setText(R.string.account_login_overdue);
		} else if ("015".equals(code)) {
			mTitleEt.setText(R.string.account_login_others);
		}
	}

	/**
	 * A server message wins over the built-in texts, and the code is always appended in brackets.
	 * For example, an empty message with code "019" gives the overdue text plus "(019)", while the
	 * message "Token expired" with code "015" gives "Token expired(015)". A null error shows the
	 * overdue text with no code.
	 */
	void setAlertText(GsonError error) {
		String text = getString(R.string.account_login_overdue);
		if (error != null) {
			String code = error.getCode();
			StringBuffer textSb = new StringBuffer();
			if (!TextUtils.isEmpty(error.getMsg())) {
				textSb.append(error.getMsg());
			} else if ("019".equals(code)) {
				textSb.append(getString(R.string.account_login_overdue));
			} else if ("015".equals(code)) {
				textSb.append(getString(R.string.account_login_others));
			} else {
				textSb.append("Unknown Error ");
			}			
			textSb.append("(" + error.getCode() + ")");
			text = textSb.toString();
		}
		mTitleEt.setText(text);
	}

	@Override
	public void onClick(View v) {
		gotoLogin();
	}

	/**
	 * Resets the user to the default, turns off the current user's alarms, clears the stored token
	 * and resets several preference flags. It then opens LoginActivity2 in must-login mode with
	 * its back button hidden, passing the saved account. Request code 17 is matched in
	 * onActivityResult.
	 */
	void gotoLogin() {
		UserData.initAsDefUser();
		SlimAlarms.enableUserAlarms(this, PrefConf.getUid(), false);
		Dao.getUserDao().updateToken(PrefConf.getUid(), "");
		PrefConf.setBoolean(PrefConf.ANNAL_DOWNLOAD_COMPLETED, false);
		PrefConf.setBoolean(PrefConf.SYNCHRONOUS_ALARM, true);
		PrefConf.setBoolean(PrefConf.UPDATE_FORECAST, true);
		PrefConf.setBoolean(PrefConf.RESET_PLAN_MODE, true);
		PrefConf.resetLastPosition(2);
		Intent intent = new Intent(this, LoginActivity2.class);
		intent.putExtra("login_account", PrefConf.getAccount());
		intent.putExtra("login_tag", LoginActivity2.MUST_LOGIN);
		intent.putExtra(LoginActivity2.BACK_BTN_GONE_EXTRA, true);
		startActivityForResult(intent, 17);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bundle is only logged; the decision rests on resultCode alone.
		if (requestCode == 17) {
			if (data != null) {
				Bundle bundle = data.getBundleExtra(LoginActivity2.LOGIN_RESULT_EXTRA);
				if (bundle != null) {
					SlimLog.i(TAG, "login state: " + bundle.getBoolean(LoginActivity2.LOGIN_STATE_EXTRA));
				}
			}
			// Result codes other than OK and CANCELED do nothing, so the alert stays on screen.
			if (resultCode == RESULT_OK) {
				ActManager.locationActivity(this);
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the login flow instead of closing the alert, and every key returns true, so
		// no key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoLogin();
			return true;
		}
		return true;
	}
}
