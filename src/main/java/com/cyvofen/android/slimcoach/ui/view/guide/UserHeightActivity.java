/*
 * Lets the user pick a height from 110 to 220 cm on a single centre wheel and stores it in the
 * survey answer before moving to the activity-strength step. The wheel's change listener keeps
 * height in step with the visible item, a finished scroll and the Next button copy it into answer,
 * and refreshOnResume sets the starting value and icon from the answer's gender. The left and
 * right wheels of the shared layout are hidden here.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

import adapter.NumericWheelAdapter;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;

public class UserHeightActivity extends UserInfoSurveyActivity implements View.OnClickListener {
    public static final String TAG = UserHeightActivity.class.getSimpleName();

    private ImageView icon;
    private WheelView heightWheel;
    /**
     * Centimetres, kept in step with the wheel by the change listener and copied into answer only
     * by saveAnswer.
     */
    private int height;
    private int gender;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info_wheel);
        initActionBar();
        initWheel();
        initIcon();
        initButton();
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(resources.getString(R.string.user_info_height));
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initWheel() {
        findViewById(R.id.wheel_left).setVisibility(View.GONE);
        findViewById(R.id.wheel_right).setVisibility(View.GONE);
        heightWheel = (WheelView) findViewById(R.id.wheel_center);
        heightWheel.setWheelForeground(R.drawable.bg_wheel_value);
        heightWheel.setVisibleItems(5);
        //身高范围 110cm ~ 220cm
        final NumericWheelAdapter heightAdapter =
                new NumericWheelAdapter(appContext, 110, 220, "%d cm");
        heightWheel.setViewAdapter(heightAdapter);
        heightWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Copying as soon as scrolling stops means answer, which the base class saves with
                // the instance state, holds the value even if Next is never pressed.
                saveAnswer();
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        heightWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Asks the adapter for the value at the new index instead of adding the 110 cm
                // start by hand.
                height = heightAdapter.getValue(newValue);
            }
        });
    }

    private void initIcon() {
        icon = (ImageView) findViewById(R.id.iv_icon);
        // Only the icon of this shared layout is used here; its text line is hidden.
        findViewById(R.id.tv_content).setVisibility(View.GONE);
    }

    private void initButton() {
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void gotoActivityStrength() {
        Intent intent = new Intent(UserHeightActivity.this, UserActivityStrengthActivity.class);
        intent.putExtra(UserInfoSurveyActivity.KEY_ANSWER, answer);
        startActivity(intent);
    }

    @Override
    protected void saveAnswer() {
        answer.setHeight(height);
    }

    @Override
    public void onClick(View v) {
        // Saved again on click so the latest wheel value reaches the next step even without a
        // finished scroll.
        saveAnswer();
        gotoActivityStrength();
    }

    @Override
    protected void refreshOnResume() {
        super.refreshOnResume();
        // Gender 1 picks the girl icon and 165 cm; any other value picks the boy icon and 170 cm.
        // answer.getHeight() is not read, so each call puts the wheel back at that default.
        gender = answer.getGender();
        //默认身高：女 165cm，男 170cm
        height = gender == 1 ? 165 : 170;
        icon.setImageResource(gender == 1 ? R.drawable.ic_gender_girl : R.drawable.ic_gender_boy);
        // Item index is height minus the adapter's 110 cm start: 165 gives item 55, 170 gives item
        // 60.
        heightWheel.setCurrentItem(height - 110);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "pg_height");
    }
}
