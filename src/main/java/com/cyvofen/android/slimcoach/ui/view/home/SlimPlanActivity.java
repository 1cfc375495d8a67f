/*
 * Shows the user's slimming plan: diet calorie figures, a suggested sport calorie amount, the
 * plan's end date and target weight, and icons for the habit options the user picked. The
 * "fromview" extra, saved and restored with the instance state, chooses between two modes.
 * Arriving from the user page, calendar or HomeFragment3 shows an edit button that opens the
 * scheme screen. Any other source shows a start button that opens the main screen, and the calorie
 * explanation popup appears on its own once layout is done. The layout is built in onCreate, the
 * habit icons are rebuilt on every resume, and the action bar background changes with the scroll
 * position.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitReportActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;
import com.cyvofen.android.slimcoach.ui.view.user.UserFragment;
import com.cyvofen.android.slimcoach.ui.view.user.UserSlimSchemeActivity;
import com.cyvofen.android.slimcoach.ui.widget.ObservableScrollView;
import com.cyvofen.android.slimcoach.ui.widget.OnScrollChangedListener;
import com.cyvofen.android.slimcoach.util.DeviceUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import app.db.AlarmDatabase;

import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：减肥计划界面
 */
public class SlimPlanActivity extends BaseFragmentActivity implements
        View.OnClickListener, OnScrollChangedListener {
    /**
     * Also sent as the "fromview" extra to HabitReportActivity.
     */
    public static final String TAG = SlimPlanActivity.class.getSimpleName();
    /** 用户体重多少 */
    private float userWeight;
    /** 根据体重计算出来的建议运动calorie */
    private int planSportKcal;

    /**
     * Decides the mode through isFromPlanEntry; it is null when the screen was started without the
     * extra.
     */
    private String fromView;
    private TextView dietContent;
    private TextView sportContent;
    private TextView habitMoreInfo;
    
    private View kcalMean;
    private View sportSpecial;
    private View habitGood;
    private View totalDivider;
    private TextView beginButton;
    private ViewGroup actionBarLayout;
    private ViewGroup sportNormalLayout;
    private ViewGroup headerView;
    private View backButton;
    private View rightButton;
    private ObservableScrollView scrollView;
    private ViewGroup sportLayout;
    private TextView totalTips1;
    private TextView totalTips2;
    private RelativeLayout habitLayout;
    /**
     * Kept so the next showHabitIcons call can remove the boxes it added before.
     */
    private CheckBox[] habitCheckBoxes;
    /**
     * Indexed directly by option indexes from FormulaUtils.getUserOptionIndexes, so those indexes
     * must be 0 to 13; several positions share the alcohol icon.
     */
    private int[] habitIcons = new int[] {
            R.drawable.ic_habit_oily_p, R.drawable.ic_habit_snacks_p,
            R.drawable.ic_habit_drink_p, R.drawable.ic_habit_alcohol_p,
            R.drawable.ic_habit_alcohol_p, R.drawable.ic_habit_alcohol_p,
            R.drawable.ic_habit_fat_p, R.drawable.ic_habit_nut_p,
            R.drawable.ic_habit_nightsnack_p, R.drawable.ic_habit_late_p,
            R.drawable.ic_habit_fast_p, R.drawable.ic_habit_inordinate_p,
            R.drawable.ic_habit_hypomotility_p,
            R.drawable.ic_habit_littlepractice_p };

    @Override
    protected void initData() {
        // A missing extra leaves fromView null, which selects the start-button mode.
        fromView = getIntent().getStringExtra("fromview");
    }
    
    @Override
    protected void saveState(Bundle state) {
        state.putString("fromview", fromView);
        // Saving fromView keeps the same mode after the activity is recreated.
        super.saveState(state);
    }
    
    @Override
    protected void restoreState(Bundle state) {
        fromView = state.getString("fromview");
    }

    @Override
    protected void initAfterData() {
        // planSportKcal stays 0 when there is no user, and showSportContent then shows the special
        // sport text.
        User user = AppRoot.getUser();
        if (user != null) {
            userWeight = user.getWeight();
            planSportKcal = FormulaUtils.getFoodQuantityForUser(user,userWeight);
        }

    }

    /**
     * Left empty because onCreate inflates the layout and binds the views itself.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim_plan);
        // showSportContent runs inside this call and reads planSportKcal; if that field has not
        // been set yet, it is 0 and the special sport text shows.
        checkAutoLogin();
        bindListeners();
    }

    /**
     * Despite its name, this binds every view, then fills the plan sections and picks the button
     * for the current mode; the views must be bound before the fill methods use them.
     */
    private void checkAutoLogin() {
        actionBarLayout = (ViewGroup) findViewById(R.id.ll_actionBar);
        backButton = findViewById(R.id.iv_actionbar_back);
        rightButton = findViewById(R.id.tv_actionbar_right_button);
        scrollView = (ObservableScrollView) findViewById(R.id.rootView);
        headerView = (ViewGroup) findViewById(R.id.headerView);
        sportLayout = (LinearLayout) findViewById(R.id.lly_sport_slim_plan);
        totalTips1 = (TextView) findViewById(R.id.tv_slim_plan_total_tips1);
        totalTips2 = (TextView) findViewById(R.id.tv_slim_plan_total_tips2);
        totalDivider = findViewById(R.id.tv_slim_plan_total_divider);
        dietContent = (TextView) findViewById(R.id.tv_slim_plan_diet_content);
        sportNormalLayout = (ViewGroup) findViewById(R.id.ll_slim_plan_sport_normal);
        sportContent = (TextView) findViewById(R.id.tv_slim_plan_sport_content);
        kcalMean = findViewById(R.id.tv_kcal_mean);
        sportSpecial = findViewById(R.id.tv_slim_plan_sport_special);
        habitLayout = (RelativeLayout) findViewById(R.id.rly_habit_total);
        habitMoreInfo = (TextView) findViewById(R.id.tv_slim_plan_habit_more_info);
        habitGood = findViewById(R.id.tv_slim_plan_habit_good);
        beginButton = (TextView) findViewById(R.id.tv_slim_plan_begin);
        createPasswordTipDialog();
        showDietContent();
        showSportContent();
        if (isFromPlanEntry()) {
            beginButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            // The popup is delayed until after layout, because it is placed using kcalMean's
            // position on screen and its measured height.
            showKcalPopup2(false);
            beginButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "pg_plan");
        // Runs on every resume, so the icons always match the current habit options.
        showHabitIcons();
    }

    /**
     * Despite its name, this fills the summary tips from the user's first type-10 alarm. The alarm
     * database is opened and closed around that single read.
     */
    private void createPasswordTipDialog() {
        User user = AppRoot.getUser();
        int schemeDays = AppPrefs.getSchemeDays();
        AlarmDatabase.init(AppRoot.getContext());
        UserAlarm alarm = AlarmDatabase.getFirstType10Alarm(AppRoot.getUser().getUsername());
        AlarmDatabase.close();
        try {
            // When the alarm status is 0, only the third tip shows, with no end date or target
            // weight.
            if (FormulaUtils.getAlarmStatus(alarm) == 0) {
                totalTips2.setVisibility(View.GONE);
                totalDivider.setVisibility(View.GONE);
                totalTips1.setText(getResources().getString(R.string.str_slim_plan_total_tip3));
                return;
            }
            String createDateStr = TimeUtils.formatDate(alarm.getCreateTime());
            // The end date is the alarm's creation date plus schemeDays - 1, so the creation day
            // counts as day one; for example 30 scheme days give an offset of 29.
            schemeDays--;
            String resultDate = TimeUtils.addToDate(createDateStr, 5, schemeDays);
            String targetWeight = NumberUtils.formatFloat(user.getTargetWeight().floatValue());
            String dateStr = TimeUtils.formatTime(TimeUtils.parseDate(resultDate), "yyyy年MM月dd日");
            totalTips2.setVisibility(View.VISIBLE);
            totalDivider.setVisibility(View.VISIBLE);
            totalTips1.setText(getResources().getString(R.string.str_slim_plan_total_tip1, dateStr));
            totalTips2.setText(getResources().getString(R.string.target_weight) + getResources().getString(R.string.str_slim_plan_total_tip2, targetWeight));
        } catch (Exception e) {
            totalTips1.setVisibility(View.GONE);
            totalTips2.setVisibility(View.GONE);
        }
    }

    private void showDietContent() {
        User user = AppRoot.getUser();
        // The target comes only from the user's gender and the recommended intake from the user
        // and their weight; both are shown with a "kCal" suffix.
        int targetCal = FormulaUtils.getCalorieTarget(AppRoot.getUser().getGender());
        int recommendCal = FormulaUtils.getRecommendedIntakeForUser(user,user.getWeight());
        dietContent.setText(getResources().getString(R.string.str_slim_plan_diet_content, targetCal + "kCal",
                recommendCal + "kCal"));
    }

    private void showSportContent() {
        // A value of 0 swaps the normal sport block for the special sport text.
        if (planSportKcal == 0) {
            sportSpecial.setVisibility(View.VISIBLE);
            sportNormalLayout.setVisibility(View.GONE);
            sportContent.setVisibility(View.GONE);
            sportContent.setText("");
        } else {
            sportSpecial.setVisibility(View.GONE);
            sportNormalLayout.setVisibility(View.VISIBLE);
            sportContent.setVisibility(View.VISIBLE);
            sportContent.setText(getResources().getString(R.string.str_slim_plan_sport_content, planSportKcal));
        }

    }

    private void showHabitIcons() {
        // Boxes from the last call are removed first, so icons do not pile up across resumes.
        if (habitCheckBoxes != null) {
            for (CheckBox box : habitCheckBoxes) {
                habitLayout.removeView(box);
            }
        }
        ArrayList<Integer> list = FormulaUtils.getUserOptionIndexes();
        if (list.size() > 0) {
            habitLayout.setVisibility(View.VISIBLE);
            habitGood.setVisibility(View.GONE);
            habitCheckBoxes = new CheckBox[list.size()];
            // 每行4个图标，row为当前行号
            int row = -1;
            // Lays the boxes out four per row as squares of (screen width - 2 * dimen_32) / 4; for
            // example i = 5 gives row 1 and column 1, so both margins are one box width.
            for (int i = 0; i <= list.size() - 1; i++) {
                habitCheckBoxes[i] = new CheckBox(this);
                // Ids start at 10000, and each tag holds the option index plus one.
                habitCheckBoxes[i].setId(10000 + i);
                habitCheckBoxes[i].setTag(list.get(i) + 1);
                habitCheckBoxes[i].setChecked(false);
                habitCheckBoxes[i].setButtonDrawable(getResources().getDrawable(habitIcons[list.get(i)]));
                habitCheckBoxes[i].setBackgroundDrawable(null);
                int width = (DeviceUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.dimen_32) * 2)
                        / 4;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                if (i % 4 == 0) {
                    row++;
                }
                params.leftMargin = params.width * (i % 4);
                params.topMargin = params.height * row;
                habitLayout.addView(habitCheckBoxes[i], params);
            }
        } else {
            // With no habit options selected, the grid is hidden and the good-habit message shows
            // instead.
            habitLayout.setVisibility(View.GONE);
            habitGood.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        scrollView.setScrollViewListener(this);
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics label is "reset" when the user's remark is non-empty and "unreset"
                // otherwise.
                String age = TextUtils.isEmpty(AppRoot.getUser().getRemark()) ? "unreset" : "reset";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("usertype", age);
                MobclickAgent.onEvent(appContext, "test_btn_planstart", map);
                MobclickAgent.onEvent(appContext, "btn_start");
                // This screen closes before the main screen opens.
                finish();
                MainActivity.startMain(SlimPlanActivity.this);
            }
        });
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        kcalMean.setOnClickListener(this);
        habitMoreInfo.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void openSlimScheme() {
        Intent intent = new Intent(this, UserSlimSchemeActivity.class);
        startActivity(intent);
    }

    private boolean isFromPlanEntry() {
        // Only these three source tags select edit mode, and a null fromView is never equal to any
        // of them.
        return UserFragment.TAG.equals(fromView) || CalendarActivity.TAG.equals(fromView)
                || HomeFragment3.TAG.equals(fromView) ;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.tv_actionbar_right_button:
                MobclickAgent.onEvent(this, "clk_revise");
                openSlimScheme();
                break;
            case R.id.tv_slim_plan_habit_more_info:
                Intent intent = new Intent(this, HabitReportActivity.class);
                intent.putExtra("fromview", TAG);
                startActivity(intent);
                break;
            case R.id.tv_kcal_mean:
                showKcalPopup();
                break;
            default:
                break;
        }
    }

    /**
     * 卡路里是什么：now为false时等页面布局完成后再弹出
     */
    private void showKcalPopup2(boolean now) {
        if (now) {
            showKcalPopup();
        } else {
            // Posting waits for the view to be laid out; the isFinishing check skips the popup if
            // the screen is already closing.
            kcalMean.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showKcalPopup();
                    }
                }
            });
        }
    }

    /**
     * 卡路里是什么
     */
    private void showKcalPopup() {
        // The popup is placed at the left edge, one kcalMean height above that view's top on
        // screen.
        View popup = View.inflate(this, R.layout.popupwindow_what_is_kcal, null);
        PopupWindow mPopupWindow = new PopupWindow(popup);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        // A background drawable together with outside touch lets touches outside the popup close
        // it, while setFocusable(false) keeps focus on the activity.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] loc = new int[2];
        kcalMean.getLocationOnScreen(loc);
        mPopupWindow.showAtLocation(kcalMean, Gravity.NO_GRAVITY, 0, loc[1] - kcalMean.getMeasuredHeight());
    }

    @Override
    public void onScrollChanged(final ObservableScrollView scrollView, final int x, final int y, final int oldx,
            final int oldy) {
        // Past a scroll offset of 150 pixels the action bar gets a tinted background; at 150 or
        // less it stays fully transparent.
        if (y > 150) {
            LogUtils.debug("test", "y: " + y);
            actionBarLayout.setBackgroundResource(R.color.transparent_actionbar_bg);
        } else {
            actionBarLayout.setBackgroundResource(android.R.color.transparent);
        }
    }

}
