/*
 * Offers two choices over a looping icon animation: reset the account to start a new scheme, or go
 * back to the existing one. Each choice opens a DeleteRecordDialog whose static listener calls
 * back into the activity. Reset asks SlimApi to reset the account, and the outcome arrives as a
 * ResetEvent handled on the main thread, which either moves on to the habit survey or shows a
 * network error toast.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.SlimApi;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.ResetEvent;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.widget.DeleteRecordDialog;
import com.cyvofen.android.slimcoach.util.ToastUtil;

public class CompleteSchemeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView iconImage;
    private TextView createNewSchemeText;
    private TextView gotoOldSchemeText;
    /**
     * Taken from the ImageView's drawable, so the layout must give iv_icon an animation drawable;
     * it is stopped in onDestroy.
     */
    private AnimationDrawable iconAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(false);
        setContentView(R.layout.activity_complete_scheme);
        initViews();
        bindListeners();
    }

    private void initViews() {
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        createNewSchemeText = (TextView) findViewById(R.id.tv_create_new_scheme);
        gotoOldSchemeText = (TextView) findViewById(R.id.tv_goto_old_scheme);
        iconAnimation = (AnimationDrawable) iconImage.getDrawable();
        iconAnimation.start();
    }

    private void bindListeners() {
        createNewSchemeText.setOnClickListener(this);
        gotoOldSchemeText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iconAnimation != null) {
            iconAnimation.stop();
        }
    }

    /**
     * Left empty; the views are built in onCreate instead.
     */
    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_create_new_scheme:
                MobclickAgent.onEvent(this, "clk_Rest1");
                showResetDialog();
                break;
            case R.id.tv_goto_old_scheme:
                showCompleteSchemeDialog();
                break;
            default:
                break;
        }
    }

    private void showResetDialog() {
        DeleteRecordDialog resetDialog = new DeleteRecordDialog(this);
        // Outside touches dismiss this dialog; the single-button dialog below turns that off.
        resetDialog.setCanceledOnTouchOutside(true);
        resetDialog.setMessage(getResources().getString(R.string.dialog_reset));
        resetDialog.setConfirmText(R.string.btn_confirm);
        resetDialog.setDialogListener(new ContactClickListener(this, resetDialog));
        resetDialog.show();
    }

    /**
     * Disables the create button so a second tap cannot start another reset while one is pending;
     * the ResetEvent handler re-enables it.
     */
    final void resetScheme() {
        createNewSchemeText.setEnabled(false);
        SlimApi.getInstance(this).resetAccount();
    }

    /**
     * Runs for each ResetEvent: loading is dismissed and the button re-enabled first, whatever the
     * outcome.
     */
    public void onEventMainThread(ResetEvent resetEvent) {
        dismissLoading();
        createNewSchemeText.setEnabled(true);
        // On success the habit survey opens with this class's simple name as fromview and this
        // screen closes; an event that is neither success nor failure changes nothing further.
        if (resetEvent.isSuccess()) {
            Intent intent = new Intent();
            intent.setClass(this, HabitSurveyActivity.class);
            intent.putExtra("fromview", CompleteSchemeActivity.class.getSimpleName());
            startActivity(intent);
            finish();
        } else if (resetEvent.isFailed()) {
            ToastUtil.showToast(R.string.network_error);
        }
    }

    private void showCompleteSchemeDialog() {
        DeleteRecordDialog completeDialog = new DeleteRecordDialog(this);
        completeDialog.setCanceledOnTouchOutside(false);
        completeDialog.setMessage(getResources().getString(R.string.str_complete_scheme_dialog_title));
        completeDialog.setLeftButtonText(getResources().getString(R.string.str_complete_scheme_dialog_btn));
        // With cancel hidden, the single remaining button is the only choice offered.
        completeDialog.setCancelVisible(false);
        completeDialog.setDialogListener(new ListTouchListener(this, completeDialog));
        completeDialog.show();
    }

    /**
     * 重置对话框：确定后重置方案
     */
    private static class ContactClickListener implements DeleteRecordDialog.OnDialogBtnListener {
        private final CompleteSchemeActivity activity;

        ContactClickListener(CompleteSchemeActivity activity, DeleteRecordDialog dialog) {
            this.activity = activity;
        }

        @Override
        public void onOptionButtonClick() {
            activity.resetScheme();
        }

        @Override
        public void onCancelButtonClick() {
        }
    }

    /**
     * 继续旧方案对话框：只有一个按钮，点击后回到旧方案
     */
    private static class ListTouchListener implements DeleteRecordDialog.OnDialogBtnListener {
        private final CompleteSchemeActivity activity;

        ListTouchListener(CompleteSchemeActivity activity, DeleteRecordDialog dialog) {
            this.activity = activity;
        }

        @Override
        public void onOptionButtonClick() {
            // Returning to the old scheme just closes this screen, uncovering the activity beneath
            // it.
            activity.finish();
        }

        @Override
        public void onCancelButtonClick() {
        }
    }

}
