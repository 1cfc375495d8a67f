/*
 * Shows a female/male choice and, on a tap, either hands the chosen gender code back to the caller
 * or writes it into the survey answer and opens the birthday step. start stores the requesting
 * page's name and the current user as the answer, initData reads that name back, and onClick picks
 * a path by comparing it with DietitianServiceActivity's simple name. Gender codes are 1 for
 * female and 0 for male.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.ui.view.service.DietitianServiceActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

public class UserGenderActivity extends UserInfoSurveyActivity implements View.OnClickListener {
    public static final String TAG = UserGenderActivity.class.getSimpleName();
    public static final String KEY_FROM = "key_from";

    /**
     * Filled from R.array.sex; index 0 labels the male button and index 1 the female one, matching
     * the codes onClick assigns.
     */
    private String[] sexLabels;
    /**
     * Stays 0 (male) until a radio button is tapped; a click from any other view keeps the
     * previous value.
     */
    private int gender;
    /**
     * Null when no KEY_FROM extra was given, which sends onClick down the survey path.
     */
    private String fromPage;

    /**
     * Only the simple name of DietitianServiceActivity as from makes onClick return a result; any
     * other value, including null, continues the survey, starting from the signed-in user's answers.
     */
    public static void start(Activity impl, int requestCode, String from) {
        Intent intent = new Intent(impl, UserGenderActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_ANSWER, AppRoot.getUser());
        impl.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        sexLabels = resources.getStringArray(R.array.sex);
        fromPage = getIntent().getStringExtra(KEY_FROM);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_gender);
        initActionBar();
        initRadioButtons();
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setShowLeftBtn(true);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initRadioButtons() {
        RadioButton female = (RadioButton) findViewById(R.id.rbtn_female);
        female.setText(sexLabels[1]);
        RadioButton male = (RadioButton) findViewById(R.id.rbtn_male);
        male.setText(sexLabels[0]);
        female.setOnClickListener(this);
        male.setOnClickListener(this);
    }

    private void gotoBirthday() {
        Intent intent = new Intent(UserGenderActivity.this, UserBirthDayActivity.class);
        // The next step gets answer only through this extra, so any change must be made before
        // this intent is built.
        intent.putExtra(UserInfoSurveyActivity.KEY_ANSWER, answer);
        startActivity(intent);
    }

    @Override
    protected void saveAnswer() {
        answer.setGender(gender);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbtn_female:
                //女
                gender = 1;
                break;
            case R.id.rbtn_male:
                //男
                gender = 0;
                break;
            default:
                break;
        }
        // This branch never touches answer. The caller reads "key_gender" from the result.
        if (DietitianServiceActivity.class.getSimpleName().equals(fromPage)) {
            Intent intent = new Intent();
            intent.putExtra("key_gender", gender);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // saveAnswer runs first so the gender is already inside answer when gotoBirthday hands
            // it to the next step.
            saveAnswer();
            gotoBirthday();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the page-view event and opens the analytics page timer that onPause closes under
        // the same class name.
        MobclickAgent.onEvent(this, "pg_sex");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the timer opened in onResume; the two names must match for the page to be paired.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
