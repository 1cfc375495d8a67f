/*
 * Shows the result of enterprise camp verification. Flag 1 shows the success layout with the
 * validity period under the title "我的减脂营"; flag 0 shows the error layout under the verification
 * title. start passes the flag and a DataBean as extras, while startEmpty passes neither, so flag
 * falls back to 0 and the data to null, giving the error view. The enter button opens the camp's
 * detail or sign-up screen, and the phone button opens the dialer.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.EnterpriseCampProveBean;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import listener.EmptyActionBarListener;

/**
 * 企业用户认证结果界面
 */
public class EnterpriseCampResultActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView timeView;
    private LinearLayout errorLayout;
    private LinearLayout successLayout;

    private EnterpriseCampProveBean.DataBean proveBean;
    private int flag;

    public static void startEmpty(Context context) {
        Intent intent = new Intent(context, EnterpriseCampResultActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, int flag, EnterpriseCampProveBean.DataBean proveBean) {
        Intent intent = new Intent(context, EnterpriseCampResultActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("data", proveBean);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Defaults to 0, the error case, when the extra is absent.
        flag = getIntent().getIntExtra("flag", 0);
        proveBean = (EnterpriseCampProveBean.DataBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_enterprise_camp_result);
        // Order matters: the action bar is bound first, and checkAutoLogin assigns the layouts and
        // time view that updateViews then uses.
        createPasswordTipDialog();
        checkAutoLogin();
        updateViews();
    }

    private void checkAutoLogin() {
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        timeView = (TextView) findViewById(R.id.tv_time);

        Button submitBtn = (Button) findViewById(R.id.btn_enter);
        submitBtn.setOnClickListener(this);
        // The same local variable is reused for the second button.
        submitBtn = (Button) findViewById(R.id.btn_phone);
        submitBtn.setOnClickListener(this);
    }

    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
        // Any flag other than 1 gets the verification title.
        if (1 == flag)
            actionBar.setTitle("我的减脂营");
        else
            actionBar.setTitle("企业用户认证");
    }

    private void updateViews() {
        // Flag values other than 0 and 1 leave both layouts at their layout-defined visibility.
        if (flag == 0) {
            errorLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
        } else if (1 == flag) {
            errorLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            if (proveBean != null) {
                // Both ISO times are formatted and joined as start + "至" + end + "有效".
                String startTime = TimeUtils.formatIsoDate(proveBean.getStart_time());
                String endTime = TimeUtils.formatIsoDate(proveBean.getEnd_time());
                timeView.setText(startTime + "至" + endTime + "有效");
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_enter:
                // With no bean, the tap does nothing and the screen stays open.
                if (proveBean != null) {
                    // Status 1 opens the detail screen keyed by group_id; any other status opens
                    // sign-up with the start time. Either way this screen then finishes.
                    if (1 == proveBean.getStatus())
                        EnterpriseCampDetailActivity.startWithDetails(this, proveBean.getGroup_id(), proveBean.getTitle(), proveBean.getBpic(), proveBean.getSpic());
                    else
                        EnterpriseCampSignUpActivity.start(this, proveBean.getTitle(), proveBean.getBpic(), proveBean.getStart_time());
                    finish();
                }
                break;
            case R.id.btn_phone:
                // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:012-34567890"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
