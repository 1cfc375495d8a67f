/*
 * Asks how many bottles the user drinks, using a number wheel of 1 to 30, and records the pick in
 * the survey answer string that is passed between screens in the "answer" intent extra. The
 * wheel's change listener writes the count into drinkCount. The next button's listener calls
 * goNext, which folds that count into a new answer through AnswerCodec. goNext then opens either
 * the spirits-type screen or question two, depending on the isSpirits flag received from the
 * previous screen. The back button only finishes this screen, so the earlier screen keeps its own
 * answer.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyQ1Situation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.view.View;
import kankan.wheel.widget.OnWheelChangedListener;
import listener.EmptyActionBarListener;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.adapter.NumericWheelAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyQ2Activity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.AnswerCodec;

import kankan.wheel.widget.WheelView;

public class DrinkNumActivity extends BaseFragmentActivity {
    private ActionBar actionBar;
    private TextView titleView;
    private WheelView wheelView;
    /**
     * Package-private so the wheel listener can write it. It holds the wheel index plus one and
     * stays 0 until the listener first fires.
     */
    int drinkCount;
    private boolean isSpirits;
    /**
     * answer is the code received from the previous screen and is kept across recreation.
     * resultAnswer is rebuilt from answer on every next tap, so going back and forward again never
     * stacks edits on an already-updated string.
     */
    private String answer;
    private String resultAnswer;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_habit_survey_drink_num);
        initActionBar();
        initWheel();
        initNextButton();
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(resources.getString(R.string.habit_survey_q1_sub3));
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("isSpirits", isSpirits);
        savedInstanceState.putString("answer", answer);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        isSpirits = savedInstanceState.getBoolean("isSpirits");
        answer = savedInstanceState.getString("answer");
    }

    @Override
    protected void initBeforeData() {
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, and in that case goNext goes straight to
        // question two.
        isSpirits = intent.getBooleanExtra("isSpirits", false);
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

    public void initWheel() {
        wheelView = (WheelView) findViewById(R.id.wheel_one);
        wheelView.setBackgroundResource(R.drawable.wheel_bg_holo);
        wheelView.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView.setVisibleItems(5);
        // Labels run from 1 to 30 with a unit suffix. Item index 0 shows 1, which is why the
        // listener adds one to get the count.
        NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(this, 1, 30, "%d瓶");
        wheelView.setViewAdapter(wheelAdapter);
        wheelView.addChangingListener(new DrinkNumChangedListener(this));
        // Preselects index 1, whose label is 2.
        wheelView.setCurrentItem(1);
    }

    public void initNextButton() {
        Button nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new DrinkNumNextListener(this));
    }

    public void computeAnswer() {
        resultAnswer = null;
        // Always starts from the received answer, not from the previous result. The 2 and the 0
        // are fixed arguments for this question, and drinkCount is the value; for example, picking
        // index 4 (label 5) passes 5.
        resultAnswer = AnswerCodec.updateAnswer(answer, 2, drinkCount, 0);
    }

    final void goNext() {
        computeAnswer();
        Intent intent = null;
        // When isSpirits is true the user goes on to choose a spirits type; otherwise question two
        // opens directly.
        if (isSpirits) {
            intent = new Intent(this, SpiritsTypeActivity.class);
        } else {

            intent = new Intent(this, HabitSurveyQ2Activity.class);
        }
        intent.putExtra("answer", resultAnswer);
        startActivity(intent);
    }

    /**
     * 返回上一题
     */
    private void goPrevious() {
        finish();
    }

    private static class DrinkNumNextListener implements View.OnClickListener {
        private final DrinkNumActivity activity;

        DrinkNumNextListener(DrinkNumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.goNext();
        }
    }

    /**
     * 滚轮第0项是1瓶
     */
    private static class DrinkNumChangedListener implements OnWheelChangedListener {
        private final DrinkNumActivity activity;

        DrinkNumChangedListener(DrinkNumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            activity.drinkCount = newValue + 1;
        }
    }
}
