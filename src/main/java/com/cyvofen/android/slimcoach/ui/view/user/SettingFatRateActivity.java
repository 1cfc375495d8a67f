/*
 * Lets the user switch body-fat auto-fill on or off, where switching on depends on a waistline
 * value. The on/off state lives in AppPrefs, and checkAutoLogin redraws the open/close markers and
 * the waist bar from it. Tapping "open" turns auto-fill on at once only when the waistline that
 * RecordSyncManager returns for today's date is above 9. Otherwise it opens SetTodayWaistActivity.
 * When that screen returns OK, a loading dialog stays up until an UpdateRecordEvent arrives. The
 * waistline is then re-read, and auto-fill is set on or off from the new value.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SetTodayWaistActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.RecordSyncManager;

import app.prefs.AppPrefs;

import listener.EmptyActionBarListener;

public class SettingFatRateActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG92 = SettingFatRateActivity.class.getSimpleName();
    /**
     * Request code for SetTodayWaistActivity, checked in onActivityResult.
     */
    private static final int REQUEST_WAIST = 10108;
    private SettingBar closeBar;
    private SettingBar openBar;
    private SettingBar waistBar;

    private User user;
    /**
     * Boxed value read from RecordSyncManager. It is refreshed only in reloadWaist.
     */
    private Float waistValue;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingFatRateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initBeforeData() {
        user = AppRoot.getUser();
        waistValue = RecordSyncManager.getInstance().getWaistlineBefore(TimeUtils.getTodayDate());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        user = AppRoot.getUser();
        checkAutoLogin();
    }

    /* Refresh the bars for the current auto-fill state */
    private void checkAutoLogin() {
        // Exactly one of the open and close bars shows its right image. The waist bar is visible
        // only while auto-fill is on.
        if (AppPrefs.isBodyFatAutoFill()) {
            closeBar.setShowRightImg(false);
            openBar.setShowRightImg(true);
            waistBar.setVisibility(View.VISIBLE);
            waistBar.setRightText(getString(R.string.setting_fat_rate_auto_fill_waist_unit, waistValue));
        } else {
            openBar.setShowRightImg(false);
            closeBar.setShowRightImg(true);
            waistBar.setVisibility(View.GONE);
        }
    }

    private boolean isWaistHigh(float w) {
        // The test is strict: 9.0 gives false and 9.1 gives true.
        return w > 9;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fat_rate_setting);
        createPasswordTipDialog();
        initSettingBars();
    }


    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    /* Initialize setting bars */
    private void initSettingBars() {
        //初始化Settingbar
        closeBar = (SettingBar) findViewById(R.id.sb_close);
        openBar = (SettingBar) findViewById(R.id.sb_open);
        waistBar = (SettingBar) findViewById(R.id.sb_waist);
        waistBar.setOnClickListener(this);
        openBar.setOnClickListener(this);
        closeBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_close:
                AppPrefs.setBodyFatAutoFill(false);
                checkAutoLogin();
                break;
            case R.id.sb_open:
                MobclickAgent.onEvent(appContext, "btn_option_tzl_on");
                // With a waistline of 9 or less, auto-fill stays off and the user is sent to enter
                // today's waist first.
                if (isWaistHigh(waistValue)) {
                    // 设置体脂率自动填充状态
                    AppPrefs.setBodyFatAutoFill(true);
                    checkAutoLogin();
                } else {
                    SetTodayWaistActivity.startForResult(this, REQUEST_WAIST);
                }
                break;
            case R.id.sb_waist:
                //弹出设置今日腰围的界面
                SetTodayWaistActivity.startForResult(this, REQUEST_WAIST);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_WAIST && resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK) {
                // Shows a loading dialog that the UpdateRecordEvent handler dismisses. Nothing
                // else happens when the waist screen returns.
                showLoading(R.string.loading_save_data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 更新数据回调
    public void onEventMainThread(UpdateRecordEvent event) {
        // The dialog is dismissed for every event, whether it succeeded or failed.
        dismissLoading();
        if (event.isSuccess()) {
            // Only successful records of type 6 that belong to the current user show the toast and
            // reload the waist. Other successful events only dismiss the dialog.
            if (event.getRecord().getType() == 6 && event.getRecord().getUsername()
                    .equals(AppRoot.getUser().getUsername())) {
                ToastUtil.showToast(R.string.save_success);
                reloadWaist();
            }
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
    }

    private void reloadWaist() {
        waistValue = RecordSyncManager.getInstance().getWaistlineBefore(TimeUtils.getTodayDate());
        LogUtils.debug("test", "mWaistV:" + waistValue);
        // Auto-fill follows the new value both ways. A waistline of 8.5 turns it off even if it
        // was on before.
        if (isWaistHigh(waistValue)) {
            // 设置体脂率自动填充状态
            AppPrefs.setBodyFatAutoFill(true);
            checkAutoLogin();
        } else {
            // 设置体脂率自动填充状态
            AppPrefs.setBodyFatAutoFill(false);
            checkAutoLogin();
        }
    }

}
