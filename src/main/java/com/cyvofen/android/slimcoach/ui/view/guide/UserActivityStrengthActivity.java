/*
 * One survey step, where the user picks one of three activity strengths. A click on any of the
 * three radio buttons records a level in the shared answer and at once opens the current-weight
 * step, passing the answer as the "survey_answer" extra. The action bar's left button finishes
 * this step. Each resume logs the "pg_pal" analytics event.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

public class UserActivityStrengthActivity extends UserInfoSurveyActivity implements View.OnClickListener {

    public static final String TAG = UserActivityStrengthActivity.class.getSimpleName();

    private int activityLevel = 0; // 运动强度，可选值：0, 1, 2, 3，默认为未选中

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_activity_strength);
        createPasswordTipDialog();
        initRadioButtons();
    }

    /**
     * Only hooks the action bar's left button to finish(), which returns to the previous survey
     * step.
     */
    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initRadioButtons() {
        RadioButton rbtnLight = (RadioButton) findViewById(R.id.rbtn_light);
        RadioButton rbtnMiddle = (RadioButton) findViewById(R.id.rbtn_middle);
        RadioButton rbtnHeavy = (RadioButton) findViewById(R.id.rbtn_heavy);
        rbtnLight.setOnClickListener(this);
        rbtnMiddle.setOnClickListener(this);
        rbtnHeavy.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "pg_pal");
    }

    private void goToNextSurvey() {
        Intent intent  = new Intent(UserActivityStrengthActivity.this, UserCurrentWeightActivity.class);
        intent.putExtra("survey_answer", answer);
        startActivity(intent);
    }

    @Override
    protected void saveAnswer() {
        answer.setActivityLevel(activityLevel);
    }

    @Override
    public void onClick(View view) {
        // Light maps to 1, middle to 2 and heavy to 3. There is no default branch, so an unknown
        // id keeps the old level, 0 on a first click, and still saves and moves on.
        switch (view.getId()) {
            case R.id.rbtn_light: activityLevel = 1; break;
            case R.id.rbtn_middle: activityLevel = 2; break;
            case R.id.rbtn_heavy: activityLevel = 3; break;
        }
        // Saving must come before navigation, because the intent carries the answer object as it
        // stands at that moment.
        saveAnswer();
        goToNextSurvey();
    }
}
