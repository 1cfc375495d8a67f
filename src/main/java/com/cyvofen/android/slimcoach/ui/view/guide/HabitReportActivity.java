/*
 * Shows the result of the eating-habit survey: either a good-habit view with an image, or a list
 * of reasons built from the survey answers. It opens either from the survey, with the answer
 * string, or from the slim plan screen. In the slim-plan case no answers are parsed, the reason
 * list gets the slim-plan flag, and the next button just goes back. Data flows from initData or
 * restoreState into initAfterData, which turns the answer string into flags and reason indexes.
 * initView then builds the title, image, list and button from them.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SlimPlanActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import listener.EmptyActionBarListener;

import adapter.FatReasonAdapter;

import java.util.ArrayList;

/**
 * 不良饮食习惯分析
 */
public class HabitReportActivity extends BaseFragmentActivity {

    public static final String TAG = "HabitReportActivity";
    FatReasonAdapter adapter;
    /**
     * Left null on the slim-plan path; the adapter receives it as is.
     */
    private ArrayList<Integer> reasons;
    private boolean isGoodHabit;
    private String answer;
    /**
     * Static, so the value is shared by every instance; it is also saved and restored with the
     * instance state.
     */
    static String fromView;
    private boolean fromSlimPlan;

    @Override
    protected void initData() {
        fromView = getIntent().getStringExtra("fromview");
        // Any other or missing source counts as the survey path, which reads the answer string and
        // lets the screen open without login.
        if (SlimPlanActivity.TAG.equals(fromView)) {
            fromSlimPlan = true;
        } else {
            answer = getIntent().getStringExtra("slim_qa");
            setLoginRequired(false);
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("answer", answer);
        outState.putString("fromview", fromView);
        outState.putBoolean("fromSlimPlan", fromSlimPlan);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        answer = savedInstanceState.getString("answer");
        fromView = savedInstanceState.getString("fromview");
        fromSlimPlan = savedInstanceState.getBoolean("fromSlimPlan");
    }

    @Override
    protected void initAfterData() {
        if (fromSlimPlan) {
            isGoodHabit = false;
        } else {
            // The good-habit value and the reason list both come from this one set of parsed
            // flags.
            boolean[] flags = FormulaUtils.parseSelectedFlags(answer);
            isGoodHabit = flags[14];
            reasons = FormulaUtils.toIndexList(flags);
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_habit_report);

        initActionBar();
        initResultView();
        initListView();
        initNextButton();
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // When the screen is opened from the survey and the habit is not good, the layout's own
        // title stays.
        if (fromSlimPlan) {
            actionBar.setTitle(getString(R.string.habit_report_title_avoid));
        } else if (isGoodHabit) {
            actionBar.setTitle(getString(R.string.habit_report_title_congratulation));
        }
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initResultView() {
        ((ScrollView) findViewById(R.id.sv_result)).smoothScrollTo(0, 0);

        ImageView imageView = (ImageView) findViewById(R.id.iv_curt);
        if (isGoodHabit) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        ListView reasonListView = (ListView) findViewById(R.id.lv_reason_fat);
        if (isGoodHabit) {
            // INVISIBLE rather than GONE, so the list still takes up its space in the layout.
            reasonListView.setVisibility(View.INVISIBLE);
        } else {
            reasonListView.setVisibility(View.VISIBLE);
            adapter = new FatReasonAdapter(appContext, reasons, fromSlimPlan);
            reasonListView.setAdapter(adapter);
            reasonListView.setItemsCanFocus(false);
        }
    }

    private void initNextButton() {
        TextView nextButton = (TextView) findViewById(R.id.btn_next);
        // On the slim-plan path the button keeps the layout's text.
        if (!fromSlimPlan) {
            nextButton.setText(resources.getString(isGoodHabit ? R.string.habit_report_good_habit
                    : R.string.habit_report_bad_habit));
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
    }

    private void onNextClicked() {
        if (fromSlimPlan) {
            // From the slim plan the button acts as Back; from the survey it moves on and keeps
            // this screen in the stack.
            onBackPressed();
        } else {
            Intent intent = new Intent(this, UserGenderActivity.class);

            User surveyReport = new User();
            // The raw answer string is carried to the gender screen inside a User object under
            // survey_answer.
            surveyReport.setDiet(answer);

            intent.putExtra("survey_answer", surveyReport);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "pg_whyfat");
    }
}
