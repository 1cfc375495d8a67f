/*
 * Turns scale broadcasts into DataListener callbacks for a bound device and user: unsteady weight,
 * finished measurements, battery level and stored records. Both the device and the user can be
 * replaced through setters. While either one is null, every broadcast is dropped with a warning.
 * The callback may be null, in which case data is still parsed but not delivered. Live
 * measurements are combined with the user into QNScaleData, while stored records become
 * QNScaleDataBuilder objects built from the device alone.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.ScaleMeasuredBean;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleDataBuilder;
import com.yolanda.health.qnblesdk.out.QNUser;

import listener.DataListener;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataEventReceiver extends BroadcastReceiver {
    private DataListener callback;
    private QNUser user;
    private QNBleDevice device;

    public DataEventReceiver(@NonNull QNBleDevice device, @NonNull QNUser user, DataListener callback) {
        this.device = device;
        this.user = user;
        this.callback = callback;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (device == null) {
            Logger.warn("DataEventReceiver", "当前绑定的设备为null");
            return;
        }
        if (user == null) {
            Logger.warn("DataEventReceiver", "当前绑定的用户为null");
            return;
        }
        String action = intent.getAction();
        // Switching on a null action throws NullPointerException, so every broadcast must carry an
        // action.
        switch (action) {
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                // A missing weight extra reads as 0.0 and is still passed on.
                double realTimeWeight = intent.getDoubleExtra("com.qingniu.scale.constant.EXTRA_WEIGHT", 0.0d);
                if (callback != null) {
                    callback.onGetUnsteadyWeight(device, realTimeWeight);
                }
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                ScaleMeasuredBean data = intent.getParcelableExtra("com.qingniu.scale.constant.EXTRA_MEASURED_DATA");
                String deviceAddress = intent.getStringExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS");
                BleScaleData scaleData = data == null ? null : data.getBleScaleData();
                // A missing bean, scale data or address drops the broadcast silently. The address
                // must then equal the bound device's MAC exactly (equals is case-sensitive);
                // otherwise the data is logged as coming from another scale and dropped.
                if (scaleData == null || deviceAddress == null) {
                    return;
                }
                if (!device.getMacAddress().equals(deviceAddress)) {
                    Logger.warn("DataEventReceiver", "获取数据的当前设备和传递绑定的设备不同:" + deviceAddress + ";mCurDevice:" + device.getMacAddress());
                    return;
                }
                QNScaleData realTimeData = new QNScaleData().buildFromMeasurement(device, scaleData, user);
                if (callback != null) {
                    callback.onGetScaleData(device, realTimeData);
                }
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA":
                int battery = intent.getIntExtra("com.qingniu.scale.constant.EXTRA_BATTERY_DATA", 0);
                // A level of 0, which is also what a missing extra yields, is treated as no
                // reading and is not reported.
                if (battery == 0) {
                    return;
                }
                if (callback != null) {
                    callback.onGetElectric(device, battery);
                }
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA":
                List<ScaleMeasuredBean> storeData = intent.getParcelableArrayListExtra("com.qingniu.scale.constant.EXTRA_STORE_DATAS");
                if (storeData == null || storeData.isEmpty()) {
                    return;
                }
                List<QNScaleDataBuilder> storeDatas = new ArrayList<>();
                // Null records, and records without scale data, are skipped. If every record is
                // skipped the callback still gets an empty list; for example, two null entries
                // give onGetStoredScale(device, []).
                for (ScaleMeasuredBean data1 : storeData) {
                    if (data1 == null || data1.getBleScaleData() == null) {
                        continue;
                    }
                    QNScaleDataBuilder scaleStoreData = new QNScaleDataBuilder().loadData(data1.getBleScaleData(), device);
                    storeDatas.add(scaleStoreData);
                }
                if (callback != null) {
                    callback.onGetStoredScale(device, storeDatas);
                }
                break;
        }
    }
}
