// Stand-in for the QN BLE SDK's scan service (com.qingniu.qnble.scanner.BleScanService), as the tree's BleSdkEntry and
// DeviceReceiver call it. No BLE radio is used: a scan reports its start and the stand-in scale (StandInScale) through the
// local broadcasts the SDK's DeviceReceiver listens to.
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.yolanda.health.qnblesdk.out.StandInScale;

public class BleScanService {

	/** Scan failure: the phone has no Bluetooth. */
	public static final int SCAN_FAIL_NO_BLUETOOTH = 1;

	/** The service can run where the phone has Bluetooth. */
	public static boolean start(Context context) {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public static void startScan(Context context, String scanId) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.sendBroadcast(new Intent("action_start_scan").putExtra("extra_scan_id", scanId));
		ScanResult result = StandInScale.scan();
		if (result == null) {
			manager.sendBroadcast(new Intent("action_scan_fail").putExtra("extra_scan_fail_type", SCAN_FAIL_NO_BLUETOOTH));
		} else {
			manager.sendBroadcast(new Intent("action_device_appear").putExtra("extra_device_appear", result));
		}
	}

	public static void stopScan(Context context, String scanId) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_stop_scan").putExtra("extra_scan_id", scanId));
	}
}
