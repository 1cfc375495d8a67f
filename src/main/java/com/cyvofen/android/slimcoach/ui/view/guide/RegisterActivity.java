/*
 * Registers an account by phone number: the user asks for an SMS code, then enters it with a
 * password, and AccountService is called with the inputs. Each request is checked first and shows
 * a loading indicator. The matching event handler dismisses the loading and acts on the outcome. A
 * successful code request disables the send link and starts a once-a-second countdown that enables
 * it again. A successful registration hands the user on through StartActivity.dispatchActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.event.RegistEvent;
import com.cyvofen.android.slimcoach.event.SendSMSEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AccountService;

import listener.EmptyActionBarListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号注册：获取短信验证码，设置密码，注册成功后按用户资料状态分发
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Sent as the fromview extra when LoginActivity is opened from this page.
     */
    public static final String tag = RegisterActivity.class.getSimpleName();

    /**
     * Passed to AccountService.register together with the phone, the password and the code.
     */
    private static final String SMS_APP_KEY = "YOUR_SMS_APP_KEY";

    private EditText mAccountEdit;
    private EditText mCodeEdit;
    private EditText mPasswordEdit;
    private TextView mSendCodeTv;
    private TextView mRegisterBtn;
    /**
     * Ticks counted since the current countdown began; the label shows 60 minus this value.
     */
    private int countdown;

    @Override
    protected void initBeforeData() {
        // Tells the base activity that this page does not need a logged-in user.
        setLoginRequired(false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide_register);

        ((ActionBar) findViewById(R.id.actionbar)).setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        mAccountEdit = (EditText) findViewById(R.id.et_account);
        mCodeEdit = (EditText) findViewById(R.id.et_code);
        mPasswordEdit = (EditText) findViewById(R.id.et_psw);
        mSendCodeTv = (TextView) findViewById(R.id.tv_send_code);
        mRegisterBtn = (TextView) findViewById(R.id.btn_register);
        mSendCodeTv.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_send_code:
            sendCode();
            break;
        case R.id.btn_register:
            // The click is counted before any checks, so attempts that fail the checks are counted
            // too.
            MobclickAgent.onEvent(appContext, "clk_Rgst");
            register();
            break;
        case R.id.tv_user_agreement:
            startActivity(new Intent(this, ClauseActivity.class));
            break;
        case R.id.tv_login:
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("fromview", tag);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    private String getPhone() {
        // Removes every space, not just those at the ends: " 138 1234 5678 " becomes
        // "13812345678".
        return mAccountEdit.getText().toString().trim().replace(" ", "");
    }

    private void sendCode() {
        String phone = getPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.toast_account_null);
        } else if (!NumberUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(R.string.toast_phone_format_error);
        } else {
            // The loading indicator is dismissed again in the SendSMSEvent handler.
            showLoading(R.string.loading_get_data);
            AccountService.getInstance().sendSms(phone);
        }
    }

    /**
     * 依次检查手机号、验证码、密码，只提示第一个错误
     */
    private void register() {
        // The keyboard is hidden before any check, whether or not the inputs pass.
        hideKeyboard(mPasswordEdit.getWindowToken());
        String phone = getPhone();
        String code = mCodeEdit.getText().toString().trim();
        String psw = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.toast_account_null);
        } else if (!NumberUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(R.string.toast_phone_format_error);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.toast_code_null);
        } else if (TextUtils.isEmpty(psw)) {
            ToastUtil.showToast(R.string.toast_pwd_null);
        } else if (!NumberUtils.isValidPasswordLength(psw)) {
            ToastUtil.showToast(R.string.toast_pwd_format_error);
        } else {
            showLoading(R.string.register_trying);
            // Stays disabled until the RegistEvent handler enables it again, which blocks a second
            // submission while one is pending.
            mRegisterBtn.setEnabled(false);
            AccountService.getInstance().register(phone, psw, SMS_APP_KEY, code);
        }
    }

    public void onEventMainThread(SendSMSEvent event) {
        dismissLoading();
        // On failure only the loading indicator goes away, and the send link stays usable.
        if (event.isEnabled()) {
            mSendCodeTv.setEnabled(false);
            startCountdown();
        }
    }

    /**
     * 注册成功后新用户没有资料和方案，由StartActivity分发到创建方案
     */
    public void onEventMainThread(RegistEvent event) {
        dismissLoading();
        // Enabled again whatever the outcome, so a failed registration can be retried.
        mRegisterBtn.setEnabled(true);
        if (event.isEnabled()) {
            ToastUtil.showToast(R.string.register_success);
            StartActivity.dispatchActivity(this, AppRoot.getUserInfoState());
        }
    }

    private void startCountdown() {
        // Reset here so that each countdown starts again from 60 seconds.
        countdown = 0;
        final Timer timer = new Timer();
        // The first tick runs at once, then one runs every 1000 ms on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Views are touched only on the UI thread, so each tick posts its work there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks with countdown 0 to 59 show 60秒 down to 1秒. The next tick, about a
                        // minute in, restores the link text, enables the link and stops the timer.
                        // A tick after the activity starts finishing does the same.
                        if (countdown < 60 && !isFinishing()) {
                            mSendCodeTv.setText((60 - countdown) + "秒");
                            countdown++;
                        } else {
                            mSendCodeTv.setEnabled(true);
                            mSendCodeTv.setText(resources.getString(R.string.reget_verify_code));
                            timer.cancel();
                            timer.purge();
                        }
                    }
                });
            }
        }, 0, 1000);
    }
}
