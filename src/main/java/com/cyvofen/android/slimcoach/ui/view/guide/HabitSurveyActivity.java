/*
 * Runs the eating-habit questionnaire as a multi-select grid, in two modes. In first-time mode it
 * opens without login, shows a guide animation screen first, asks before leaving, and passes the
 * encoded answers to the report screen. In re-survey mode it preloads the user's stored answers
 * and saves new ones through the server. It then updates today's local diet record and the saved
 * user through event callbacks. The selection lives in the adapter, and answers is rebuilt from it
 * on each next click.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.RecordSyncManager;
import api.AccountService;
import api.SlimApi;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import adapter.HabitSurveyAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饮食习惯问卷调查
 */
public class HabitSurveyActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    public static final String RE_SURVEY_HABIT_KEY = "re_survey_habit";
    public static final String SKIP_THEN_SURVEY_HABIT_KEY = "skip_then_survey_habit";
    private static final String TAG = HabitSurveyActivity.class.getSimpleName();
    private TextView nextButton;
    private HabitSurveyAdapter optionAdapter;
    /**
     * Null when no earlier answers exist; the adapter is handed this value as is.
     */
    private Set<Integer> selectedOptions;
    private boolean reSurvey;
    /**
     * When set, Back closes the survey without the exit prompt, as in re-survey mode.
     */
    private boolean skipThenSurvey;
    /**
     * Encoded selection string; empty until answers are collected or loaded.
     */
    private String answers = "";

    @Override
    protected void initData() {
        reSurvey = getIntent().getBooleanExtra(RE_SURVEY_HABIT_KEY, false);
        skipThenSurvey = getIntent().getBooleanExtra(SKIP_THEN_SURVEY_HABIT_KEY, false);
        // The guide is pushed above this screen, so it appears first and returns here when it
        // finishes.
        if (!reSurvey) {
            startActivity(new Intent(this, HabitSurveyGuideActivity.class));
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putBoolean(RE_SURVEY_HABIT_KEY, reSurvey);
        outState.putString("slim_qa", answers);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        reSurvey = savedInstanceState.getBoolean(RE_SURVEY_HABIT_KEY);
        answers = savedInstanceState.getString("slim_qa");
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();

        if (reSurvey) {
            // 修改饮食习惯问卷需要设置不良习惯选中标识。
            answers = AppRoot.getUser().getDiet();
        } else {
            setLoginRequired(false);
        }

        // Empty or missing answers leave selectedOptions null.
        if (!TextUtils.isEmpty(answers)) {
            selectedOptions = new HashSet<Integer>(FormulaUtils.parseIndexList(answers));
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_habit_survey);

        initActionBar();
        initGridView();
        initNextButton();
        updateNextButton();
    }

    @Override
    public void onBackPressed() {
        if (reSurvey || skipThenSurvey) {
            finish();
        } else {
            confirmExit();
        }
    }

    /**
     * 新手问卷中返回先确认，确定后退出问卷
     */
    private void confirmExit() {
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContent(resources.getString(R.string.habit_survey_exit_confirm));
        dialog.setRightTextRes(R.string.btn_confirm);
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View view, int action, int ix, Object object) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View view, int action, int ix, Object object) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The left button shows only when editing existing answers; the first-time flow relies on
        // the device Back key and its prompt.
        actionBar.setShowLeftBtn(reSurvey);

        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                onBackPressed();
            }
        });
    }

    private void initGridView() {
        GridView optionGridView = (GridView) findViewById(R.id.gv_habit);
        optionGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        optionGridView.setOnItemClickListener(this);

        optionAdapter = new HabitSurveyAdapter(appContext, selectedOptions);
        optionGridView.setAdapter(optionAdapter);
    }

    private void initNextButton() {
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });
    }

    private void updateNextButton() {
        // With nothing selected the button shows the btn_null label; any selection shows Save when
        // editing or Continue otherwise.
        if (optionAdapter.getSelectedCount() > 0) {
            if (reSurvey) {
                nextButton.setText(resources.getString(R.string.btn_save));
            } else {
                nextButton.setText(resources.getString(R.string.btn_continue));
            }
        } else {
            nextButton.setText(resources.getString(R.string.btn_null));
        }
    }

    private void onNextClicked() {
        // Answers are rebuilt from the adapter on every click so the string matches the grid's
        // current selection.
        collectAnswers();

        if (reSurvey) {
            submitSurvey();
        } else {
            Intent intent = new Intent(this, HabitReportActivity.class);
            intent.putExtra("slim_qa", answers);
            startActivity(intent);
        }
    }

    private void collectAnswers() {
        // Encodes the adapter's selected indexes into the same string format that initAfterData
        // parses with FormulaUtils.
        answers = FormulaUtils.buildCodeString(optionAdapter.getSelected());

        LogUtils.debug(TAG, "BadOption: " + Arrays.deepToString(optionAdapter.getSelected().toArray()));
        LogUtils.debug(TAG, "slim_qa: " + answers);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtils.debug(TAG, "height = " + view.getHeight());
        // The adapter owns the selection; the button label is refreshed before the grid redraws.
        optionAdapter.toggleHabit(i);
        updateNextButton();
        optionAdapter.notifyDataSetChanged();
    }

    private void submitSurvey() {
        // Disabled to block a second submit; the ModifyUserInfoEvent and DeleteRecordEvent
        // handlers re-enable it on failure.
        nextButton.setEnabled(false);
        showLoading(R.string.loading_save_data);

        JSONObject jo = new JSONObject();
        try {
            jo.put("slim_qa", answers);
            // The outcome arrives later as a ModifyUserInfoEvent, handled below.
            SlimApi.getInstance(this).modifyUserInfo(AppRoot.getUser().getUsername(), jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ModifyUserInfoEvent event) {
        // 只处理当前位于最顶层时收到的事件
        if (DeviceUtils2.isTopActivity(getLocalClassName())) {

            dismissLoading();

            if (event.isSuccess()) {

                // 今日若已有饮食习惯记录，先删除该记录，删除完成后再更新用户信息
                List<Record> dietValues = RecordSyncManager.getInstance().getRecordsByType(
                        TimeUtils.getTodayDate(), 7);
                if (dietValues != null && !dietValues.isEmpty()) {
                    // In this branch the user is saved only after the delete finishes, in the
                    // DeleteRecordEvent handler, which also sets the diet string.
                    AppRoot.getUser().setHabit(event.getValue());
                    RecordSyncManager.getInstance().deleteRecord(dietValues.get(0));
                    showLoading(R.string.loading_update_data);
                } else {
                    // With no such record, the home value, diet string and habit are updated and
                    // saved here, and the screen closes through onBackPressed, which finishes in
                    // re-survey mode.
                    HomeFragment3.setHabitValue(answers);
                    User user = AppRoot.getUser();
                    user.setDiet(answers);
                    user.setHabit(event.getValue());
                    AccountService.getInstance().saveUser(user);
                    onBackPressed();
                }

            } else {
                // Only failures of the isFailed kind may prompt a login, but every failure
                // re-enables the button for a retry.
                if (event.isFailed()) {
                    showLoginIfNeeded();
                }
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Unlike the handler above, this one has no top-activity check, so it reacts to each
     * DeleteRecordEvent delivered to it.
     */
    public void onEventMainThread(DeleteRecordEvent event) {

        dismissLoading();

        if (event.isSuccess()) {
            Record record = event.getRecord();

            // Only a deleted record whose count is 7 completes the save and closes the screen;
            // other successful deletes change nothing.
            if (record.getCount() == 7) {
                HomeFragment3.setHabitValue(answers);
                User user = AppRoot.getUser();
                user.setDiet(answers);
                AccountService.getInstance().saveUser(user);

                onBackPressed();
            }
        } else {
            if (event.isFailed()) {
                showLoginIfNeeded();
            }
            nextButton.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "pg_scanwhyfat");
    }
}
