/*
 * Shows the user's latest campaign and a sign-up button whose text and action depend on the
 * campaign's status. Each resume asks StakeholderManager for the latest campaign, and the reply
 * arrives as a StakeholderLatestEvent that bindStakeholder draws. A sign-up tap disables the
 * button and asks for the sign-up status. The SignUpStatusEvent reply then opens payment or shows
 * a toast.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.event.SignUpStatusEvent;
import com.cyvofen.android.slimcoach.event.StakeholderLatestEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.service.PayActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.StakeholderManager;

import listener.EmptyActionBarListener;

import java.util.HashMap;
import java.util.Map;

public class StakeHolderActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code passed to PayActivity.startForResult.
     */
    private static final int REQUEST_PAY = 1231;
    private ActionBar actionBar;
    private TextView indexText;
    private TextView peopleText;
    private TextView peopleTipText;
    private TextView dayText;
    private TextView statusText;
    private TextView descText;
    private TextView detailText;
    private TextView liveText;
    private TextView signUpText;
    /**
     * Set from the last successful StakeholderLatestEvent; the live link and the sign-up listeners
     * use its name.
     */
    private Stakeholder stakeholder;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_stake_holder);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        indexText = (TextView) findViewById(R.id.tv_index);
        peopleText = (TextView) findViewById(R.id.tv_people);
        peopleTipText = (TextView) findViewById(R.id.tv_people_tip);
        dayText = (TextView) findViewById(R.id.tv_day);
        statusText = (TextView) findViewById(R.id.tv_status);
        descText = (TextView) findViewById(R.id.tv_desc);
        detailText = (TextView) findViewById(R.id.tv_stakeholder_detail);
        liveText = (TextView) findViewById(R.id.tv_live);
        signUpText = (TextView) findViewById(R.id.tv_signup);

        descText.setOnClickListener(this);
        liveText.setOnClickListener(this);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                MobclickAgent.onEvent(appContext, "btn_ycj_my");
                startActivity(new Intent(StakeHolderActivity.this, MyStakeholderActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The campaign is fetched again on every resume, so the screen updates after returning
        // from payment or detail screens.
        StakeholderManager.getInstance().getLatestStakeholder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_desc:
                MobclickAgent.onEvent(appContext, "btn_ycj_about");
                startActivity(new Intent(this, StakeHolderDescActivity.class));
                break;
            case R.id.tv_live:
                MobclickAgent.onEvent(appContext, "btn_ycj_live");
                // Uses the campaign from the last successful event.
                StakeholderLiveActivity.start(this, stakeholder.getName());
                break;
        }
    }

    public void onEventMainThread(StakeholderLatestEvent event) {
        if (event.isSuccess()) {
            // The button is shown but disabled; bindStakeholder enables it only for the statuses
            // that give it an action.
            signUpText.setVisibility(View.VISIBLE);
            signUpText.setEnabled(false);
            liveText.setVisibility(View.VISIBLE);
            stakeholder = event.getStakeholder();
            bindStakeholder(stakeholder);
        } else if (event.isTokenInvalid()) {
            showLoginIfNeeded();
        } else {
            // The failure text is shown only while signUpText is still GONE. A successful event
            // makes it visible, so a failed refresh after data has loaded keeps the old content.
            if (signUpText.getVisibility() == View.GONE) {
                detailText.setText(R.string.loading_failed_tip);
            }
        }
    }

    public void onEventMainThread(SignUpStatusEvent event) {
        if (event.isSuccess()) {
            MobclickAgent.onEvent(appContext, "tips_ycj_join");
            // The first status opens payment with 2 and the request code. The second re-enables
            // the button and shows a tip. The third shows the full-campaign tip with the button
            // left disabled, and any other status leaves it disabled.
            if (event.getStatus() == SignUpStatusEvent.STATE_ONE) {
                PayActivity.startForResult(this, 2, REQUEST_PAY);
            } else if (event.getStatus() == SignUpStatusEvent.STATE_TWO) {
                signUpText.setEnabled(true);
                MobclickAgent.onEvent(appContext, "tips_ycj_prefull");
                ToastUtil.showCenterToast(R.string.stakeholder_sign_up_tip1);
            } else if (event.getStatus() == SignUpStatusEvent.STATE_THREE) {
                MobclickAgent.onEvent(appContext, "tips_ycj_full");
                ToastUtil.showCenterToast(R.string.stakeholder_sign_up_tip2);
            }
        } else if (event.isTokenInvalid()) {
            showLoginIfNeeded();
        } else {
            // A failed request re-enables the button so the user can try again.
            signUpText.setEnabled(true);
        }
    }

    /**
     * Starts from default texts (third day format, count plus person unit, total and per-person
     * prize) and then overrides them in the branch whose status literal equals getUserStatus().
     */
    private void bindStakeholder(final Stakeholder stakeholder) {
        indexText.setText(getString(R.string.stakeholder_index, stakeholder.getName()));
        statusText.setText(stakeholder.getUserStatus());
        String dayValue = getString(R.string.stakeholder_day_3, stakeholder.getDays());
        String peopleValue = stakeholder.getNum() + Configs.UnitLabels.personUnit;
        String detail1 = getString(R.string.stakeholder_total_prize);
        String detail2 = getString(R.string.stakeholder_prize, stakeholder.getPrize());
        // First status branch: the second line shows count against limit, detail2 is dropped, and
        // a sign-up action is set while places remain.
        if ("\u62db\u52df\u4e2d".equals(stakeholder.getUserStatus())) {
            dayValue = getString(R.string.stakeholder_day_1, stakeholder.getDays());
            peopleValue = getString(R.string.stakeholder_people, stakeholder.getNum(), stakeholder.getLimit());
            peopleTipText.setText(null);
            signUpText.setText(R.string.stakeholder_signup);
            // With 8 of 10 places taken the button is enabled and a tap disables it and requests
            // the sign-up status. At 10 of 10 only the text changes, so the button keeps the
            // disabled state set by the event handler.
            if (stakeholder.getNum() < stakeholder.getLimit()) {
                signUpText.setEnabled(true);
                signUpText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signUpText.setEnabled(false);
                        StakeholderManager.getInstance().getSignUpStatus(stakeholder.getName());
                    }
                });
            } else {
                signUpText.setText(R.string.stakeholder_sign_up_tip2);
            }
            detail2 = null;
        } else if ("\u5df2\u62a5\u540d".equals(stakeholder.getUserStatus())) {
            dayValue = getString(R.string.stakeholder_day_2, stakeholder.getDays());
            peopleValue = getString(R.string.stakeholder_people, stakeholder.getNum(), stakeholder.getLimit());
            peopleTipText.setText(null);
            signUpText.setText(getString(R.string.stakeholder_start, stakeholder.getStartTime()));
            signUpText.setEnabled(true);
            signUpText.setBackgroundColor(resources.getColor(R.color.gray_3));
            signUpText.setTextColor(resources.getColor(R.color.text_body));
            signUpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperviseCampDetailActivity.start(StakeHolderActivity.this, stakeholder.getName());
                }
            });
        } else if ("\u53c2\u4e0e\u4e2d".equals(stakeholder.getUserStatus())) {
            peopleTipText.setText(R.string.stakeholder_people_tip_1);
            // In the third status branch, a sign-in value of 1 shows the signed state, and a tap
            // opens the detail. Any other value shows the sign-in prompt, logs an event tagged
            // with its source, and opens the detail with auto sign-in.
            if (stakeholder.getSignIn() == 1) {
                signUpText.setText(R.string.stakeholder_btn_signed);
                signUpText.setEnabled(true);
                signUpText.setBackgroundColor(resources.getColor(R.color.gray_3));
                signUpText.setTextColor(resources.getColor(R.color.text_body));
                signUpText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SuperviseCampDetailActivity.start(StakeHolderActivity.this, stakeholder.getName());
                    }
                });
            } else {
                signUpText.setText(R.string.stakeholder_btn_signing);
                signUpText.setEnabled(true);
                signUpText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> eventAttributes = new HashMap<String, String>();
                        eventAttributes.put("from", "ycjhome");
                        MobclickAgent.onEvent(
                                appContext,
                                "btn_ycj_sign",
                                eventAttributes
                        );
                        SuperviseCampDetailActivity.startAutoSign(StakeHolderActivity.this, stakeholder.getName());
                    }
                });
            }
        } else if ("\u5df2\u7ed3\u675f".equals(stakeholder.getUserStatus())) {
            peopleValue = getString(R.string.stakeholder_people, stakeholder.getReachNum(), stakeholder.getNum());
            peopleTipText.setText(R.string.stakeholder_people_tip_2);
            detail1 = getString(R.string.stakeholder_live_reach_total_prize);
            detail2 = getString(R.string.stakeholder_live_reach_prize, stakeholder.getPrize());
            dayValue = null;
            // Only when the enlist value is 1 does the button open the camp detail with auto
            // sign-in; otherwise it just shows the status text.
            if (stakeholder.getIfEnList() == 1) {
                signUpText.setText(R.string.stakeholder_my_participate);
                signUpText.setEnabled(true);
                signUpText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SuperviseCampDetailActivity.startAutoSign(StakeHolderActivity.this, stakeholder.getName());
                    }
                });
            } else {
                signUpText.setText(getString(R.string.stakeholder_status, stakeholder.getUserStatus()));
            }
        } else {
            peopleTipText.setText(R.string.stakeholder_people_tip_1);
            signUpText.setText(getString(R.string.stakeholder_status, stakeholder.getUserStatus()));
        }
        // A null dayValue, as in the fourth branch, clears the day text.
        dayText.setText(dayValue);
        peopleText.setText(peopleValue);
        // The total prize is formatted to two decimals in the default locale, so 1234.5 becomes
        // "1234.50" where the point is the decimal separator.
        detailText.setText(ViewUtil2.buildTitleValueText(
                detail1,
                String.format("%.2f", stakeholder.getTotalPrize()),
                detail2
        ));
    }
}
