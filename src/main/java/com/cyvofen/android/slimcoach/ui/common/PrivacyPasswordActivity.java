/*
 * Runs a four-digit privacy password screen driven by a custom KeyboardView. Each key fills the
 * next empty box in the active four-box row with a mark and appends the key to firstPassword or
 * secondPassword. If the user already has a non-empty password, the "open_mode" extra chooses
 * between opening the app, cancelling the password and changing it; otherwise the screen asks for
 * a new password twice and stores it when both entries match. Once the fourth box is filled,
 * setPassWord hands off to showConfirmPasswordText and judgePassword, and delayed box clears go
 * through the shared mHandler. The forgot-password dialog leads to a forced login, and a
 * successful login opens the main tab with a release flag set.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;

/**
 * 设置私人助手密码界面,两个相同的数字密码输入框
 */
public class PrivacyPasswordActivity extends ActivityBase {
	private static final String TAG = "PrivacyPasswordActivity";
	/**
	 * Values of the "open_mode" extra, which defaults to CANCEL_PRIVACY_PASSWORD when absent.
	 */
	private final int OPEN_APP = 1;
	private final int CANCEL_PRIVACY_PASSWORD = 2;
	private final int MODIFY_PRIVACY_PASSWORD = 3;
	private int mode; // 操作方式

	private TextView mPrivacyText;// 设置，输入密码提示语
	private TextView mPrivacyPasswordText; // 忘记密码提示语
	private TextView mWrongPrivacyPasswordText; // 密码错误提示语
	private LinearLayout mEnterPassWordLayout;
	private LinearLayout mConfirmPassWordLayout;

	private LinearLayout privacyTopLayout;
	private TextView privacy_icon;
	
	/**
	 * Digits typed so far in each row, one character per key; they are reset to "" whenever a row
	 * is restarted.
	 */
	String firstPassword = "";
	String secondPassword = "";
	/**
	 * True while typing into the enter row. Only showConfirmPasswordText sets it false, and only
	 * in the set-new-password flow.
	 */
	boolean first = true; // 是否第一次输入
	private EditText[] mEnterPasswordTexts;
	private EditText[] mConfirmPasswordTexts;
	KeyboardView mKeyboardView;
	SelectDialog selectDialog;
	/**
	 * True means entries are checked against pPWD. Modify mode sets it false after a correct old
	 * password, so the following entries define the new one.
	 */
	boolean isSetPrivacyPWD = false;

