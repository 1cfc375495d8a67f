// Stand-in for the QN scale SDK's measuring service of broadcast scales (com.qingniu.scale.measure.broadcast.
// ScaleBroadcastService), as the tree's BleSdkEntry calls it. The stand-in scale answers the same way whichever service
// listens to it, so this service measures as ScaleBleService does.
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleBroadcastService {

	public static boolean start(Context context, BleScale scale, BleUser user) {
		return ScaleBleService.start(context, scale, user);
	}

	public static void stop(Context context) {
		ScaleBleService.stop(context);
	}
}
