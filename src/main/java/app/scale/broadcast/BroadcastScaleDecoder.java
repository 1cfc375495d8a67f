/*
 * Decodes advertisement packets from broadcast-only scales and, on Android 5.0 (API 21) and later,
 * sends a weight unit back to the scale by advertising it. handlePacket reads the flag, version,
 * weight, impedance and sequence bytes from each packet of at least 31 bytes. It reports live
 * weight, or one final measurement per sequence number, to the listener, and it compares the
 * reported unit with the unit saved in ScaleConfigRegistry. setMode saves a new unit and starts
 * advertising. The advertising flag is shared by startAdvertise, stopAdvertise and the advertise
 * callback, so later packets can stop the advertisement once the scale reports the saved unit.
 */
package app.scale.broadcast;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.RequiresApi;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.ScaleMeasuredBean;

import core.BaseScaleDecoder;
import core.DecoderCallback;

import com.cyvofen.android.slimcoach.util.LogUtils;

import app.codec.WeightUnitCodec;

import app.callback.DataCallback;
import app.callback.DataCallbackRegistry;
import app.callback.ScaleConfigRegistry;

import da.ConvertUtils;

/**
 * 专供广播类型的协议使用的解析器
 */
public class BroadcastScaleDecoder extends BaseScaleDecoder {

    /**
     * Sequence number of the last final measurement passed to the listener, so repeated copies of
     * the same advertisement are reported only once.
     */
    private int lastSeq;
    /**
     * True while an advertisement is believed to be running. startAdvertise and stopAdvertise set
     * it from their results, and onStartSuccess also sets it.
     */
    private boolean advertising;
    private Context context;
    /**
     * Device info sent to the DataCallback. It is created from the scale in the constructor, then
     * filled with the version bytes from every packet.
     */
    private com.qingniu.scale.model.a_2 deviceInfo2;

    public BroadcastScaleDecoder(Context context, BleScale bleScale, BleUser bleUser, DecoderCallback listener) {
        super(bleScale, bleUser, listener);
        this.context = context;
        deviceInfo2 = new com.qingniu.scale.model.a_2();
        deviceInfo2.a(bleScale.a());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean startAdvertise(int mode) {
        // While already advertising, the current advertisement is stopped first so the new unit
        // is sent.
        if (advertising && !stopAdvertise()) return false;
        // The mode is converted to the scale's unit code, the same encoding that handlePacket
        // compares against the unit bits of a packet.
        int deviceUnit = WeightUnitCodec.toUnitCode(mode);
        String serviceUuid = scale.b();
        String characteristicUuid = scale.d();
        boolean result = com.qingniu.scale.measure.broadcast.a_2.a().a(context, serviceUuid, characteristicUuid, deviceUnit, advertiseCallback);
        // A false result leaves the flag false, so the next packet with a different unit may try
        // again.
        advertising = result;
        LogUtils.debug("BroadcastDecoderImpl", "setupScaleConfig--advertise:" + result);
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            // A failed start clears the advertising state through stopAdvertise, so handlePacket
            // can start a new advertisement later.
            stopAdvertise();
            LogUtils.warn("BroadcastDecoderImpl", "AdvertiseCallback--onStartFailure:" + errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            advertising = true;
            LogUtils.debug("BroadcastDecoderImpl", "AdvertiseCallback--onStartSuccess");
        }
    };

    public void handlePacket(byte[] packet) {
        // Shorter packets are ignored entirely, because every index read below, up to packet[30],
        // must exist.
        if (packet.length >= 31) {
            int infoByte = packet[20];
            // 测量是否完成
            boolean measureFinished = (infoByte & 0x01) == 1;
            // 重量的单位
            int unit = (infoByte >> 1) & 0x03;
            // A unit field of 0 is treated as unit 1. For example, infoByte 0x01 gives
            // measureFinished true and unit 0, which becomes 1. infoByte 0x05 gives unit (5 >> 1)
            // & 3 = 2.
            if (unit == 0) {
                unit = 1;
            }
            protocolVersion = (packet[25]);
            deviceInfo2.b(protocolVersion);
            firmwareVersion = (packet[26]);
            deviceInfo2.c(firmwareVersion);
            DataCallback callback = DataCallbackRegistry.getInstance().getDataCallback();
            if (callback != null) {
                if (deviceInfo2 != null) {
                    // The callback fires only when the stored value differs from the precision
                    // code of the reported unit, so the device info is sent once per unit change
                    // and not on every packet.
                    boolean flag = deviceInfo2.d() == WeightUnitCodec.toPrecisionCode(unit);
                    if (!flag) {
                        deviceInfo2.d(WeightUnitCodec.toPrecisionCode(unit));
                        callback.onData(deviceInfo2);
                    }
                }
            }
            BleScaleConfig config;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                config = ScaleConfigRegistry.getInstance().getConfig();
                // Once the scale reports the configured unit, advertising is stopped. Otherwise it
                // is started only when scale.a() returns 121 and no advertisement is running, so a
                // new start is not made on every packet.
                boolean isSameUnit = WeightUnitCodec.toUnitCode(config.a()) == unit;
                if (isSameUnit) { // 单位与配置一致时停止广播
                    stopAdvertise();
                } else if (scale.a() == 121 && !advertising) {
                    startAdvertise(config.a());
                }
            }
            double weight = toWeight(ConvertUtils.toUnsignedShort(packet[22], packet[21]), 100);
            if (measureFinished) {
                // Bytes 29 and 30 hold the sequence number. Only finished packets consult it.
                int currentSeq = ConvertUtils.toUnsignedShort(packet[29], packet[30]);
                // 确保每次广播回调只处理一次
                if (lastSeq != currentSeq) {
                    lastSeq = currentSeq;
                    int impedance = ConvertUtils.toUnsignedShort(packet[24], packet[23]);
                    ScaleMeasuredBean bean = buildMeasuredBean(buildData(weight, System.currentTimeMillis(), impedance, 0, false), user);
                    listener.onMeasured(bean);
                    // State 9 follows a new final measurement. State 6 follows a live weight.
                    setState(9);
                }
            } else {
                listener.onWeight(weight, 0);
                setState(6);
            }
        }
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
    public boolean stopAdvertise() {
        // Not advertising counts as success, so callers such as startAdvertise can go on.
        if (!advertising) {
            LogUtils.debug("BroadcastDecoderImpl", "stopAdvertise时，已经不在发送广播");
            return true;
        }
        boolean success = com.qingniu.scale.measure.broadcast.a_2.a().a(context, advertiseCallback);
        // If stopping fails, the flag stays true, so a later call tries to stop again.
        advertising = !success;
        LogUtils.debug("BroadcastDecoderImpl", "stopAdvertise:" + success);
        return success;
    }

/************************************* 设置下位机功能 ************************************/

    /**
     * 设置数据重量单位，仅 121 型号的秤通过广播下发
     *
     * @param mode 体重的单位
     * @return true 广播已开启，false 不支持或开启失败
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean setMode(int mode) {
        if (scale.a() == 121) {
            BleScaleConfig config = ScaleConfigRegistry.getInstance().getConfig();
            // The unit is saved before advertising so that handlePacket compares incoming packets
            // against the new unit and stops the advertisement once the scale has switched.
            config.a(mode);
            ScaleConfigRegistry.getInstance().setConfig(config);
            return startAdvertise(mode);
        }
        return false;
    }

    /**
     * 设置数据精度，广播秤不支持
     *
     * @param level 精度
     * @return 始终为 false
     */
    @Override
    public boolean setLevel(@IntRange(from = 10, to = 20) int level) {
        return false;
    }
}
