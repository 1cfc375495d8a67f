/*
 * Lets the user pick one of three spirit types, records the choice in the survey answer, and opens
 * the quantity screen for that type. The three CheckBar rows share one BarManager, which reports
 * the checked index and whether any row is checked. A shared listener enables the next button as
 * soon as a row is checked. goNext computes the answer from the checked index and navigates only
 * when a row is checked, passing the index on as radioOption so the next screen can pick its
 * title. Only the answer string is saved across recreation.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyQ1Situation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.view.View;
import listener.EmptyActionBarListener;
import android.widget.CompoundButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.BarManager;
import com.cyvofen.android.slimcoach.ui.widget.CheckBar;
import com.cyvofen.android.slimcoach.util.AnswerCodec;

public class SpiritsTypeActivity extends BaseFragmentActivity {
    private CheckBar checkBarOne;
    private CheckBar checkBarTwo;
    private CheckBar checkBarThree;
    private ActionBar actionBar;
    /**
     * Shared by all three rows so that selection goes through one object. Both computeResult and
     * goNext read the checked index from it.
     */
    private BarManager checkManager;
    Button nextButton;
    private String[] typeNames;
    private String answer;
    private int selectedType;
    private String resultAnswer;
    /**
     * Only ever enables the button; an uncheck event leaves the button as it is.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                nextButton.setEnabled(true);
            }

        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_habit_survey_spirits_type);
        initActionBar();
        initCheckBars();
        initNextButton();
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        savedInstanceState.putString("answer", answer);
    }

    @Override
    protected void initData() {
        // initCheckBars reads typeNames[0] to typeNames[2], so this must run before initView, and
        // the array needs at least three entries.
        typeNames = resources.getStringArray(R.array.habit_survey_q1_sub1);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        answer = savedInstanceState.getString("answer");
    }

    @Override
    protected void initBeforeData() {
        Intent intent = getIntent();
        answer = intent.getStringExtra("answer");

    }

    public void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                goPrevious();
            }
        });
    }

    public void initCheckBars() {
        checkBarOne = (CheckBar) findViewById(R.id.cb_1);
        checkBarTwo = (CheckBar) findViewById(R.id.cb_2);
        checkBarThree = (CheckBar) findViewById(R.id.cb_3);
        // A new manager is made for each view setup, and all three rows are bound to it before the
        // listeners are attached.
        checkManager = new BarManager();
        checkBarOne.setLeftText(typeNames[0]);
        checkBarOne.setManager(checkManager);
        checkBarTwo.setLeftText(typeNames[1]);
        checkBarTwo.setManager(checkManager);
        checkBarThree.setLeftText(typeNames[2]);
        checkBarThree.setManager(checkManager);

        checkBarOne.getCheckRadio().setOnCheckedChangeListener(checkChangeListener);
        checkBarTwo.getCheckRadio().setOnCheckedChangeListener(checkChangeListener);
        checkBarThree.getCheckRadio().setOnCheckedChangeListener(checkChangeListener);
    }

    public void initNextButton() {
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new SpiritsTypeNextListener(this));
    }

    public void computeResult() {
        selectedType = checkManager.getCheckedIndex();
        resultAnswer = null;
        // Maps the checked index to the value passed with the fixed arguments 3 and 1: index 0
        // gives 6, index 1 gives 7 and index 2 gives 8. Any other index leaves resultAnswer null.
        if (selectedType == 0) {
            resultAnswer = AnswerCodec.updateAnswer(answer, 3, 6, 1);
        } else if (selectedType == 1) {
            resultAnswer = AnswerCodec.updateAnswer(answer, 3, 7, 1);
        } else if (selectedType == 2) {
            resultAnswer = AnswerCodec.updateAnswer(answer, 3, 8, 1);
        }
    }

    final void goNext() {
        computeResult();
        // Without a checked row nothing is started, so a null resultAnswer is never sent on.
        if (checkManager.hasChecked()) {
            Intent intent = new Intent(this, SpiritsNumActivity.class);
            // SpiritsNumActivity uses this index to choose its title from its own string array.
            intent.putExtra("radioOption", checkManager.getCheckedIndex());
            intent.putExtra("answer", resultAnswer);
            startActivity(intent);
        }
    }

    /**
     * 返回上一题
     */
    private void goPrevious() {
        finish();
    }

    private static class SpiritsTypeNextListener implements View.OnClickListener {
        private final SpiritsTypeActivity activity;

        SpiritsTypeNextListener(SpiritsTypeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.goNext();
        }
    }
}
