// Stand-in for a QN/Yolanda BLE body-fat scale: the device the stand-in SDK entry (a_2) finds, connects to and weighs with.
package com.yolanda.health.qnblesdk.out;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.model.BleScaleData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class StandInScale {

	public static final String MAC = "C4:7C:8D:6A:00:01";
	public static final String NAME = "QN-Scale";
	public static final int RSSI = -60;
	/** Impedance at 50 kHz the scale reads, in ohms. */
	private static final int RESISTANCE_50 = 500;

	/** Weight the next weighing reports; null = a weight at BMI 22 for the user's height. */
	private static Double nextWeight;

	public static void setNextWeight(Double weight) {
		nextWeight = weight;
	}

	/**
	 * The scale's advertisement: flags, the FFF0 service, its name and the maker's data (company
	 * 0xFFFF; internal model 0000, connectable, protocol byte '0').
	 */
	static byte[] advertisement() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(2);
		out.write(0x01);
		out.write(0x06);
		out.write(3);
		out.write(0x03);
		out.write(0xF0);
		out.write(0xFF);
		byte[] name = NAME.getBytes(StandardCharsets.UTF_8);
		out.write(name.length + 1);
		out.write(0x09);
		out.write(name, 0, name.length);
		byte[] payload = new byte[14];
		payload[11] = '0';
		out.write(payload.length + 3);
		out.write(0xFF);
		out.write(0xFF);
		out.write(0xFF);
		out.write(payload, 0, payload.length);
		return out.toByteArray();
	}

	/** What a scan sees of the scale, or null when the phone has no Bluetooth. */
	public static ScanResult scan() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return null;
		}
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		return new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), RSSI);
	}

	/** One weighing of the user standing on the scale. */
	static BleScaleData weigh(QNUser user) {
		return weigh(user.getHeight(), user.getClothesWeight());
	}

	/** One weighing of a person of that height (cm) in clothes of that weight (kg). */
	public static BleScaleData weigh(int height, double clothesWeight) {
		double weight;
		if (nextWeight != null) {
			weight = nextWeight;
		} else {
			double heightM = height / 100.0;
			weight = Math.round(22 * heightM * heightM * 10) / 10.0;
		}
		BleScaleData data = new BleScaleData();
		data.setWeight(weight + clothesWeight);
		data.setResistance50(RESISTANCE_50);
		data.setTrueResistance50(RESISTANCE_50);
		data.setMeasureTime(new Date());
		return data;
	}
}
