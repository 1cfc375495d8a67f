// Stand-in for the QN/Yolanda scale SDK's connection listener (flattened into package "ble").
package ble;

import com.yolanda.health.qnblesdk.out.QNBleDevice;

public interface BleEventListener {
	void onConnecting(QNBleDevice device);

	void onConnected(QNBleDevice device);

	void onServicesDiscovered(QNBleDevice device);

	void onDisconnecting(QNBleDevice device);

	void onDisconnected(QNBleDevice device);

	void onConnectError(QNBleDevice device, int code);

	void onStateChange(QNBleDevice device, int state);
}
