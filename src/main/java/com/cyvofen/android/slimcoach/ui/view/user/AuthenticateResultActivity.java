/*
 * Shows the outcome of an authentication application from an AuthStatusBean passed under the
 * "bean" extra. Views are bound in initView, and refreshOnResume sets the icon, message and
 * visibility by status each time the screen resumes; an unknown status or a missing bean hides all
 * result views. From here the user can dial the support number shown, or reapply, which opens
 * AuthenticateApplyActivity and closes this screen.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.AuthStatusBean;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

/**
 * 认证结果
 */
public class AuthenticateResultActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView resultImage; //图标
    private TextView resultMessage;   //结果
    private Button reapplyButton;   //重新申请按钮

    private LinearLayout phoneLayout; //客服
    private TextView callPhoneText;   //客服电话

    private AuthStatusBean authStatus;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_authenticate_result);
        // Read once at creation; the same bean is shown again on every resume.
        authStatus = (AuthStatusBean) getIntent().getExtras().getSerializable("bean");
        this.checkAutoLogin();
        this.createPasswordTipDialog();
    }

    /**
     * Only wires the action bar's left button to close the screen.
     */
    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    /**
     * Binds the result views and makes the reapply button and the phone number clickable.
     */
    private void createPasswordTipDialog() {
        resultImage = (ImageView) findViewById(R.id.iv_result);
        resultMessage = (TextView) findViewById(R.id.tv_result_msg);
        reapplyButton = (Button) findViewById(R.id.btn_reapply);
        reapplyButton.setOnClickListener(this);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        callPhoneText = (TextView) findViewById(R.id.tv_call_phone);
        callPhoneText.setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
        super.refreshOnResume();
        if (authStatus != null) {
            // Status 1 leaves the layout's own visibility of the reapply button and phone row; 2
            // hides all but the icon; 3 and 4 show the server's extra text and the reapply button.
            switch (authStatus.getData().getStatus()) {
                //结果　１：审核中　２：通过　３：解除　４：拒绝
                case 1:
                    resultImage.setImageResource(R.drawable.ic_auth_apply);
                    resultMessage.setText(getString(R.string.authenticate_result_waiting));
                    break;
                case 2:
                    resultImage.setImageResource(R.drawable.ic_auth_pass);
                    resultMessage.setVisibility(View.GONE);
                    reapplyButton.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    resultImage.setImageResource(R.drawable.ic_auth_revoke);
                    resultMessage.setText(authStatus.getData().getExtra());
                    reapplyButton.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    resultImage.setImageResource(R.drawable.ic_auth_refuse);
                    resultMessage.setText(authStatus.getData().getExtra());
                    reapplyButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    hideResultViews();
                    break;
            }
        } else {
            hideResultViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call_phone:
                // Dials the number shown in the text view; ACTION_DIAL opens the dialer pre-filled
                // rather than placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhoneText
                        .getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btn_reapply:
                // Reapplying replaces this screen with the first application step.
                startActivity(new Intent(this, AuthenticateApplyActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Used when there is nothing valid to show, leaving only the action bar.
     */
    private void hideResultViews() {
        resultImage.setVisibility(View.GONE);
        resultMessage.setVisibility(View.GONE);
        reapplyButton.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
    }
}
