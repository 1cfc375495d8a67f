// Stand-in for the QN BLE SDK's ScanConfigManager (com.qingniu.qnble.scanner.ScanConfigManager), the name the tree's
// BleSdkEntry uses for the scan settings that ScanManager holds.
package com.qingniu.qnble.scanner;

public class ScanConfigManager {

	private static final ScanConfigManager INSTANCE = new ScanConfigManager();

	public static ScanConfigManager getInstance() {
		return INSTANCE;
	}

	public void setConfig(ScanConfig config) {
		ScanManager.getInstance().setScanConfig(config);
	}
}
