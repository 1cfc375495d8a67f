/*
 * Single shared factory, created when the nested holder class first loads on getInstance, that
 * hands out a new QNBleDevice on every createDevice call.
 */
package com.yolanda.health.qnblesdk.out;

/**
 * 对外单例设备工厂类
 */
 
public class QNDeviceFactory {

    private QNDeviceFactory() {
    }

    private static class InstanceHolder {
        private static QNDeviceFactory instance = new QNDeviceFactory();
    }

    public static QNDeviceFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 创建一个QNBleDevice对象
     */
    public QNBleDevice createDevice() {
        return new QNBleDevice();
    }
}
