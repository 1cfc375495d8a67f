// Stand-in for the QN/Yolanda scale SDK's connection listener in the version the tree's BleSdkEntry and BleEventReceiver
// were written for (package "listener"; the app's screens use the later one in package "ble").
package listener;

import com.yolanda.health.qnblesdk.out.QNBleDevice;

public interface BleEventListener {
	void onConnecting(QNBleDevice device);

	void onConnected(QNBleDevice device);

	void onServiceSearchComplete(QNBleDevice device);

	void onDisconnecting(QNBleDevice device);

	void onDisconnected(QNBleDevice device);

	void onConnectStateChanged(QNBleDevice device, int state);

	void onBleError(QNBleDevice device, int code);
}
