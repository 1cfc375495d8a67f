/*
 * Drives a four-digit numeric password screen that either sets a password, verifies it, or removes
 * it. Digits come only from a custom number keyboard shown in a popup about 800 ms after each
 * resume. Each key edits inputPassword, and checkInput then updates the four masked fields. At
 * four digits it runs a two-step set-and-confirm flow when no password is stored, and otherwise
 * checks the digits against the stored one. openMode decides whether a correct entry only unlocks
 * (verify) or clears the stored password (modify). "Forgot password" logs the user out and opens
 * the login page.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.LoginActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.AccountService;
import api.StartupManager;

import app.prefs.AppPref;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置隐私密码页
 */
public class PrivacyPasswordActivity extends BaseFragmentActivity implements
	View.OnClickListener {

	/**
	 * TAG of this page
	 */
	public static final String TAG90 = "PrivacyPasswordActivity";

	public static final String EXTRA_OPEN_MODE = "open_mode";//打开模式

	public static final int MODE_MODIFY = 1;//修改或新建隐私密码

	public static final int MODE_VERIFY = 4;//验证隐私密码

	/**
	 * Set from the intent extra in initData, defaulting to MODE_VERIFY when the extra is absent,
	 * and kept across recreation through saveState and restoreState.
	 */
	private int openMode;

	/**
	 * First four digits typed in the set-password flow; stays empty until then and is kept after a
	 * mismatched confirmation, so only the confirmation has to be typed again.
	 */
	private String firstPassword;

	/**
	 * Holds the number keyboard; dismissed before every finish path and set to null in onDestroy,
	 * which the delayed show task checks for.
	 */
	private PopupWindow popupWindow;
	private ActionBar actionBar;
	private TextView tipView;
	/**
	 * Four masked display boxes; index i shows a mark when i < inputPassword.length().
	 */
	private EditText[] passwordFields;
	private SelectDialog2 forgetPasswordDialog;
	/**
	 * True when a password is already stored; then a full entry is checked against it instead of
	 * starting the set flow, and the title reads as delete.
	 */
	private boolean hasPassword;
	/**
	 * Digits typed so far, from zero to four characters; every keyboard event changes this first
	 * and then calls checkInput to redraw.
	 */
	private String inputPassword = "";
	/**
	 * Built by setupKeyboard and passed to showPopup as the popup's content.
	 */
	private View keyboardView;

	@Override
	protected void initData() {
		openMode = this.getIntent().getIntExtra(EXTRA_OPEN_MODE, MODE_VERIFY);
	}

	@Override
	protected void saveState(Bundle savedInstanceState) {
		savedInstanceState.putInt(EXTRA_OPEN_MODE, openMode);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		openMode = savedInstanceState.getInt(EXTRA_OPEN_MODE);
	}

	@Override
	protected void initAfterData() {
		super.initAfterData();
		setPrivacyLockEnabled(false);
		// Read once here, so a password saved during this screen is not seen until the activity is
		// created again.
		hasPassword = StartupManager.isGestureSet();
	}

	/**
	 * checkAutoLogin must run before initTipViews because initTipViews changes the visibility of
	 * the action bar it looks up.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting_privacy_password);

		checkAutoLogin();
		initTipViews();
		initPasswordFields();
		initForgetPasswordDialog();
		createPasswordTipDialog();
		setupKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.privacy_forget_password:
			forgetPasswordDialog.show();
			break;
		}
	}

	public void checkAutoLogin() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(hasPassword ? R.string.private_password_delete
				: R.string.private_password_setting);
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				// The keyboard popup is dismissed before finishing so it does not outlive the
				// activity window.
				popupWindow.dismiss();
				finish();
			}
		});
	}

	private void initTipViews() {
		tipView = (TextView) findViewById(R.id.privacy_tip);
		TextView forgetView = (TextView) findViewById(R.id.privacy_forget_password);
		forgetView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Modify mode shows the action bar and hides the forgot link; any other mode hides the bar
		// and offers the forgot link instead.
		if (openMode == MODE_MODIFY) {
			actionBar.setVisibility(View.VISIBLE);
			tipView.setText(resources.getString(R.string.private_password_input));
			forgetView.setVisibility(View.GONE);
		} else {
			actionBar.setVisibility(View.GONE);
			tipView.setText(appContext.getString(R.string.private_password_please));
			forgetView.setVisibility(View.VISIBLE);
			forgetView.setOnClickListener(this);
		}
	}

	private void initPasswordFields() {
		EditText field1 = (EditText) findViewById(R.id.enter_password_first);
		EditText field2 = (EditText) findViewById(R.id.enter_password_second);
		EditText field3 = (EditText) findViewById(R.id.enter_password_third);
		EditText field4 = (EditText) findViewById(R.id.enter_password_forth);
		passwordFields = new EditText[] { field1, field2, field3, field4 };

		// TYPE_NULL stops the system soft keyboard from opening on these fields, so the custom
		// keyboard is the only input.
		field1.setInputType(InputType.TYPE_NULL);
		field2.setInputType(InputType.TYPE_NULL);
		field3.setInputType(InputType.TYPE_NULL);
		field4.setInputType(InputType.TYPE_NULL);
	}

	/**
	 * 初始化键盘样式
	 */
	public void createPasswordTipDialog() {
		// Full screen width with wrapping height, so the keyboard spans the bottom of the screen.
		popupWindow = new PopupWindow(
		        ViewUtil2.getScreenWidth(AppRoot.getContext()),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		// Touches outside the popup do not dismiss it, so the keyboard stays up while the user
		// works with the rest of the page.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 隐藏不算click
				lastClickTime = System.currentTimeMillis();
			}
		});

	}

	/**
	 * Runs on each resume, so the keyboard comes back after the screen has been left and reopened.
	 */
	@Override
	protected void refreshOnResume() {
		schedulePopupShow();
	}

	/**
	 * Delays the popup by 800 ms; showing it at once can fail because the activity window may not
	 * be ready to anchor it yet.
	 */
	private void schedulePopupShow() {
		final java.util.Timer timer = new java.util.Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task makes the Timer one-shot and ends its background
				// thread.
				timer.cancel();
				// Null after onDestroy, so a task that fires after the activity is gone does
				// nothing.
				if (popupWindow == null) {
					return;
				}
				// The Timer runs on its own thread, so showing the popup is posted back to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPopup(popupWindow,keyboardView,true);
					}
				});
			}
		}, 800);
	}

	private void initForgetPasswordDialog() {
		forgetPasswordDialog = new SelectDialog2(this);
		forgetPasswordDialog.setCanceledOnTouchOutside(true);
		forgetPasswordDialog.setContentRes(R.string.private_password_forget_and_login);
		forgetPasswordDialog.setRightTextRes(R.string.private_password_login);
		forgetPasswordDialog.setListener(new TouchListener() {
			// The dialog closes on the first touch, and the login flow then starts on release.
			@Override
			public void onDown(View v, int x, int y, Object directObject) {
				forgetPasswordDialog.dismiss();
			}

			@Override
			public void onUp(View v, int x, int y, Object directObject) {
				popupWindow.dismiss();
				goToLogin();
			}
		});

	}

	/**
	 * 去登录页面
	 */
	private void goToLogin() {
		// The account is read before the gesture is cleared and the user logged out, and it is
		// then handed to the login page as an extra.
		String account = AppPref.getAccount();
		StartupManager.clearGesture();
		AccountService.getInstance().logout();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("fromview", TAG90);
		intent.putExtra(LoginActivity.EXTRA_ACCOUNT, account);
		startActivity(intent);
		finish();
	}

	/**
	 * Example: with "12" typed it only redraws. With "1234" and no stored password it goes to
	 * handleSetPassword. With a stored password, a match dismisses the keyboard and calls
	 * onPasswordVerified, and a miss shows a toast and clears everything. When the input is empty
	 * it only moves focus back to the first box.
	 */
	private void checkInput() {
		if (!TextUtils.isEmpty(inputPassword)) {
			if (inputPassword.length() == 4) {
				passwordFields[3].setText(R.string.private_password_mark);
				if (!hasPassword) { // 设置
					handleSetPassword();
				} else { // 确认
					if (StartupManager.getInstance().isGestureMatch(inputPassword)) {
						popupWindow.dismiss(); // 先收起键盘
						onPasswordVerified();
					} else {
						ToastUtil.showCenterToast(R.string.private_password_wrong);
						clearInput();
					}
				}
			} else {
				refreshPasswordFields();
			}
		} else {
			passwordFields[inputPassword.length()].requestFocus();
		}
	}

	/**
	 * First pass: "1234" is stored as firstPassword and the tip asks for confirmation. A second
	 * "1234" saves the password and returns RESULT_OK. A second "1243" shows a toast and clears
	 * only the current input.
	 */
	private void handleSetPassword() {
		if (TextUtils.isEmpty(firstPassword)) {
			firstPassword = inputPassword;
			tipView.setText(appContext.getString(R.string.private_password_confirm));
			clearInput();
		} else {
			if (firstPassword.equals(inputPassword)) {
				// 设置密码
				popupWindow.dismiss(); // 先收起键盘
				StartupManager.getInstance().setGesturePassword(firstPassword);
				// 回设置页
				finishWithResult();
			} else {
				ToastUtil.showCenterToast(R.string.toast_pwd_confirm_error);
				clearInput();
			}
		}
	}

	/**
	 * RESULT_OK tells the calling screen that the password was set or cleared.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK, new Intent(appContext, SettingActivity.class));
		finish();
	}

	private void refreshPasswordFields() {
		for (int i = 0; i < passwordFields.length; i++) {
			if (i < inputPassword.length()) {
				passwordFields[i].setText(R.string.private_password_mark);
			} else {
				passwordFields[i].setText(null);
			}
		}
		// Focus moves to the next empty box, such as index 2 when two digits have been typed.
		passwordFields[inputPassword.length()].requestFocus();
	}

	/**
	 * In verify mode a correct entry resets the lock timeout and just closes. In any other mode
	 * the correct entry clears the stored password and reports RESULT_OK.
	 */
	private void onPasswordVerified() {
		if (openMode == MODE_VERIFY) {
			StartupManager.initLockTimeout();
			finish();
		} else {
			StartupManager.clearGesture();
			// 回设置页
			finishWithResult();
		}
	}

	/**
	 * Resets both the buffer and all four boxes, then puts focus back on the first box.
	 */
	private void clearInput() {
		inputPassword = "";
		passwordFields[0].setText(null);
		passwordFields[1].setText(null);
		passwordFields[2].setText(null);
		passwordFields[3].setText(null);
		passwordFields[0].requestFocus();
	}

	@Override
	public void onBackPressed() {
		// 验证模式不可后退
		if (openMode != MODE_VERIFY) {
			// Leaving through back also closes the keyboard popup first.
			popupWindow.dismiss();
			super.onBackPressed();// 返回
		}
	}

	/**
	 * Handles three kinds of key: KEYCODE_CANCEL wipes the input, KEYCODE_DELETE drops the last
	 * digit, and any other code is appended as its character (for example, 49 becomes '1').
	 */
	private void setupKeyboard() {

		keyboardView = ViewUtil2.createNumberKeyboard(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 清空键盘
					clearInput();
				} else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 删除键
					// Delete on an empty buffer is ignored. Otherwise the box for the removed
					// digit is blanked before the string is shortened, and the new length then
					// sets focus.
					int mLen = inputPassword.length();
					if (mLen > 0) {
						passwordFields[mLen - 1].setText(null);
						inputPassword = inputPassword.substring(0, mLen - 1);
						checkInput();
					}
				} else {
					inputPassword += Character.toString((char) primaryCode);
					checkInput();
				}
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void onPress(int key) {
			}

			@Override
			public void onRelease(int key) {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void swipeUp() {
			}
		});

	}

	/**
	 * Setting popupWindow to null here stops a pending delayed show from running after
	 * destruction.
	 */
	@Override
	protected void onDestroy() {
		if(popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		super.onDestroy();
	}

}
