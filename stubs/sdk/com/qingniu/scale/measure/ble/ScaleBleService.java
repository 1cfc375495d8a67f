// Stand-in for the QN scale SDK's measuring service of connecting scales (com.qingniu.scale.measure.ble.ScaleBleService),
// as the tree's BleSdkEntry calls it. No BLE radio is used: the stand-in scale (StandInScale) connects and sends one
// weighing through the tree's MeasureBroadcaster, the local broadcasts that the SDK's receivers listen to.
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.ScaleMeasuredBean;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.out.StandInScale;

import app.broadcast.MeasureBroadcaster;

public class ScaleBleService {

	private static MeasureBroadcaster broadcaster;

	/** Connects to the scale and reports the weighing of the user; false without a scale or user. */
	public static boolean start(Context context, BleScale scale, BleUser user) {
		if (scale == null || user == null) {
			return false;
		}
		broadcaster = new MeasureBroadcaster(scale.getMac(), context);
		broadcaster.broadcastConnectionState(1);
		if (!StandInScale.MAC.equals(scale.getMac())) {
			broadcaster.broadcastError("connect overtime", CheckStatus.ERROR_BLE_CONNECT_OVERTIME.getCode());
			broadcaster.broadcastConnectionState(0);
			return true;
		}
		broadcaster.broadcastConnectionState(2);
		BleScaleData data = StandInScale.weigh(user.getHeight(), user.getClothesWeight());
		broadcaster.broadcastRealTimeWeight(data.getWeight(), 0);
		ScaleMeasuredBean bean = new ScaleMeasuredBean();
		bean.setScaleData(data);
		bean.setUser(user);
		broadcaster.broadcastRealTimeData(bean);
		return true;
	}

	/** Disconnects from the scale it is connected to. */
	public static void stop(Context context) {
		if (broadcaster != null) {
			broadcaster.broadcastConnectionState(0);
			broadcaster = null;
		}
	}
}
