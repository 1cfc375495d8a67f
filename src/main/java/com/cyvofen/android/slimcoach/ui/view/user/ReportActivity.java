/*
 * A menu screen whose three setting bars each start a guide screen (one-minute explanation, habit
 * guide, slimming assessment), each with "fromview" set to "ReportActivity". The action bar's left
 * button closes the screen.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyvofen.android.slimcoach.R;

import listener.EmptyActionBarListener;

import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.SlimAssessmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;

public class ReportActivity extends BaseFragmentActivity implements OnClickListener {

    // 头部
    private ActionBar actionBar;
    // 一分钟说明
    private SettingBar oneMinuteBar;
    // 生活习惯问卷
    private SettingBar habitBar;
    // 减肥方案
    private SettingBar schemeBar;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_report);
        this.initActionBar();
        this.initSettingBars();
    }

    /**
     * 初始化头部
     */
    public void initActionBar() {
        this.actionBar = (ActionBar) findViewById(R.id.actionbar);
        this.actionBar.setActionBarListener(new ReportActionBarListener(this));
    }

    /**
     * 初始化三个小选项
     */
    public void initSettingBars() {

        this.oneMinuteBar = (SettingBar) findViewById(R.id.sb_oneminute);
        this.habitBar = (SettingBar) findViewById(R.id.sb_habit);
        this.schemeBar = (SettingBar) findViewById(R.id.sb_scheme);

        this.oneMinuteBar.setOnClickListener(this);
        this.habitBar.setOnClickListener(this);
        this.schemeBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // One intent is reused; each case sets its own target class and extra, and an unmatched id
        // starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.sb_oneminute:
            intent.setClass(this, OneMinuteActivity.class);
            intent.putExtra("fromview", "ReportActivity");
            startActivity(intent);
            break;
        // 生活习惯问卷
        case R.id.sb_habit:
            // The habit guide picks its layout from stored user data rather than from this extra.
            intent.setClass(this, HabitReportInducementActivity.class);
            intent.putExtra("fromview", "ReportActivity");
            startActivity(intent);
            break;
        // 减肥方案
        case R.id.sb_scheme:
            intent.setClass(this, SlimAssessmentActivity.class);
            intent.putExtra("fromview", "ReportActivity");
            startActivity(intent);
            break;
        }
    }

    static class ReportActionBarListener extends EmptyActionBarListener {
        private final ReportActivity activity;

        ReportActionBarListener(ReportActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            // Finishes with no result set, returning to the previous screen.
            activity.finish();
        }
    }
}
