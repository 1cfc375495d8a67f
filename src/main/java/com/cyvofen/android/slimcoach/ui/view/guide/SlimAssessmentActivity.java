/*
 * Shows a slimming assessment for the logged-in user: BMI and its band, the target loss and
 * predicted duration, a diet tip by meal level and a sport tip by activity level. Each onResume
 * reloads the user from AppRoot, recomputes every figure through FormulaUtils, CalorieUtil and
 * DataUtils, and refills the texts, so profile changes made on later screens show on return. The
 * fromview extra sets the mode: opened from UserFragment, it shows an action-bar link to the
 * user's scheme and hides the footer; otherwise it is a guide step with back disabled and a next
 * button that opens the main screen.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.user.UserFragment;
import com.cyvofen.android.slimcoach.ui.view.user.UserSlimSchemeActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import listener.EmptyActionBarListener;

/**
 * 分析结果
 */
public class SlimAssessmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = "SlimAssessmentActivity";
    private ActionBar actionBar;
    private ScrollView resultScroll;
    private ImageView bodyStateImage;
    private TextView bmiText, bmiDescText;
    private TextView targetWeightLossText;
    private TextView weightLossWeeksText;
    private TextView dietContentText;
    private TextView sportContentText;
    private TextView nextButton;

    /**
     * Saved and restored across recreation, since isFromUser and so both display modes depend on
     * it.
     */
    private String fromView;
    private User user;
    private float weight;
    private int height;
    private int gender;
    private String birthDate;
    private int age;
    /**
     * Holds user.getTargetWeight(); the target line shows weight minus this value.
     */
    private float targetLoss;
    private int activityLevel;
    private int basalEnergy;
    private int dietEnergy;
    private int sportMinutes;
    private int dietLevel;
    private int predictedWeeks;
    private float bmi;
    private float bmiHealthyLimit;
    private float bmiOverweightLimit;
    private int bodyType;
    private String sourceTag;

    // Sport message.
    private String[] sportTips;
    private Resources res;

    @Override
    protected void initBeforeData() {
        super.initBeforeData();
        // res aliases the base class's resources field; sportTips is loaded here, before
        // showSportTip indexes into it.
        res = resources;
        MobclickAgent.onEvent(this, "in_SlimDiag");
        sportTips = res.getStringArray(R.array.slim_assessment_sport_tip);
    }

    @Override
    protected void initAfterData() {
        fromView = getIntent().getStringExtra("fromview");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("fromview", fromView);
        super.saveState(outState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        fromView = savedInstanceState.getString("fromview");
    }

    /**
     * Called on every resume so the figures follow the current profile; order matters, since
     * bodyType feeds intake and sport minutes, age feeds the BMI boundaries and energy, and the
     * energy and sport values feed predictedWeeks.
     */
    protected void initData() {
        user = AppRoot.getUser();
        gender = user.getGender();
        birthDate = user.getBirthday();
        height = user.getHeight();
        weight = user.getWeight();
        bodyType = FormulaUtils.getCalorieGradeForUser(user, weight);
        targetLoss = user.getTargetWeight();
        activityLevel = user.getActivityLevel();
        bmi = FormulaUtils.calcBmi(weight, height);
        age = DataUtils.ageFromBirthday(birthDate);
        // Arguments 1 and 2 give the two boundaries that showBmiResult compares bmi against.
        bmiHealthyLimit = FormulaUtils.getBmiBoundary(gender, age, 1);
        bmiOverweightLimit = FormulaUtils.getBmiBoundary(gender, age, 2);
        basalEnergy = FormulaUtils.getBaseCalories(gender, age, weight, height, activityLevel);
        dietEnergy = FormulaUtils.getRecommendedIntake(gender, age, weight, height, activityLevel, bodyType);
        sportMinutes = CalorieUtil.getSportMinutes(bodyType, activityLevel);
        predictedWeeks = FormulaUtils.calcDaysWithIntake(weight, targetLoss, basalEnergy, dietEnergy, sportMinutes);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_slim_assessment);
        // Action bar and footer both branch on isFromUser, so fromview must already be read when
        // this runs.
        initActionBar();
        initViews();
        initFooter();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setShowRightText(isFromUser());
        actionBar.setActionBarListener(new AssessmentActionBarListener(this));
    }

    private void initViews() {
        resultScroll = (ScrollView) findViewById(R.id.sv_result);
        resultScroll.smoothScrollTo(0, 0);
        initBodyViews();
        initDietViews();
        initSportViews();
        initHabitButton();
    }

    private void initBodyViews() {
        bodyStateImage = (ImageView) findViewById(R.id.iv_state_body);
        bmiText = (TextView) findViewById(R.id.tv_bmi);
        bmiDescText = (TextView) findViewById(R.id.tv_bmi_desc);
        targetWeightLossText = (TextView) findViewById(R.id.tv_target_weight_loss);
        weightLossWeeksText = (TextView) findViewById(R.id.tv_weight_loss_weeks);
    }

    private void initDietViews() {
        dietContentText = (TextView) findViewById(R.id.tv_diet_content);
    }

    private void initSportViews() {
        sportContentText = (TextView) findViewById(R.id.tv_sport_content);
    }

    private void initHabitButton() {
        findViewById(R.id.llyt_habit).setOnClickListener(this);
    }

    private void initFooter() {
        // From the user tab no footer is shown; in guide mode the next button is found and wired,
        // so nextButton is non-null only in guide mode, which onClick relies on.
        if (isFromUser()) {
            findViewById(R.id.llyt_footer).setVisibility(View.GONE);
        } else {
            setBackEnabled(false);
            findViewById(R.id.llyt_footer).setVisibility(View.VISIBLE);
            nextButton = (TextView) findViewById(R.id.btn_next);
            nextButton.setOnClickListener(new NextClickListener(this));
        }
    }

    private boolean isFromUser() {
        // Compares against UserFragment's TAG; a null or any other fromview counts as guide mode.
        return UserFragment.TAG.equals(fromView);
    }

    final void openUserScheme() {
        startActivity(new Intent(this, UserSlimSchemeActivity.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyt_habit:
                Intent intent = new Intent(this, HabitReportActivity.class);
                intent.putExtra("fromview", SlimAssessmentActivity.class
                        .getSimpleName());
                // isGuide is true only when the next button exists; outside the guide the report
                // slides in from the right.
                intent.putExtra("isGuide", nextButton != null);
                startActivity(intent);
                if (nextButton == null) {
                    overridePendingTransition(R.anim.slide_in_from_right, 0);
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page names get suffix 2 from the user tab and 1 in the guide, e.g.
        // SlimAssessmentActivity2; onPause ends the same name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName() + (isFromUser() ? 2 : 1));
        // Recompute first, then redraw; the show methods read the fields initData sets.
        initData();
        showBmiResult();
        showDietTip();
        showSportTip();
    }

    private void showBmiResult() {
        // Gender 1 picks the girl drawable; any other value picks the boy one.
        bodyStateImage.setImageResource(gender == 1 ? R.drawable
                .ic_slim_assessment_girl : R.drawable.ic_slim_assessment_boy);
        bmiText.setText(Html.fromHtml(res.getString
                (R.string.slim_assessment_state_bmi_title, NumberUtils.formatDecimal(bmi))));
        // Three bands: below the first boundary uses the health text, at or above the second the
        // over_weight text, and between them the fat text; e.g. with boundaries 24 and 28, a BMI
        // of 25 gets the fat text.
        if (bmi < bmiHealthyLimit) {
            bmiDescText.setText(Html.fromHtml(res.getString
                    (R.string.slim_assessment_state_bmi_state, res.getString
                            (R.string.slim_assessment_state_bmi_health))));
        } else if (bmi >= bmiOverweightLimit) {
            bmiDescText.setText(Html.fromHtml(res.getString
                    (R.string.slim_assessment_state_bmi_state, res.getString
                            (R.string.slim_assessment_state_bmi_over_weight))));
        } else {
            bmiDescText.setText(Html.fromHtml(res.getString
                    (R.string.slim_assessment_state_bmi_state, res.getString
                            (R.string.slim_assessment_state_bmi_fat))));
        }
        // Shows weight minus the target value, formatted by NumberUtils and followed by kg; e.g.
        // weight 70 and target 62 give 8 before the suffix.
        targetWeightLossText.setText(Html.fromHtml(res.getString
                (R.string.slim_assessment_state_target,
                        NumberUtils.formatDecimal(weight - targetLoss) +
                                "kg")));
        weightLossWeeksText.setText(Html.fromHtml(res.getString
                (R.string.slim_assessment_state_predict_weeks,
                        predictedWeeks + "\u5929")));
    }

    private void showDietTip() {
        // The meal level from the recommended intake picks one of three diet texts; any level
        // outside 1 to 3 leaves the text as it was.
        dietLevel = FormulaUtils.getMealLevel(dietEnergy);
        switch (dietLevel) {
            case 1:
                dietContentText.setText(Html.fromHtml(res.getString(R.string
                        .slim_assessment_diet_tip, res.getString(R.string
                        .slim_assessment_diet_content_big))));
                break;
            case 2:
                dietContentText.setText(Html.fromHtml(res.getString(R.string
                        .slim_assessment_diet_tip, res.getString(R.string
                        .slim_assessment_diet_content_middle))));
                break;
            case 3:
                dietContentText.setText(Html.fromHtml(res.getString(R.string
                        .slim_assessment_diet_tip, res.getString(R.string
                        .slim_assessment_diet_content_little))));
                break;
            default:
                break;
        }
    }

    private void showSportTip() {
        // activityLevel is 1-based here: level 1 uses the first tip, with sportMinutes formatted
        // in, so it must lie between 1 and the array length.
        sportContentText.setText(Html.fromHtml(String.format(sportTips[activityLevel - 1],
                sportMinutes)));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName() + (isFromUser() ? 2 : 1));
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; the action bar's left button routes here as well.
        finish();
    }

    /**
     * 从“我的”打开时右侧文字进入我的减肥档案
     */
    private static class AssessmentActionBarListener extends EmptyActionBarListener {
        private final SlimAssessmentActivity activity;

        AssessmentActionBarListener(SlimAssessmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            activity.onBackPressed();
        }

        @Override
        public void onRightTextClick() {
            // Reachable only from the user tab, since initActionBar shows the right text only
            // then.
            activity.openUserScheme();
        }
    }

    /**
     * 引导流程的最后一步：进入主页
     */
    private static class NextClickListener implements View.OnClickListener {
        private final SlimAssessmentActivity activity;

        NextClickListener(SlimAssessmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            MainActivity.startMain(activity);
        }
    }
}
