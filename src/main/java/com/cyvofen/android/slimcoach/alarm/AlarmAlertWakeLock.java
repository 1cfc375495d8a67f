/*
 * Holds at most one wake lock in a static field. Acquiring while one is held does nothing, and
 * releasing clears the field so the next alarm can acquire again.
 */
package com.cyvofen.android.slimcoach.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * 闹钟响起时点亮屏幕、保持 CPU 运行的唤醒锁
 */
public class AlarmAlertWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "SlimCoach:AlarmAlertWakeLock");
		// Acquired without a timeout, so the lock stays held until releaseCpuLock is called.
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
