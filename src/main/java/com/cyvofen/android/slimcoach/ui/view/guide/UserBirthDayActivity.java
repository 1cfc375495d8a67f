/*
 * Survey step for the birth date, using year, month and day wheels, with the gender icon and age
 * shown above them. initAfterData splits the default "1990-01-01" into year, month and day fields.
 * The changing listeners update those fields and shrink or grow the day range for the month. A
 * scroll end refreshes the age text, which also saves the formatted date. A click on next saves
 * and opens the height step with the answer.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import listener.EmptyActionBarListener;

import adapter.NumberWheelAdapter;

import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class UserBirthDayActivity extends UserInfoSurveyActivity implements View.OnClickListener {

    public static final String TAG = UserBirthDayActivity.class.getSimpleName();

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private ImageView genderIcon;
    private TextView ageText;

    private int year;
    private int month;
    private int day;
    private int currentYear;
    private int gender;
    /**
     * The starting value. saveAnswer rewrites it as yyyy-MM-dd from the three fields.
     */
    private String birthDate = "1990-01-01";

    @Override
    protected void initAfterData() {
        super.initAfterData();
        String[] digits = birthDate.split("-");
        year = Integer.parseInt(digits[0]);
        month = Integer.parseInt(digits[1]);
        day = Integer.parseInt(digits[2]);
        // Sets the year wheel's range and the offset used to position it.
        currentYear = Integer.parseInt(TimeUtils.getCurrentYear());
    }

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
        actionBar.setTitle(resources.getString(R.string.user_info_birthday));
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initWheels() {
        yearWheel = (WheelView) findViewById(R.id.wheel_left);
        monthWheel = (WheelView) findViewById(R.id.wheel_center);
        dayWheel = (WheelView) findViewById(R.id.wheel_right);
        yearWheel.setWheelForeground(R.drawable.bg_wheel_value);
        monthWheel.setWheelForeground(R.drawable.bg_wheel_value);
        dayWheel.setWheelForeground(R.drawable.bg_wheel_value);
        yearWheel.setVisibleItems(5);

        // Years run from currentYear − 70 to currentYear − 7. Index 0 is the oldest year, so a
        // year's index is year − currentYear + 70.
        final NumberWheelAdapter yearAdapter = new NumberWheelAdapter(appContext,
                currentYear - 70, currentYear - 7, "%d年");
        yearWheel.setViewAdapter(yearAdapter);

        monthWheel.setVisibleItems(5);
        final NumberWheelAdapter monthAdapter = new NumberWheelAdapter(appContext,
                1, 12, "%02d月");
        monthWheel.setViewAdapter(monthAdapter);

        dayWheel.setVisibleItems(5);
        final NumberWheelAdapter dayAdapter = new NumberWheelAdapter(appContext,
                1, 31, "%02d日");
        dayWheel.setViewAdapter(dayAdapter);

        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateAgeText();
            }
        });
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                year = yearAdapter.getValue(newValue);
                // A year change matters for February in leap years. The maximum day becomes the
                // month's length for the new year.
                dayAdapter.setMaxValue(TimeUtils.getDaysInMonth(year, month));
                // Days start at 1, so the item count equals the last valid day. For example, day
                // 31 after switching to a 30-day month exceeds 30, and the wheel moves to index
                // 29.
                if (day > dayAdapter.getItemsCount()) {
                    dayWheel.setCurrentItem(dayAdapter.getItemsCount() - 1);
                }
            }
        });

        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateAgeText();
            }
        });
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                month = monthAdapter.getValue(newValue);
                dayAdapter.setMaxValue(TimeUtils.getDaysInMonth(year, month));
                if (day > dayAdapter.getItemsCount()) {
                    dayWheel.setCurrentItem(dayAdapter.getItemsCount() - 1);
                }
            }
        });

        dayWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateAgeText();
            }
        });
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                day = dayAdapter.getValue(newValue);
            }
        });

        // Month and day adapters start at 1, so their indices are value − 1. The year uses the
        // offset above.
        yearWheel.setCurrentItem(year - currentYear + 70);
        monthWheel.setCurrentItem(month - 1);
        dayWheel.setCurrentItem(day - 1);
    }

    private void initIcon() {
        genderIcon = (ImageView) findViewById(R.id.iv_icon);
        ageText = (TextView) findViewById(R.id.tv_content);
    }

    private void initNextButton() {
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void goToHeight(){
        Intent heightIntent = new Intent(this, UserHeightActivity.class);
        heightIntent.putExtra("survey_answer", answer);
        startActivity(heightIntent);
    }

    private void updateAgeText() {
        // Saving first rebuilds birthDate from the wheels, so the age shown matches the current
        // selection.
        saveAnswer();
        String text = "年龄：" + DataUtils.ageFromBirthday(birthDate);
        ageText.setText(text);
    }

    @Override
    protected void saveAnswer() {
        // For year 1990, month 3 and day 7 this gives "1990-03-07". Locale.CHINA keeps the digits
        // ASCII.
        birthDate = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
        answer.setBirthday(birthDate);
    }

    @Override
    public void onClick(View view) {
        saveAnswer();
        goToHeight();
    }

    @Override
    protected void refreshOnResume() {
        super.refreshOnResume();
        gender = answer.getGender();
        // Gender 1 shows the girl icon; any other value shows the boy icon.
        genderIcon.setImageResource(gender == 1 ?
                R.drawable.ic_gender_girl : R.drawable.ic_gender_boy);
        // Uses the saved or default birthDate, not the live wheel fields.
        int age = DataUtils.ageFromBirthday(birthDate);
        ageText.setText(resources.getString(R.string.user_info_birthday_age, age));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "pg_birth");
    }
}
