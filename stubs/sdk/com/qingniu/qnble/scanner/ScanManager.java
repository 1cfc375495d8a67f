// Stand-in for the QN BLE SDK's ScanManager (com.qingniu.qnble.scanner.ScanManager): holds the scan settings in force.
package com.qingniu.qnble.scanner;

public class ScanManager {

	private static final ScanManager INSTANCE = new ScanManager();
	private ScanConfig scanConfig = ScanConfig.newBuilder().build();

	public static ScanManager getInstance() {
		return INSTANCE;
	}

	public void setScanConfig(ScanConfig config) {
		if (config != null) {
			scanConfig = config;
		}
	}

	public ScanConfig getScanConfig() {
		return scanConfig;
	}
}
