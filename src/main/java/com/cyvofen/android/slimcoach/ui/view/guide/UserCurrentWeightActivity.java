/*
 * Survey step for the current weight, using a whole-kilogram wheel (20–200) and a tenths wheel.
 * The changing listeners keep weight equal to whole + 0.1 × tenths. The scroll-end listeners, and
 * a click on next, write that weight into the answer. Each resume resets the wheels to a default
 * weight chosen by gender. Next then opens the target-weight step with the answer.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import listener.EmptyActionBarListener;

import adapter.NumberWheelAdapter;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class UserCurrentWeightActivity extends UserInfoSurveyActivity implements View.OnClickListener {

    public static final String TAG = UserCurrentWeightActivity.class.getSimpleName();

    private WheelView integerWheel;
    private WheelView decimalWheel;

    /**
     * Always derived from integerPart and decimalPart. For example, 65 and 3 give about 65.3,
     * since float cannot hold tenths exactly.
     */
    private float weight;
    private int integerPart;
    private int decimalPart;

    private int gender;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info_wheel);
        createPasswordTipDialog();
        initWheels();
        initIcon();
        initNextButton();
    }

    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(resources.getString(R.string.user_info_current_weight));
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initWheels() {
        View wheelCenter = findViewById(R.id.wheel_center);
        wheelCenter.setVisibility(View.GONE);

        integerWheel = (WheelView) findViewById(R.id.wheel_left);
        decimalWheel = (WheelView) findViewById(R.id.wheel_right);
        integerWheel.setWheelForeground(R.drawable.bg_wheel_value);
        decimalWheel.setWheelForeground(R.drawable.bg_wheel_value);

        integerWheel.setVisibleItems(5);
        final NumberWheelAdapter integerAdapter = new NumberWheelAdapter(
                appContext, 20, 200, null);
        integerWheel.setViewAdapter(integerAdapter);

        decimalWheel.setVisibleItems(5);
        final NumberWheelAdapter decimalAdapter = new NumberWheelAdapter(
                appContext, 0, 9, ".%dkg");
        decimalWheel.setViewAdapter(decimalAdapter);

        integerWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                saveAnswer();
            }
        });
        integerWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                integerPart = integerAdapter.getValue(newValue);
                weight = integerPart + 0.1f * decimalPart;
                // change decimal part
                if (integerPart == 200) {
                    decimalAdapter.setMaxValue(0);
                    decimalPart = 0;
                    weight = integerPart;
                    decimalWheel.setCurrentItem(0);
                } else {
                    // Any weight below 200 restores the full 0–9 tenths range.
                    decimalAdapter.setMaxValue(9);
                }
            }
        });

        decimalWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                saveAnswer();
            }
        });
        decimalWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The tenths adapter starts at 0, so the wheel index is the digit itself.
                decimalPart = newValue;
                weight = integerPart + 0.1f * decimalPart;
            }
        });
    }

    private void initIcon() {
        ImageView icon = (ImageView) findViewById(R.id.iv_icon);
        icon.setImageResource(R.drawable.ic_current_weight);

        TextView textView = (TextView) findViewById(R.id.tv_content);
        textView.setVisibility(View.GONE);
    }

    private void initNextButton() {
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void goToTargetWeight(){
        Intent intent = new Intent(this, UserTargetWeightActivity.class);
        intent.putExtra("survey_answer", answer);
        startActivity(intent);
    }

    @Override
    protected void saveAnswer() {
        answer.setWeight(weight);
    }

    @Override
    public void onClick(View view) {
        saveAnswer();
        goToTargetWeight();
    }

    @Override
    protected void refreshOnResume() {
        super.refreshOnResume();
        gender = answer.getGender();
        // The default is set on every resume: 60 kg for gender 1, otherwise 80 kg. A value picked
        // earlier is not restored when the user returns here.
        weight = gender == 1 ? 60.0f : 80.0f;
        int[] digits = NumberUtils.splitDoubleToInts(weight);
        // digits[0] is used as the whole kilograms and digits[1] as the tenths digit.
        integerPart = digits[0];
        decimalPart = digits[1];
        // The integer wheel starts at 20, so 60 maps to index 40 and 80 to index 60.
        integerWheel.setCurrentItem(integerPart - 20);
        decimalWheel.setCurrentItem(decimalPart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "pg_wt");
    }
}
