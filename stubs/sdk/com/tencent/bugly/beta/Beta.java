// Stand-in for the Bugly upgrade SDK (com.tencent.bugly.beta.Beta): every upgrade check finds no newer version.
package com.tencent.bugly.beta;

public class Beta {

	private static long lastCheck;

	public static void checkUpgrade() {
		checkUpgrade(true, false);
	}

	public static void checkUpgrade(boolean isManual, boolean isSilence) {
		lastCheck = System.currentTimeMillis();
	}

	/** null: no upgrade is known. */
	public static UpgradeInfo getUpgradeInfo() {
		return null;
	}
}
