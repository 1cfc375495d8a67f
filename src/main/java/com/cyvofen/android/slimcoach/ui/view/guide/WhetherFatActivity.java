/*
 * Shows a BMI verdict and a healthy weight range for the values sent by UserBaseActivity, then
 * either returns or saves the profile. The values come from the intent extras, or from
 * restoreState after recreation. initAfterData derives bmi, age, meter height and the weight
 * bounds from them, and initNoniusBar and the tip methods read those results. Next either finishes
 * or sends the data through SlimApi. The answer arrives as a ModifyUserInfoEvent on the main
 * thread; on success the local User is updated and the habit survey opens in a cleared task.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import api.AccountService;
import api.SlimApi;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.NoniusLineBar;
import com.cyvofen.android.slimcoach.util.AnswerCodec;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.EmptyActionBarListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WhetherFatActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG = WhetherFatActivity.class.getSimpleName();

    /**
     * Filled by initData from the extras or by restoreState; the defaults match on both paths.
     */
    private int gender;
    private String birthday; // yyyy-MM-dd
    private int age;
    private int heightCm;
    private float weightKg;

    /**
     * Derived in initAfterData; nothing else assigns them.
     */
    private float bmi, heightMeter, lowerWeight, upperWeight;
    private User user;

    private ActionBar actionBar;
    private NoniusLineBar noniusBar;
    private TextView tipBmi, tipResult, tipWeight, tipNote;
    TextView tipQuestionDesc;
    ImageView tipArrow;
    private ImageButton questionButton;
    private Button nextButton;

    ///////////////////////////////////////////////////////////////////////////
    // Initialize views
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void initView() {
        setContentView(R.layout.activity_whether_fat);
        initActionBar();
        initNoniusBar();
        initTipViews();
        initNextButton();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new WhetherFatActionBarListener(this));
    }

    private void initNoniusBar() {
        noniusBar = (NoniusLineBar) findViewById(R.id.noniusbar);

        // Target weight is hidden for users under 18.
        if (age < 18) {
            noniusBar.getTvTargetWeight().setVisibility(View.INVISIBLE);
        }

        noniusBar.getTvIndicatorThin().setVisibility(View.GONE);
        noniusBar.getTvIndicatorNormal().setVisibility(View.GONE);
        noniusBar.getTvIndicatorFat().setVisibility(View.GONE);
        // Reads lowerWeight and upperWeight, so it depends on initAfterData having run first.
        noniusBar.setData(lowerWeight, upperWeight, heightMeter, weightKg);
    }

    private void initTipViews() {
        tipBmi = (TextView) findViewById(R.id.tv_tip_bmi);
        tipResult = (TextView) findViewById(R.id.tv_tip_result);
        tipWeight = (TextView) findViewById(R.id.tv_tip_weight);
        tipQuestionDesc = (TextView) findViewById(R.id.tv_tip_question_desc);
        questionButton = (ImageButton) findViewById(R.id.iv_tip_question);
        tipArrow = (ImageView) findViewById(R.id.iv_tip_question_arrow);
        tipNote = (TextView) findViewById(R.id.tv_tip_note);
        questionButton.setOnClickListener(new QuestionClickListener(this));
    }

    private void initNextButton() {
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Show results after calculation
    ///////////////////////////////////////////////////////////////////////////

    private void updateNextButtonText() {
        // The bounds match onNextClicked: at or below lowerWeight the button leads to finish();
        // otherwise it saves.
        if (weightKg <= lowerWeight) {
            nextButton.setText(resources.getString(R.string.weight_fat_btn_restart));
        } else if (weightKg > lowerWeight && weightKg < upperWeight) {
            nextButton.setText(resources.getString(R.string.weight_fat_btn_slim));
        } else {
            nextButton.setText(resources.getString(R.string.weight_fat_btn_lose));
        }
    }

    private void updateTips() {
        tipBmi.setText(resources.getString(R.string.weight_fat_bmi, bmi));
        tipBmi.setTextColor(resources.getColor(R.color.green_2));
        tipResult.setTextColor(resources.getColor(R.color.green_2));
        // Below the range the note shows the shortfall; with lowerWeight 53.5 and weightKg 50 it
        // receives 3.5.
        if (weightKg < lowerWeight) {
            tipBmi.setTextColor(resources.getColor(R.color.green_1));
            tipResult.setTextColor(resources.getColor(R.color.green_1));
            tipResult.setText(resources.getString(R.string.weight_fat_tip_result_thin));
            tipNote.setText(resources.getString(R.string.weight_fat_note2, lowerWeight - weightKg));
        } else if (weightKg == lowerWeight) {
            tipResult.setText(resources.getString(R.string.weight_fat_tip_result_fitness));
            tipNote.setText(resources.getString(R.string.weight_fat_note1));
        } else if (weightKg > lowerWeight && weightKg < upperWeight) {
            tipResult.setText(resources.getString(R.string.weight_fat_tip_result_fitness));
            tipNote.setVisibility(View.INVISIBLE);
        } else {
            tipBmi.setTextColor(resources.getColor(R.color.green_4));
            tipResult.setTextColor(resources.getColor(R.color.green_4));
            tipResult.setText(resources.getString(R.string.weight_fat_tip_result_fat));
            tipNote.setVisibility(View.INVISIBLE);
        }
        // The range line is shown in every branch.
        tipWeight.setText(resources.getString(R.string.weight_fat_range, lowerWeight, upperWeight));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event Listener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_next:
                onNextClicked();
                break;

            default:
                break;
        }
    }

    private void onNextClicked() {

        // At or below the lower bound this screen closes instead of saving.
        if (weightKg <= lowerWeight) {
            finish();
        } else {
            saveUserInfo();
        }
    }

    private void startHabitSurvey() {
        Intent intent = new Intent(this, HabitSurveyQ1Activity.class);
        intent.putExtra("fromview", TAG); // WhetherFatActivity.TAG
        // Clearing the task removes the onboarding screens, so back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Load and refresh data
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void saveState(Bundle outState) {
        // Uses the same keys as the intent extras, so restoreState and initData read matching
        // names.
        outState.putInt("gender", gender);
        outState.putString("birthday", birthday);
        outState.putInt("height", heightCm);
        outState.putFloat("weight", weightKg);
        super.saveState(outState);
    }

    @Override
    protected void initBeforeData() {
        // The save result arrives through EventBus (registered by the base class).
        user = AppRoot.getUser();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        gender = savedInstanceState.getInt("gender", 1);
        birthday = savedInstanceState.getString("birthday");
        heightCm = savedInstanceState.getInt("height", 170);
        weightKg = savedInstanceState.getFloat("weight", 70f);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        gender = intent.getIntExtra("gender", 1);
        birthday = intent.getStringExtra("birthday");
        heightCm = intent.getIntExtra("height", 170);
        weightKg = intent.getFloatExtra("weight", 70f);
    }

    @Override
    protected void initAfterData() {
        bmi = FormulaUtils.calcBmi(weightKg, heightCm);
        // The birthday string may be null if the sender never built it; the age helper receives it
        // as is.
        age = DataUtils.ageFromBirthday(birthday);
        heightMeter = AnswerCodec.heightToMeter(heightCm);
        // The boundary call with 0 feeds lowerWeight and the call with 1 feeds upperWeight; both
        // are then converted to kilograms for this height.
        lowerWeight = FormulaUtils.getWeightFromBmi(FormulaUtils.getBmiBoundary(gender, age, 0), heightCm);
        upperWeight = FormulaUtils.getWeightFromBmi(FormulaUtils.getBmiBoundary(gender, age, 1), heightCm);
    }

    @Override
    protected void refreshOnResume() {
        // Tips and the button label are rebuilt on every resume from the derived fields.
        updateTips();
        updateNextButtonText();
    }

    private void saveUserInfo() {
        // Disabled until onEventMainThread answers, which blocks repeated submits.
        nextButton.setEnabled(false);
        JSONObject object = new JSONObject();
        try {
            object.put("gender", gender);
            object.put("birthday", birthday);
            object.put("height", heightCm);
            object.put("weight", weightKg);
            // The request runs asynchronously; the loading dialog stays up until the event handler
            // dismisses it.
            SlimApi.getInstance(this).modifyUserInfo(user.getUsername(), object);
            showLoading(R.string.loading_save_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables the button whatever the result; a failure that is not a network error shows no
     * message.
     */
    public void onEventMainThread(ModifyUserInfoEvent event) {
        dismissLoading();
        nextButton.setEnabled(true);
        if (event.isSuccess()) {
            user.setGender(gender);
            user.setBirthday(birthday);
            user.setHeight(heightCm);
            user.setWeight(weightKg);
            // The habit data comes from the server response carried by the event.
            user.setHabit(event.getData());
            AppRoot.setUser(user);
            // The user is stored in AppRoot and through AccountService before the survey starts.
            AccountService.getInstance().saveUser(user);
            startHabitSurvey();
        } else if (event.isNetworkError()) {
            ToastUtil.showToast(R.string.save_failed);
        }
    }

    private static class WhetherFatActionBarListener extends EmptyActionBarListener {
        private final WhetherFatActivity activity;

        WhetherFatActionBarListener(WhetherFatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            activity.onBackPressed();
        }
    }

    /**
     * 问号：显示或收起BMI说明和它的箭头
     */
    private static class QuestionClickListener implements View.OnClickListener {
        private final WhetherFatActivity activity;

        QuestionClickListener(WhetherFatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Toggles between GONE and VISIBLE, and the arrow always follows the description's
            // state.
            int visibility = activity.tipQuestionDesc.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            activity.tipQuestionDesc.setVisibility(visibility);
            activity.tipArrow.setVisibility(visibility);
        }
    }
}
