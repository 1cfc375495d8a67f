/*
 * Changes the account password. There are three fields: old, new and confirm. The right action bar
 * button runs submitPassword, which checks the fields in order and shows a toast for the first
 * problem. If all pass, it disables the button and calls modifyPassword through SlimApi. The
 * ModifyUserPasswordEvent handler dismisses the loading dialog, finishes with RESULT_OK on
 * success, and enables the button again whatever the outcome. A link opens the reset page in
 * WebViewActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.user.userInfoSituation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ModifyUserPasswordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.user.UserInfoActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.SlimApi;

import listener.EmptyActionBarListener;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordActivity extends BaseFragmentActivity {
    public static final String CLASS_NAME = PasswordActivity.class.getSimpleName();
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView forgetPwdView;
    private ActionBar actionBar;
    private TextView rightButton;

    /**
     * Shows the keyboard on the old password field after a delay, and hides it on touch or on
     * submit.
     */
    private InputMethodManager inputMethodManager4;

    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    /**
     * Read once in initBeforeData; there is no restoreState override here.
     */
    private User user;

    @Override
    protected void initBeforeData() {
        super.initBeforeData();
        inputMethodManager4 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        user = AppRoot.getUser();
    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info_password);
        checkAutoLogin();
        createPasswordTipDialog();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager4.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    public void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        rightButton = (TextView) findViewById(R.id.actionbar_btn_right);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finishWithResult();
            }
        });
        // Whether the button is enabled also decides whether a submit is allowed, since
        // submitPassword checks it first.
        rightButton.setEnabled(true);
        // The click is set on the button view directly rather than through the action bar
        // listener.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });

    }

    public void createPasswordTipDialog() {
        oldPasswordEdit = (EditText) findViewById(R.id.et_psw_old);
        newPasswordEdit = (EditText) findViewById(R.id.et_psw_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_psw_confirm);
        forgetPwdView = (TextView) findViewById(R.id.tv_forgetpwd);
        // Asks for the keyboard on the old password field once, 800 ms later, then cancels the
        // timer.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager4.showSoftInput(oldPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
                timer.cancel();
                timer.purge();
            }
        }, 800);

        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgetPwdPage();
            }
        });
    }

    private void submitPassword() {
        // A tap does nothing while a request is pending, because the button is disabled, or while
        // no view has focus.
        if (rightButton.isEnabled() && getCurrentFocus() != null) {
            inputMethodManager4.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // All three values are trimmed, so leading and trailing spaces are not part of the
            // password.
            oldPassword = oldPasswordEdit.getText().toString().trim();
            newPassword = newPasswordEdit.getText().toString().trim();
            confirmPassword = confirmPasswordEdit.getText().toString().trim();

            // Checks run in order: old not empty, old length valid, new not empty, new length
            // valid, then confirm not empty and equal to new. For example, new "abc1234" with
            // confirm "abc1235" passes the first four checks and shows the confirm error toast.
            if (!TextUtils.isEmpty(oldPassword)) {
                if (NumberUtils.isValidPasswordLength(oldPassword)) {
                    if (!TextUtils.isEmpty(newPassword)) {
                        if (NumberUtils.isValidPasswordLength(newPassword)) {
                            if (!TextUtils.isEmpty(confirmPassword) && newPassword.equals(confirmPassword)) {
                                // Stays disabled until the reply event enables it again, which
                                // stops a second request while one is pending.
                                rightButton.setEnabled(false);
                                savePassword();
                            } else {
                                ToastUtil.showCenterToast(R.string.toast_pwd_confirm_error);
                            }
                        } else {
                            ToastUtil.showCenterToast(R.string.toast_pwd_format_error);
                        }
                    } else {
                        ToastUtil.showCenterToast(R.string.toast_pwd_null);
                    }
                } else {
                    ToastUtil.showCenterToast(R.string.toast_pwd_format_error);
                }
            } else {
                ToastUtil.showCenterToast(R.string.toast_pwd_null);
            }

        }
    }

    private void openForgetPwdPage() {
        // Opens the password reset page in the in-app web view, with the forgot-password title.
        WebViewActivity.start(this, "https://passport.account.example/aq/mobileusersystem/security/mobileresetpwd.html?userTypeParam=1", getString(R.string.login_pwd_forgot_title));
    }

    public void onEventMainThread(ModifyUserPasswordEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            // Stores the event's password through setHabit on the user object read in
            // initBeforeData.
            user.setHabit(event.getPassword());
            Intent intent = new Intent();
            intent.setClass(this, UserInfoActivity.class);
            setResult(RESULT_OK, intent);
            finish();
        } else if (event.isLoginRequired()) {
            showLoginIfNeeded();
        }
        // Re-enabled on both outcomes; submitPassword disabled it while the request was pending.
        rightButton.setEnabled(true);
    }

    private void savePassword(){
        // The result comes back as a ModifyUserPasswordEvent, which dismisses the loading dialog
        // shown here.
        SlimApi.getInstance(this).modifyPassword(oldPassword, newPassword);
        showLoading(R.string.loading_save_data);
    }

    private void finishWithResult() {
        // Leaving through back or the left button also reports RESULT_OK, with an intent aimed at
        // UserInfoActivity.
        Intent intent = new Intent();
        intent.setClass(this, UserInfoActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }
}
