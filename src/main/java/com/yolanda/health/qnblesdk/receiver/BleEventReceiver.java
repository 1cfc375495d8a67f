/*
 * Translates Bluetooth connection broadcasts into BleEventListener callbacks for one bound device.
 * It also records a coarse connection state that getState returns. setDevice can swap the device;
 * while it is null, every broadcast is dropped with a warning and the state keeps its previous
 * value. Each accepted broadcast first resets the state to 0. The listener is never null-checked,
 * so the constructor must be given one.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.out.QNBleDevice;

import listener.BleEventListener;
import log.Logger;

public class BleEventReceiver extends BroadcastReceiver {
    private BleEventListener listener;
    private QNBleDevice device;
    /**
     * The values assigned are 0, 1, 2 and 3. State 3 is set by a connection value of 3 and by an
     * error broadcast.
     */
    private int state;  // 0:未连接，1：连接中，2：已连接

    public BleEventReceiver(BleEventListener mBleEventListener, QNBleDevice mCurrentBleEventDevice) {
        this.listener = mBleEventListener;
        this.device = mCurrentBleEventDevice;
    }

    public int getState() {
        return state;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (device == null) {
            Logger.warn("BleEventReceiver", "当前绑定的设备为null");
            return;
        }
        // Because of this reset, an adapter state change, a connect timeout, an unknown action or
        // an unlisted connection value all leave the state at 0.
        state = 0;
        String action = intent.getAction();
        // A broadcast without an action makes this string switch throw NullPointerException.
        switch (action) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing extra reads as 0 and is reported as a disconnect. Values -1 and 3 both
                // call onDisconnecting, but they leave the state at 0 and 3 respectively.
                int connectState = intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", 0);
                switch (connectState) {
                    case -1:
                        state = 0;
                        listener.onDisconnecting(device);
                        break;
                    case 0:
                        state = 0;
                        listener.onDisconnected(device);
                        break;
                    case 3:
                        state = 3;
                        listener.onDisconnecting(device);
                        break;
                    case 1:
                        state = 1;
                        listener.onConnecting(device);
                        break;
                    case 2:
                        state = 2;
                        listener.onConnected(device);
                        break;
                    // Values 5 to 9 count as connecting (state 1) and pass the raw value through;
                    // for example, 7 gives onConnectStateChanged(device, 7).
                    case 5:
                        state = 1;
                        listener.onConnectStateChanged(device, 5);
                        break;
                    case 6:
                        state = 1;
                        listener.onConnectStateChanged(device, 6);
                        break;
                    case 7:
                        state = 1;
                        listener.onConnectStateChanged(device, 7);
                        break;
                    case 8:
                        state = 1;
                        listener.onConnectStateChanged(device, 8);
                        break;
                    case 9:
                        state = 1;
                        listener.onConnectStateChanged(device, 9);
                        break;
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                break;
            // A ready device only updates the state; no callback fires.
            case "com.qingniu.ble.DEVICE_READY":
                state = 1;
                break;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                state = 2;
                listener.onServiceSearchComplete(device);
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                state = 3;
                int code = intent.getIntExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 0);
                Logger.debug("BleEventReceiver", "出现蓝牙错误: " + code + ";msg:" + intent.getStringExtra("com.qingniu.ble.EXTRA_ERROR_MESSAGE"));
                listener.onBleError(device, code);
                break;
            // A timeout is reported as a BLE error with the CheckStatus overtime code, and the
            // state stays at 0 from the reset.
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                Logger.debug("BleEventReceiver", "出现连接超时错误");
                listener.onBleError(device, CheckStatus.ERROR_BLE_CONNECT_OVERTIME.getCode());
                break;
        }
    }
}