	private String pPWD = null;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_password);
		// If no user matches the current uid, pPWD stays null and the screen runs the
		// set-new-password flow.
		if (Dao.getUserDao().getUserByID(PrefConf.getUid()) != null) {
			pPWD = Dao.getUserDao().getUserByID(PrefConf.getUid()).getPrivacyPwd();
		}
		if (!"".equals(pPWD) && pPWD != null) {
			isSetPrivacyPWD = true;
		}

		// 通过标记，识别开启APP，取消密码，修改密码三种操作。默认取消密码
		mode = getIntent().getIntExtra("open_mode", CANCEL_PRIVACY_PASSWORD);
		initBase();
		initRes();
		ActManager.addActivityList(this);
	}

	private void initRes() {
		privacyTopLayout = (LinearLayout) findViewById(R.id.privacy_top);
		privacy_icon = (TextView) findViewById(R.id.privacy_icon);
		mPrivacyText = (TextView) findViewById(R.id.privacy_password_text);
		mEnterPassWordLayout = (LinearLayout) findViewById(R.id.enter_password_layout);
		mConfirmPassWordLayout = (LinearLayout) findViewById(R.id.confirm_password_layout);
		mPrivacyPasswordText = (TextView) findViewById(R.id.forget_privacy_password);
		mWrongPrivacyPasswordText = (TextView) findViewById(R.id.wrong_privacy_password);
		mPrivacyPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置文本下划线

		// 输入密码数组
		mEnterPasswordTexts = new EditText[] {
				(EditText) findViewById(R.id.enter_password_first),
				(EditText) findViewById(R.id.enter_password_second),
				(EditText) findViewById(R.id.enter_password_third),
				(EditText) findViewById(R.id.enter_password_fouth) };

		// 密码确认数组
		mConfirmPasswordTexts = new EditText[] {
				(EditText) findViewById(R.id.confirm_password_first),
				(EditText) findViewById(R.id.confirm_password_second),
				(EditText) findViewById(R.id.confirm_password_third),
				(EditText) findViewById(R.id.confirm_password_fouth) };

		// 自定义键盘
		mKeyboardView = (KeyboardView) findViewById(R.id.enter_password_keyboard_view);
		mKeyboardView.setKeyboard(new Keyboard(this, R.xml.qwerty));
		mKeyboardView.setEnabled(true);
		mKeyboardView.setPreviewEnabled(true);
		mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
					@Override
					public void swipeUp() {
					}

					@Override
					public void swipeRight() {
					}

					@Override
					public void swipeLeft() {
					}

					@Override
					public void swipeDown() {
					}

					@Override
					public void onText(CharSequence text) {
					}
					@Override
					public void onRelease(int primaryCode) {
					}
					@Override
					public void onPress(int primaryCode) {
					}
					@Override
					public void onKey(int primaryCode, int[] keyCodes) {
						// The key's primaryCode is cast to a char, so the codes in R.xml.qwerty
						// are the characters that end up in the stored password.
						setPasswordText(Character.toString((char) primaryCode));
					}
				});
								
		// Which prompt shows depends on isSetPrivacyPWD and mode. Only OPEN_APP hides the top
		// layout and shows the clickable forgot-password link.
		if (isSetPrivacyPWD) {
			if (mode == MODIFY_PRIVACY_PASSWORD) {
				privacy_icon.setVisibility(View.GONE);
				mPrivacyText.setText(getApplicationContext().getString(R.string.enter_original_password));
				mPrivacyPasswordText.setVisibility(View.GONE);
			} else if(mode == OPEN_APP){
				privacyTopLayout.setVisibility(View.GONE);
				mPrivacyText.setText(getApplicationContext().getString(R.string.enter_password));
				mPrivacyPasswordText.setVisibility(View.VISIBLE);
				// The activity is the listener; its onClick opens the forgot dialog for this id
				// and then passes the click to super.
				mPrivacyPasswordText.setOnClickListener(this);
			}else{
				privacy_icon.setVisibility(View.GONE);
				mPrivacyText.setText(getApplicationContext().getString(R.string.enter_password_please));
				mPrivacyPasswordText.setVisibility(View.GONE);
			}

		} else {
			privacy_icon.setVisibility(View.GONE);
			mPrivacyText.setText(getApplicationContext().getString(R.string.set_privacy_password));
			mPrivacyPasswordText.setVisibility(View.GONE);
		}
		mHeadTv.setText(R.string.set_privacy_password);

		showKeyboard();

	}

	/**
	 * 显示键盘
	 */
	private void showKeyboard() {
		int visibility = mKeyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			mKeyboardView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		int visibility = mKeyboardView.getVisibility();
		// INVISIBLE rather than GONE keeps the keyboard's space in the layout.
		if (visibility == View.VISIBLE) {
			mKeyboardView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 通过点击键盘设置密码
	 * 
	 * @param numberText
	 */
	private void setPasswordText(String numberText) {
		if (first) {
			setPassWord(mEnterPasswordTexts, numberText);
		} else {
			setPassWord(mConfirmPasswordTexts, numberText);
		}
	}

	private void judgePassword() {
		if (isSetPrivacyPWD) {
			// Verify branch: only firstPassword is compared, because showConfirmPasswordText sends
			// verification straight here without using the confirm row.
			if (firstPassword.equals(pPWD)) {
				mWrongPrivacyPasswordText.setVisibility(View.GONE);
				if (mode == OPEN_APP) { // 开启应用
					// 转到私人助手界面
					startTab();
					finishInput();
				} else if (mode == CANCEL_PRIVACY_PASSWORD) {// 仅仅取消密码
					Dao.getUserDao().updatePrivacyPwd(PrefConf.getUid(), "");
					ToastManager.show(
							getApplicationContext(),
							R.string.privacy_password_cancel_successfully);
					finishInput();

				} else if (mode == MODIFY_PRIVACY_PASSWORD) {
					// 仅仅修改密码
					isSetPrivacyPWD = false;
					firstPassword = "";
					// The Thread is only used as a Runnable on the main looper. The 300 ms delay
					// leaves the fourth mark visible briefly before the boxes empty.
					mHandler.postDelayed(new Thread() {
						@Override
						public void run() {
							clearEachPassword(mEnterPasswordTexts);
							showEnterPasswordText();
							super.run();
						}
					}, 300);
				}
			} else {
				// A wrong entry shows the error and resets the typed digits; there is no attempt
				// limit, and the boxes clear 300 ms later.
				mWrongPrivacyPasswordText.setVisibility(View.VISIBLE);
				firstPassword = "";
				mHandler.postDelayed(new Thread() {
					@Override
					public void run() {
						clearEachPassword(mEnterPasswordTexts);
						super.run();
					}
				}, 300);
			}

		} else {
			if (firstPassword.equals(secondPassword)) {
				// savePrivacyPasswordInPref hides the keyboard, stores the password, shows the
				// success toast and finishes the screen.
				savePrivacyPasswordInPref(firstPassword);
				Dao.getUserDao().updatePrivacyPwd(PrefConf.getUid(), firstPassword);			
			} else {
				ToastManager.show(getApplicationContext(),
						getApplicationContext().getString(R.string.passwords_not_match_reset));
				// On a mismatch both entries are dropped and typing restarts in the enter row.
				first = true;
				firstPassword = "";
				secondPassword = "";
				showEnterPasswordText();
				clearEachPassword(mConfirmPasswordTexts);
				clearEachPassword(mEnterPasswordTexts);
			}
		}
	}

	// 清除输入过的密码
	private void clearEachPassword(EditText[] mPasswordTexts) {
		for (int i = 0; i < mPasswordTexts.length; i++) {
			mPasswordTexts[i].setText("");
		}
	}

	/**
	 * 设置密码文字
	 * 
	 * @param mPasswordTexts
	 * @param value
	 */
	private void setPassWord(EditText[] mPasswordTexts, String value) {
		if (!"".equals(mPasswordTexts[3].getText().toString().trim())) {
			// A delayed clear is still pending; do it now so this key starts a fresh entry.
			mHandler.removeCallbacksAndMessages(null);
			clearEachPassword(mPasswordTexts);
			// In the set flow, a restarted row also slides the enter row back into view.
			if (!isSetPrivacyPWD) {
				showEnterPasswordText();
			}
		}
		// Marks the first empty box and stops. Example: after three keys, boxes 0 to 2 hold marks;
		// the fourth key marks box 3, which triggers the check below.
		for (int i = 0; i < mPasswordTexts.length; i++) {
			if ("".equals(mPasswordTexts[i].getText().toString().trim())) {
				mPasswordTexts[i].setText(getApplicationContext().getString(
						R.string.privacy_password_mark));
				break;
			}
		}
		if (first) {
			firstPassword += value;
			// The fourth box is checked after this key's mark was added, so the hand-off happens
			// on the fourth key of the row.
			if (!"".equals(mPasswordTexts[3].getText().toString().trim())) {
				showConfirmPasswordText();
			}
		} else {
			secondPassword += value;
			if (!"".equals(mPasswordTexts[3].getText().toString().trim())) {
				judgePassword();
			}
		}
	}

	/**
	 * 保存设置的私人助手密码
	 * 
	 * @param Password
	 */
	private void savePrivacyPasswordInPref(String Password) {
		hideKeyboard();
		Dao.getUserDao().updatePrivacyPwd(PrefConf.getUid(), Password);
		ToastManager.show(getApplicationContext(),
					R.string.password_set_successfully);
		finishInput();
	}

	/**
	 * 显示输入密码提示语
	 */
	private void showEnterPasswordText() {
		mPrivacyText.setText(getApplicationContext().getString(
				R.string.enter_new_password));
		mConfirmPassWordLayout.setVisibility(View.GONE);
		mEnterPassWordLayout.setVisibility(View.VISIBLE);
		// 动画效果
		Animation outtoLeft = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_out_to_left);
		Animation inFromLeft = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_in_from_left);
		mEnterPassWordLayout.startAnimation(inFromLeft);
		mConfirmPassWordLayout.startAnimation(outtoLeft);
	}

	/**
	 * 显示确认密码提示语
	 */
	private void showConfirmPasswordText() {
		// When a password exists, the first full row is judged at once and the confirm row stays
		// hidden.
		if (isSetPrivacyPWD) {
			judgePassword();
		} else {
			first = false;
			mPrivacyText.setText(getApplicationContext().getString(R.string.re_enter));
			mConfirmPassWordLayout.setVisibility(View.VISIBLE);
			mEnterPassWordLayout.setVisibility(View.GONE);
			// 动画效果
			Animation outtoRight = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_out_to_right);
			Animation inFromRight = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_right);
			mEnterPassWordLayout.startAnimation(outtoRight);
			mConfirmPassWordLayout.startAnimation(inFromRight);
			// Both rows are cleared so the confirm row starts empty, while firstPassword still
			// holds the four digits typed.
			clearEachPassword(mConfirmPasswordTexts);
			clearEachPassword(mEnterPasswordTexts);
		}
	}

	void startTab() {
		Intent intent = new Intent(this, MainTabActivity.class);
		// CLEAR_TOP reuses a MainTabActivity already in the back stack; the tab comes from
		// ActManager.getPrefTabId called with -1.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("which_tab", ActManager.getPrefTabId(-1));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.forget_privacy_password:
			showForgetDialog();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 忘记密码对话框
	 */
	private void showForgetDialog() {
		selectDialog = new SelectDialog(this);
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.show();
	}

	/**
	 * 忘记密码时弹出的对话框：重试或重新登录
	 * 
	 */
	public class SelectDialog extends AlertDialog implements View.OnClickListener {
		private Button mRelogin;
		private Button mRetry;

		public SelectDialog(Context context, int theme) {
			super(context, theme);
		}

		public SelectDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.privacy_retry_layout);
			mRetry = (Button) findViewById(R.id.privacy_retry);
			mRelogin = (Button) findViewById(R.id.privacy_relogin);
			mRelogin.setOnClickListener(this);
			mRetry.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Retry only closes the dialog; any other click starts a forced login and waits for
			// its result.
			if (v == mRetry) { // 重试
				dismiss();
			} else { // 重新登录
				Intent intent = new Intent(PrivacyPasswordActivity.this, LoginActivity2.class);
				intent.putExtra("login_tag", LoginActivity2.MUST_LOGIN);
				PrivacyPasswordActivity.this.startActivityForResult(intent, LoginActivity2.LOGIN_REQUEST_CODE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode= " + requestCode + ",resultCode= "
				+ resultCode);
		// Only a successful login opens tab 0 with privacyPwdRelease and stores PRIVACY_RELEASE; a
		// failed one returns early and leaves this screen open.
		if (LoginActivity2.LOGIN_REQUEST_CODE == requestCode) {
			boolean loggedIn = false;
			if (data != null) {
				Bundle bundle = data.getBundleExtra(LoginActivity2.LOGIN_RESULT_EXTRA);
				if (bundle != null) {
					loggedIn = bundle.getBoolean(LoginActivity2.LOGIN_STATE_EXTRA, false);
				}
			}
			if (!loggedIn) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			Intent intent = new Intent(PrivacyPasswordActivity.this,
					MainTabActivity.class);
			intent.putExtra("which_tab", 0);
			intent.putExtra("privacyPwdRelease", true);
			PrefConf.setBoolean(PrefConf.PRIVACY_RELEASE, true);
			startActivity(intent);
		}
		// Reached after a successful login or for any other request code, and both cases close the
		// screen.
		super.onActivityResult(requestCode, resultCode, data);
		finishInput();
	}

	private void finishInput() {
		// The dialog is dismissed before finish so its window is not left attached to a finished
		// activity.
		if (selectDialog != null && selectDialog.isShowing()) {
			selectDialog.dismiss();
		}
		hideKeyboard();
		finish();
	}
}
