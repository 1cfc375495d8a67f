/*
 * Asks for a spirits quantity on a 1-to-30 number wheel, titled by the spirit type chosen on the
 * previous screen, and passes the updated survey answer on to question two. The type arrives as
 * the radioOption index and the prior answer as the "answer" extra, and both are saved and
 * restored with the activity state. The wheel listener stores the index plus one in quantity. The
 * next button's listener calls goNext, which writes quantity into a copy of the answer with
 * AnswerCodec before starting HabitSurveyQ2Activity. Back finishes the screen without touching the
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

public class SpiritsNumActivity extends BaseFragmentActivity {
    private ActionBar actionBar;
    private TextView titleView;
    private WheelView wheelView;
    /**
     * Index of the chosen spirit type as sent by SpiritsTypeActivity, which sends 0 to 2. It
     * defaults to 0 when the extra is absent.
     */
    private int radioOption;
    int quantity;
    private String answer;
    private String resultAnswer;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_habit_survey_spirits_num);
        initActionBar();
        initWheel();
        initNextButton();
        titleView = (TextView) findViewById(R.id.tv_title);
        // radioOption must already be set, from the intent or from saved state, before initView
        // runs. It must also be a valid index into the title array, or this line throws
        // ArrayIndexOutOfBoundsException.
        titleView.setText(resources.getStringArray(R.array.habit_survey_q1_sub2)[radioOption]);
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        savedInstanceState.putInt("radioOption", radioOption);
        savedInstanceState.putString("answer", answer);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        radioOption = savedInstanceState.getInt("radioOption");
        answer = savedInstanceState.getString("answer");
    }

    @Override
    protected void initBeforeData() {
        Intent intent = getIntent();
        radioOption = intent.getIntExtra("radioOption", 0);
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
        // Item index 0 shows 1, so index n means n + 1; preselecting index 1 shows 2.
        NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(this, 1, 30, "%d瓶");
        wheelView.setViewAdapter(wheelAdapter);
        wheelView.addChangingListener(new SpiritsNumChangedListener(this));
        wheelView.setCurrentItem(1);
    }

    public void initNextButton() {
        Button nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new SpiritsNumNextListener(this));
    }

    /**
     * 将所选数量写入答案
     */
    public void computeAnswer() {
        resultAnswer = null;
        // Built from the received answer each time, so repeated next taps give the same result.
        // The 4 and the 0 are this question's fixed arguments; for example, label 3 passes a
        // quantity of 3.
        resultAnswer = AnswerCodec.updateAnswer(answer, 4, quantity, 0);
    }

    final void goNext() {
        computeAnswer();
        Intent intent = null;
        // There is no branch here, so every path leads to question two.
        intent = new Intent(this, HabitSurveyQ2Activity.class);
        intent.putExtra("answer", resultAnswer);
        startActivity(intent);
    }

    /**
     * 返回上一题
     */
    private void goPrevious() {
        finish();
    }

    private static class SpiritsNumNextListener implements View.OnClickListener {
        private final SpiritsNumActivity activity;

        SpiritsNumNextListener(SpiritsNumActivity activity) {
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
    private static class SpiritsNumChangedListener implements OnWheelChangedListener {
        private final SpiritsNumActivity activity;

        SpiritsNumChangedListener(SpiritsNumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            activity.quantity = newValue + 1;
        }
    }
}
