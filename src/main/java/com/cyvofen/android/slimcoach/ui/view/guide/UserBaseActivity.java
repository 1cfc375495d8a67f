/*
 * Collects gender, birthday, height and weight through wheel pickers that share one PopupWindow,
 * then passes the values to WhetherFatActivity. Each PickerDialog page has change listeners that
 * write the picked value into this activity's package-private fields. Its scroll-finished
 * listeners copy those fields into the matching SettingBar text. The action bar text moves between
 * pages in the order sex, birthday, height, weight. Each dismissal fills the open page's bar if it
 * is still empty, then re-checks the next button. The pages must be built in that order, because
 * each action bar listener's constructor captures the page before it.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.adapter.ArrayWheelAdapter;
import com.cyvofen.android.slimcoach.ui.adapter.NumericWheelAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.PickerDialog;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.ui.widget.wheel.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.ui.widget.wheel.OnWheelScrollListener;
import com.cyvofen.android.slimcoach.ui.widget.wheel.WheelView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import listener.EmptyActionBarListener;

public class UserBaseActivity extends BaseFragmentActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    public static final String TAG = UserBaseActivity.class.getSimpleName();

    /**
     * Index into sexOptions and into the sex wheel; the sex change listener stores the wheel index
     * here unchanged.
     */
    int gender = 1;
    /**
     * Defaults also set the starting birthday wheel positions, which initBirthdayPage derives by
     * subtracting each wheel's first value.
     */
    int birthYear = 1990, birthMonth = 1, birthDay = 1;
    int heightCm = 170;
    int weightInt = 70, weightDecimal = 0;
    /**
     * Only the two weight change listeners assign this, as weightInt + weightDecimal / 10f.
     */
    float weightKg;

    private SettingBar sexBar, birthdayBar, heightBar, weightBar;
    private Button nextButton;

    private String[] sexOptions;
    /**
     * Built by refreshBirthdayText and sent as the "birthday" extra; it stays null until that
     * method has run.
     */
    private String birthdayText; // yyyy-MM-dd

    /**
     * One popup shows every page; fillEmptyFields finds out which page is open by comparing the
     * popup's content view with each page's contentView.
     */
    PopupWindow popupWindow;
    private final Context context = this;
    PickerDialog sexPage, birthdayPage, heightPage, weightPage;

    ///////////////////////////////////////////////////////////////////////////
    // Load and refresh text data
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void initBeforeData() {
        // Must be loaded before initSexPage builds its adapter from it and before refreshSexText
        // indexes it.
        sexOptions = resources.getStringArray(R.array.sex);
    }

    final void refreshSexText() {
        // gender comes straight from the sex wheel's index over this same array, so it stays
        // inside the array's bounds.
        sexBar.setRightText(sexOptions[gender]);
    }

    final void refreshBirthdayText() {
        // Zero-pads month and day, so the defaults 1990, 1, 1 give "1990-01-01".
        birthdayText = birthYear + "-" + String.format("%02d", birthMonth) + "-" + String.format("%02d", birthDay);
        birthdayBar.setRightText(birthdayText);
    }

    final void refreshHeightText() {
        heightBar.setRightText(String.valueOf(heightCm) + " cm");
    }

    final void refreshWeightText() {
        // Float concatenation prints the tenth, so 70.5f shows as "70.5 kg".
        weightBar.setRightText(String.valueOf(weightKg + " kg"));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Initialize views
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_base);
        initSettingBars();
        initNextButton();
        // Builds the popup and all four pages up front, so every page exists before any setting
        // bar can be clicked.
        initPopup();
    }

    public void initSettingBars() {
        sexBar = (SettingBar) findViewById(R.id.sb_sex);
        birthdayBar = (SettingBar) findViewById(R.id.sb_birthday);
        heightBar = (SettingBar) findViewById(R.id.sb_height);
        weightBar = (SettingBar) findViewById(R.id.sb_weight);

        sexBar.setOnClickListener(this);
        birthdayBar.setOnClickListener(this);
        heightBar.setOnClickListener(this);
        weightBar.setOnClickListener(this);
    }

    public void initNextButton() {
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    /**
     * The popup is as wide as the screen and wraps its content's height.
     */
    public void initPopup() {
        //创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(ViewUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置背景
        popupWindow.setBackgroundDrawable(new PaintDrawable());

        //设置点击PopupWindow之外的地方触发PopupWindow消失
        popupWindow.setOutsideTouchable(true);

        // Dismissal drives fillEmptyFields and updateNextButton, so closing a page without
        // scrolling still records its default value.
        popupWindow.setOnDismissListener(this);

        // Order matters: the birthday, height and weight action bar listeners read the page built
        // just before them in their constructors.
        initSexPage();
        initBirthdayPage();
        initHeightPage();
        initWeightPage();
    }

    public void initSexPage() {

        sexPage = new PickerDialog(1);

        // The sex page's listener has no previous page, so its left text click does nothing.
        sexPage.actionBar.setActionBarListener(new SexActionBarListener(this));

        sexPage.leftText.setText(R.string.empty);
        sexPage.titleText.setText(R.string.user_info_sex);
        sexPage.rightText.setText(R.string.actionbar_next);

        sexPage.centerWheel.setVisibleItems(5);
        ArrayWheelAdapter sexAdapter = new ArrayWheelAdapter<String>(context, sexOptions);
        sexPage.centerWheel.setVisibleItems(5);
        sexPage.centerWheel.setViewAdapter(sexAdapter);

        sexPage.centerWheel.addScrollingListener(new SexScrollListener(this));
        sexPage.centerWheel.addChangingListener(new SexChangeListener(this));

        sexPage.centerWheel.setCurrentItem(gender);
    }

    public void initBirthdayPage() {

        birthdayPage = new PickerDialog(3);

        birthdayPage.actionBar.setActionBarListener(new BirthdayActionBarListener(this));

        birthdayPage.leftText.setText(R.string.actionbar_last);
        birthdayPage.titleText.setText(R.string.user_info_birthday);
        birthdayPage.rightText.setText(R.string.actionbar_next);

        birthdayPage.leftWheel.setVisibleItems(5);
        // Years run from 1944 to 2007, so wheel index = year - 1944 (see the initial positions
        // below).
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, 1944, 2007, "%d年");
        birthdayPage.leftWheel.setViewAdapter(yearAdapter);

        birthdayPage.centerWheel.setVisibleItems(5);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d月");
        birthdayPage.centerWheel.setViewAdapter(monthAdapter);

        birthdayPage.rightWheel.setVisibleItems(5);
        // Starts at 31 days; limitDays lowers the maximum when the year or month changes.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 1, 31, "%02d日");
        birthdayPage.rightWheel.setViewAdapter(dayAdapter);

        birthdayPage.leftWheel.addScrollingListener(new YearScrollListener(this));
        // The year and month listeners get the shared day adapter so they can clamp the day range.
        birthdayPage.leftWheel.addChangingListener(new YearChangeListener(this, yearAdapter, dayAdapter));
        birthdayPage.centerWheel.addScrollingListener(new MonthScrollListener(this));
        birthdayPage.centerWheel.addChangingListener(new MonthChangeListener(this, monthAdapter, dayAdapter));
        birthdayPage.rightWheel.addScrollingListener(new DayScrollListener(this));
        birthdayPage.rightWheel.addChangingListener(new DayChangeListener(this, dayAdapter));

        // With the defaults: 1990 gives index 46, January gives index 0 and day 1 gives index 0.
        birthdayPage.leftWheel.setCurrentItem(birthYear - 1944);
        birthdayPage.centerWheel.setCurrentItem(birthMonth - 1);
        birthdayPage.rightWheel.setCurrentItem(birthDay - 1);
    }

    public void initHeightPage() {

        heightPage = new PickerDialog(1);

        heightPage.actionBar.setActionBarListener(new HeightActionBarListener(this));

        heightPage.leftText.setText(R.string.actionbar_last);
        heightPage.titleText.setText(R.string.user_info_height);
        heightPage.rightText.setText(R.string.actionbar_next);

        heightPage.tipText.setText(R.string.user_info_tip_alert);
        heightPage.tipText.setVisibility(View.VISIBLE);

        heightPage.centerWheel.setVisibleItems(5);
        // Heights from 110 to 220 cm; the default 170 sits at index 60.
        NumericWheelAdapter heightAdapter = new NumericWheelAdapter(context, 110, 220, "%d cm");
        heightPage.centerWheel.setViewAdapter(heightAdapter);

        heightPage.centerWheel.addScrollingListener(new HeightScrollListener(this));
        heightPage.centerWheel.addChangingListener(new HeightChangeListener(this, heightAdapter));

        heightPage.centerWheel.setCurrentItem(heightCm - 110);
    }

    public void initWeightPage() {

        // Integer kilograms go on the left wheel and tenths on the right wheel.
        weightPage = new PickerDialog(2);

        weightPage.actionBar.setActionBarListener(new WeightActionBarListener(this));

        weightPage.leftText.setText(R.string.actionbar_last);
        weightPage.titleText.setText(R.string.user_info_weight);
        weightPage.rightText.setText(R.string.actionbar_complete);

        weightPage.tipText.setText(R.string.user_info_tip_alert);
        weightPage.tipText.setVisibility(View.VISIBLE);

        weightPage.leftWheel.setVisibleItems(5);
        NumericWheelAdapter weightIntAdapter = new NumericWheelAdapter(context, 40, 200, null);
        weightPage.leftWheel.setViewAdapter(weightIntAdapter);

        weightPage.rightWheel.setVisibleItems(5);
        // The range starts at 0, so a wheel index equals the tenth digit itself;
        // WeightUnitChangeListener relies on this.
        NumericWheelAdapter weightDecimalAdapter = new NumericWheelAdapter(context, 0, 9, ".%dkg");
        weightPage.rightWheel.setViewAdapter(weightDecimalAdapter);

        weightPage.leftWheel.addScrollingListener(new WeightScrollListener(this));
        weightPage.leftWheel.addChangingListener(new WeightChangeListener(this, weightIntAdapter, weightDecimalAdapter));
        weightPage.rightWheel.addScrollingListener(new WeightUnitScrollListener(this));
        weightPage.rightWheel.addChangingListener(new WeightUnitChangeListener(this));

        // The default 70 kg maps to index 30 and 0 tenths to index 0.
        weightPage.leftWheel.setCurrentItem(weightInt - 40);
        weightPage.rightWheel.setCurrentItem(weightDecimal);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Confirm input
    ///////////////////////////////////////////////////////////////////////////

    // Fill the empty fields of this bar.
    private void fillEmptyFields() {

        // Only the bar of the page being closed is filled, and only when it is still empty, so
        // text set by a scroll listener is never rewritten here.
        if (popupWindow.getContentView() == sexPage.contentView) {
            if (TextUtils.isEmpty(sexBar.getRightText())) {
                refreshSexText();
            }
        } else if (popupWindow.getContentView() == birthdayPage.contentView) {
            if (TextUtils.isEmpty(birthdayBar.getRightText())) {
                refreshBirthdayText();
            }
        } else if (popupWindow.getContentView() == heightPage.contentView) {
            if (TextUtils.isEmpty(heightBar.getRightText())) {
                refreshHeightText();
            }
        } else if (popupWindow.getContentView() == weightPage.contentView) {
            if (TextUtils.isEmpty(weightBar.getRightText())) {
                refreshWeightText();
            }
        }
    }

    // Next button is enabled only when 4 settings were set.
    private void updateNextButton() {

        // If next button is enabled, do not need to check again.
        if (!nextButton.isEnabled()) {
            // Stays enabled once all four bars have text; later dismissals skip the check.
            nextButton.setEnabled(
                    !TextUtils.isEmpty(sexBar.getRightText())
                            && !TextUtils.isEmpty(birthdayBar.getRightText())
                            && !TextUtils.isEmpty(heightBar.getRightText())
                            && !TextUtils.isEmpty(weightBar.getRightText()));
        }
    }

    // Switch to next page with the entered data.
    private void startWhetherFat() {
        // The extra keys and types (int height, float weight, String birthday) match what
        // WhetherFatActivity.initData reads.
        Intent intent = new Intent(this, WhetherFatActivity.class);
        intent.putExtra("gender", gender);
        intent.putExtra("birthday", birthdayText);
        intent.putExtra("height", heightCm);
        intent.putExtra("weight", weightKg);
        startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event Listener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // The next button starts WhetherFatActivity; each setting bar opens its own page in the
        // shared popup.
        switch (v.getId()) {

            // Request to start whether-fat activity.
            case R.id.btn_next:
                startWhetherFat();
                break;

            // All 4 settings trigger this event.
            case R.id.sb_sex:
                showPopup(popupWindow, sexPage.contentView, false);
                break;
            case R.id.sb_birthday:
                showPopup(popupWindow, birthdayPage.contentView, false);
                break;
            case R.id.sb_height:
                showPopup(popupWindow, heightPage.contentView, false);
                break;
            case R.id.sb_weight:
                showPopup(popupWindow, weightPage.contentView, false);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup and empties its content before dropping the reference; the cast
        // assumes the content view is a ViewGroup.
        if (popupWindow != null) {
            popupWindow.dismiss();
            if (popupWindow.getContentView() != null) {
                ((ViewGroup)popupWindow.getContentView()).removeAllViews();
            }
            popupWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        // Stamps the base class's lastClickTime with the moment of dismissal before updating the
        // fields and button.
        lastClickTime = System.currentTimeMillis();
        fillEmptyFields();
        updateNextButton();
    }

    @Override
    public void onBackPressed() {
        // Do nothing here.
    }

    /**
     * 关闭当前页（填好它的一栏），再打开另一页；page为null时只关闭
     */
    final void switchPage(PickerDialog page) {
        // Dismissing first fires onDismiss, so the current page's bar is filled before the next
        // page is shown.
        popupWindow.dismiss();
        if (page != null) {
            showPopup(popupWindow, page.contentView, true);
        }
    }

    /**
     * 左边文字回到上一页，右边文字去下一页（最后一页右边是完成）
     */
    private static class PageActionBarListener extends EmptyActionBarListener {
        final UserBaseActivity activity;
        private final PickerDialog previous;

        PageActionBarListener(UserBaseActivity activity, PickerDialog previous) {
            this.activity = activity;
            this.previous = previous;
        }

        PickerDialog nextPage() {
            return null;
        }

        @Override
        public void onLeftTextClick() {
            // Only the sex page has no previous page.
            if (previous != null) {
                activity.switchPage(previous);
            }
        }

        @Override
        public void onRightTextClick() {
            activity.switchPage(nextPage());
        }
    }

    private static class SexActionBarListener extends PageActionBarListener {
        SexActionBarListener(UserBaseActivity activity) {
            super(activity, null);
        }

        @Override
        PickerDialog nextPage() {
            // Read at click time, so the birthday page only has to exist by the time the user
            // clicks.
            return activity.birthdayPage;
        }
    }

    private static class BirthdayActionBarListener extends PageActionBarListener {
        BirthdayActionBarListener(UserBaseActivity activity) {
            super(activity, activity.sexPage);
        }

        @Override
        PickerDialog nextPage() {
            return activity.heightPage;
        }
    }

    private static class HeightActionBarListener extends PageActionBarListener {
        HeightActionBarListener(UserBaseActivity activity) {
            super(activity, activity.birthdayPage);
        }

        @Override
        PickerDialog nextPage() {
            return activity.weightPage;
        }
    }

    /**
     * Inherits the null nextPage, so "complete" on the last page just dismisses the popup and
     * triggers onDismiss.
     */
    private static class WeightActionBarListener extends PageActionBarListener {
        WeightActionBarListener(UserBaseActivity activity) {
            super(activity, activity.heightPage);
        }
    }

    /**
     * 滚轮停下后刷新对应一栏的文字
     */
    private abstract static class RefreshScrollListener implements OnWheelScrollListener {
        final UserBaseActivity activity;

        RefreshScrollListener(UserBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
    }

    private static class SexScrollListener extends RefreshScrollListener {
        SexScrollListener(UserBaseActivity activity) {
            super(activity);
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            activity.refreshSexText();
        }
    }

    private static class BirthdayScrollListener extends RefreshScrollListener {
        BirthdayScrollListener(UserBaseActivity activity) {
            super(activity);
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            activity.refreshBirthdayText();
        }
    }

    /**
     * The year, month and day wheels all refresh the same birthday text.
     */
    private static class YearScrollListener extends BirthdayScrollListener {
        YearScrollListener(UserBaseActivity activity) {
            super(activity);
        }
    }

    private static class MonthScrollListener extends BirthdayScrollListener {
        MonthScrollListener(UserBaseActivity activity) {
            super(activity);
        }
    }

    private static class DayScrollListener extends BirthdayScrollListener {
        DayScrollListener(UserBaseActivity activity) {
            super(activity);
        }
    }

    private static class HeightScrollListener extends RefreshScrollListener {
        HeightScrollListener(UserBaseActivity activity) {
            super(activity);
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            activity.refreshHeightText();
        }
    }

    private static class WeightScrollListener extends RefreshScrollListener {
        WeightScrollListener(UserBaseActivity activity) {
            super(activity);
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            activity.refreshWeightText();
        }
    }

    /**
     * Both weight wheels refresh the same weight text.
     */
    private static class WeightUnitScrollListener extends WeightScrollListener {
        WeightUnitScrollListener(UserBaseActivity activity) {
            super(activity);
        }
    }

    private static class SexChangeListener implements OnWheelChangedListener {
        private final UserBaseActivity activity;

        SexChangeListener(UserBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            activity.gender = newValue;
        }
    }

    /**
     * 年或月变了，日的滚轮只到这个月的最后一天
     */
    private static void limitDays(UserBaseActivity activity, NumericWheelAdapter dayAdapter) {
        int days = TimeUtils.getDaysInMonth(activity.birthYear, activity.birthMonth);
        dayAdapter.setMaxValue(days);
        if (activity.birthDay > days) {
            activity.birthDay = days;
            activity.birthdayPage.rightWheel.setCurrentItem(days - 1);
        }
    }

    private static class YearChangeListener implements OnWheelChangedListener {
        private final UserBaseActivity activity;
        private final NumericWheelAdapter yearAdapter;
        private final NumericWheelAdapter dayAdapter;

        YearChangeListener(UserBaseActivity activity, NumericWheelAdapter yearAdapter, NumericWheelAdapter dayAdapter) {
            this.activity = activity;
            this.yearAdapter = yearAdapter;
            this.dayAdapter = dayAdapter;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The year must be stored before limitDays runs, because limitDays reads it from the
            // activity.
            activity.birthYear = yearAdapter.getValue(newValue);
            limitDays(activity, dayAdapter);
        }
    }

    private static class MonthChangeListener implements OnWheelChangedListener {
        private final UserBaseActivity activity;
        private final NumericWheelAdapter monthAdapter;
        private final NumericWheelAdapter dayAdapter;

        MonthChangeListener(UserBaseActivity activity, NumericWheelAdapter monthAdapter, NumericWheelAdapter dayAdapter) {
            this.activity = activity;
            this.monthAdapter = monthAdapter;
            this.dayAdapter = dayAdapter;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Same ordering as the year listener: store the month, then clamp the day.
            activity.birthMonth = monthAdapter.getValue(newValue);
            limitDays(activity, dayAdapter);
        }
    }

    private static class DayChangeListener implements OnWheelChangedListener {
        private final UserBaseActivity activity;
        private final NumericWheelAdapter dayAdapter;

        DayChangeListener(UserBaseActivity activity, NumericWheelAdapter dayAdapter) {
            this.activity = activity;
            this.dayAdapter = dayAdapter;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            activity.birthDay = dayAdapter.getValue(newValue);
        }
    }

    private static class HeightChangeListener implements OnWheelChangedListener {
        private final UserBaseActivity activity;
        private final NumericWheelAdapter heightAdapter;

        HeightChangeListener(UserBaseActivity activity, NumericWheelAdapter heightAdapter) {
            this.activity = activity;
            this.heightAdapter = heightAdapter;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            activity.heightCm = heightAdapter.getValue(newValue);
        }
    }

    private static class WeightChangeListener implements OnWheelChangedListener {
        private final UserBaseActivity activity;
        private final NumericWheelAdapter weightIntAdapter;
        private final NumericWheelAdapter weightDecimalAdapter;

        WeightChangeListener(UserBaseActivity activity, NumericWheelAdapter weightIntAdapter,
                NumericWheelAdapter weightDecimalAdapter) {
            this.activity = activity;
            this.weightIntAdapter = weightIntAdapter;
            this.weightDecimalAdapter = weightDecimalAdapter;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Recomputes the total from the stored tenths, so 70 with 5 tenths gives 70 + 5 / 10f
            // = 70.5.
            activity.weightInt = weightIntAdapter.getValue(newValue);
            activity.weightKg = activity.weightInt + activity.weightDecimal / 10f;
        }
    }

    private static class WeightUnitChangeListener implements OnWheelChangedListener {
        private final UserBaseActivity activity;

        WeightUnitChangeListener(UserBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Uses the wheel index directly, because the tenths range 0 to 9 starts at zero.
            activity.weightDecimal = newValue;
            activity.weightKg = activity.weightInt + activity.weightDecimal / 10f;
        }
    }
}
