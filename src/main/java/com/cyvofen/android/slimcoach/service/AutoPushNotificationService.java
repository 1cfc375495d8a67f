/*
 * An IntentService that runs in two phases. Started with no action, it registers three daily
 * inexact RTC_WAKEUP alarms, for 20:00, 12:00 and 18:00, each restarting this same service with
 * its own action string. On each later run it checks one condition and may post a notification:
 * days since the scheme plan was opened, days since the last weight update, or days since the last
 * login for a logged-in user. Each kind uses a fixed notification id (10010, 10011 or 10012), so a
 * new reminder replaces the previous one of the same kind.
 */
package com.cyvofen.android.slimcoach.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DataCenterActivity;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.AccountService;

import app.prefs.AppPref;

import app.prefs.AppPrefs;

import java.util.Calendar;

/**
 *  自动唤醒提醒
 */
public class AutoPushNotificationService extends IntentService {

    public AutoPushNotificationService() {
        // IntentService needs a no-argument constructor; the string names its worker thread.
        super("AutoPushNotificationService");
    }

    private static final String ACTION_NO_OPEN_SCHEME_PLAN = "ACTION_NO_OPEN_SCHEME_PLAN";

    private static final String ACTION_SEVEN_DAY_NO_UPDATE_WEIGHT = "ACTION_SEVEN_DAY_NO_UPDATE_WEIGHT";

    private static final String ACTION_WEEK_ANALYZE = "ACTION_WEEK_ANALYZE";
    
    private User getCurrentUser() {
        User user = AppRoot.getUser();
        // Uses the in-memory user first and falls back to a query by the stored account; the
        // result can still be null.
        return user != null ? user : AccountService.getInstance().queryUser(AppPref.getAccount());
    }

    private boolean isLoggedIn() {
        // Reads the login flag in multi-process mode so that values written from another process
        // are visible here; a missing key counts as logged out.
        SharedPreferences prefs = AppRoot.getContext().getSharedPreferences("apppref_mode_multi",
                Context.MODE_MULTI_PROCESS);
        if (prefs != null) {
            return prefs.getBoolean("is_login", false);
        }
        return false;
    }

