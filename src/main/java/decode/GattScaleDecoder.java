/*
 * Decodes the notification packets of connected (GATT) scales and writes configuration,
 * acknowledgement and time-sync commands back through the DecoderCallback. handleCharacteristic
 * routes each characteristic value either to the battery callback or to handlePacket, which
 * switches on the first byte. A 0x12 device-info packet must arrive first: it sets deviceType,
 * weightScale and the mode flags that the later weight, stored-data and command paths use. In the
 * 0x10 path, lastWeight and lastMeasureTime are recorded on a stable reading and used when the
 * final reading with impedance arrives. In the 0x23 path, stored records collect in storedBeans
 * until the last one arrives.
 */
package decode;

import android.bluetooth.BluetoothGattCharacteristic;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.ScaleMeasuredBean;
import com.qingniu.scale.model.a_2;

import core.BaseScaleDecoder;
import core.CommandBuilder;
import core.DecoderCallback;

import com.cyvofen.android.slimcoach.util.LogUtils;

import app.callback.DataCallback;
import app.callback.DataCallbackRegistry;
import app.callback.ScaleConfigRegistry;

import app.constant.BleUuids;

import da.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙连接秤的协议解析
 */
public class GattScaleDecoder extends BaseScaleDecoder {

    private static final String TAG = "QNDecoderImpl";
    /**
     * Divisor passed to toWeight. Each 0x12 packet resets it to 100 or 10 from bit 0 of byte 10.
     */
    private double weightScale = 100;
    /**
     * Time of the previous 0x12 packet, placed into the time-sync commands. It is 0 before the
     * first one.
     */
    private long lastSyncTime = 0;
    private boolean initialized;
    /**
     * Device type from byte 2 of the 0x12 packet. It is included in every command built below.
     */
    private int deviceType;
    /**
     * Set from bit 1 of byte 10 of the 0x12 packet. When it is false, sendMeasureConfig sends unit
     * 1 instead of 4.
     */
    private boolean modeFour;
    /**
     * Set from bit 2 of byte 10. When it is false, unit 8 is sent as 2.
     */
    private boolean modeEight;

    private double lastWeight;
    private long lastMeasureTime;
    /**
     * These two are read from byte 10 only when deviceType is 0xff, so on other devices they keep
     * their earlier values.
     */
    private boolean chargingFlag;
    private boolean extendedFlag;
    private a_2 deviceInfo;
    /**
     * Stored measurements collected from 0x23 packets until the last record of a batch arrives.
     */
    private List<ScaleMeasuredBean> storedBeans = new ArrayList<>();
    private Runnable stableCheckTask = new Runnable() {
        @Override
        public void run() {
            // Runs 1500 ms after a stable weight above zero. It moves to state 7 only if no final
            // result has changed the state away from 6 in the meantime.
            if (lastWeight != 0 && callback != null && state == 6) {
                setState(7);
            }
        }
    };
    protected DecoderCallback callback;

    public GattScaleDecoder(BleScale bleScale, BleUser bleUser, DecoderCallback callback) {
        super(bleScale, bleUser, callback);
        this.callback = callback;
        deviceInfo = new a_2();
        deviceInfo.a(bleScale.a() );
        deviceInfo.d(ScaleConfigRegistry.getInstance().getConfig().a());
    }

    /**
     * Copies the current user, then, for packets longer than 18 bytes, overrides fields from bytes
     * 11 to 18. The two-byte values are scaled by 0.1, so for example a raw value of 1705 becomes
     * 170.5.
     */
    private BleUser buildUser(byte[] data) {
        BleUser bleUser = new BleUser();
        bleUser.a(user.a());
        bleUser.a(user.c());
        bleUser.c(user.b());
        bleUser.b(user.d());
        bleUser.a(user.f());
        bleUser.c(user.j());
        if (data.length > 18) {
            bleUser.b("" + (int) data[11]);
            // A byte value of 1 maps to 0, and any other value maps to 1.
            bleUser.b((data[12] & 0xff) == 1 ? 0 : 1);
            bleUser.c(data[13] & 0xff);
            int type = data[14] & 0xff;
            bleUser.a(user.d(type));
            bleUser.a(ConvertUtils.toUnsignedShort(data[15], data[16]) * 0.1);
            bleUser.b(ConvertUtils.toUnsignedShort(data[17], data[18]) * 0.1);
        }
        return bleUser;
    }

