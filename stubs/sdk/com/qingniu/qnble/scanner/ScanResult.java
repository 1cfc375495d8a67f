// Stand-in for the QN BLE SDK's ScanResult (com.qingniu.qnble.scanner.ScanResult): one device seen by a scan.
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothDevice;

public class ScanResult {

	private final BluetoothDevice device;
	private final ScanRecord scanRecord;
	private final int rssi;

	public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
		this.device = device;
		this.scanRecord = scanRecord;
		this.rssi = rssi;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getMac() {
		return device == null ? null : device.getAddress();
	}

	public String getAddress() {
		return getMac();
	}

	public String getLocalName() {
		return scanRecord == null ? null : scanRecord.getDeviceName();
	}

	/** The advertised name. */
	public String getDeviceName() {
		return getLocalName();
	}

	public int getRssi() {
		return rssi;
	}

	public ScanRecord getScanRecord() {
		return scanRecord;
	}

	/** The record whose manufacturer data the SDK reads. */
	public ScanRecord getManufacturerData() {
		return scanRecord;
	}

	@Override
	public String toString() {
		return "ScanResult{mac=" + getMac() + ", name=" + getLocalName() + ", rssi=" + rssi + "}";
	}
}
