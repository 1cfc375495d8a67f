/*
 * Shows an alarm reminder as a dialog that can appear over the lock screen, plays the default
 * notification sound, and vibrates when the alarm asks for it. initData reads the Alarm from the
 * intent extras and derives the title, message and button labels from its type; initView then
 * builds the dialog, shows it, and starts the sound and vibration in that order. onUp closes
 * everything and finishes the activity, while onDown closes the dialog and opens the main screen.
 * A new intent repeats the same steps for the new alarm, and onPause and onDestroy stop and
 * release playback.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Alarm;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.VibratorUtils;

import listener.TouchListener;

import java.util.ArrayList;

/**
 * 闹钟提示对话框
 */
public class AlarmDialogActivity extends BaseFragmentActivity {

    public static String ALARM_TAG = AlarmDialogActivity.class
            .getSimpleName();

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private MediaPlayer player;
    private Ringtone ringtone;
    private int savedType = -1;
    /**
     * Read from the "alarm" extra and kept across recreation; startVibrate and stopAlarm read its
     * vibrate flag, so a null alarm means no vibration.
     */
    private Alarm alarm;

    @Override
    protected void initView() {
        // 锁屏时也能显示，并解除锁屏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Base onCreate calls initView after initData, so the title, message and labels are
        // already set when the dialog is built; the dialog is shown before sound and vibration
        // start.
        createDialog();
        checkAutoLogin();
        createPasswordTipDialog();
        startVibrate(); // 震动

    }

    @Override
    public void onPause() {
        super.onPause();
        // Sound stops whenever the activity leaves the foreground, including after finish(); the
        // dialog and vibration are not touched here.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released, while the Ringtone is only dropped because onPause, which runs
        // before onDestroy, has already stopped it.
        if (player != null) {
            player.release();
            player = null;
        }
        if (ringtone != null) {
            ringtone = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the activity finishes at once, and all the text fields stay null.
        if (bundle == null) {
            this.finish();
        } else {
            alarm = (Alarm) bundle.getSerializable("alarm");
            String[] habit = getResources().getStringArray(R.array.alarm_habit);

            if (alarm != null) {
                // pastDay is the number of days from the alarm's creation to today, and type 10
                // fills it into the title and message format strings. For example, a title "Day
                // %d" for an alarm created three days ago becomes "Day 3".
                int pastDay = TimeUtils.daysBetweenTimestampAndToday(alarm.getCreateTime());

                if (alarm.getType() == 10) {
                    title = String.format(alarm.getTitle(), pastDay);
                } else {
                    title = alarm.getTitle();
                }

                if (alarm.getType() != 8) {
                    if (alarm.getType() == 10) {
                        message = String.format(alarm.getMessage(), pastDay);
                    } else {
                        message = alarm.getMessage();
                    }
                } else {
                    // For type 8 with a user in memory, one of the user's habits is picked at
                    // random from the parsed habit indexes, which point into R.array.alarm_habit.
                    // For example, indexes [1, 4] show habit[1] or habit[4]; with no habits a
                    // fixed tip is shown instead.
                    if (AppRoot.getUser() != null) {
                        ArrayList<Integer> indexs = FormulaUtils.toHabitIndexes(FormulaUtils.parseHabits(AppRoot.getUser().getHabits()));

                        if (indexs != null && indexs.size() > 0) {
                            int index = indexs.get(DataUtils.randomInt(indexs.size()));
                            message = habit[index];
                        } else {
                            message = getResources().getString(R.string.habit_report_tip1);
                        }
                    } else {
                        message = alarm.getMessage();
                    }
                }

                // Type 8 also falls within 2..8, so it gets the home and know labels; type 10 has
                // its own pair, and every other type gets the record and know labels.
                if (alarm.getType() >= 2 && alarm.getType() <= 8) { // 点击跳转到主页面
                    positiveText = getResources().getString(R.string.alarm_btn_home);
                    negativeText = getResources().getString(R.string.btn_know);
                } else if (alarm.getType() == 10) {
                    positiveText = getResources().getString(R.string.alarm_btn_go_main);
                    negativeText = getResources().getString(R.string.alarm_btn_cancel);
                } else {
                    positiveText = getResources().getString(R.string.alarm_btn_record);
                    negativeText = getResources().getString(R.string.btn_know);
                }

            }
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Only the alarm is saved; the base onCreate calls restoreState instead of initData when
        // saved state exists.
        outState.putSerializable("alarm", alarm);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        alarm = (Alarm) savedInstanceState.getSerializable("alarm");
        super.restoreState(savedInstanceState);
    }

    @Override
    protected void createDialog() {
        alertDialog = new SelectDialog2(this);
        // Tapping outside does not close the dialog, so the user has to choose a button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(title);
        alertDialog.setContent(message);
        alertDialog.setLeftText(positiveText);
        alertDialog.setRightText(negativeText);

        alertDialog.setListener(new TouchListener() {
            @Override
            public void onUp(View v, int action, int viewHight, Object object) {
                // Dismisses the dialog, stops vibration, and finishes the activity.
                alertDialog.dismiss();
                stopAlarm();
                finish();
            }

            @Override
            public void onDown(View v, int action, int viewHight, Object object) {
                // Opens the main screen without calling finish here.
                alertDialog.dismiss();
                stopAlarm();
                MainActivity.startMain(AlarmDialogActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, stopAlarm still cancels vibration.
        super.onBackPressed();
        stopAlarm();
        finish();
    }

    /**
     * 显示提醒对话框
     */
    private void checkAutoLogin() {
        // alertDialog must be non-null here, so createDialog has to run before this.
        alertDialog.show();
    }

    private void createPasswordTipDialog() {
        playDefaultRingtone();
    }

    /**
     * 播放默认通知铃声
     */
    private void playDefaultRingtone() {
        // Uses the system's default notification sound; if there is none, or no Ringtone can be
        // created, the alarm stays silent and no error is raised.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (notification != null) {
            ringtone = RingtoneManager.getRingtone(this, notification);

            if (ringtone != null) {
                ringtone.play();
            }
        }

    }

    private void startVibrate() {
        // Vibrates only when an alarm is present and has vibration enabled.
        if (alarm != null && alarm.isVibrate()) {
            VibratorUtils.vibrate2(2);
        }
    }

    private void stopAlarm() {
        // 停止播放，停止震动
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
        // Cancels vibration only when the alarm enabled it, matching startVibrate; the ringtone is
        // stopped separately in onPause.
        if (alarm != null && alarm.isVibrate()) {
            VibratorUtils.cancelVibrate();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes initData read the new intent's extras. The old dialog is dismissed
        // before createDialog replaces the reference to it.
        setIntent(intent);

        initData();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        createDialog();
        checkAutoLogin();
        createPasswordTipDialog();
        startVibrate();
    }
}