    /**
     * 统计分析的提醒(天数不少于7天且为7的倍数时)
     */
    private boolean isWeekAnalysisDue() {
        if (isLoggedIn()) {
            User ui = getCurrentUser();
            int days = 0;
            if (ui != null) {
            	// A null user leaves days at 0, which is never due. For example, if daysBetween
            	// returns 15, days becomes 14; 14 ≥ 7 and 14 % 7 == 0, so the reminder is due.
            	days = TimeUtils.daysBetweenTimestampAndToday(ui.getLastLoginTime()) - 1;
            }
            if (days >= 7 && (days % 7) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 连续多天没有上传体重时(天数不少于7天且为7的倍数时)
     */
    private boolean isWeightReminderDue() {
        // Unlike the weekly analysis, this check does not require a login. For example, if
        // daysBetween returns 8, days becomes 7 and the reminder is due; a result of 9 gives 8,
        // which is not.
        int days = TimeUtils.daysBetweenDateAndToday(AppPrefs.getUpdateWeightTime()) - 1;
        if (days >= 7 && (days % 7) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取分集天数
     */
    private int getSchemePlanDays() {
        // The result is matched against 1, 3, 7 and 30 in onHandleIntent. For example, if
        // daysBetween returns 5, the result is 3 and the three-day text is chosen.
        int days = TimeUtils.daysBetweenDateAndToday(AppPrefs.getOpenTimeForAllScheme()) - 2;
        return days;
    }

    private static Intent createActionIntent(Context context, String action) {
        // The three alarm intents differ only in their action. Because PendingIntent matching
        // includes the action, each alarm gets its own PendingIntent even though all use request
        // code 0.
        Intent intent = new Intent(context, AutoPushNotificationService.class);
        intent.setAction(action);
        return intent;
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is treated the same as an empty action and leads to rescheduling.
        String action = intent == null ? null : intent.getAction();
        if (TextUtils.isEmpty(action)) {
            // 未打开分集检测(APP运行20:00)==============================
            scheduleDailyAlarm(AutoPushNotificationService.ACTION_NO_OPEN_SCHEME_PLAN, 20, 0);
            // 连续七天未更新体重检测(APP运行12:00)=========================
            scheduleDailyAlarm(AutoPushNotificationService.ACTION_SEVEN_DAY_NO_UPDATE_WEIGHT, 12, 0);
            // 统计分析(APP运行18:00)====================================
            scheduleDailyAlarm(AutoPushNotificationService.ACTION_WEEK_ANALYZE, 18, 0);
            return;
        }

        if (AutoPushNotificationService.ACTION_SEVEN_DAY_NO_UPDATE_WEIGHT.equals(action)) {// 连续七天未更新体重检测
            if (isWeightReminderDue()) { //七天未更新体重提醒
                showNotification(getString(R.string.str_auto_push_weight_notification), getString(R.string.str_auto_push_weight_notification_text), 10010, createMainActivityIntent(16));
            }
        } else if (AutoPushNotificationService.ACTION_NO_OPEN_SCHEME_PLAN.equals(action)) { // 未打开分集检测
            int days = getSchemePlanDays(); //获取分集天数
            String check = getString(R.string.str_auto_push_plan_notification);
            // Any other day count posts nothing.
            switch (days) {
                case 1:
                    showNotification(check, getString(R.string.str_auto_push_plan_notification_text_1), 10011, createMainActivityIntent(16));
                    break;
                case 3:
                    showNotification(check, getString(R.string.str_auto_push_plan_notification_text_3), 10011, createMainActivityIntent(16));
                    break;
                case 7:
                    showNotification(check, getString(R.string.str_auto_push_plan_notification_text_7), 10011, createMainActivityIntent(16));
                    break;
                case 30:
                    User user = getCurrentUser();
                    if (user != null) {
                        // The 30-day text is formatted with the user's target weight, so this case
                        // is skipped when no user is found.
                        showNotification(check, getString(R.string.str_auto_push_plan_notification_text_30, user.getTargetWeight()), 10011, createMainActivityIntent(16));
                    }
                    break;
            }
        } else if (AutoPushNotificationService.ACTION_WEEK_ANALYZE.equals(action) && isWeekAnalysisDue()) { // 统计分析
            Intent in = new Intent(this, DataCenterActivity.class);
            // Request code 1 is also used by createMainActivityIntent, but the target component
            // differs, so the two PendingIntents stay distinct.
            PendingIntent pi = PendingIntent.getActivity(this, 1, in, 0);
            showNotification(getString(R.string.str_auto_push_week_notification), getString(R.string.str_auto_push_week_notification_text), 10012, pi);
        }
    }

    /**
     * 通知
     *
     * @param title  标题
     * @param text   内容
     * @param id     通知id
     */
    private void showNotification(String title,String text, int id, PendingIntent pi) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher)).setContentTitle(title) // 设置通知标题
                .setContentText(text).setStyle(new NotificationCompat.BigTextStyle().bigText(text))//震动使用默认值
                .setContentIntent(pi).setTicker(title).setWhen(System.currentTimeMillis()).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.ic_launcher);
        // setPriority is applied only on API level 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        Notification mNotification = builder.build();

        // This assignment replaces the flags produced by build() with FLAG_AUTO_CANCEL alone, so
        // tapping the notification dismisses it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, mNotification);
    }

    public PendingIntent createMainActivityIntent(int flags) {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        // Every main-activity PendingIntent shares request code 1 and the same Intent, so they all
        // resolve to one PendingIntent, and the flags given to the latest call apply to it.
        PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(this, 1, mainActivityIntent, flags);
        return mainActivityPendingIntent;
    }
    
    /**
     * 设置每天的定时(alarm)
     * @param hour 时
     * @param minute 分
     * @param action 动作
     */
    private void scheduleDailyAlarm(String action, int hour, int minute) {
        PendingIntent sender = PendingIntent.getService(this, 0, AutoPushNotificationService.createActionIntent(this, action), 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // For example, at 19:30 with a target of 20 the alarm stays today at 20:00; at 20:05 it
        // moves to tomorrow. At exactly 20:00 it stays today, and a trigger time already past
        // makes AlarmManager fire immediately.
        if (calendar.get(Calendar.HOUR_OF_DAY) > hour || (calendar.get(Calendar.HOUR_OF_DAY) == hour && calendar.get(Calendar.MINUTE) > minute)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1); //明天
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // Repeat once a day.
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system batch or delay delivery, so a check may run somewhat
        // after its nominal hour.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }
}
