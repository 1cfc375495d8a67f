/*
 * Shares one QNConfig across the process through a lazily created single instance; the value is
 * null until setDevice is first called.
 */
package sdk.holder;

import com.yolanda.health.qnblesdk.out.QNConfig;

/**
 * 单例 - 持有QNConfig
 */
public class DeviceHolder {
    private QNConfig device;

    private DeviceHolder() {
    }

    /**
     * Loaded on the first getInstance call, so class initialization builds the instance exactly
     * once.
     */
    private static class SingletonHolder {
        private static DeviceHolder INSTANCE = new DeviceHolder();
    }

    public static DeviceHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setDevice(QNConfig device) {
        this.device = device;
    }

    public QNConfig getDevice() {
        return device;
    }
}
