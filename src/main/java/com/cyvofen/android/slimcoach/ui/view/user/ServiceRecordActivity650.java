/*
 * Shows service records under three radio-button tabs (hospital, islim and diet) in one container,
 * with a line under the selected tab. Each tab's fragment is created on its first click and then
 * kept. switchFragment hides the current fragment and adds or shows the chosen one, reloading it
 * when it is shown again, and tracks the result in currentFragment. The help action reads the
 * current fragment's adapter and opens the help page with one title and one id per record.
 * Hospital records and the other two tabs use different record fields.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.HospitalRecordFragment;
import com.cyvofen.android.slimcoach.ui.view.user.fragments.ServiceRecordFragment;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import listener.EmptyActionBarListener;

import adapter.HospitalRecordAdapter;
import adapter.ServiceRecordAdapter;

/**
 * Description: 服务记录
 */
public class ServiceRecordActivity650 extends BaseFragmentActivity {
    private RadioButton hospitalButton;
    private RadioButton islimButton;
    private RadioButton dietButton;
    private View indicatorLine;
    private FrameLayout.LayoutParams indicatorParams;
    /**
     * A third of the screen width; it is both the indicator's width and the step between tab
     * positions.
     */
    private int tabWidth;
    private ActionBar actionBar;
    private Fragment hospitalFragment;
    private Fragment islimFragment;
    private Fragment dietFragment;
    /**
     * The fragment now visible; the help action and the next switch both read it.
     */
    private Fragment currentFragment;

    /**
     * The hospital tab is selected first. currentFragment is still null, so switchFragment only
     * adds it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_record650);
        checkAutoLogin();
        createPasswordTipDialog();
        indicatorLine = findViewById(R.id.line);
        indicatorParams = (FrameLayout.LayoutParams) indicatorLine
                .getLayoutParams();
        // Example: a screen 1080 px wide gives tabWidth 360.
        tabWidth = ViewUtil2.getScreenWidth((Context) this) / 3;
        hospitalFragment = HospitalRecordFragment.newInstance();
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of that transaction possibly being lost.
        switchFragment(hospitalFragment).commitAllowingStateLoss();
        moveIndicator(0);
    }

    private void checkAutoLogin() {
        indicatorLine = findViewById(R.id.line);
        actionBar = (ActionBar) findViewById(R.id.ab_title);
        hospitalButton = (RadioButton) findViewById(R.id.rb_hospital);
        islimButton = (RadioButton) findViewById(R.id.rb_islim);
        dietButton = (RadioButton) findViewById(R.id.rb_diet);
    }

    /**
     * Each tab click moves the indicator before switching, so the line and the content change
     * together.
     */
    private void createPasswordTipDialog() {
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                onHelpClicked();
            }
        });
        hospitalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveIndicator(0);
                // The instance is created once and reused, so later clicks take the show path.
                if (hospitalFragment == null) {
                    hospitalFragment = HospitalRecordFragment.newInstance();
                }
                switchFragment(hospitalFragment).commitAllowingStateLoss();
            }
        });
        islimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveIndicator(1);
                if (islimFragment == null) {
                    islimFragment = ServiceRecordFragment.newInstance("1");
                }
                switchFragment(islimFragment).commitAllowingStateLoss();
            }
        });
        dietButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveIndicator(2);
                if (dietFragment == null) {
                    dietFragment = ServiceRecordFragment.newInstance("2");
                }
                switchFragment(dietFragment).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Fragments that are neither hospital nor service record fragments do nothing here. In both
     * branches a record with a date of five characters or fewer leaves null at its index in both
     * arrays.
     */
    private void onHelpClicked() {
        if (currentFragment instanceof HospitalRecordFragment) {
            HospitalRecordAdapter adapter = ((HospitalRecordFragment) currentFragment).getAdapter();
            int count = adapter.getCount();
            String[] titles = new String[count];
            String[] orderIds = new String[count];
            for (int i = 0; i < count; i++) {
                // Hospital records use create_time, the description and id, in place of dateAdd,
                // the product and the trade number.
                if (adapter.getRecord(i).getCreate_time().length() > 5) {
                    // 日期只取月与日信息
                    titles[i] = adapter.getRecord(i).getCreate_time().substring(5) + "  " + adapter.getRecord(i).getDiscription();
                    orderIds[i] = adapter.getRecord(i).getId();
                }
            }
            MobclickAgent.onEvent(appContext, "in_PayHelp");
            Intent intent = new Intent(ServiceRecordActivity650.this, ServiceRecordHelpActivity.class);
            intent.putExtra("title", titles);
            intent.putExtra("orderId", orderIds);
            startActivity(intent);
        } else if (currentFragment instanceof ServiceRecordFragment) {
            ServiceRecordAdapter adapter = ((ServiceRecordFragment) currentFragment).getAdapter();
            int count = adapter.getCount();
            String[] titles = new String[count];
            String[] orderIds = new String[count];
            for (int i = 0; i < count; i++) {
                if (adapter.getRecord(i).getDateAdd().length() > 5) {
                    // 日期只取月与日信息
                    titles[i] = adapter.getRecord(i).getDateAdd().substring(5) + "  " + adapter.getRecord(i).getProduct();
                    orderIds[i] = adapter.getRecord(i).getOutTradeNo();
                }
            }
            MobclickAgent.onEvent(appContext, "in_PayHelp");
            Intent intent = new Intent(ServiceRecordActivity650.this, ServiceRecordHelpActivity.class);
            intent.putExtra("title", titles);
            intent.putExtra("orderId", orderIds);
            startActivity(intent);
        }
    }

    /**
     * Returns an uncommitted transaction; the caller commits it. A fragment not yet added is added
     * with its class name as tag after the current one is hidden. An added one is shown in place
     * of the current one and reloaded.
     */
    private FragmentTransaction switchFragment(Fragment to) {
        // The cast in the added branch requires every tab fragment to implement
        // LoadingView.OnReloadingListener.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Not added yet: the current fragment is hidden (skipped when there is none), and the new
        // one is added under its class name.
        if (!to.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.container, to, to.getClass().getName());
        } else {
            // Clicking the tab already shown also lands here; hiding and showing the same fragment
            // leaves it visible, and it still reloads.
            transaction.hide(currentFragment).show(to);
            // A tab shown again loads its orders again, as the new page of each click did.
            ((LoadingView.OnReloadingListener) to).reloading(null);
        }
        // Updated even though the transaction is not committed yet, so the caller must commit the
        // transaction it gets back.
        currentFragment = to;
        return transaction;
    }

    /**
     * Example: with tabWidth 360, position 1 sets the left margin to 360 and position 2 to 720.
     */
    private void moveIndicator(int position) {
        switch (position) {
            case 0:
                indicatorParams.setMargins(0, 0, 0, 0);
                break;
            case 1:
                indicatorParams.setMargins(tabWidth, 0, 0, 0);
                break;
            case 2:
                indicatorParams.setMargins(tabWidth * 2, 0, 0, 0);
                break;
            // Other positions keep the previous margin but still get the width applied below.
            default:
                break;
        }
        // The width is set on every call, so the line always matches one tab.
        indicatorParams.width = tabWidth;
        indicatorLine.setLayoutParams(indicatorParams);
    }
}