    /**
     * Picks the unit the scale can show, then sends command 0x13 with precision and user data. For
     * example, unit 8 on a scale without modeEight is sent as 2, and an unknown unit such as 3 is
     * sent as 1.
     */
    private void sendMeasureConfig(int unit, int precision) {
        int sendUnit;
        switch (unit) {
            case 2:
                sendUnit = 2;
                break;
            case 4:
                sendUnit = modeFour ? 4 : 1;
                break;
            case 8:
                sendUnit = modeEight ? 8 : 2;
                break;
            default:
                sendUnit = 1;
                break;
        }
        int device = user.d() == 1 ? 0 : 1;
        byte[] command = CommandBuilder.buildCommand(0x13, deviceType, sendUnit, precision, user.b(), user.e(), device);
        callback.write(command);
    }

    /**
     * Values are sent in tenths, split into a high and a low byte. For example, weight 65.3
     * becomes 653, sent as 2 and 141, and height 170.5 becomes 1705, sent as 6 and 169.
     */
    public void sendUserProfile(double weight, int age, double height, int sex) {
        int weightValue = (int) (weight * 10);
        int heightTemp = (int) (height * 10);
        byte[] command = CommandBuilder.buildCommand(0x1F, deviceType,  0x10, weightValue >> 8, weightValue & 0xff,
                age, heightTemp >> 8, heightTemp & 0xff, sex);
        callback.write(command);
    }

