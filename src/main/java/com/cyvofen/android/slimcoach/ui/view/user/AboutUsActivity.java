/*
 * Shows contact details (WeChat, QQ, and operations and business contacts with phone and email)
 * read from AppPref, and lets the user copy, call or mail them. initBeforeData asks AboutUsService
 * to fetch the details; when an enabled AboutUsEvent arrives, the texts are read from AppPref
 * again. Until then, the screen shows the values already stored there. Tapping a clickable bar
 * records it in clickedView and opens a SelectDialog2 whose action label depends on the bar's
 * kind. Confirming copies the bar's text and, for phone and email bars, also starts a call or an
 * email.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.AboutUsEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.AboutUsService;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import app.prefs.AppPref;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = "AboutUsActivity";

    private SettingBar weichatBar;
    private SettingBar qqBar;

    private SettingBar operationContactsBar; //运营联系人
    private SettingBar operationTelephoneBar; //运营联系电话
    private SettingBar operationEmailBar; //运营联系邮箱

    private SettingBar cooperationContactsBar; //商务联系人
    private SettingBar cooperationTelephoneBar; //商务联系电话
    private SettingBar cooperationEmailBar; //商务联系邮箱

    /**
     * Set in onClick right before the dialog is shown, and read by the dialog callbacks, so it
     * refers to the most recently tapped bar.
     */
    private View clickedView;

    @Override
    protected void initBeforeData() {
        // The fetch starts before the views exist; its outcome is handled in onEventMainThread.
        AboutUsService.getInstance().fetchAboutUs();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_about_us);
        createPasswordTipDialog();
        initViews();
        checkAutoLogin();
        // The dialog is created last; clicks that read alertDialog can only arrive once this setup
        // has run.
        initDialog();
    }

    @SuppressWarnings("ConstantConditions")
    private void checkAutoLogin() {
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        // The app version name from DeviceUtils2 is filled into the setting_about_us_version
        // template.
        versionText.setText(resources.getString(R.string.setting_about_us_version, DeviceUtils2.getAppVersionName()));
    }

    @Override
    public void onClick(View v) {
        clickedView = v;
        showActionDialog();
    }

    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                AboutUsActivity.this.finish();
            }
        });
    }

    private void initViews() {
        weichatBar = (SettingBar) findViewById(R.id.sb_weichat);
        qqBar = (SettingBar) findViewById(R.id.sb_qq);

        operationContactsBar = (SettingBar) findViewById(R.id.sb_operation_contacts);
        operationTelephoneBar = (SettingBar) findViewById(R.id.sb_operation_telephone);
        operationEmailBar = (SettingBar) findViewById(R.id.sb_operation_email);

        cooperationContactsBar = (SettingBar) findViewById(R.id.sb_cooperation_contacts);
        cooperationTelephoneBar = (SettingBar) findViewById(R.id.sb_cooperation_telephone);
        cooperationEmailBar = (SettingBar) findViewById(R.id.sb_cooperation_email);

        // 设置联系方式
        weichatBar.setOnClickListener(this);
        qqBar.setOnClickListener(this);

        operationTelephoneBar.setOnClickListener(this);
        operationEmailBar.setOnClickListener(this);

        cooperationTelephoneBar.setOnClickListener(this);
        cooperationEmailBar.setOnClickListener(this);

        //设置右边文字
        refreshRightTexts();
    }

    private void initDialog() {
        // alertDialog is not declared in this class; it is assigned here and shared with
        // showActionDialog and the listener below.
        alertDialog = new SelectDialog2(this);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int x, int y, Object extra) {
                AboutUsActivity.this.alertDialog.dismiss();
            }

            @Override
            public void onUp(View v, int x, int y, Object extra) {
                // The text is copied for every bar kind, including phone and email, before any
                // call or mail is started.
                NumberUtils.copyToClipboard(AboutUsActivity.this, ((SettingBar) clickedView).getRightText());
                handleContactClick();
                AboutUsActivity.this.alertDialog.dismiss();
            }
        });
    }


    private void showActionDialog() {
        // The dialog is shown first; its label and content are then set on the visible dialog.
        alertDialog.show();
        // Phone bars label the action "call", email bars "send", and the WeChat and QQ bars
        // "copy".
        if (clickedView.equals(operationTelephoneBar) || clickedView.equals(cooperationTelephoneBar)) { // 号码
            alertDialog.setRightTextRes(R.string.setting_about_us_call);
        } else if (clickedView.equals(operationEmailBar) || clickedView.equals(cooperationEmailBar)) { // 邮箱
            alertDialog.setRightTextRes(R.string.setting_about_us_send);
        } else {
            alertDialog.setRightTextRes(R.string.setting_about_us_copy);
        }
        // The cast holds because only SettingBar views are registered with this click listener.
        String rightText = ((SettingBar) clickedView).getRightText();
        alertDialog.setContent(rightText);
    }

    public void onEventMainThread(AboutUsEvent event) {
        // On failure the previously stored texts stay on screen and a centered toast reports the
        // failed update.
        if (event.isEnabled()) {
            refreshRightTexts();
        } else {
            ToastUtil.showCenterToast(resources.getString(R.string.setting_about_us_update_fail));
        }
    }

    private void refreshRightTexts() {
        weichatBar.setRightText(AppPref.getAboutWechat());
        qqBar.setRightText(AppPref.getAboutQq());

        operationContactsBar.setRightText(AppPref.getAboutContact1());
        operationTelephoneBar.setRightText(AppPref.getAboutPhone1());
        operationEmailBar.setRightText(AppPref.getAboutEmail1());

        cooperationContactsBar.setRightText(AppPref.getAboutContact2());
        cooperationTelephoneBar.setRightText(AppPref.getAboutPhone2());
        cooperationEmailBar.setRightText(AppPref.getAboutEmail2());
    }

    private void handleContactClick() {
        // The WeChat and QQ ids match no case, so for them the action is only the copy done in
        // onUp.
        switch (clickedView.getId()) {
            case R.id.sb_operation_telephone:
                AdClickHandler.callPhone(this, operationTelephoneBar.getRightText());
                break;
            case R.id.sb_operation_email:
                AdClickHandler.sendEmail(this, operationEmailBar.getRightText());
                break;
            case R.id.sb_cooperation_telephone:
                AdClickHandler.callPhone(this, cooperationTelephoneBar.getRightText());
                break;
            case R.id.sb_cooperation_email:
                AdClickHandler.sendEmail(this, cooperationEmailBar.getRightText());
                break;
        }
    }

}
