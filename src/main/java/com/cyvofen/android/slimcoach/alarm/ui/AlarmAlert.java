package com.cyvofen.android.slimcoach.alarm.ui;

/**
 * 屏幕未锁时的闹钟提醒：与 AlarmAlertFullScreen 相同，在清单里以对话框样式显示
 */
public class AlarmAlert extends AlarmAlertFullScreen {
}