    public void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] responseData = characteristic.getValue();
        if (responseData != null) {
            // Only a one-byte value on the battery-level characteristic is read as a battery
            // percentage. Every other value goes through the packet decoder.
            if (characteristic.getUuid().equals(BleUuids.CHARACTERISTIC_BATTERY_LEVEL) && responseData.length == 1) {
                callback.onBatteryLevel((int) (responseData[0] & 0xff));
            } else {
                handlePacket(responseData);
            }
        }
    }

    public void handlePacket(byte[] packet) {
        double weight;
        double leftWeight;
        int impedance;
        int resistance;
        int heartRate;
        ScaleMeasuredBean scaleMeasuredBean;
        byte[] cmd;
        if (packet.length == 0) {
            return;
        }
        switch (packet[0]) {
            case 0x10: // 正在测量
                if (packet.length < 6) {
                    break;
                }
                weight = toWeight(ConvertUtils.toUnsignedShort(packet[3], packet[4]), weightScale);
                // Byte 5 chooses the kind of reading: 0 is a weight-only result, 1 carries
                // impedance, and 2 also carries a heart rate in byte 10.
                boolean isStableResult = packet[5] == 0;
                if (isStableResult) { // 体重测量结果
                    setState(6);
                    lastWeight = weight;
                    lastMeasureTime = System.currentTimeMillis();
                    // Packets whose byte 1 is 14 and which are longer than 12 bytes carry a second
                    // weight in bytes 11 and 12. Other packets report 0 for it.
                    leftWeight = packet[1] == 14 && packet.length > 12 ? toWeight(ConvertUtils.toUnsignedShort(packet[11], packet[12]), weightScale) : 0;

                    callback.onWeight(weight, leftWeight);

                    // Each new stable reading restarts the 1500 ms timer, so state 7 is set only
                    // after the weight has stayed unchanged for that long.
                    handler.removeCallbacks(stableCheckTask);
                    if (weight > 0) {
                        handler.postDelayed(stableCheckTask, 1500);
                    }
                } else {
                    boolean isAc20 = packet[5] == 1;
                    boolean isB2S = packet[5] == 2;
                    if (isAc20 && packet.length > 9) {
                        // In streaming mode no acknowledgement is written for type-1 results.
                        if (!isStreamingMode()) {
                            // 发送应答
                            byte[] ack = CommandBuilder.buildAck(deviceType, 0x10);
                            callback.write(ack);
                        }
                        impedance = ConvertUtils.toUnsignedShort(packet[6], packet[7]);
                        resistance = ConvertUtils.toUnsignedShort(packet[8], packet[9]);
                        boolean hasFullImpedance = false;
                        // Impedance counts as complete only if the final weight equals the last
                        // stable weight and at least 4500 ms have passed since it. For example, a
                        // stable reading at t = 0 and a final reading of the same weight at t =
                        // 5000 gives true, while t = 3000 gives false.
                        if (lastWeight == weight) {
                            long deltaTime = System.currentTimeMillis() - lastMeasureTime;
                            if (deltaTime >= 4500) {
                                hasFullImpedance = true;
                            }
                        }
                        LogUtils.warn(TAG, "本次测量时是否有完整的阻抗测量：" + hasFullImpedance);
                        BleScaleData scaleData = buildData(weight, System.currentTimeMillis(), impedance, resistance, hasFullImpedance);
                        if (packet[1] == 14 && packet.length > 12) {
                            scaleData.setLeftWeight(toWeight(ConvertUtils.toUnsignedShort(packet[11], packet[12]), weightScale));
                        }
                        scaleMeasuredBean = buildMeasuredBean(scaleData, buildUser(packet));
                        if (!isStreamingMode()) {
                            // The state 9 check lets only the first final packet reach onMeasured.
                            // Repeats are dropped until another stable reading resets the state to
                            // 6.
                            if (state != 9) {
                                setState(9);
                                callback.onMeasured(scaleMeasuredBean);
                            }
                        } else { // 连续测量流程
                            // Streaming mode reports every final packet through onStableMeasured,
                            // with no duplicate check.
                            setState(8);
                            callback.onStableMeasured(scaleMeasuredBean);
                        }
                    } else if (isB2S && packet.length > 10) {
                        // 发送应答
                        byte[] ack = CommandBuilder.buildAck(deviceType, 0x10);
                        callback.write(ack);
                        impedance = ConvertUtils.toUnsignedShort(packet[6], packet[7]);
                        resistance = ConvertUtils.toUnsignedShort(packet[8], packet[9]);
                        boolean hasFullImpedance = false;
                        if (lastWeight == weight) {
                            long deltaTime = System.currentTimeMillis() - lastMeasureTime;
                            if (deltaTime >= 4500) {
                                hasFullImpedance = true;
                            }
                        }
                        LogUtils.warn(TAG, "本次测量时是否有完整的阻抗测量：" + hasFullImpedance);
                        BleScaleData scaleData = buildData(weight, System.currentTimeMillis(), impedance, resistance, hasFullImpedance);
                        if (packet[1] == 14 && packet.length > 12) {
                            scaleData.setLeftWeight(toWeight(ConvertUtils.toUnsignedShort(packet[11], packet[12]), weightScale));
                        }
                        heartRate = packet[10] & 0xff;
                        scaleData.setHeartRate(heartRate);
                        scaleMeasuredBean = buildMeasuredBean(scaleData, buildUser(packet));
                        if (state != 9) {
                            setState(9);
                            callback.onMeasured(scaleMeasuredBean);
                        }
                    }
                }
                break;
            case 0x12:
                if (packet.length < 3) {
                    break;
                }
                deviceType = ConvertUtils.toUnsignedInt(packet[2]);
                if (packet.length >= 15) {
                    // Initialization to state 5 happens only once, and only from state 1.
                    if (!initialized && state == 1) {
                        initialized = true;
                        setState(5);
                    }
                    firmwareVersion = (packet[9]);
                    protocolVersion = (packet[11]);
                    deviceInfo.b(protocolVersion);
                    deviceInfo.c(firmwareVersion);

                    DataCallback dataCallback = DataCallbackRegistry.getInstance().getDataCallback();
                    if (dataCallback != null) {
                        dataCallback.onData(deviceInfo);
                    }
                    // The flag bits must be parsed before sendMeasureConfig, which reads modeFour
                    // and modeEight. For example, byte 10 equal to 0x07 gives weightScale 100 with
                    // both modes enabled.
                    weightScale = (packet[10] & 0x01) == 1 ? 100 : 10;
                    BleScaleConfig config = ScaleConfigRegistry.getInstance().getConfig();
                    // When no config is saved, unit 1 and precision 16 are used.
                    int unit = config == null ? 1 : config.a();
                    int precision = config == null ? 16 : config.b();
                    modeFour = (packet[10] >> 1 & 0x01) == 1;
                    modeEight = (packet[10] >> 2 & 0x01) == 1;
                    if (deviceType == 0xff) {
                        // 充电标记
                        chargingFlag = (packet[10] >> 4 & 0x01) == 1;
                        extendedFlag = (packet[10] >> 5 & 0x01) == 1;
                    }
                    sendMeasureConfig(unit, precision);
                    // 带充电的秤
                    if (deviceType == 32 || chargingFlag) {
                        LogUtils.debug(TAG, "充电款秤");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.debug(TAG, "发送读取命令");
                                callback.onSendRead();
                            }
                        }, 100);
                    } else {
                        callback.onBatteryLevel(-1);
                    }
                    if (!callback.isConnected()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The posted task reads lastSyncTime when it runs, so it sees the
                                // value set just below.
                                byte[] ack = CommandBuilder.buildTimeSync(deviceType, lastSyncTime);
                                callback.writeCommand(ack);
                            }
                        }, 300);
                    }
                    lastSyncTime = System.currentTimeMillis();
                }
                break;
            case 0x14:
                // Packet 0x14 is answered with a time sync only while the callback reports a
                // connection.
                if (callback.isConnected()) {
                    byte[] ack = CommandBuilder.buildTimeSync(deviceType, lastSyncTime);
                    callback.writeCommand(ack);
                }
                break;
            case 0x21:
                // Packet 0x21 is answered with command 0x22 with no payload.
                cmd = CommandBuilder.buildCommand(0x22, deviceType, new int[0]);
                callback.writeCommand(cmd);
                break;
            case 0x23: // 读取本地数据
                if (packet.length < 15) {
                    break;
                }
                weight = toWeight(ConvertUtils.toUnsignedShort(packet[9], packet[10]), weightScale);
                // Records with zero weight are skipped and are not added to the batch.
                if (weight != 0) {
                    long utcTime = 0;
                    // 获取时间(保留到秒)
                    for (int i = 0; i < 4; i++) {
                        // Bytes 5 to 8 form a little-endian seconds count. For example, the bytes
                        // 0x10, 0x00, 0x00, 0x00 give 16.
                        utcTime |= (packet[i + 5] & 0xFFL) << (8 * i);
                    }
                    // 丢弃时间不在最近一年内的数据
                    long currentTime = System.currentTimeMillis();
                    long measureTime = (utcTime + 946656000L) * 1000;
                    // Records dated in the future or older than the window are dropped without
                    // being stored.
                    if (currentTime < measureTime || (currentTime - measureTime > 31536000000L)) {
                        return;
                    }
                    impedance = ConvertUtils.toUnsignedShort(packet[11], packet[12]);
                    resistance = ConvertUtils.toUnsignedShort(packet[13], packet[14]);
                    BleScaleData scaleData = buildData(weight, measureTime, impedance, resistance, false);
                    // Byte 15 is read as heart rate only in streaming mode.
                    if (isStreamingMode() && packet.length > 15) {
                        heartRate = packet[15] & 0xff;
                        scaleData.setHeartRate(heartRate);
                    }
                    if (packet[1] == 14 && packet.length > 17) {
                        scaleData.setLeftWeight(toWeight(ConvertUtils.toUnsignedShort(packet[16], packet[17]), weightScale));
                    }
                    scaleMeasuredBean = buildMeasuredBean(scaleData, user);
                    storedBeans.add(scaleMeasuredBean);
                    LogUtils.debug(TAG, "storeList:" + storedBeans.size());
                    // The batch is delivered when bytes 3 and 4 are equal. A fresh list then
                    // replaces it, so the delivered list is not added to afterwards.
                    if (packet[3] == packet[4] && storedBeans.size() > 0) {
                        callback.onStoredMeasures(storedBeans);
                        storedBeans = new ArrayList<>();
                    }
                }
                break;
            case 0x41://获取型号
                if (packet.length > 4) {
                    // Logs byte 4 followed by byte 3 as two hex digits each.
                    LogUtils.debug(new Object[]{"获取型号:" + String.format("%02X%02X", packet[4], packet[3])});
                }
                break;
            default:
                break;
        }
    }

    private boolean isStreamingMode() {
        // 0x21 型号或设备信息标志位 bit5 置位时为流模式
        return deviceType == 0x21 || extendedFlag;
    }

    /************************************* 设置下位机功能 ************************************/

    /**
     * 设置数据重量单位
     *
     * @param mode 体重的单位，取值为 1、2、4、8
     * @return true 单位取值有效并已发送命令，false 单位取值无效
     */
    @Override
    public boolean setMode(int mode) {
        // Only units 1, 2, 4 and 8 are accepted. An accepted unit is saved first, then sent
        // together with the saved precision.
        boolean unitFlag = (mode == 1 || mode == 4
                || mode == 2 || mode == 8);
        if (unitFlag) {
            BleScaleConfig config = ScaleConfigRegistry.getInstance().getConfig();
            config.a(mode);
            ScaleConfigRegistry.getInstance().setConfig(config);
            sendMeasureConfig(mode, config.b());
        }
        return unitFlag;
    }

    /**
     * 设置数据精度
     *
     * @param level 精度，取值范围 10 到 20
     * @return true 精度取值有效并已发送命令，false 精度取值无效
     */
    @Override
    public boolean setLevel(int level) {
        // The range 10 to 20 is inclusive. An accepted level is saved and sent with the saved
        // unit, which sendMeasureConfig may still replace with a fallback unit.
        boolean precisionFlag = (level >= 10 && level <= 20);
        if (precisionFlag) {
            BleScaleConfig config = ScaleConfigRegistry.getInstance().getConfig();
            config.b(level);
            ScaleConfigRegistry.getInstance().setConfig(config);
            sendMeasureConfig(config.a(), level);
        }
        return precisionFlag;
    }
}
