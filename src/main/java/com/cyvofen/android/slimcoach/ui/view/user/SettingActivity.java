/*
 * Builds the settings screen: alarm switch, privacy password, update check, cache size and
 * cleanup, feedback, one-minute entry, about page, body-fat auto-fill and logout. initView binds
 * views and listeners. onResume re-reads state kept outside the activity: the launch count, the
 * alarm table, the gesture-password flag and the auto-fill preference. Because of this, changes
 * made in the screens it opens show up on return. Every click goes to onClick, which handles the
 * alarm, update and cache views itself and then always passes the view on to handleItemClick. The
 * privacy-password screen is started for a result, and onActivityResult arms the lock from that
 * result.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.app.CacheManager;
import com.cyvofen.android.slimcoach.receiver.AlarmServiceBroadcastReceiver;
import com.cyvofen.android.slimcoach.service.AlarmService;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.LoginActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AccountService;
import api.StartupManager;

import app.db.AlarmDatabase;

import app.prefs.AppPrefs;

import listener.EmptyActionBarListener;
import listener.TouchListener;

/**
 * @description : 个人中心-设置页
 */
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG91 = "SettingActivity";
    /**
     * Request code for the privacy-password screen, matched in onActivityResult.
     */
    public static final int REQUEST_PASSWORD = 2184;

    //闹钟开关
    private CompoundButton alarmSwitch;
    //隐私密码
    private CheckBox periodCheckBox;
    //软件更新
    private SettingBar updateBar;
    //关于我们
    private SettingBar aboutBar;
    //联系我们
    private SettingBar contactBar;

    //一分钟录入
    private SettingBar oneMinuteBar;
    //自动填充体脂率
    private SettingBar fatRateBar;

    //缓存大小
    private TextView cacheText;
    //清理缓存
    private View cacheButton;
    //退出按钮
    private View logoutButton;
    private SelectDialog2 logoutDialog;
    private ActionBar actionBar;

    @Override
    protected void initAfterData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        findViewById(R.id.llyt_old_setting).setVisibility(View.GONE);
        // Here this only makes the action bar's left button close the screen.
        createPasswordTipDialog();
        initSettingBars();
        initLogout();
        initLogoutDialog();
        // This needs periodCheckBox, so it must come after initSettingBars.
        refreshPeriodCheck();
        // A null result from Bugly's Beta.getUpgradeInfo shows the up-to-date label. Any upgrade
        // info shows the outdated label.
        if (Beta.getUpgradeInfo() == null) {
            updateBar.setRightText(resources.getString(R.string.setting_update_newest));
        } else {
            updateBar.setRightText(resources.getString(R.string.setting_update_old));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // The launch count is shown as the feedback reply count. A count of zero or less shows the
        // default contact text instead.
        setFeedbackCount(StartupManager.getInstance().getLaunchCount());
        // Despite the name, this reads the alarm table. The switch is checked when at least one of
        // the current user's alarms is enabled.
        loadAutoFillState();
        refreshPeriodCheck();
        refreshFatRateText();
    }

    private void refreshFatRateText() {
        if(AppPrefs.isBodyFatAutoFill()){
            fatRateBar.setRightText(getString(R.string.setting_fat_rate_auto_fill_opened));
        } else {
            fatRateBar.setRightText(getString(R.string.setting_fat_rate_auto_fill_closed));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 闹钟开关
            case R.id.cb_alarm_switch:
                // CompoundButton toggles itself before its click listener runs, so isChecked()
                // already holds the new state.
                setAlarmEnabled(alarmSwitch.isChecked());
                break;
            // 软件更新
            case R.id.sb_update:
                Beta.checkUpgrade();
                break;
            // 清理缓存
            case R.id.btn_cache:
                MobclickAgent.onEvent(appContext, "clk_CacheClean");
                CacheManager.clearCache(this);
                // If reading the size throws, the empty string is used, so the label is still
                // rewritten after the cleanup.
                String cache = "";
                try {
                    cache = CacheManager.getCacheSize(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cacheText.setText(Html.fromHtml(resources.getString(R.string.setting_cache, cache)));
                break;
        }
        // Runs for every click, including those handled above. Its switch has no case for the
        // alarm, update or cache ids, so those clicks do nothing more there.
        handleItemClick(v);
    }

    private void loadAutoFillState() {
        final String user_id = AppRoot.getUser().getUsername();
        // The database is opened and closed around each single query, and the username selects the
        // user's rows.
        AlarmDatabase.init(appContext);
        boolean alarmSwitch = AlarmDatabase.isAnyAlarmEnabled(user_id);
        AlarmDatabase.close();
        this.alarmSwitch.setChecked(alarmSwitch);
    }

    private void setAlarmEnabled(boolean enabled){
        final String user_id = AppRoot.getUser().getUsername();
        AlarmDatabase.init(appContext);
        // Sets every alarm row of this user to 1 or 0 in one update.
        AlarmDatabase.updateEnabled(user_id, enabled ? 1 : 0);
        AlarmDatabase.close();
        //设置全局状态
        AppPrefs.setAlarmsClose(!enabled);
        if (enabled) {
            //开始刷新闹钟广播
            checkAutoLogin();
        } else {
            //统计闹钟关闭
            MobclickAgent.onEvent(appContext, "clk_AllAlarmOff");
        }
    }

    protected void checkAutoLogin() {
        // Scheduling goes through the broadcast receiver; this runs only when alarms are switched
        // on.
        AlarmServiceBroadcastReceiver.scheduleAlarms(this);
    }

    public void createPasswordTipDialog() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }


    /**
     * Initialize setting bars.
     */
    private void initSettingBars() {
        ((TextView) findViewById(R.id.tv_period)).setText(resources.getString(R.string.private_password));
        periodCheckBox = (CheckBox) findViewById(R.id.cb_period);
        alarmSwitch = (CompoundButton) findViewById(R.id.cb_alarm_switch);
        updateBar = (SettingBar) findViewById(R.id.sb_update);
        aboutBar = (SettingBar) findViewById(R.id.sb_about);
        fatRateBar = (SettingBar) findViewById(R.id.sb_fat_rate_auto_fill);
        contactBar = (SettingBar) findViewById(R.id.sb_contact_us);
        oneMinuteBar = (SettingBar) findViewById(R.id.sb_oneminute);
        // Shown only for a positive count. setFeedbackCount in onResume rewrites this text
        // afterwards in every case.
        int count = StartupManager.getInstance().getLaunchCount();
        if (count > 0) {
            String countDescription = String.format(getString(R.string.umeng_fb_reply_num), count);
            contactBar.setRightText(countDescription);
        }
        cacheText = (TextView) findViewById(R.id.tv_cache);
        cacheButton = findViewById(R.id.btn_cache);
        periodCheckBox.setOnClickListener(this);
        alarmSwitch.setOnClickListener(this);
        updateBar.setOnClickListener(this);
        aboutBar.setOnClickListener(this);
        fatRateBar.setOnClickListener(this);
        contactBar.setOnClickListener(this);
        oneMinuteBar.setOnClickListener(this);
        cacheButton.setOnClickListener(this);

        String cache = "";
        try {
            cache = CacheManager.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The resource string is formatted with the size first and then parsed as HTML for
        // display.
        cacheText.setText(Html.fromHtml(resources.getString(R.string.setting_cache, cache)));
    }

    /**
     * Initialize logout button.
     */
    private void initLogout() {
        MobclickAgent.onEvent(appContext, "clk_LogOut");
        logoutButton = findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);
    }

    private void handleItemClick(View v) {
        // One intent serves both branches that need extras; the other branches ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 自动填充体脂率
            case R.id.sb_fat_rate_auto_fill:
                SettingFatRateActivity.start(this);
                break;
            // 联系我们
            case R.id.sb_contact_us:
                MobclickAgent.onEvent(this, "in_UserFeed");
                openFeedback();
                break;
            // 一分钟录入
            case R.id.sb_oneminute:
                MobclickAgent.onEvent(this, "in_RptOneMin");
                openOneMinute();
                break;
            // 关于我们
            case R.id.sb_about:
                intent.setClass(this, AboutUsActivity.class);
                intent.putExtra("fromview", "SettingActivity");
                startActivity(intent);
                break;
            // 退出登陆
            case R.id.btn_logout:
                logoutDialog.show();
                break;
            // 隐私密码
            case R.id.cb_period:
                // The lock timeout is initialised before the password screen opens in mode 1. The
                // result comes back under REQUEST_PASSWORD.
                StartupManager.initLockTimeout();
                intent.setClass(this, PrivacyPasswordActivity.class);
                intent.putExtra(PrivacyPasswordActivity.EXTRA_OPEN_MODE, 1);
                startActivityForResult(intent, REQUEST_PASSWORD);
                break;
        }
    }

    /**
     * Initialize logout dialog.
     */
    private void initLogoutDialog() {
        logoutDialog = new SelectDialog2(this);
        logoutDialog.setCanceledOnTouchOutside(true);
        logoutDialog.setContentRes(R.string.setting_logout_confirm);
        logoutDialog.setLeftTextRes(R.string.btn_think_twice);
        logoutDialog.setRightTextRes(R.string.btn_confirm);
        // onDown only closes the dialog. onUp performs the logout.
        logoutDialog.setListener(new TouchListener() {
            @Override
            public void onDown(View view, int index, int value, Object data) {
                logoutDialog.dismiss();
            }

            @Override
            public void onUp(View view, int index, int value, Object data) {
                logout();
            }
        });
    }

    /**
     * Perform logout and switch to guide.
     */
    private void logout() {
        // The alarm service is stopped and the account logged out before the dialog is dismissed
        // and the login screen opened. This activity is then finished.
        stopAlarmService();
        AccountService.getInstance().logout();
        logoutDialog.dismiss();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("fromview", "SettingActivity");
        startActivity(intent);
        finish();
    }

    private void stopAlarmService() {
        //停止闹钟服务
        Intent serviceIntent = new Intent(this, AlarmService.class);
        stopService(serviceIntent);
    }

    private void openFeedback() {
        //启动Feedback界面
        Intent intent = new Intent();
        intent.setClass(this, HelpFeedbackActivity.class);
        startActivity(intent);
    }

    private void openOneMinute() {
        //启动一分钟界面
        Intent intent = new Intent(this, OneMinuteActivity.class);
        intent.putExtra("fromview", "SettingActivity");
        startActivity(intent);
    }

    /**
     * Set feedback reply count.
     *
     * @param count Count of reply.
     */
    public void setFeedbackCount(int count) {
        // For example, a count of 3 gives the reply-count text formatted with 3, and 0 gives the
        // contact-us text.
        String countDescription = count > 0
                ? String.format(getString(R.string.umeng_fb_reply_num), count) : getResources().getString(R.string.user_contact_us_content);
        // The method is public and may run before initSettingBars binds contactBar, hence the null
        // check.
        if (contactBar != null) {
            contactBar.setRightText(countDescription);
        }
    }

    private void refreshPeriodCheck() {
        // The checkbox follows the stored gesture flag, not the user's tap, so a tap that cancels
        // or fails is undone here.
        periodCheckBox.setChecked(StartupManager.isGestureSet());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result skips this block. onResume runs afterwards and still resets the
        // checkbox.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PASSWORD) {
            // When a gesture is now set, the lock time is recorded, the timeout reset and the
            // lifecycle hook registered. Otherwise only the removal toast is shown.
            if (StartupManager.isGestureSet()) {
                StartupManager.recordLockTime();
                StartupManager.initLockTimeout();
                StartupManager.registerLifecycle();
                ToastUtil.showCenterToast(R.string.private_password_setting_success);
            } else {
                ToastUtil.showCenterToast(R.string.private_password_cancel_success);
            }
            refreshPeriodCheck();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume for Umeng page tracking.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
