/*
 * Lets the user pick a target weight to one decimal, between a lowest allowed value and just under
 * the current weight, and shows where it falls on a bar against the BMI-based healthy range.
 * loadWeightData derives every limit from the survey answer, updateWheels builds a whole-kg wheel
 * and a tenths wheel over those limits, and the wheel listeners re-bound the tenths and rebuild
 * targetWeight as the user scrolls. When the current weight is not above the lowest healthy
 * weight, the wheels are hidden, the bar marks the current weight and Next closes the screen
 * instead of opening the address step.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import listener.EmptyActionBarListener;

import adapter.NumericWheelAdapter;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;

/**
 * 目标体重
 */
public class UserTargetWeightActivity extends UserInfoSurveyActivity implements View.OnClickListener {
    public static final String TAG = UserTargetWeightActivity.class.getSimpleName();

    private float currentWeight;//当前体重
    private float targetWeight;//目标体重
    private int targetIntegerWeight;//目标体重整数部分
    private int targetDecimalWeight;//目标体重小数部分
    private float maxWeight;//可以设定的最低目标体重
    private int maxIntegerWeight;//最低目标体重整数部分
    private int maxDecimalWeight;//最低目标体重小数部分
    private float maxLeftWeightLimit;//左边滚轮显示的最大值
    private int currentIntegerWeight; //当前体重的整数部分
    private int maxDecimalRightWeight;//左边最大值的小数部分
    private float minHealthWeight;//根据bmi换算出的最低健康体重
    private float maxHealthWeight;//根据bmi换算出的最高健康体重

    private ActionBar actionBar;

    private WheelView leftWheel;
    private WheelView rightWheel;
    private NumericWheelAdapter leftAdapter;
    private NumericWheelAdapter rightAdapter;

    private TextView nextButton;
    private TextView targetWeightText;//体重点文本
    private TextView minHealthText;//最低健康体重文字
    private TextView maxHealthText;//最高健康体重文字
    private ImageView cursorIcon;//体重指示器
    private ImageView pointIcon;//体重点

