/*
 * Verifies the user as an enterprise camp member by phone number and SMS code. A tap on send-code
 * checks connectivity, validates the phone and requests an SMS. The SendSMSEvent handler then
 * disables that view and runs a 60-second countdown on a Timer whose ticks are posted to the UI
 * thread. Submit validates phone and code, shows a loading indicator and sends the proof request
 * with proveToken. The EnterpriseCampProveEvent handler dismisses loading and either opens the
 * result screen and finishes, or shows a toast and stays.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.EnterpriseCampProveBean;
import com.cyvofen.android.slimcoach.event.EnterpriseCampProveEvent;
import com.cyvofen.android.slimcoach.event.SendSMSEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AccountService;
import api.EnterpriseCampApi;

import listener.EmptyActionBarListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 减肥营企业营认证
 */
public class EnterpriseCampProveActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Passed as the third argument of every proof request, together with phone and code.
     */
    private String proveToken = "YOUR_SMS_APP_KEY";

    /**
     * Seconds already counted in the current countdown, from 0 up to 60. It is only read and
     * written inside the runnable posted to the UI thread.
     */
    private int countdown;

    /**
     * Holds the latest countdown timer so onDestroy can cancel it.
     */
    private Timer countdownTimer;

    private TextView sendCodeView;
    private EditText codeInput;
    private EditText phoneInput;
    private ImageView avatarView;

    /**
     * Avatar options show the default avatar while loading, on failure and for an empty URL, and
     * cache in memory and on disk. RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, and
     * the image is downsampled by powers of two.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.user_avatar_default)
            .showImageOnLoading(R.drawable.user_avatar_default)
            .showImageForEmptyUri(R.drawable.user_avatar_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static void start(Context context) {
        Intent intent = new Intent(context, EnterpriseCampProveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_enterprise_camp_prove);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        // Binds the submit, phone, code, send-code and avatar views, so it must run after
        // setContentView.
        checkAutoLogin();
    }

    private void checkAutoLogin() {
        Button submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        sendCodeView.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        // The avatar loads only when a user is present. Otherwise the image view keeps what the
        // layout gives it.
        if (AppRoot.getUser() != null) {
            ImageLoader.getInstance().displayImage(AppRoot.getUser().getAvatarUrl(), avatarView, avatarOptions);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                createPasswordTipDialog();
                break;
            case R.id.tv_send_code:
                if (NetWork.isConnected(appContext)) {
                    sendVerifyCode();
                } else {
                    ToastUtil.showToast(R.string.network_error);
                }
                break;
            default:
                break;
        }
    }

    private void createPasswordTipDialog() {
        // Trims, lowercases and strips inner spaces, so " 138 0000 1111 " is checked as
        // "13800001111".
        String phone = phoneInput.getText().toString().trim().toLowerCase().replace(" ", "");
        // Checks run in order: empty phone, malformed phone, then empty code. Each failure toasts
        // and stops, so only a complete form reaches the loading indicator and the request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
        } else if (!NumberUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(R.string.please_leave_phone_msg);
        } else {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast("请输入验证码");
            } else {
                showLoading(R.string.loading_save_data);
                EnterpriseCampApi.getInstance().proveCamp(phone, code, proveToken);
            }
        }
    }

    /**
     * 企业用户认证响应返回
     */
    public void onEventMainThread(EnterpriseCampProveEvent event) {
        // Loading is dismissed first whatever the outcome, so a disabled event only closes the
        // indicator.
        this.dismissLoading();
        if (event.isEnabled()) {
            // A camp-check refresh is requested for every enabled response before the flag is
            // read, including duplicate and failed ones.
            EnterpriseCampApi.getInstance().fetchCampCheck();
            EnterpriseCampProveBean resultBean = event.getProveBean();
            // Flag 0 opens the result screen with no data, and flag 1 opens it with the first data
            // entry; both close this screen. Flag 2 and any other value keep the form open with a
            // toast so the user can retry.
            if (resultBean.getFlag() == 0) {
                EnterpriseCampResultActivity.start(this, 0, null);
                finish();
            } else if (1 == resultBean.getFlag()) {
                EnterpriseCampResultActivity.start(this, 1, resultBean.getData().get(0));
                finish();
            } else if (2 == resultBean.getFlag()) {
                ToastUtil.showToast("重复提交认证");
            } else {
                ToastUtil.showToast("认证失败");
            }
        }
    }

    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString().trim().toLowerCase().replace(" ", "");
        // Unlike submit, an empty number and a malformed one share the same toast here.
        if (TextUtils.isEmpty(phone) || !NumberUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(R.string.please_leave_phone_msg);
        } else {
            showLoading(R.string.loading_get_data);
            AccountService.getInstance().sendSms(phone);
        }
    }

    /**
     * 验证码响应返回回调
     */
    public void onEventMainThread(SendSMSEvent event) {
        this.dismissLoading();
        if (event.isEnabled()) {
            // The send-code view is disabled only after a successful response. The countdown
            // re-enables it when it ends.
            sendCodeView.setEnabled(false);
            startCountdown();
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard, using the decor view's window token, before the activity
        // closes.
        hideKeyboard(getWindow().getDecorView().getWindowToken());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from posting text updates to the views of a destroyed
        // activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    private void startCountdown() {
        // The first tick fires at once, then one every 1000 ms. Tick 1 shows "60秒" and moves
        // countdown to 1, and tick 60 shows "1秒" and reaches 60. Tick 61, about 60 seconds after
        // start, re-enables the view, sets the re-get text and cancels the timer.
        countdown = 0;
        final Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so both the view update and the
                // countdown increment are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countdown < 60) {
                            sendCodeView.setText((60 - countdown) + "秒");
                            countdown++;
                        } else {
                            sendCodeView.setEnabled(true);
                            sendCodeView.setText(resources.getString(R.string.reget_verify_code));
                            timer.cancel();
                            timer.purge();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void hideKeyboard(IBinder token) {
        // The input method service is fetched again on each call and stored in the inherited
        // field, then the keyboard is hidden with flags 0.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(token, 0);
        }
    }
}
