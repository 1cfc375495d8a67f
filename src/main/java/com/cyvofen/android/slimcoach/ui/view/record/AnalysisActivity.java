/*
 * Shows one day's record analysis. Day values (date, calories, weight, habits, sleep, water, mood,
 * menstruation, remark) come from the launching Intent's bundle or a saved Bundle, and the
 * signed-in user supplies height, sex and calorie bounds. initView then fills the screen section
 * by section: each shown analysis card joins cards and adds a signed amount to score, and
 * bindScore scales that sum into the displayed score, tip and image. All fields must be set before
 * initView runs, and inside initView later steps read cards and score, so the step order matters.
 * The bottom button closes the screen, or first shows a confirm dialog until the preference it
 * sets is stored.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import api.RecordSyncManager;
import app.prefs.AppPrefs;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ConfirmDialog;
import com.cyvofen.android.slimcoach.ui.widget.ExpandAnalysisCard;
import com.cyvofen.android.slimcoach.ui.widget.NoniusCircularBar;
import com.cyvofen.android.slimcoach.util.AnswerCodec;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每日记录分析
 */
import listener.EmptyActionBarListener;

public class AnalysisActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Also the key of the Intent's bundle extra read in initData, so a launcher must put its
     * bundle under this simple class name.
     */
    public static final String TAG = AnalysisActivity.class.getSimpleName();
    
    /**
     * 星期名称 字符串 数组
     */
    public static String[] weekNames;
    
    /**
     * 习惯改善提示 字符串 数组
     */
    public static String[] improvementTips;
    
    /**
     * 睡眠等级 字符串 数组
     */
    public static String[] sleepGrades;
    
    /**
     * 睡眠内容 字符串 数组
     */
    public static String[] sleepContents;
    
    /**
     * 喝水等级 字符串 数组
     */
    public static String[] waterGrades;
    
    /**
     * 喝水内容 字符串 数组
     */
    public static String[] waterContents;
    
    /**
     * 心情等级 字符串 数组
     */
    public static String[] moodGrades;
    
    /**
     * 心情内容 字符串 数组
     */
    public static String[] moodContents;
    
    /**
     * 等级背景 数组
     */
    public static final int[] gradeBackgrounds = {
            R.drawable.bg_analysis_grade_1,
            R.drawable.bg_analysis_grade_2,
            R.drawable.bg_analysis_grade_3,
            R.drawable.bg_analysis_grade_4,
            R.drawable.bg_analysis_grade_5
    };

    /**
     * 习惯改善图片 数组
     */
    public static final int[] turnsImages = {
            R.drawable.turns_analysis_1,
            R.drawable.turns_analysis_2,
            R.drawable.turns_analysis_3,
            R.drawable.turns_analysis_4,
            R.drawable.turns_analysis_5,
            R.drawable.turns_analysis_6,
            R.drawable.turns_analysis_7,
            R.drawable.turns_analysis_8
    };

    /**
     * 毫秒数日期
     */
    private long date;
    
    /**
     * 摄入卡路里
     */
    private int dietCalories;
    
    /**
     * 消耗卡路里
     */
    private int sportCalories;
    
    /**
     * 摄入过少情况 最小卡路里数
     */
    private int minCalories;
    
    /** 
     * 摄入良好情况 最大卡路里数
     */
    private int goodCaloriesMax;
    
    /**
     * 可接受摄入 最大卡路里数
     */
    private int maxCalories;
    
    /**
     * 体重
     */
    private float weight;
    
    /**
     * 前一天的体重
     */
    private float lastWeight;
    
    /**
     * 高度
     */
    private float height;
    
    /**
     * 不良习惯 列表
     */
    private ArrayList<Integer> habitList;
    
    /**
     * 例假
     */
    private boolean menstruation;
    
    /**
     * 起床时间
     */
    private String wakeupTime;
    
    /**
     * 睡眠时长
     */
    private String sleepHours;
    
    /**
     * 饮水容量
     */
    private String waterVolume;
    
    /**
     * 心情程度
     */
    private int mood;
    
    /**
     * 备注内容
     */
    private String remarkContent;
    
    /**
     * 指数评分
     */
    private int score;
    
    /**
     * 字体
     */
    private Typeface lightTypeface;
    
    /**
     * 卡路里摄入 进度条
     */
    private NoniusCircularBar caloriesBar;

    /**
     * 日期 类成员
     */
    private TextView dateView;
    
    /**
     * 星期 类成员
     */
    private TextView weekView;
    
    /**
     * 饮食 提示语 类成员
     */
    private TextView dietTipView;
    
    /**
     * 体重 类成员
     */
    private TextView weightView;
    
    /**
     * 较昨日体重变化 类成员
     */
    private TextView weightCompareView;
    
    /** 
     * 不良习惯 卡片
     */
    private ExpandAnalysisCard habitCard;
    
    /**
     * 休息习惯 类成员
     */ 
    private ExpandAnalysisCard sleepCard;
    
    /**
     * 喝水 饮水 类成员
     */
    private ExpandAnalysisCard waterCard;
    
    /**
     * 心情习惯 类成员
     */ 
    private ExpandAnalysisCard moodCard;
    
    /**
     * 已显示的分析卡片
     */
    private List<ExpandAnalysisCard> cards = new ArrayList<ExpandAnalysisCard>();
    
    /**
     * 饮食
     */
    private View dietView;
    
    /**
     * 运动体重
     */
    private View sportWeightView;
    
    /**
     * 习惯改善
     */
    private View habitImprovementView;
    
    /**
     * 其他
     */
    private View otherView;
    
    /**
     * 分割线
     */
    private View dividerAboveHabit;
    
    /**
     * 分割线
     */
    private View dividerBelowHabit;
    
    /**
     * 分割线
     */
    private View dividerBottom;
    
    /**
     * 我知道了 按钮
     */
    private Button knowButton;

    /**
     * Reads date, so date must be set first; dateView and weekView must already be found.
     */
    private void updateDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Calendar months start at 0, so January arrives as 0 and is shown as 1.
        int month = calendar.get(Calendar.MONTH) + 1; // java.util.Calendar.MONTH Constant value: 2
        int day = calendar.get(Calendar.DAY_OF_MONTH);  //java.util.Calendar.DAY_OF_MONTH Constant value: 5
        int week = calendar.get(Calendar.DAY_OF_WEEK);  //java.util.Calendar.DAY_OF_WEEK Constant value: 7
        dateView.setText(resources.getString(R.string.analysis_date, month, day));
        // DAY_OF_WEEK runs from 1 to 7 and is used unshifted, so weekNames must hold entries at
        // indices 1 through 7.
        weekView.setText(resources.getString(R.string.analysis_week, weekNames[week]));
    }

    /**
     * Must run before initSportWeightView, because updateDietTip writes to the dietTipView found
     * here; the bar gets the three bounds plus the day's intake.
     */
    private void initDietView() {
        dietTipView = (TextView) dietView.findViewById(R.id.tv_diet_intake_tip);
        caloriesBar = (NoniusCircularBar) dietView.findViewById(R.id.cpv_calories_intake);
        caloriesBar.setData(minCalories, maxCalories, goodCaloriesMax, dietCalories);
    }

    private void initSportWeightView() {
        // sport init
        TextView sportCaloriesView =
                (TextView) sportWeightView.findViewById(R.id.tv_sport_consume_calories);
        // With zero burned, the view keeps the text from the layout.
        if (sportCalories != 0) {
            // For example, 282 calories gives 2.0, passed as the second format argument after the
            // calories.
            double sportDuration = sportCalories / 141.0;
            sportCaloriesView.setText(resources.getString(R.string.analysis_tip_sport_not_none,
                    sportCalories, sportDuration));
        }
        
        weightView = (TextView) sportWeightView.findViewById(R.id.tv_weight);
        weightCompareView = (TextView) sportWeightView.findViewById(R.id.tv_compare_yesturday);
        weightView.setTypeface(lightTypeface);
        // Needs lastWeight from loadLastWeight, so initAfterData must already have run.
        updateWeightViews();
        updateDietTip();
    }

    /**
     * A null list means no habit data: the card is hidden, score gains 1, and the card stays out
     * of cards. A non-null list, even an empty one, shows the card and subtracts its size, so 3
     * habits give -3; no grade text or background is set.
     */
    private void bindHabitCard() {
        if (habitList == null) {
            habitCard.setVisibility(View.GONE);
            score++;
        } else {
            int habitCount = habitList.size();
            habitCard.setHabitList(habitList, R.array.fat_analysis);
            habitCard.setTitleText(Html.fromHtml(
                    resources.getString(R.string.analysis_bad_habit, habitCount)));
            habitCard.setGradeText(null);
            score -= habitCount;
            cards.add(habitCard);
        }
    }

    /**
     * Both wakeupTime and sleepHours are needed; either empty or null hides the card and leaves
     * score unchanged.
     */
    private void bindSleepCard() {
        if (TextUtils.isEmpty(wakeupTime) || TextUtils.isEmpty(sleepHours)) {
            sleepCard.setVisibility(View.GONE);
        } else {
            // The 小时 suffix is stripped before both uses. The first two characters of the bedtime
            // string are parsed as the hour, so calcBedTime must return a two-digit hour first, or
            // Integer.valueOf throws NumberFormatException.
            String time = DateUtil.calcBedTime(wakeupTime, sleepHours.replace("小时", ""));
            int hour = Integer.valueOf(time.substring(0, 2));
            float sleepDuration = Float.valueOf(sleepHours.replace("小时", ""));
            // The grade indexes sleepGrades, sleepContents and the five-entry gradeBackgrounds, so
            // it must fall in 0 to 4.
            int grade = AnswerCodec.getSleepGrade(hour, sleepDuration);
            sleepCard.setTitleText(Html.fromHtml(
                    resources.getString(R.string.analysis_sleep, time, sleepDuration)));
            sleepCard.setGradeText(sleepGrades[grade]);
            sleepCard.setGradeBackground(gradeBackgrounds[grade]);
            sleepCard.setDetailText(sleepContents[grade]);
            // Grade 2 leaves score unchanged; grade 0 gives -2 and grade 4 gives +2.
            score += grade - 2;
            cards.add(sleepCard);
        }
    }

    private void bindWaterCard() {
        if (TextUtils.isEmpty(waterVolume)) {
            waterCard.setVisibility(View.GONE);
        } else {
            // The " ml" suffix is removed before parsing, so "1500 ml" becomes 1500; any other
            // leftover text throws NumberFormatException.
            int volume = Integer.valueOf(waterVolume.replace(" ml", ""));
            int grade = AnswerCodec.getWaterGrade(volume);
            waterCard.setTitleText(Html.fromHtml(
                    resources.getString(R.string.analysis_water_volume, volume)));
            waterCard.setGradeText(waterGrades[grade]);
            waterCard.setGradeBackground(gradeBackgrounds[grade]);
            waterCard.setDetailText(waterContents[grade]);
            // Same scale as sleep: grade 0 to 4 gives -2 to +2.
            score += grade - 2;
            cards.add(waterCard);
        }
    }

    /**
     * -1 marks no mood. Any other value is treated as a level from 1 to 5 and shifted to index
     * mood - 1 for the grade, background and content arrays.
     */
    private void bindMoodCard() {
        if (mood == -1) {
            moodCard.setVisibility(View.GONE);
        } else {
            moodCard.setTitleText(resources.getText(R.string.analysis_mood));
            moodCard.setGradeText(moodGrades[mood - 1]);
            moodCard.setGradeBackground(gradeBackgrounds[mood - 1]);
            moodCard.setDetailText(moodContents[mood - 1]);
            // Level 3 is neutral; level 5 gives +2 and level 1 gives -2.
            score += mood - 3;
            cards.add(moodCard);
        }
    }

    /**
     * Must run after all four bind steps, since it reads the final cards list, which follows the
     * order habit, sleep, water, mood. The first card gets a top divider, and the last gets a
     * bottom divider and detail-only mode; a single card gets all three.
     */
    private void highlightCards() {
        if (cards.isEmpty()) {
            dividerAboveHabit.setVisibility(View.GONE);
        } else {
            // last is the count, not an index, hence the -1 below.
            int last = cards.size();
            cards.get(0).setTopDividerVisible(true);
            cards.get(last - 1).setBottomDividerVisible(true);
            cards.get(last - 1).setDetailOnly(true);
        }
    }

    /**
     * The whole section is hidden when there is neither menstruation nor a remark, but the inner
     * views are still set up. otherDivider is hidden when either part is missing, so it shows only
     * between the two. menstruation was already forced false in initAfterData unless the user's
     * sex value is 1.
     */
    private void initOtherView() {
        if (!menstruation && TextUtils.isEmpty(remarkContent)) {
            otherView.setVisibility(View.GONE);
            dividerBelowHabit.setVisibility(View.GONE);
        }
        View menstruationTitle =
        	otherView.findViewById(R.id.rlyt_menstruation_title);
        View menstruationContent =
        	otherView.findViewById(R.id.rlyt_menstruation_content);
        View otherDivider =
        		otherView.findViewById(R.id.divider_analysis_other);
        if (!menstruation) {
        	// 没有例假则隐藏例假
            menstruationTitle.setVisibility(View.GONE);
            menstruationContent.setVisibility(View.GONE);
            // 这里隐藏例假之后分割线也需要隐藏
            otherDivider.setVisibility(View.GONE);
        } else {
        	// 是例假则在内容上添加监听
            menstruationContent.setOnClickListener(AnalysisActivity.this);
        }
        if (TextUtils.isEmpty(remarkContent)) {
        	// 没有备注则隐藏备注 
            otherView.findViewById(R.id.rlyt_remark_title).setVisibility(View.GONE);
            otherView.findViewById(R.id.rlyt_remark_content).setVisibility(View.GONE);
            // 这里隐藏备注之后分割线也需要隐藏
            otherDivider.setVisibility(View.GONE);
        } else {
        	// 有备注则设置备注内容
            TextView remark = (TextView) otherView.findViewById(R.id.tv_remark_content);
            remark.setText(remarkContent);
        }
    }

    /**
     * Must follow the four bind steps and highlightCards, since it reads cards and the raw score
     * sum. The section is hidden when no card is shown, but it is still bound.
     */
    private void bindScore() {
        if (cards.isEmpty()) {
            habitImprovementView.setVisibility(View.GONE);
        }
        // Overwrites the raw sum with the scaled value, which initView later compares with 100.
        // The highest raw sum is 7: +1 for a null habit list and +2 each from sleep, water and
        // mood. (7 + 18) * 4 = 100. A raw sum of 0 gives 72.
        score = (score + 18) * 4;
        TextView scoreView =
        		(TextView) habitImprovementView.findViewById(R.id.tv_score);
        scoreView.setTypeface(lightTypeface);
        scoreView.setText(score+"");
        // 100 gives 100 / 12 - 1 = 7, the last turnsImages entry; 72 gives 5. A scaled score under
        // 12, including negatives through truncating division, gives -1 and is clamped to 0.
        // improvementTips must cover the same range as turnsImages.
        int index = score / 12 - 1;
        if (index < 0) {
            index = 0;
        }
        TextView improvementTipView =
                (TextView) habitImprovementView.findViewById(R.id.tv_analysis_habit_improvement_tip);
        improvementTipView.setText(improvementTips[index]);
        ImageView turns =
        		(ImageView) habitImprovementView.findViewById(R.id.iv_habit_improvement);
        turns.setImageResource(turnsImages[index]);
    }

    private ConfirmDialog confirmDialog;

    /**
     * Either answer runs ConfirmListener, which stores the preference and closes the screen.
     */
    private void initTipDialog() {
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setContentText(R.string.analysis_dialog_content);
        confirmDialog.setNegativeText(R.string.analysis_dialog_refuse);
        confirmDialog.setPositiveText(R.string.analysis_dialog_like);
        confirmDialog.setOnConfirmListener(new ConfirmListener(this));
    }

    private void showTipDialog() {
        confirmDialog.show();
    }

    private void openMenstruation() {
        Intent intent = new Intent(this, MenstruationActivity.class);
        startActivity(intent);
    }

    /**
     * Uses date, so initData or restoreState must run first. Calendar.add rolls over month and
     * year ends, so the first of a month looks up the last day of the month before. The previous
     * day is passed through formatDate and then parseDate, the same conversion initData uses for
     * the current day's weight.
     */
    private void loadLastWeight() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // 获取前一天的体重
        lastWeight = RecordSyncManager.getInstance().getWeightByTime(
        		DateUtil.parseDate(
        				DateUtil.formatDate(calendar.getTimeInMillis())
        		)
        );
    }

    /**
     * When the weights are equal, the compare view keeps its layout content. Otherwise the
     * magnitude is shown with the unit and the sign picks the icon: weight 60.5 against 61.0 gives
     * -0.5, so it shows 0.5 with the decrease icon.
     */
    private void updateWeightViews() {
        weightView.setText(NumberUtils.formatDecimal(weight));
        if (weight != lastWeight) {
            float deltaWeight = weight - lastWeight;
            weightCompareView.setText(
            		NumberUtils.formatDecimal(Math.abs(deltaWeight))
            		+ resources.getString(R.string.analysis_tip_weight_unit)
            );
            if (deltaWeight > 0) {
                weightCompareView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_analysis_increase, 0, 0, 0);
            } else {
                weightCompareView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_analysis_decrease, 0, 0, 0);
            }
        }
    }

    /**
     * Four bands, with each upper edge inclusive. These read as intended only when minCalories <=
     * goodCaloriesMax <= maxCalories. With assumed bounds 1200, 1500 and 1900: 1100 takes the
     * first branch, 1500 the second, 1800 the third, and 2000 the fourth.
     */
    private void updateDietTip() {
        if (dietCalories < minCalories) { // 饮食小于健康最小卡路里
            dietTipView.setText(resources.getString(R.string.analysis_tip_none));
        } else if (dietCalories <= goodCaloriesMax) { // 饮食大于健康最小卡路里 且 小于健康最大卡路里
            int estimation =
            		AnswerCodec.estimateDays(weight, height, maxCalories, dietCalories, sportCalories);
            dietTipView.setText(Html.fromHtml(resources.getString(
                    R.string.analysis_tip_good_estimation, estimation, height)));
        } else if (dietCalories <= maxCalories) { // 饮食大于健康最大卡路里 且 小于最多卡路里
            dietTipView.setText(resources.getString(R.string.analysis_tip_not_good_1));
        } else {
            double estimation =
            		AnswerCodec.estimateWeightGain(weight, maxCalories, dietCalories, sportCalories);
            dietTipView.setText(Html.fromHtml(resources.getString(
                    R.string.analysis_tip_bad_estimation, estimation)));
        }
    }

    /**
     * Each step below finds its views, then binds them. The order is required: the diet view
     * before sport and weight, the four cards before highlightCards and bindScore, and bindScore
     * before the score check further down.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_analysis);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setShowRightBtn(false);
        actionBar.setActionBarListener(new ActionBarListener(this));
        dividerAboveHabit = findViewById(R.id.divider_above_habit);
        dividerBelowHabit = findViewById(R.id.divider_below_habit);
        dividerBottom = findViewById(R.id.divider_bottom);
        // 日期
        dateView = (TextView) findViewById(R.id.tv_date);
        weekView = (TextView) findViewById(R.id.iv_week);
        updateDate();
        // 饮食
        dietView = findViewById(R.id.llyt_diet);
        initDietView();
        // 运动 体重
        sportWeightView = findViewById(R.id.llyt_sport_weight);
        initSportWeightView();
        // 不良习惯
        habitCard = (ExpandAnalysisCard) findViewById(R.id.card_first);
        bindHabitCard();
        // 睡眠
        sleepCard = (ExpandAnalysisCard) findViewById(R.id.card_second);
        bindSleepCard();
        // 饮水
        waterCard = (ExpandAnalysisCard) findViewById(R.id.card_third);
        bindWaterCard();
        // 心情
        moodCard = (ExpandAnalysisCard) findViewById(R.id.card_forth);
        bindMoodCard();
        highlightCards();
        // 减肥习惯提升
        habitImprovementView = findViewById(R.id.llyt_analysis_habit_improvement);
        bindScore();
        // 其他
        otherView = findViewById(R.id.rlyt_analysis_other);
        initOtherView();
        // 分析提示语
        View analysisTipView = findViewById(R.id.llyt_analysis_tip);
        // With no cards, the tip block is hidden and the bottom divider is shown in its place.
        if (cards.isEmpty()) {
            analysisTipView.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.VISIBLE);
        } else {
            TextView analysisTip = (TextView) findViewById(R.id.tv_analysis_tip);
            // score is the scaled value here, so 100 is reached only with a null habit list and
            // sleep, water and mood all at their top grade.
            if (score == 100) {
                analysisTip.setText(resources.getString(R.string.analysis_tip_1));
            } else {
                analysisTip.setText(resources.getString(R.string.analysis_tip_2));
            }
        }
        // 我知道了 按钮
        knowButton = (Button) findViewById(R.id.btn_i_know);
        knowButton.setOnClickListener(this);
        // The dialog is built once here and only shown later, from onClick.
        initTipDialog();
    }
    
    /**
     * 保存状态
     */
    @Override
    protected void saveState(Bundle outState) {
    	// The keys mirror those read in initData and restoreState. lastWeight, height, the calorie
    	// bounds and score are not stored; initAfterData derives all but score from the user and
    	// the weight lookup.
    	outState.putLong("date", date);
        outState.putInt("diet_calories", dietCalories);
        outState.putInt("sport_calories", sportCalories);
        outState.putFloat("weight", weight);
        outState.putIntegerArrayList("habit_list", habitList);
        outState.putBoolean("menstruation", menstruation);
        outState.putString("wakeup_time", wakeupTime);
        outState.putString("sleep_hours", sleepHours);
        outState.putString("water_volume", waterVolume);
        outState.putInt("mood", mood);
        outState.putString("remark_content", remarkContent);
    }

    /**
     * 加载资源字符串
     */
    @Override
    protected void initBeforeData() {
        // The arrays are static, so each instance that runs this overwrites values that every
        // instance of the activity shares.
        weekNames = resources.getStringArray(R.array.date_week_names);
        improvementTips = resources.getStringArray(R.array.analysis_improvement);
        sleepGrades = resources.getStringArray(R.array.analysis_sleep_grade);
        sleepContents = resources.getStringArray(R.array.analysis_sleep_content);
        waterGrades = resources.getStringArray(R.array.analysis_water_grade);
        waterContents = resources.getStringArray(R.array.analysis_water_content);
        moodGrades = resources.getStringArray(R.array.analysis_mood_grade);
        moodContents = resources.getStringArray(R.array.analysis_mood_content);
        // 加载细体字体
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
    }

    /**
     * 恢复保存在bundle中的状态
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // A missing date falls back to the current time. Other missing numbers read as 0 and
        // false, and missing strings or lists as null, which hides the habit, sleep and water
        // cards.
        date = savedInstanceState.getLong("date",System.currentTimeMillis());
        dietCalories = savedInstanceState.getInt("diet_calories");
        sportCalories = savedInstanceState.getInt("sport_calories");
        weight = savedInstanceState.getFloat("weight");
        habitList = savedInstanceState.getIntegerArrayList("habit_list");
        menstruation = savedInstanceState.getBoolean("menstruation");
        wakeupTime = savedInstanceState.getString("wakeup_time");
        sleepHours = savedInstanceState.getString("sleep_hours");
        waterVolume = savedInstanceState.getString("water_volume");
        mood = savedInstanceState.getInt("mood");
        remarkContent = savedInstanceState.getString("remark_content");
    }

    /**
     * 读取意图的扩展内容
     */
    @Override
    protected void initData() {
        // The launcher must supply a bundle under TAG; getBundleExtra returns null otherwise, and
        // the next line would throw.
        Intent intent = getIntent();
        /** 获取意图中数值 **/
        Bundle bundle = intent.getBundleExtra(TAG);
        date = bundle.getLong("date",System.currentTimeMillis());
        dietCalories = bundle.getInt("diet_calories");
        sportCalories = bundle.getInt("sport_calories");
        // Java evaluates arguments first, so the weight lookup for the day always runs, even when
        // the bundle holds a weight.
        weight = bundle.getFloat("weight", RecordSyncManager.getInstance().getWeightByTime(
        		DateUtil.parseDate(DateUtil.formatDate(date))));
        habitList = bundle.getIntegerArrayList("habit_list");
        menstruation = bundle.getBoolean("menstruation");
        wakeupTime = bundle.getString("wakeup_time");
        sleepHours = bundle.getString("sleep_hours");
        waterVolume = bundle.getString("water_volume");
        mood = bundle.getInt("mood");
        remarkContent = bundle.getString("remark_content");
    }

    /**
     * 加载用户数据 
     */
    @Override
    protected void initAfterData() {
        // Needs date and weight set first: loadLastWeight reads date, and both formulas take
        // weight. The & evaluates both sides, and menstruation stays true only for sex value 1.
        // minCalories is 1400 for sex value 0 and 1200 for any other.
        User user = AppRoot.getUser();
        menstruation = (user.getSex().intValue() == 1) & menstruation;
        height = user.getHeight();
        minCalories = user.getSex().intValue() == 0 ? 1400 : 1200;
        loadLastWeight();
        maxCalories = FormulaUtils.getBaseCaloriesForUser(user, weight);
        goodCaloriesMax = FormulaUtils.getDailyIntakeForUser(user, weight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_i_know:
                // Until the preference is stored, a tap shows the dialog. Its listener stores the
                // preference and closes the screen, so later taps close it at once.
                if (AppPrefs.isShowDietAnalysis()) {
                    finish();
                } else {
                    showTipDialog();
                }
                break;
            case R.id.rlyt_menstruation_content:
                openMenstruation();
                break;
        }
    }
    

    /** The left button closes the screen. */
    static class ActionBarListener extends EmptyActionBarListener {
        private final AnalysisActivity activity;

        ActionBarListener(AnalysisActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            activity.finish();
        }
    }

    /** Either answer marks the tip as shown, so the next tap closes the screen; the screen closes now. */
    static class ConfirmListener implements ConfirmDialog.ConfirmClickListener {
        private final AnalysisActivity activity;

        ConfirmListener(AnalysisActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(boolean isConfirm) {
            AppPrefs.setShowDietAnalysis(true);
            activity.finish();
        }
    }
}
