/*
 * Turns scale events into local broadcasts that receivers inside the app pick up by action string,
 * covering real-time weight, connection state, measured results, stored records and errors. Every
 * method builds a new Intent and hands it to LocalBroadcastManager for the held Context. The
 * device address is read when each intent is built, so setDeviceAddress affects only broadcasts
 * sent after it. Error broadcasts are the only ones that carry no device address.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.qingniu.scale.model.ScaleMeasuredBean;

import app.constant.BroadcastConstants;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MeasureBroadcaster {
    /**
     * Mutable through setDeviceAddress and copied into every broadcast except errors.
     */
    private String deviceAddress;
    private Context context;

    public MeasureBroadcaster(String deviceAddress, Context context) {
        this.deviceAddress = deviceAddress;
        this.context = context;
    }

    /**
     * 发送实时体重广播
     * @param weight 体重
     * @param leftWeight 左侧体重
     */
    public void broadcastRealTimeWeight(double weight, double leftWeight) {
        Intent intent = new Intent(BroadcastConstants.BROADCAST_REAL_TIME_WEIGHT);
        // The weight broadcast also carries the constant 1 under the connection-state key, so
        // receivers of this action always read 1 there.
        intent.putExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", 1);
        intent.putExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        intent.putExtra(BroadcastConstants.EXTRA_WEIGHT, weight);
        intent.putExtra(BroadcastConstants.EXTRA_WEIGHT_LEFT, leftWeight);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastConnectionState(int newState) {
        Logger.log("MeasurePresenter", "onMeasureStateChange--newState:" + newState);
        Intent intent = new Intent("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        intent.putExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", newState);
        intent.putExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastRealTimeData(ScaleMeasuredBean data) {
        // A weight of exactly 0 returns here, before getResult is called; data and data.getData()
        // must be non-null or this line throws NullPointerException.
        if (data.getData().getWeight() == 0) {
            Logger.log("过滤掉为0的那些体重数据");
            return;
        }

        ScaleMeasuredBean measureData = data.getResult();

        // The extra carries the bean from getResult(), not the incoming one; if that is null,
        // nothing is sent and nothing is logged.
        if (measureData != null) {
            Intent intent = new Intent(BroadcastConstants.BROADCAST_REAL_TIME_DATA);
            intent.putExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
            intent.putExtra(BroadcastConstants.EXTRA_MEASURED_DATA, measureData);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * The receiver gets the message and code only, with no address to tell devices apart.
     */
    public void broadcastError(String message, int code) {
        Intent intent = new Intent("com.qingniu.ble.BROADCAST_ERROR");
        intent.putExtra("com.qingniu.ble.EXTRA_ERROR_MESSAGE", message);
        intent.putExtra("com.qingniu.ble.EXTRA_ERROR_CODE", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void broadcastStoreData(List<ScaleMeasuredBean> data) {
        // A null or empty list returns before logging, so no broadcast goes out with zero records.
        if (data == null || data.isEmpty()) {
            return;
        }

        Logger.log("MeasurePresenter", "BROADCAST_GET_STORE_DATA--onGetStoreData:" + data.size());

        Intent intent = new Intent(BroadcastConstants.BROADCAST_STORE_DATA);
        intent.putExtra("com.qingniu.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        // The cast needs the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_STORE_DATAS, (ArrayList<ScaleMeasuredBean>) data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
