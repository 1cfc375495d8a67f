/*
 * Describes one scanned scale and lets it cross Android component boundaries as a Parcelable.
 * buildDevice parses raw advertisement bytes, checks through ScaleBleUtils that it is a scale of
 * this family and through isDeviceAllowed that the configured model table permits it, then
 * fillFromScanResult copies MAC, decoded type, model name, method code, signal strength and
 * protocol version into this instance. The parcel constructor reads the eight fields in exactly
 * the order writeToParcel writes them.
 */
package com.yolanda.health.qnblesdk.out;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.yolanda.health.qnblesdk.constant.CompanyDevices;

import da.ScaleBleUtils;
import sdk.util.FileDataStore;
import log.Logger;

/**
 * 扫描的蓝牙设备
 */
public class QNBleDevice implements Parcelable {

    private String macAddress; // 当前蓝牙的MAC地址
    /**
     * These defaults ("Scale", "0000", 100) remain until fillFromScanResult overwrites them.
     */
    private String model = "Scale"; // 设备型号
    private String name; // 蓝牙的名称
    private int rssi; // 蓝牙信号强度
    private boolean connectable; // 是否可以连接
    private String type = "0000"; // 内部型号标识
    private int typeCode; // 型号码
    private int protocolVersion = 100; // 协议版本

    QNBleDevice() {
    }

    /**
     * Read order must match writeToParcel field for field; the boolean comes back from a byte, any
     * nonzero value meaning true.
     */
    protected QNBleDevice(Parcel in) {
        macAddress = in.readString();
        model = in.readString();
        name = in.readString();
        rssi = in.readInt();
        connectable = in.readByte() != 0;
        type = in.readString();
        typeCode = in.readInt();
        protocolVersion = in.readInt();
    }

    public static final Creator<QNBleDevice> CREATOR = new Creator<QNBleDevice>() {
        @Override
        public QNBleDevice createFromParcel(Parcel in) {
            return new QNBleDevice(in);
        }

        @Override
        public QNBleDevice[] newArray(int size) {
            return new QNBleDevice[size];
        }
    };

    /**
     * Fills and returns this same instance, or returns null when the bytes do not parse, the
     * device is not recognised as this family's scale, or isDeviceAllowed refuses it.
     */
    QNBleDevice buildDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        if (record == null) {
            Logger.warn("QNBleDevice", "buildDevice--scanRecord为null");
            return null;
        }

        Logger.info("QNBleDevice", "buildDevice--广播数据：" + Logger.toHexString(scanRecord));
        ScanResult scanResult =
                new ScanResult(bluetoothDevice, record, rssi);
        boolean isQNScan = ScaleBleUtils.isQnScale(scanResult);
        if (isQNScan && isDeviceAllowed(scanResult)) {
            return fillFromScanResult(scanResult);
        }
        return null;
    }

    public QNBleDevice fillFromScanResult(ScanResult scanResult) {
        this.macAddress = scanResult.getMac();
        this.type = ScaleBleUtils.decodeInternalModel(scanResult);
        // model and typeCode both come from the model table entry keyed by the type just decoded,
        // so type must be set first.
        this.model = FileDataStore.findModel(this.type).getModel();
        String nameStr = scanResult.getDevice().getName();
        // BluetoothDevice.getName returns null when the system has no name for the device, so the
        // advertised local name is used instead.
        if (null == nameStr) {
            nameStr = scanResult.getLocalName();
        }
        this.name = nameStr;
        this.rssi = scanResult.getRssi();
        // Connectability is read from a flag in the manufacturer data, not from the scan itself.
        this.connectable = ScaleBleUtils.checkManufacturerFlag(scanResult.getManufacturerData());
        this.typeCode = FileDataStore.findModel(type).getMethod();
        this.protocolVersion = ScaleBleUtils.getScaleType(scanResult);

        return this;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModel() {
        return model;
    }

    /**
     * 判断当前扫到的设备是不是允许连接的设备
     */
    public boolean isDeviceAllowed(ScanResult scanResult) {
        boolean isAllowed;
        // The company list is checked against getAddress, while the log messages also print
        // getMac.
        String macAddress = scanResult.getAddress();
        String defaultModel = ScaleBleUtils.decodeInternalModel(scanResult);
        // 是否为公司的设备
        boolean isCompanyDevice = CompanyDevices.MAC_LIST.contains(macAddress);
        // 是否能连接其他设备
        int connectOtherInt;
        // Normalises the setting: any connectOther value other than 1 counts as 0.
        if (FileDataStore.connectOther == 1) {
            connectOtherInt = 1;
        } else {
            connectOtherInt = 0;
        }
        boolean hasModel = FileDataStore.hasModel(defaultModel);

        String extraMsg;
        // Outcomes: a type found in the model table is always allowed; an unknown type is refused
        // when connectOther is 0; with connectOther 1 an unknown type is allowed only if its
        // address is in the company MAC list.
        if (!hasModel && connectOtherInt != 0 && !isCompanyDevice) {
            isAllowed = false;
            extraMsg = "能连接其他设备，且扫描的设备不包含在设备信息表中，也不是公司的设备：" + macAddress + scanResult.getMac()
                    + ";defaultModel:" + defaultModel;
            Logger.warn("QNBleDevice", extraMsg);
        } else if (connectOtherInt == 0 && !hasModel) {
            isAllowed = false;
            extraMsg = "不能连接其他设备，且扫描的设备不包含在设备信息表中：" + scanResult.getMac()
                    + ";defaultModel:" + defaultModel;
            Logger.warn("QNBleDevice", extraMsg);
        } else {
            isAllowed = true;
        }

        return isAllowed;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isConnectable() {
        return connectable;
    }

    public String getType() {
        return type;
    }

    int getTypeCode() {
        return typeCode;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(model);
        dest.writeString(name);
        dest.writeInt(rssi);
        // Booleans are written as a byte, 1 or 0, which the parcel constructor reverses.
        dest.writeByte((byte) (connectable ? 1 : 0));
        dest.writeString(type);
        dest.writeInt(typeCode);
        dest.writeInt(protocolVersion);
    }
}
