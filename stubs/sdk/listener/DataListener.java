// Stand-in for the QN/Yolanda scale SDK's measurement listener in the version the tree's BleSdkEntry and DataEventReceiver
// were written for (package "listener"; the app's screens use the later one in package "ble").
package listener;

import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleDataBuilder;

import java.util.List;

public interface DataListener {
	void onGetUnsteadyWeight(QNBleDevice device, double weight);

	void onGetScaleData(QNBleDevice device, QNScaleData data);

	void onGetStoredScale(QNBleDevice device, List<QNScaleDataBuilder> storedData);

	void onGetElectric(QNBleDevice device, int electric);
}
