/*
 * Shared constants for device names, type numbers, flag bytes and GATT UUIDs; as interface fields
 * they are implicitly public static final. Each UUID puts a 16-bit short id onto the standard
 * Bluetooth base UUID, so it matches the full form a GATT service reports. The FFE0 and FFF0
 * groups each pair a service with its characteristics, FFE2, FFE4 and FFE5 are declared apart from
 * the FFE0 group, and FEB3 is a service with no characteristic here.
 */
package app.constant;

import java.util.UUID;

/**
 * BLE相关的UUID常量
 */
public interface BleUuids {
    // 设备名称
    String SCALE_NAME = "QN-Scale";
    String SCALE_NAME_1 = "QN-Scale1";
    String SCALE_NAME_S3 = "QN-S3";
    String BAND_NAME = "QN-Band";

    int TYPE_SCALE_2 = 0x02;
    int TYPE_SCALE_3 = 0x03;
    int TYPE_SCALE_4 = 0x04;
    int TYPE_SCALE_5 = 0x05;

    /**
     * The flag values are distinct powers of two, so no two flags share a bit.
     */
    byte FLAG_1 = 0x01;
    byte FLAG_2 = 0x02;
    byte FLAG_4 = 0x04;
    byte FLAG_8 = 0x08;

    // FFE0 Service
    UUID SERVICE_FFE0 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_FFE1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_FFE3 = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");

    // FFF0 Service
    UUID SERVICE_FFF0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_FFF1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_FFF2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    // Battery Service
    UUID SERVICE_BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /**
     * This is the standard Battery Level characteristic, which belongs to the Battery Service
     * above.
     */
    UUID CHARACTERISTIC_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    // Generic Access Service
    UUID SERVICE_GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    /**
     * This is the standard Device Name characteristic, which belongs to the Generic Access service
     * above.
     */
    UUID CHARACTERISTIC_DEVICE_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    UUID CHARACTERISTIC_FFE4 = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_FFE2 = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_FFE5 = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");

    UUID SERVICE_FEB3 = UUID.fromString("0000feb3-0000-1000-8000-00805f9b34fb");
}
