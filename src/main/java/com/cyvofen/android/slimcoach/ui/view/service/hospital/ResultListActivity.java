/*
 * Shows lab results under two tabs, reports and blood data, by swapping two fragments in one
 * container and sliding an indicator line under the chosen tab. identity and orderId come from the
 * launch intent, and both fragments are built from them before the first tab opens. When both ids
 * are present, a blood-notification request is sent, and its event shows or hides a red dot on the
 * blood tab. Opening the blood tab while the dot shows sends the notification back and hides the
 * dot. Each fragment is added once and after that only hidden or shown, and currentFragment tracks
 * the visible one.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.HospitalBloodNotifyEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.HospitalApi;

import listener.EmptyActionBarListener;

/**
 * 检验报告
 */
public class ResultListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = ResultListActivity.class.getSimpleName();

    private RadioButton resultRadio;
    private RadioButton bloodRadio;
    private ImageView bloodRedDot;
    private Fragment currentFragment;
    private Fragment resultFragment;
    private Fragment bloodFragment;
    private View lineView;
    private int indicatorWidth;
    private FrameLayout.LayoutParams lineParams;

    private String identity;
    private String orderId;

    /**
     * Either id may be null; the only effect is that initView then skips the blood-notification
     * request.
     */
    public static void start(Context context,String identity,String orderId) {
        Intent intent = new Intent(context, ResultListActivity.class);
        intent.putExtra("identity",identity);
        intent.putExtra("orderId",orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        identity = getIntent().getStringExtra("identity");
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_result_list);
        initActionBar();
        findViews();
        bindClickListeners();
        lineView = findViewById(R.id.line);
        lineParams = (FrameLayout.LayoutParams) lineView.getLayoutParams();
        // Two tabs share the screen, so the line is half the screen wide, and the blood tab's line
        // is shifted right by that same width.
        indicatorWidth = ViewUtil2.getScreenWidth((Context) this) / 2;
        // Order matters: switchTab needs the fragments, the radios and lineParams ready. The blood
        // fragment receives identity, so initData must already have run.
        initFragments();
        switchTab(1);
        // Both ids are required; otherwise no request goes out and the dot stays hidden as
        // findViews left it.
        if (!TextUtils.isEmpty(identity) && !TextUtils.isEmpty(orderId)) {
            HospitalApi.getInstance().getBloodNotify(identity,orderId);
        }
    }

    private void initFragments() {
        resultFragment = new ResultListFragment();
        bloodFragment = BloodListFragment.newInstance(identity);
    }

    private void findViews() {
        lineView = findViewById(R.id.line);
        resultRadio = (RadioButton) findViewById(R.id.rb_result);
        bloodRadio = (RadioButton) findViewById(R.id.rb_blood);
        bloodRedDot = (ImageView) findViewById(R.id.iv_blood_red);
        bloodRedDot.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        resultRadio.setOnClickListener(this);
        bloodRadio.setOnClickListener(this);
    }

    private void initActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setShowRightText(false);
        bar.setTitle("检验报告");
        bar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                ToastUtil.showToast("上传");
            }
        });
    }

    /**
     * Only the value "0" shows the dot, and any other value hides it; a disabled event leaves the
     * dot as it was.
     */
    public void onEventMainThread(HospitalBloodNotifyEvent event) {
        if (event.isEnabled()) {
            if ("0".equals(event.getBloodNotify().getData())) {
                bloodRedDot.setVisibility(View.VISIBLE);
            } else {
                bloodRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_result: {
                switchTab(1);
                break;
            }
            case R.id.rb_blood: {
                switchTab(2);
                // The submit and hide run only while the dot is visible, so tapping the tab again
                // sends nothing more.
                if (bloodRedDot.getVisibility() == View.VISIBLE) {
                    HospitalApi.getInstance().submitBloodNotify(identity,orderId);
                    bloodRedDot.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tab 1 is reports and 2 is blood; any other value falls back to reports. Both radios are set
     * explicitly each time. commitAllowingStateLoss commits even after state was saved, so such a
     * switch may not survive a restore.
     */
    private void switchTab(int tab) {
        switch (tab) {
            case 1:
                resultRadio.setChecked(true);
                bloodRadio.setChecked(false);
                switchFragment(resultFragment).commitAllowingStateLoss();
                updateLineMargin(0);
                break;
            case 2:
                resultRadio.setChecked(false);
                bloodRadio.setChecked(true);
                switchFragment(bloodFragment).commitAllowingStateLoss();
                updateLineMargin(1);
                break;
            default:
                resultRadio.setChecked(true);
                bloodRadio.setChecked(false);
                switchFragment(resultFragment).commitAllowingStateLoss();
                updateLineMargin(0);
                break;
        }
    }

    /**
     * Builds the transaction but leaves the commit to the caller. On first use a fragment is added
     * under its class name as tag and the current one is hidden; later switches only hide and
     * show, so each fragment keeps its views and state across tab changes.
     */
    private FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (!fragment.isAdded()) { // 先判断是否被add过
            if (currentFragment != null) {
                transaction.hide(currentFragment); // 隐藏当前的fragment
            }
            transaction.add(R.id.container, fragment, fragment.getClass()
                    .getName()); // 添加到Activity
        } else {
            transaction.hide(currentFragment).show(fragment); // 隐藏当前的fragment，显示下一个
        }
        currentFragment = fragment;
        return transaction;
    }

    /**
     * Position 0 gives left margin 0 and position 1 gives indicatorWidth. With a 1080 px screen
     * the width is 540, so the blood tab's line starts at 540. Any other position keeps the old
     * margin but still resets the width.
     */
    private void updateLineMargin(int position){
        switch (position) {
            case 0:
                lineParams.setMargins(0, 0, 0, 0);
                break;
            case 1:
                lineParams.setMargins(indicatorWidth, 0, 0, 0);
                break;
        }
        lineParams.width = indicatorWidth;
        lineView.setLayoutParams(lineParams);
    }

}
