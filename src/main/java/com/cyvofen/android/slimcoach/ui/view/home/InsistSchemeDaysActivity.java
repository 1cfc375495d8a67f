/*
 * Shows a message about how many days the user has kept to a plan, then closes on any tap.
 * onCreate sets the layout itself, because initView is left empty. It then calls checkAutoLogin,
 * which reads the scheme days from AppPrefs and the first type-10 alarm for the current account
 * from AlarmDatabase and chooses the top and bottom texts. Last, createPasswordTipDialog attaches
 * the tap-to-close listener to the root layout.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import app.db.AlarmDatabase;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

public class InsistSchemeDaysActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private LinearLayout rootLayout;

    @Override
    protected void initView() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout is set here after super.onCreate, since initView does not set it.
        setContentView(R.layout.activity_insist_scheme_days);
        checkAutoLogin();
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        rootLayout = (LinearLayout) findViewById(R.id.lly_root);

        TextView topTV = (TextView) findViewById(R.id.tv_title);
        TextView bottonTV = (TextView) findViewById(R.id.tv_content);

        int i = AppPrefs.getSchemeDays();
        // The database is opened only for this one read and closed right after. The alarm object
        // is used once the database is closed.
        AlarmDatabase.init(this);
        UserAlarm userAlarm = AlarmDatabase.getFirstType10Alarm(AppPref.getAccount());
        AlarmDatabase.close();

        int alarmStatus = FormulaUtils.getAlarmStatus(userAlarm);
        // j is the number of days from the alarm's creation time to today.
        int j = TimeUtils.daysBetweenTimestampAndToday(userAlarm
                .getCreateTime());
        // The texts are only filled when the alarm status is 1. Otherwise the texts from the
        // layout are left as they are.
        if (alarmStatus == 1) {
            String s = j + "";
            // Example: if i = 30 and j = 12, then 18 > 9, so the begin-day texts are shown with
            // "12". If i = 15 and j = 10, the top text is formatted with "5". If i equals j, the
            // zero-days text is shown.
            if (i - j > 9) {
                topTV.setText(getResources().getString(
                        R.string.str_insist_scheme_day_begin_day_top));
                bottonTV.setText(String
                        .format(getResources()
                                        .getString(
                                                R.string.str_insist_scheme_day_begin_day_bottom),
                                s));

            } else {
                if (i - j == 0) {
                    topTV.setText(getResources().getString(
                            R.string.str_insist_scheme_day_predict_zero));
                } else {
                    s = (i - j) + "";
                    topTV.setText(String.format(
                            getResources()
                                    .getString(
                                            R.string.str_insist_scheme_day_predict_day_top),
                            s));
                }
                bottonTV.setText(getResources().getString(
                        R.string.str_insist_scheme_day_predict_day_bottom));
            }
        }
    }

    private void createPasswordTipDialog() {
        // A tap on the root layout reaches onClick, which finishes the activity.
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.lly_root:
            finish();
            break;
        }
    }
}
