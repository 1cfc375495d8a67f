/*
 * Follows one BLE scan session, identified by the scan id "qn-sdk-scan", and reports it to a
 * BleScanListener. A start broadcast clears the device list and arms a timeout on the handler.
 * Device broadcasts that arrive while scanning are filtered to allowed scales and deduplicated by
 * MAC address. Stop and failure broadcasts clear the list, end scanning and cancel the timeout.
 * When the timeout fires, stopScan asks BleScanService to stop the scan with the same id, and scan
 * settings come from the QNConfig read once from DeviceHolder at construction.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanResult;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNConfig;
import com.yolanda.health.qnblesdk.out.QNDeviceFactory;

import sdk.holder.DeviceHolder;
import ble.BleScanListener;
import log.Logger;
import da.ScaleBleUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceReceiver extends BroadcastReceiver {
    /**
     * Devices reported in the current session, at most one per MAC address. The list is cleared on
     * start, stop and failure.
     */
    private List<QNBleDevice> devices = new ArrayList<>();
    private BleScanListener listener;
    private Handler handler;
    private Context context;
    private QNConfig config;
    /**
     * Gate for device broadcasts. It is set by a start with the matching id and cleared by stop or
     * failure.
     */
    private boolean scanning;
    /**
     * A start broadcast posts this on the handler. When it runs it only asks the service to stop;
     * it neither clears the list nor resets scanning itself.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public DeviceReceiver(@NonNull BleScanListener listener, @NonNull Handler handler, @NonNull Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
        config = DeviceHolder.getInstance().getDevice();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is dereferenced without a null check, and a null action would make the string
        // switch throw NullPointerException.
        String action = intent.getAction();
        switch (action) {
            case "action_start_scan":
                String scanId = intent.getStringExtra("extra_scan_id");
                // Broadcasts carrying any other scan id are ignored.
                if (scanId == null || !scanId.equals("qn-sdk-scan")) {
                    return;
                }
                scanning = true;
                // 每次重新扫描需要清空设备
                devices.clear();
                listener.onStartScan();
                // Cancelling first keeps a restarted scan from being cut short by the previous
                // session's timer.
                handler.removeCallbacks(timeoutTask);
                // The duration is in milliseconds because it feeds postDelayed, and 0 means no
                // timeout. Any other value below 3000, negatives included, is raised to 3000; for
                // example, 1500 becomes 3000 while 10000 stays.
                int scanOutTime = (int) config.getScanDuration();
                if (scanOutTime != 0 && scanOutTime < 3000) {
                    scanOutTime = 3000;
                }
                if (scanOutTime != 0) {
                    handler.postDelayed(timeoutTask, scanOutTime);
                }
                Logger.debug("DeviceReceiver", "开始扫描，清除设备缓存");
                break;
            case "action_stop_scan":
                String EXTRA_SCAN_ID = intent.getStringExtra("extra_scan_id");
                if (EXTRA_SCAN_ID == null || !EXTRA_SCAN_ID.equals("qn-sdk-scan")) {
                    return;
                }
                devices.clear();
                listener.onStopScan();
                scanning = false;
                handler.removeCallbacks(timeoutTask);
                Logger.debug("DeviceReceiver", "停止扫描，清除设备缓存");
                break;
            case "action_device_appear":
                if (!scanning) {
                    return;
                }
                ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                if (scanResult == null) {
                    Logger.warn("DeviceReceiver", "mDeviceReceiver--scanResult==null");
                    return;
                }
                // A fresh device from the factory judges the advertisement and is then filled from
                // it. Results that fail isQnScale or isDeviceAllowed are dropped.
                QNBleDevice device = QNDeviceFactory.getInstance().createDevice();
                if (!ScaleBleUtils.isQnScale(scanResult) || !device.isDeviceAllowed(scanResult)) {
                    return;
                }
                QNBleDevice fillDevice = device.fillFromScanResult(scanResult);
                // The index is taken before the config check, so a null config drops the device
                // without touching the list.
                int index = indexOf(fillDevice);
                if (config == null) {
                    Logger.warn("DeviceReceiver", "mDeviceReceiver--mQNConfig==null");
                    return;
                }
                // With debug on, every advertisement is stored in place and reported again;
                // otherwise only a MAC not yet in the list is reported. With caching on, only
                // connectable devices are stored and reported. A MAC first seen as unconnectable
                // therefore stays at index -1 and is reported later once it advertises as
                // connectable.
                if (config.isDebugEnabled()) {
                    if (config.isCacheEnabled()) {
                        if (fillDevice.isConnectable()) {
                            putDevice(fillDevice, index);
                            listener.onDeviceDiscover(fillDevice);
                        }
                    } else {
                        putDevice(fillDevice, index);
                        listener.onDeviceDiscover(fillDevice);
                    }
                } else if (index == -1) {
                    if (config.isCacheEnabled()) {
                        if (fillDevice.isConnectable()) {
                            putDevice(fillDevice, index);
                            listener.onDeviceDiscover(fillDevice);
                        }
                    } else {
                        putDevice(fillDevice, index);
                        listener.onDeviceDiscover(fillDevice);
                    }
                }
                break;
            case "action_scan_fail":
                // Failure ends the session like a stop, but it reports the fail type (0 if the
                // extra is missing) through onScanFail instead of onStopScan.
                scanning = false;
                devices.clear();
                int code = intent.getIntExtra("extra_scan_fail_type", 0);
                listener.onScanFail(code);
                handler.removeCallbacks(timeoutTask);
                Logger.error("DeviceReceiver", "ACTION_SCAN_FAIL:" + code);
                break;
        }
    }

    /**
     * 获取当前设备在list中的index，返回-1则表示不存在，否则返回存在的index
     *
     * @param device 新的设备对象
     * @return 设备在list的index
     */
    private int indexOf(QNBleDevice device) {
        // A linear scan that calls equals on each stored device's MAC, so stored devices need a
        // non-null MAC. The first match wins, and putDevice keeps MACs unique anyway.
        int index = -1;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getMacAddress().equals(device.getMacAddress())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 更新或保存新设备
     *
     * @param fillDevice 新设备
     * @param index      设备在list中的位置index
     */
    private void putDevice(QNBleDevice fillDevice, int index) {
        // The index must come from indexOf on the current list. -1 appends, and any other value
        // replaces that slot, so no MAC appears twice.
        if (index > -1) {
            devices.set(index, fillDevice);
        } else {
            devices.add(fillDevice);
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // This method is public, so callers can end the scan before the timer. Removing the
        // callback also drops any pending timeout, so no second stop request follows.
        BleScanService.stopScan(context, "qn-sdk-scan");
        handler.removeCallbacks(timeoutTask);
    }
}
