// Stand-in for the QN/Yolanda scale SDK's scan listener (flattened into package "ble").
package ble;

import com.yolanda.health.qnblesdk.out.QNBleDevice;

public interface BleScanListener {
	void onStartScan();

	void onStopScan();

	void onScanFail(int code);

	void onDeviceDiscover(QNBleDevice device);
}
