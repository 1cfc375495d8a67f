/*
 * Lets a user choose between starting the habit survey and going straight to the home screen. Both
 * buttons share one click handler. It fills a single reusable Intent, records an analytics event,
 * starts the chosen screen and then finishes, so this screen is left off the back stack. Skipping
 * also stores a skip flag in the local database before leaving.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.dao.DaoSession;
import com.cyvofen.android.slimcoach.db.entity.UserIsSkipPlan;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;

public class CreatePlanOrNotActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Created in onCreate; it gets its target class only when a button is clicked.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = new Intent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_create_plan_or_not);
        findViewById(R.id.plan_btn).setOnClickListener(this);
        findViewById(R.id.skip_plan_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_btn:
                MobclickAgent.onEvent(this, "in_plan");
                intent.setClass(this, HabitSurveyActivity.class);
                break;
            case R.id.skip_plan_btn:
                MobclickAgent.onEvent(this, "in_home");
                intent.setClass(this, MainActivity.class);
                // This extra is set only on the skip path; the plan path leaves it absent.
                intent.putExtra("hadPlan", false);
                DaoSession daoSession = AppRoot.getDaoSession();
                UserIsSkipPlan userIsSkipPlan = new UserIsSkipPlan();
                // The skip flag is stored under the current username (planName); with no planId
                // insertOrReplace adds a new row.
                userIsSkipPlan.setPlanName(AppRoot.getUser().getUsername());
                userIsSkipPlan.setSkipped(true);
                daoSession.insertOrReplace(userIsSkipPlan);
                break;
            default:
                break;
        }

        // Runs for both buttons after the switch; finishing removes this choice screen so Back
        // does not return to it.
        startActivity(intent);
        finish();
    }


}
