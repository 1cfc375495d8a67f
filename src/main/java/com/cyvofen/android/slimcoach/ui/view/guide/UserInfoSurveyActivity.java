/*
 * Base for the survey step screens: each subclass edits one field of the shared User answer, which
 * arrives in the intent under KEY_ANSWER, is kept across instance-state saves, and is passed on to
 * the next step.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.os.Bundle;

import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;

/**
 * 用户资料填写Activity的父类
 */
public abstract class UserInfoSurveyActivity extends BaseFragmentActivity {

    public static final String KEY_ANSWER = "survey_answer";
    protected User answer;

    @Override
    protected void initBeforeData() {
        answer = (User) getIntent().getSerializableExtra(KEY_ANSWER);
        // Survey screens are marked as not requiring login.
        setLoginRequired(false);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putSerializable(KEY_ANSWER, answer);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        answer = (User) savedInstanceState.getSerializable(KEY_ANSWER);
    }

    protected abstract void saveAnswer();
}
