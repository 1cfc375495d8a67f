/*
 * Holds the scale SDK's connection settings and applies them when save is called. Setters only
 * change fields; nothing reaches the scanner until save runs. save registers this object with the
 * DeviceHolder singleton, clamps the scan time, builds a ScanConfig from the scan time and connect
 * timeout, passes it to the ScanManager singleton and reports OK through the listener. Retry
 * count, debug and cache flags, scan mode and unit are not put into that ScanConfig; they stay
 * readable through the getters.
 */
package com.yolanda.health.qnblesdk.out;

import android.support.annotation.NonNull;

import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanManager;
import com.yolanda.health.qnblesdk.constant.CheckStatus;

import logging.Logger;
import callback.BleMeasureListener;
import sdk.holder.DeviceHolder;

public class QNConfig {
    /**
     * 蓝牙扫描时间
     */
    private long scanDuration = 10 * 1000;
    /**
     * 连接超时时间
     */
    private long connectTimeout = 6 * 1000;
    /**
     * 重连次数
     */
    private int retryCount;
    /**
     * 是否日志输出
     */
    private boolean debugEnabled;
    /**
     * 是否缓存体脂建议数据
     */
    private boolean cacheEnabled;
    private int scanMode;
    /** Display unit, one of the WeightUnits ids (0 = kg). */
    private int unit;

    /**
     * 扫描模式
     */
    public int getScanMode() {
        return scanMode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Package-private, so code outside this package cannot create a config with new.
     */
    QNConfig() {
    }

    /**
     * 设置蓝牙可扫描时长（单位毫秒ms，默认10s）
     */
    public void setScanDuration(long scanDuration) {
        this.scanDuration = scanDuration;
    }

    /**
     * 设置连接超时时间（单位毫秒ms，默认6s）
     */
    public void setConnectTimeout(long timeout) {
        this.connectTimeout = timeout;
    }

    /**
     * 设置重连次数
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 设置是否打开log输出
     */
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    /**
     * 设置是否缓存体脂建议数据
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * 获取蓝牙可扫描时长（单位毫秒ms，默认10s）
     *
     * @return 单位毫秒
     */
    public long getScanDuration() {
        return scanDuration;
    }

    /**
     * 获取连接超时时间
     *
     * @return 单位毫秒ms
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 重连次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 是否打开log输出
     */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 是否缓存体脂建议数据
     */
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * 保存设置参数
     * <p>
     *  切记设置完该对象后，一定要保存设置的参数，否则设置不生效
     *
     */
    public void save(@NonNull BleMeasureListener callback) {
        // A null listener ends the call after logging, so neither the holder nor the scanner is
        // updated and no result is reported.
        if (callback == null){
            Logger.error("QNConfig","save--callback\u4e3anull");
            return;
        }
        // Registered before the clamp below, so the holder receives the object with its unclamped
        // scanDuration field.
        DeviceHolder.getInstance().setDevice(this);
        long scanTime = this.scanDuration;
        // 扫描时长最少3秒
        if (scanTime>0&&scanTime<3000){
            scanTime = 3000;
        }
        ScanConfig scanSettings = ScanConfig.newBuilder().setConnectTimeout(connectTimeout)
                .setScanDuration(scanTime).build();
        ScanManager.getInstance().setScanConfig(scanSettings);
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMessage());
    }
}
