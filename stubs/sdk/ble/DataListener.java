// Stand-in for the QN/Yolanda scale SDK's measurement listener (flattened into package "ble").
package ble;

import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.c_2;

import java.util.List;

public interface DataListener {
	void onWeightChanged(QNBleDevice device, double weight);

	void onScaleDataReceived(QNBleDevice device, QNScaleData data);

	void onStoredDataReceived(QNBleDevice device, List<c_2> storedData);

	void onBatteryChanged(QNBleDevice device, int battery);
}