    /**
     * Bar width in pixels; 0 means not yet measured, and updateCursor measures it on first use.
     */
    private int wheelWidth;//体重条的长度

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info_target_weight);
        initActionBar();
        initTextViews();
        initWheels();
        initNextButton();
        // Runs last because it needs the views found above and creates the adapters the wheel
        // listeners read.
        initData2();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initWheels() {
        leftWheel = (WheelView) findViewById(R.id.wheel_left);
        rightWheel = (WheelView) findViewById(R.id.wheel_right);
        leftWheel.setWheelForeground(R.drawable.bg_wheel_value);
        rightWheel.setWheelForeground(R.drawable.bg_wheel_value);
        leftWheel.setVisibleItems(5);
        rightWheel.setVisibleItems(5);
        leftWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateCursor(targetWeight);
                saveAnswer();
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        leftWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Moving the whole-kg wheel re-bounds the tenths: on the lowest whole kg they
                // start at maxDecimalWeight, on the current weight's whole kg they end at
                // maxDecimalRightWeight, elsewhere 0 to 9. If one whole kg matches both, the first
                // check wins.
                targetIntegerWeight = leftAdapter.getValue(newValue);
                if (targetIntegerWeight == maxIntegerWeight) {
                    rightAdapter.setMinValue(maxDecimalWeight);
                    rightAdapter.setMaxValue(9);
                } else if (targetIntegerWeight == currentIntegerWeight) {
                    rightAdapter.setMinValue(0);
                    rightAdapter.setMaxValue(maxDecimalRightWeight);
                } else {
                    rightAdapter.setMinValue(0);
                    rightAdapter.setMaxValue(9);
                }
                //对于向左滚动最后一个超出了右滚动范围，调整右边的滚动条
                if (targetIntegerWeight == maxIntegerWeight) {
                    // On the lowest whole kg, item 0 is maxDecimalWeight, so the index is the
                    // tenths minus that offset and lower tenths are raised to it; with a floor of
                    // 55.3, tenths 1 becomes 3 at item 0 and tenths 7 sits at item 4.
                    if (targetDecimalWeight - maxDecimalWeight <= 0) {
                        targetDecimalWeight = maxDecimalWeight;
                        rightWheel.setCurrentItem(0, true);
                    } else {
                        rightWheel.setCurrentItem(targetDecimalWeight - maxDecimalWeight, true);
                    }
                } else {
                    // Elsewhere the tenths start at 0, so the item index equals the digit; if the
                    // new range is shorter, the digit is cut to its last index.
                    if (targetDecimalWeight > rightAdapter.getItemsCount() - 1) {
                        targetDecimalWeight = rightAdapter.getItemsCount() - 1;
                        rightWheel.setCurrentItem(targetDecimalWeight);
                    } else if (rightWheel.getCurrentItem() != targetDecimalWeight) {
                        rightWheel.setCurrentItem(targetDecimalWeight);
                    }
                }
                // Rebuilt after any adjustment above, e.g. 56 and 4 give 56.4 kg.
                targetWeight = targetIntegerWeight + targetDecimalWeight * 0.1f;
            }
        });
        rightWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateCursor(targetWeight);
                // The toast appears only when the selection lands exactly on the lowest allowed
                // target.
                if (targetWeight == maxWeight) {
                    showWeightToast();
                }
                saveAnswer();
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        rightWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                targetDecimalWeight = rightAdapter.getValue(newValue);
                targetWeight = targetIntegerWeight + targetDecimalWeight * 0.1f;
            }
        });
    }

    private void initTextViews() {
        cursorIcon = (ImageView) findViewById(R.id.iv_weight_cursor);
        pointIcon = (ImageView) findViewById(R.id.iv_weight_point);
        targetWeightText = (TextView) findViewById(R.id.iv_target_weight);
        minHealthText = (TextView) findViewById(R.id.tv_min_health_weight);
        maxHealthText = (TextView) findViewById(R.id.tv_max_health_weight);
    }

    private boolean isAboveMinHealthWeight() {
        // Strictly greater: a current weight equal to the lowest healthy weight already switches
        // the screen to its restart mode.
        return currentWeight > minHealthWeight;
    }

    private void initNextButton() {
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    private void gotoAddress() {
        Intent intent = new Intent(UserTargetWeightActivity.this, UserAddressActivity.class);
        intent.putExtra(UserInfoSurveyActivity.KEY_ANSWER, answer);
        startActivity(intent);
    }

    @Override
    protected void saveAnswer() {
        answer.setTargetWeight(targetWeight);
    }

    @Override
    public void onClick(View v) {
        if (isAboveMinHealthWeight()) {
            saveAnswer();
            gotoAddress();
        } else {
            // Too-light users get no target; the click is logged and the screen closes.
            MobclickAgent.onEvent(this, "btn_thinback");
            finish();
        }
    }

    private void initData2() {
        loadWeightData();
        updateTitle();
        if (!isAboveMinHealthWeight()) {
            updateCursor(currentWeight);
            pointIcon.setImageResource(R.drawable.ic_current_weight_point);
            findViewById(R.id.iv_invalid_weight).setVisibility(View.VISIBLE);
        } else {
            updateCursor(targetWeight);
            pointIcon.setImageResource(R.drawable.ic_target_weight_point);
            findViewById(R.id.iv_invalid_weight).setVisibility(View.GONE);
        }
        minHealthText.setText(formatWeight(minHealthWeight));
        maxHealthText.setText(formatWeight(maxHealthWeight));
        updateWheels();
        updateNextButton();
    }

    private void loadWeightData() {
        int gender = answer.getGender();
        int height = answer.getHeight();
        // Every limit below comes from these answer fields, so the earlier steps must have set
        // gender, height, birthday, activity level and weight.
        int age = DataUtils.ageFromBirthday(answer.getBirthday());
        int activityLevel = answer.getActivityLevel();
        //当前体重
        currentWeight = answer.getWeight();
        //根据BMI 计算健康体重范围
        maxHealthWeight = FormulaUtils.getWeightFromBmi(
                FormulaUtils.getBmiBoundary(gender, age, 1), height);
        // The third argument picks the boundary: 1 gives the upper healthy weight above, 0 the
        // lower one here.
        minHealthWeight = FormulaUtils.getWeightFromBmi(
                FormulaUtils.getBmiBoundary(gender, age, 0), height);
        maxWeight = FormulaUtils.getRemainingCalorieBudget(gender, age, currentWeight, height, activityLevel);
        // Floor for the target: the helper's result, lifted to the lower healthy weight when it is
        // below it.
        maxWeight = Math.max(minHealthWeight, maxWeight);
        // Starting at the floor puts both wheels on item 0 in updateWheels.
        targetWeight = maxWeight;
        // Element 0 is taken as whole kg and element 1 as the tenths digit; both splits match here
        // because targetWeight equals maxWeight.
        int[] intAndFrac = NumberUtils.splitDoubleToInts(targetWeight);
        targetIntegerWeight = intAndFrac[0];
        targetDecimalWeight = intAndFrac[1];
        intAndFrac = NumberUtils.splitDoubleToInts(maxWeight);
        maxIntegerWeight = intAndFrac[0];
        maxDecimalWeight = intAndFrac[1];
        //当前体重的整数部分，如 60
        currentIntegerWeight = (int) currentWeight;
        //最大体重是刚好当前体重的-0.1公斤
        maxLeftWeightLimit = NumberUtils.parseFloatOrZero(NumberUtils.formatFloat(currentWeight - 0.1f));
        //如果最大体重为 79.8，则右边只显示.0～.8
        intAndFrac = NumberUtils.splitDoubleToInts(maxLeftWeightLimit);
        // Bounds the tenths wheel only on the current weight's whole kg.
        maxDecimalRightWeight = intAndFrac[1];

        LogUtils.debug(TAG, "mMaxTargetWeight : " + maxLeftWeightLimit);
        LogUtils.debug(TAG, "mMinTargetWeightRight : " + maxDecimalWeight);
        LogUtils.debug(TAG, "mMaxTargetWeightRight : " + maxDecimalRightWeight);
    }

    private void updateTitle() {
        if (isAboveMinHealthWeight()) {
            actionBar.setTitle(resources.getString(R.string.user_info_target_weight_title));
        } else {
            actionBar.setTitle(resources.getString(R.string.user_target_weight_bmi_thin));
        }
    }

    private void updateCursor(float weight) {
        // Measured once as screen width minus dimen_110; the two healthy-range labels are padded
        // to the quarter and half marks, which is where the mapping below puts the lower and upper
        // healthy weights.
        if (wheelWidth == 0) {
            wheelWidth = ViewUtil2.getScreenWidth(AppRoot.getContext()) -
                    resources.getDimensionPixelOffset(R.dimen.dimen_110);
            minHealthText.setPadding((int)(wheelWidth / 4 + 0.5f), 0, 0, 0);
            maxHealthText.setPadding((int)(wheelWidth / 2 + 0.5f), 0, 0, 0);
        }
        int current;
        // Below the lower healthy weight fills the first quarter, the healthy range the second,
        // and heavier weights the second half up to full width at 200 kg. With width 800 and range
        // 50–65: 60 kg gives 200 × (10/15 + 1) ≈ 333 px, 50 kg gives 200, 65 kg gives 400.
        if (weight < minHealthWeight) {
            current = (int) (wheelWidth / 4 * weight / minHealthWeight);
        } else if (weight > maxHealthWeight) {
            current = (int) (wheelWidth / 2 * ((weight - maxHealthWeight) / (200 - maxHealthWeight) + 1));
        } else {
            current = (int) (wheelWidth / 4 * ((weight - minHealthWeight) / (maxHealthWeight - minHealthWeight) + 1));
        }
        // Cursor, point and weight label move by the same offset, the label dimen_4 further right.
        cursorIcon.setPadding(current, 0, 0, 0);
        pointIcon.setPadding(current, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetWeightText.getLayoutParams();
        layoutParams.leftMargin = current + resources.getDimensionPixelOffset(R.dimen.dimen_4);
        targetWeightText.setLayoutParams(layoutParams);
        targetWeightText.setText(formatWeight(weight));
    }

    private void updateWheels() {
        // In this mode the adapters are not created.
        if (!isAboveMinHealthWeight()) {
            leftWheel.setVisibility(View.GONE);
            rightWheel.setVisibility(View.GONE);
        } else {
            leftWheel.setVisibility(View.VISIBLE);
            rightWheel.setVisibility(View.VISIBLE);

            // Whole kg from the floor's whole part to the upper limit's whole part, e.g. a floor
            // of 55.3 and a limit of 79.9 give 55 to 79.
            leftAdapter = new NumericWheelAdapter(appContext,
                    (int) maxWeight, (int) maxLeftWeightLimit);
            leftWheel.setViewAdapter(leftAdapter);

            // The tenths wheel opens on the floor's whole kg, so it starts at the floor's tenths;
            // when that is also the current weight's whole kg it ends at the limit's tenths
            // instead of 9.
            int maxDecimal = maxIntegerWeight == currentIntegerWeight ? maxDecimalRightWeight : 9;
            rightAdapter = new NumericWheelAdapter(appContext,
                    maxDecimalWeight, maxDecimal, ".%dkg");
            rightWheel.setViewAdapter(rightAdapter);

            // Indexes are offsets from each adapter's minimum, the tenths offset only on the
            // floor's whole kg.
            leftWheel.setCurrentItem(targetIntegerWeight - maxIntegerWeight);
            if (targetIntegerWeight == maxIntegerWeight) {
                rightWheel.setCurrentItem(targetDecimalWeight - maxDecimalWeight);
            } else {
                rightWheel.setCurrentItem(targetDecimalWeight);
            }
        }
    }

    private String formatWeight(float weight) {
        return NumberUtils.formatFloat(weight) + "kg";
    }

    private void updateNextButton() {
        if (isAboveMinHealthWeight()) {
            nextButton.setText(resources.getString(R.string.btn_continue));
        } else {
            nextButton.setText(resources.getString(R.string.user_target_weight_restart));
        }
    }

    private void showWeightToast() {
        ToastUtil.showCenterToast(R.string.user_target_weight_toast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A separate page event is logged for the too-light mode.
        MobclickAgent.onEvent(this, isAboveMinHealthWeight() ? "pg_goalwt" : "pg_thin");
    }
}
