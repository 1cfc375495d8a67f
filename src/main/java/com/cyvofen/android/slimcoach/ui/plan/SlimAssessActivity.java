/*
 * Builds a read-only weight-loss assessment screen from the stored user, plan and questionnaire
 * answers. initVariables loads the user and plan through UserData, fetches gender- and
 * age-dependent BMI bounds from DataManager, and turns each stored questionnaire answer into
 * BadHabit entries, which a TreeSet then orders by index. initViews then fills, in order, the
 * action bar, body state, target-weight scale, diet and sport energy, habit labels and tips. The
 * BMI popup and the weight scale finish positioning in one-shot global-layout callbacks, because
 * view widths and heights are still zero when onCreate runs. A start button appears only when the
 * launching intent names the target-setting page; back always just finishes the activity.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.biz.FatReasonBiz;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.view.CircularProgressBar;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public class SlimAssessActivity extends ActivityBase {

    /**
     * Application context from SlimApp; it is used both for resources and as the context of the
     * habit rows and labels built in code.
     */
    private Context mContext;
    private Resources mResources;
    private DataManager mDataManager;

    // 需要传递的字段
    private String mFromPageTag;
    /**
     * User id read from PrefConf; it selects both the UserData record and the questionnaire
     * answers loaded from FatReasonBiz.
     */
    private int mUserId;

    private UserData mUserData;
    private User mUser;
    private Plan mPlan;
    
    // 不良习惯的索引值和内容
    private LinkedHashSet<BadHabit> mLinkedBadHabits;
    /**
     * Habits ordered by BadHabit.compareTo, so ascending index; entries with the same index
     * collapse to the first one inserted.
     */
    private TreeSet<BadHabit> mSortedBadHabits;
    /**
     * Array snapshot of mSortedBadHabits, filled only when the habit view has at least one habit
     * to lay out.
     */
    private BadHabit[] mBadHabits;
    /**
     * One string per questionnaire question, each a comma-separated list of chosen answer
     * positions; array position i is the question number used by the switch in initVariables.
     */
    private String[] mAnswerIndexes;
    
    /**
     * Lower and upper BMI of the normal range for this user's gender and age; they drive the body
     * image, the BMI wording and the end points of the middle band on the weight scale.
     */
    private float mMinBmi, mMaxBmi;
    /**
     * Tracks whether the BMI explanation and its arrow are visible, so the click handler can
     * toggle them.
     */
    private boolean mIsBmiDescShow;

    // 操作FatReason数据库的类
    private FatReasonBiz mFatReasonBiz;
    
    /** body view */
    private ImageView mIvManBody;
    private RelativeLayout mRlytBmi;
    private TextView mTvBmi, mTvAge, mTvWeight, mTvHeight;
    private ImageView mIvBmiDoubtArrow;
    private TextView mTvBmiDoubtDesc, mTvBmiDesc;
    private ImageButton mBtnBmiDoubt;
    
    /** slim target view */
    private RelativeLayout mRlytTarget;
    private TextView mTvTargetWeight, mTvCurrentWeight;
    private TextView mTvTargetTime;
    private ImageView mIvWeightScale;

    /** diet and sport view */
    private TextView mTvEatReduce, mTvNeed, mTvEatAdd;
    private TextView mTvSportReduce;
    private CircularProgressBar mCircularProgressBar;

    /** bad habit view */
    private LinearLayout mLytHabit;
    private ImageView mIvNoBadHabit;

    /** other view */
    private TextView mTvTips;
    private Button mBtnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there reads
        // from it.
        setContentView(R.layout.activity_slim_assess);

        // Registers this screen with ActManager so the start button's clearActivityList call
        // covers it as well.
        ActManager.addActivityList(this);
        initBase();

        // Must run before initViews: the views read mUser, mPlan, the BMI bounds and the sorted
        // habits that this call fills.
        initVariables();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // The back key is consumed here and routed to the same handler as the action-bar back
        // button; other keys keep the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initVariables() {
        mContext = SlimApp.getContext();
        mResources = mContext.getResources();

        // 从传递过来的数据中获取来源页面标识
        mFromPageTag = getIntent().getStringExtra("fromview");

        mFatReasonBiz = new FatReasonBiz();

        mUserId = PrefConf.getUid();

        mIsBmiDescShow = false;

        // UserData is initialised for this id before get() is called, so mUser and mPlan belong to
        // the current user.
        UserData.init(mUserId);
        mUserData = UserData.get();
        mUser = mUserData.getUser();
        mPlan = mUserData.getPlan();

        mDataManager = DataManager.getInstance();
        // The final argument picks the bound: 0 requests the lower normal BMI, 1 the upper one.
        mMinBmi = (float) mDataManager.getBmiByAgeMaleAndLow(mUser.getGender(), mUser.getAge(), 0);
        mMaxBmi = (float) mDataManager.getBmiByAgeMaleAndLow(mUser.getGender(), mUser.getAge(), 1);

        mLinkedBadHabits = new LinkedHashSet<BadHabit>();

        // Each non-empty answer string is split on commas; an empty or null entry is skipped, so
        // that question adds no habit.
        mAnswerIndexes = mFatReasonBiz.queryDB(mUserId);

        // The switch maps question number and chosen answers to habit index and label. Questions 1
        // to 5 add a habit whenever any answer is present, while the others test specific answer
        // positions. For example, question 7 with answers "1,3" adds index 8 twice; the TreeSet
        // built afterwards keeps only one.
        for (int i = 0; i < mAnswerIndexes.length; i++) {
            String answerIndex = mAnswerIndexes[i];
            String[] arrAnswerIndexes = null;
            if (!TextUtils.isEmpty(answerIndex)) {
                arrAnswerIndexes = answerIndex.split(",");
            }

            if (arrAnswerIndexes != null) {
                List<String> listAnswerIndexes = Arrays.asList(arrAnswerIndexes);
                switch (i) {
                case 0:
                    if (listAnswerIndexes.contains("0")) {
                        addBadHabit(mLinkedBadHabits, 0, getString(R.string.bad_habit_1), false);
                    }
                    if (listAnswerIndexes.contains("1")) {
                        addBadHabit(mLinkedBadHabits, 1, getString(R.string.bad_habit_2), false);
                    }
                    break;
                case 1:
                    // Question 1 adds habit 4 (index 3) for any non-empty answer, whatever was
                    // chosen.
                    addBadHabit(mLinkedBadHabits, 3, getString(R.string.bad_habit_4), false);
                    break;
                case 2:
                // Questions 2 to 5 all map to the same habit (index 2), so several of them
                // together still yield a single label once sorted.
                case 3:
                case 4:
                case 5:
                    addBadHabit(mLinkedBadHabits, 2, getString(R.string.bad_habit_3), false);
                    break;
                case 6:
                    if (listAnswerIndexes.contains("0")) {
                        addBadHabit(mLinkedBadHabits, 0, getString(R.string.bad_habit_1), false);
                    }
                    if (listAnswerIndexes.contains("1")) {
                        addBadHabit(mLinkedBadHabits, 4, getString(R.string.bad_habit_5), false);
                    }
                    if (listAnswerIndexes.contains("2")) {
                        addBadHabit(mLinkedBadHabits, 1, getString(R.string.bad_habit_2), false);
                    }
                    if (listAnswerIndexes.contains("3")) {
                        addBadHabit(mLinkedBadHabits, 5, getString(R.string.bad_habit_6), false);
                    }
                    break;
                case 7:
                    if (listAnswerIndexes.contains("0")) {
                        addBadHabit(mLinkedBadHabits, 6, getString(R.string.bad_habit_7), false);
                    }
                    if (listAnswerIndexes.contains("1")) {
                        // Index 8 and both habits of question 8 are flagged long, which the row
                        // layout in initHabitView treats as wider labels.
                        addBadHabit(mLinkedBadHabits, 8, getString(R.string.bad_habit_9), true);
                    }
                    if (listAnswerIndexes.contains("2")) {
                        addBadHabit(mLinkedBadHabits, 7, getString(R.string.bad_habit_8), false);
                    }
                    if (listAnswerIndexes.contains("3")) {
                        addBadHabit(mLinkedBadHabits, 8, getString(R.string.bad_habit_9), true);
                    }
                    break;
                case 8:
                    if (listAnswerIndexes.contains("0")) {
                        addBadHabit(mLinkedBadHabits, 9, getString(R.string.bad_habit_10), true);
                    }
                    if (listAnswerIndexes.contains("1")) {
                        addBadHabit(mLinkedBadHabits, 10, getString(R.string.bad_habit_11), true);
                    }
                    break;
                default:
                    break;
                }
            }
        }
        // Sorting happens here once; initHabitView lays labels out in this index order, not in
        // questionnaire order.
        mSortedBadHabits = new TreeSet<BadHabit>(mLinkedBadHabits);
    }

    /**
     * Builds one BadHabit and appends it to the given set; the isLong flag later chooses a wider
     * background and limits how many labels share a row.
     */
    private void addBadHabit(LinkedHashSet<BadHabit> linkedBadHabits, int index, String content,
            boolean isLong) {
        BadHabit badHabit = new BadHabit();
        badHabit.setIndex(index);
        badHabit.setContent(content);
        badHabit.setLong(isLong);
        linkedBadHabits.add(badHabit);
    }

    /**
     * Order follows the screen from top to bottom; each section reads only state prepared in
     * initVariables, not state from another section.
     */
    private void initViews() {
        initActionbar();
        initBodyView();
        initSlimTargetView();
        initSlimPlanView();
        initHabitView();
        initOtherViews();
    }

    private void initActionbar() {
        // mHeadTv and mBack are not declared here; they are inherited from ActivityBase.
        mHeadTv.setText(mResources.getString(R.string.my_slim_plan));
        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    /** init body view */
    private void initBodyView() {
        mIvManBody = (ImageView) findViewById(R.id.iv_man_body);
        mRlytBmi = (RelativeLayout) findViewById(R.id.rlyt_bmi);
        mTvBmi = (TextView) findViewById(R.id.tv_bmi);
        mIvBmiDoubtArrow = (ImageView) findViewById(R.id.iv_bmi_doubt_arrow);
        mTvBmiDoubtDesc = (TextView) findViewById(R.id.tv_bmi_doubt_desc);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mTvWeight = (TextView) findViewById(R.id.tv_weight);
        mTvHeight = (TextView) findViewById(R.id.tv_height);
        mBtnBmiDoubt = (ImageButton) findViewById(R.id.btn_bmi_doubt);
        mTvBmiDesc = (TextView) findViewById(R.id.tv_bmi_desc);

        // 获取BMI
        float bmi = DataUtils.formateDouble(mUserData.getBMI());

        // The BMI is passed through DataUtils.formateDouble before display, and the same value is
        // then compared with the bounds.
        mTvBmi.setText(mResources.getString(R.string.body_state_bmi, bmi));
        mTvAge.setText(mResources.getString(R.string.body_state_age, mUser.getAge()
                + mResources.getString(R.string.years)));
        mTvWeight.setText(mResources.getString(R.string.body_state_weight, mUser.getWeight()
                + mResources.getString(R.string.en_kg)));
        mTvHeight.setText(mResources.getString(R.string.body_state_height, mUser.getHeight()
                + mResources.getString(R.string.cm_en)));

        // Classifies by BMI with an inclusive normal range. For example, with bounds 18.5 and 24,
        // a BMI of 24.0 is normal and 24.1 is fat.
        String bmiDesc = null;
        if (bmi < mMinBmi) {
            bmiDesc = mResources.getString(R.string.body_state_thin);
            mIvManBody.setBackgroundResource(R.drawable.slim_assess_man_thin);
        } else if (bmi >= mMinBmi && bmi <= mMaxBmi) {
            bmiDesc = mResources.getString(R.string.body_state_normal);
            mIvManBody.setBackgroundResource(R.drawable.slim_assess_man_normal);
        } else if (bmi > mMaxBmi) {
            bmiDesc = mResources.getString(R.string.body_state_fat);
            mIvManBody.setBackgroundResource(R.drawable.slim_assess_man_fat);
        }
        mTvBmiDesc.setText(bmiDesc);

        // 设置BMI疑问描述
        mTvBmiDoubtDesc.setText(mResources.getString(R.string.body_state_bmi_desc));

        // The explanation text is placed only after layout, because the BMI block's height is
        // unknown until then.
        ViewTreeObserver bmiObserver = mRlytBmi.getViewTreeObserver();
        bmiObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the margin is applied once, not on every
                // later layout pass.
                mRlytBmi.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = mRlytBmi.getHeight();
                RelativeLayout.LayoutParams bmiDoubtDescLayoutParams = (RelativeLayout.LayoutParams) mTvBmiDoubtDesc
                        .getLayoutParams();
                // Aligns the explanation with the top of the right-hand body column and pushes it
                // down by the BMI block's height, so it sits just below that block.
                bmiDoubtDescLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rlyt_body_right);
                bmiDoubtDescLayoutParams.topMargin = height;

                mTvBmiDoubtDesc.setLayoutParams(bmiDoubtDescLayoutParams);
            }

        });

        // The whole BMI block and the small question button both toggle the same explanation.
        mRlytBmi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBmiDoubtClick();
            }
        });
        mBtnBmiDoubt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBmiDoubtClick();
            }
        });
    }

    /**
     * Flips the arrow and explanation between VISIBLE and INVISIBLE; INVISIBLE keeps their space,
     * so toggling does not shift the surrounding layout.
     */
    private void onBmiDoubtClick() {
        if (mIsBmiDescShow) {
            mIvBmiDoubtArrow.setVisibility(View.INVISIBLE);
            mTvBmiDoubtDesc.setVisibility(View.INVISIBLE);
            mIsBmiDescShow = false;
        } else {
            mIvBmiDoubtArrow.setVisibility(View.VISIBLE);
            mTvBmiDoubtDesc.setVisibility(View.VISIBLE);
            mIsBmiDescShow = true;
        }
    }

    /**
     * init slim target view
     */
    private void initSlimTargetView() {
        mRlytTarget = (RelativeLayout) findViewById(R.id.rlyt_target);
        mTvTargetTime = (TextView) findViewById(R.id.tv_target_time);
        mTvTargetWeight = (TextView) findViewById(R.id.tv_target_weight);
        mTvCurrentWeight = (TextView) findViewById(R.id.tv_current_weight);
        mIvWeightScale = (ImageView) findViewById(R.id.iv_target_scale);

        // Converts the BMI bounds to weights using height in centimetres: BMI times height squared
        // divided by 10000. For example, height 170 and BMI 18.5 give 18.5 × 28900 / 10000 =
        // 53.465 kg.
        final float minWeight = mMinBmi * mUser.getHeight() * mUser.getHeight() / 10000;
        final float maxWeight = mMaxBmi * mUser.getHeight() * mUser.getHeight() / 10000;
        final float targetWeight = mPlan.getTargetWeightValue();
        final float currentWeight = mUser.getWeightValue();

        mTvTargetWeight.setText(mResources.getString(R.string.target_weight_kg, targetWeight));
        mTvCurrentWeight.setText(mResources.getString(R.string.current_weight_kg, currentWeight));

        // Days are computed only when current weight is above the target; at or below it the
        // screen shows 0 days.
        float difference = currentWeight - targetWeight;
        int days = 0;
        if (difference > 0) {
            // The plan degree is passed to Formula.getNeededDays reduced by one.
            days = Formula.getNeededDays(difference, mPlan.getDegree() - 1);
        }
        mTvTargetTime.setText(getString(R.string.slim_body_need_days, days));

        // Label positions depend on the measured widths of the scale image and both weight labels,
        // which are only known after layout.
        ViewTreeObserver targetObserver = mRlytTarget.getViewTreeObserver();
        targetObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mRlytTarget.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final int scaleWidth = mIvWeightScale.getWidth();
                final int targetWeightWidth = mTvTargetWeight.getWidth();
                final int currentWeightWidth = mTvCurrentWeight.getWidth();

                // The scale is treated as three bands each intervalWeight wide, with the normal
                // range (minWeight to maxWeight) as the middle band, so one band spans a third of
                // scaleWidth.
                final float intervalWeight = maxWeight - minWeight;
                // minTargetWeight and maxTargetWeight work out to minWeight and maxWeight pushed
                // outward by 3 × labelWidth × intervalWeight / (2 × scaleWidth). Past these
                // thresholds a label is pinned flush to the scale edge. For example, with bounds
                // 53.465 and 69.36 kg, a 100 px label on a 600 px scale gives 53.465 − 0.25 ×
                // 15.895 ≈ 49.49 kg.
                final float minTargetWeight = minWeight - intervalWeight
                        + ((1 - 3f * targetWeightWidth / (2 * scaleWidth)) * intervalWeight);
                final float maxTargetWeight = maxWeight + intervalWeight
                        - ((1 - 3f * targetWeightWidth / (2 * scaleWidth)) * intervalWeight);
                final float minCurrentWeight = minWeight - intervalWeight
                        + ((1 - 3f * currentWeightWidth / (2 * scaleWidth)) * intervalWeight);
                final float maxCurrentWeight = maxWeight + intervalWeight
                        - ((1 - 3f * currentWeightWidth / (2 * scaleWidth)) * intervalWeight);

                RelativeLayout.LayoutParams targetWeightLayoutParams = (RelativeLayout.LayoutParams) mTvTargetWeight
                        .getLayoutParams();
                RelativeLayout.LayoutParams currentWeightLayoutParams = (RelativeLayout.LayoutParams) mTvCurrentWeight
                        .getLayoutParams();

                // The target label takes one of five cases: pinned left, left band, middle band,
                // right band, or pinned right. Each middle case subtracts half the label width so
                // the label is centred on its computed point.
                if (targetWeight <= minTargetWeight) {
                    targetWeightLayoutParams.leftMargin = 0;
                } else if (targetWeight < minWeight && targetWeight > minTargetWeight) {
                    targetWeightLayoutParams.leftMargin = (int) ((intervalWeight - minTargetWeight + targetWeight)
                            * scaleWidth / (intervalWeight * 3) - targetWeightWidth / 2);
                } else if (targetWeight >= minWeight && targetWeight <= maxWeight) {
                    targetWeightLayoutParams.leftMargin = (int) ((targetWeight - minTargetWeight + intervalWeight)
                            * scaleWidth / (intervalWeight * 3) - targetWeightWidth / 2);
                } else if (targetWeight > maxWeight && targetWeight < maxTargetWeight) {
                    targetWeightLayoutParams.leftMargin = (int) ((2 * intervalWeight + targetWeight - maxWeight)
                            * scaleWidth / (intervalWeight * 3) - targetWeightWidth / 2);
                } else if (targetWeight >= maxTargetWeight) {
                    // Pinned right means the label's right edge meets the scale's right edge.
                    targetWeightLayoutParams.leftMargin = scaleWidth - targetWeightWidth;
                }

                // The current-weight label uses the same five cases with its own width, and also
                // picks a top icon: the thin icon left of the normal range, the normal icon inside
                // it, and the fat icon above it.
                Drawable currentWeightDrawable = null;
                // 表示当前体重在刻度的最左边
                if (currentWeight <= minCurrentWeight) {
                    currentWeightLayoutParams.leftMargin = 0;
                    currentWeightDrawable = mResources.getDrawable(R.drawable.slim_assess_target_thin);
                } // 此时当前体重值距离最左边非常近
                else if (currentWeight < minWeight && currentWeight > minCurrentWeight) {
                    currentWeightLayoutParams.leftMargin = (int) ((intervalWeight
                            - minCurrentWeight + currentWeight)
                            * scaleWidth / (intervalWeight * 3) - currentWeightWidth / 2);
                    currentWeightDrawable = mResources.getDrawable(R.drawable.slim_assess_target_thin);
                }// 表示当前体重在刻度的正中间
                else if (currentWeight >= minWeight && currentWeight <= maxWeight) {
                    currentWeightLayoutParams.leftMargin = (int) ((currentWeight
                            - minCurrentWeight + intervalWeight)
                            * scaleWidth / (intervalWeight * 3) - currentWeightWidth / 2);
                    currentWeightDrawable = mResources.getDrawable(R.drawable.slim_assess_target_normal);
                }// 此时当前体重值距离最右边非常近
                else if (currentWeight > maxWeight && currentWeight < maxCurrentWeight) {
                    currentWeightLayoutParams.leftMargin = (int) ((2 * intervalWeight
                            + currentWeight - maxWeight)
                            * scaleWidth / (intervalWeight * 3) - currentWeightWidth / 2);
                    currentWeightDrawable = mResources.getDrawable(R.drawable.slim_assess_target_fat);
                } // 表示当前体重在刻度的最右边
                else if (currentWeight >= maxCurrentWeight) {
                    currentWeightLayoutParams.leftMargin = scaleWidth - currentWeightWidth;
                    currentWeightDrawable = mResources.getDrawable(R.drawable.slim_assess_target_fat);
                }

                // Margins take effect only once the modified parameters are set back on the views.
                mTvTargetWeight.setLayoutParams(targetWeightLayoutParams);
                mTvCurrentWeight.setLayoutParams(currentWeightLayoutParams);
                // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                // minimum intrinsic width and height before use.
                currentWeightDrawable.setBounds(0, 0, currentWeightDrawable.getMinimumWidth(),
                        currentWeightDrawable.getMinimumHeight());
                mTvCurrentWeight.setCompoundDrawables(null, currentWeightDrawable, null, null);
            }

        });
    }

    /**
     * init slim plan view
     */
    private void initSlimPlanView() {
        mTvEatReduce = (TextView) findViewById(R.id.tv_plan_eat_reduce);
        mTvNeed = (TextView) findViewById(R.id.tv_plan_need);
        mTvEatAdd = (TextView) findViewById(R.id.tv_plan_eat_add);
        mTvSportReduce = (TextView) findViewById(R.id.tv_plan_sport_reduce);

        // Daily need, planned intake reduction and sport burn all come from DataManager; the
        // allowed intake shown is need minus reduction.
        int needEnergy = mDataManager.getDayilyEnergy(mContext, mUser);
        int reduceEnergy = mDataManager.getLessEnergy(mContext, mUser, mPlan);
        int addEnergy = needEnergy - reduceEnergy;
        int sportEnergy = mDataManager.getSportEnergy(mPlan.getDegree(), mUser.getLabor_level());

        mTvEatReduce.setText(mResources
                .getString(R.string.slim_plan_eat_reduce, reduceEnergy));
        mTvNeed.setText(mResources.getString(R.string.some_energy, needEnergy));
        mTvEatAdd.setText(mResources.getString(R.string.slim_plan_eat_add, addEnergy));
        mTvSportReduce.setText(mResources.getString(R.string.slim_plan_sport_reduce, sportEnergy));

        mCircularProgressBar = (CircularProgressBar) findViewById(R.id.circular_progress_bar);
        // Integer percentage of daily need still eaten. For example, need 2000 and reduction 500
        // give 1500 × 100 / 2000 = 75.
        mCircularProgressBar.setPercent(addEnergy * 100 / needEnergy);

    }

    /**
     * init bad habit view
     */
    private void initHabitView() {
        mLytHabit = (LinearLayout) findViewById(R.id.llyt_habit);
        mIvNoBadHabit = (ImageView) findViewById(R.id.iv_no_bad_habit);

        // With no habits the image tells two cases apart: any non-null answer string means the
        // questionnaire was filled in, so the good-habit image is shown; otherwise the no-analysis
        // image. A non-null but empty answer still counts as filled in.
        if (mSortedBadHabits.isEmpty()) {
            boolean isAnalysis = false;
            for (int i = 0; i < mAnswerIndexes.length; i++) {
                if (mAnswerIndexes[i] != null) {
                    isAnalysis = true;
                    break;
                }
            }
            if (isAnalysis) {
                mIvNoBadHabit.setBackgroundResource(R.drawable.slim_assess_good_habit);
            } else {
                mIvNoBadHabit.setBackgroundResource(R.drawable.slim_assess_no_fat_analysis);
            }
            mIvNoBadHabit.setVisibility(View.VISIBLE);
            mLytHabit.setVisibility(View.GONE);
        } else {
            mLytHabit.setVisibility(View.VISIBLE);
            mIvNoBadHabit.setVisibility(View.GONE);

            // Habits are packed into horizontal rows created on demand. lineNum counts labels in
            // the current row and lineLong counts the long ones among them. A row with no long
            // label takes up to four labels, but its fourth may not be long. A row with one long
            // label takes up to three, with no long third. A second long label closes the row.
            LinearLayout lineLinearLayout = null;
            mBadHabits = mSortedBadHabits.toArray(new BadHabit[mSortedBadHabits.size()]);
            int lineNum = 0;
            int lineLong = 0;
            for (int i = 0; i < mBadHabits.length; i++) {
                // A new row is started whenever lineNum is 0, including after a reset below.
                if (lineNum == 0) {
                    lineLinearLayout = new LinearLayout(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.bottomMargin = mResources
                            .getDimensionPixelOffset(R.dimen.normal_margin);
                    lineLinearLayout.setLayoutParams(layoutParams);
                    lineLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    mLytHabit.addView(lineLinearLayout);
                }

                BadHabit badHabit = mBadHabits[i];

                if (lineLong == 0 && lineNum < 4) {
                    // A long label cannot be the fourth in a row, so the counters reset and i--
                    // retries the same habit, which then opens the next row.
                    if (lineNum == 3 && badHabit.isLong()) {
                        lineNum = 0;
                        lineLong = 0;
                        i--;
                    } else {
                        TextView tvLabel = genHabitLabel(mContext, mResources, badHabit, lineNum,
                                lineLong);
                        lineLinearLayout.addView(tvLabel);
                        lineNum++;
                        if (badHabit.isLong()) {
                            lineLong++;
                        }
                    }
                } else if (lineLong == 1 && lineNum < 3 && !(lineNum == 2 && badHabit.isLong())) {
                    TextView tvLabel = genHabitLabel(mContext, mResources, badHabit, lineNum,
                            lineLong);
                    lineLinearLayout.addView(tvLabel);
                    lineNum++;
                    if (badHabit.isLong()) {
                        lineLong++;
                    }
                } else {
                    // Any other state means the row is full: reset the counters and retry the same
                    // habit on a new row.
                    lineNum = 0;
                    lineLong = 0;
                    i--;
                }
            }
        }
    }

    /** init other view */
    private void initOtherViews() {
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mBtnStart = (Button) findViewById(R.id.btn_start);

        // Combines two string resources into one styled text: the first part in grey, the second
        // in red.
        mTvTips.setText(Html.fromHtml("<font color='#666666'>"
                + mResources.getString(R.string.record_diet_sport_tips_one)
                + "</font><font color='#FA6664'>"
                + mResources.getString(R.string.record_diet_sport_tips_two)
                + "</font>"));

        // 如果是从设置目标体重那里转过来的显示开始此计划的按钮
        if ("FormulateTargetPart".equals(mFromPageTag)) {
            mBtnStart.setVisibility(View.VISIBLE);
            mBtnStart.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 设置标志位，控制显示计划页面
                    PrefConf.setBoolean("plan_init_enabled", true);
                    // Before leaving, preference flags are written and the last position stored as
                    // 7; MainTabActivity opens on tab 0.
                    PrefConf.setBoolean(PrefConf.RESET_PLAN_MODE, false);
                    PrefConf.setLastPosition(7);

                    Intent intent = new Intent(mContext, MainTabActivity.class);
                    intent.putExtra("which_tab", 0);
                    startActivity(intent);
                    // Clears the ActManager list that this screen joined in onCreate, after the
                    // main screen has been started.
                    ActManager.clearActivityList();
                }
            });
        } else {
            mBtnStart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared by the hardware back key and the action-bar back button; it only finishes this
     * activity and writes no preferences.
     */
    private void onBackClick() {
        finish();
    }

    /**
     * generate bad habit label
     * 
     * @param context
     * @param resources
     * @param badHabit
     * @param lineNum
     *            index of label in line
     * @param lineLong
     *            number of long label in this line
     * @return habit label
     */
    private TextView genHabitLabel(Context context, Resources resources, BadHabit badHabit,
            int lineNum, int lineLong) {

        TextView tvLabel = new TextView(context);
        tvLabel.setText(badHabit.getContent());
        tvLabel.setTextColor(resources.getColor(R.color.grey_6));
        // The text size passes the dimension through DataManager.px2dip, because setTextSize with
        // one argument reads its value as scaled pixels.
        tvLabel.setTextSize(mDataManager.px2dip(context,
                resources.getDimension(R.dimen.normal_text_size)));
        tvLabel.setGravity(Gravity.CENTER);

        if (badHabit.isLong()) {
            tvLabel.setBackgroundResource(R.drawable.slim_assess_habit_long);
        } else {
            tvLabel.setBackgroundResource(R.drawable.slim_assess_habit_short);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (lineLong == 0 && lineNum < 3) {
            layoutParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.normal_margin);
        }
        tvLabel.setLayoutParams(layoutParams);

        return tvLabel;
    }

    /**
     * Value object for one habit label, identified only by its index. equals and compareTo both
     * compare index alone, so two habits with the same index count as the same one whatever their
     * text or long flag.
     */
    private class BadHabit implements Comparable<BadHabit> {
        /**
         * -1 marks an index that was never set; equals returns false whenever this object's own
         * index is still -1.
         */
        private int mIndex = -1;
        private String mContent;
        private boolean mIsLong;

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            this.mIndex = index;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            this.mContent = content;
        }

        public boolean isLong() {
            return mIsLong;
        }

        public void setLong(boolean isLong) {
            this.mIsLong = isLong;
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;

            if (o != null && o instanceof BadHabit && mIndex != -1) {
                BadHabit badHabit = (BadHabit) o;
                if (mIndex == badHabit.getIndex()) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public int compareTo(BadHabit another) {
            // Ascending order by index, which gives the display order of the labels and lets the
            // TreeSet drop entries with equal index.
            return mIndex > another.getIndex() ? 1 : (mIndex < another.getIndex() ? -1 : 0);
        }

    }
}
