// Stand-in for the QN BLE SDK's ScanResult (com.qingniu.qnble.scanner.ScanResult): one device seen by a scan.
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class ScanResult implements Parcelable {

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

	/** Travels in the scan service's broadcasts: the device, the raw advertisement and the signal strength. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(device, flags);
		dest.writeByteArray(scanRecord == null ? null : scanRecord.getBytes());
		dest.writeInt(rssi);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
		@Override
		public ScanResult createFromParcel(Parcel in) {
			BluetoothDevice device = in.readParcelable(BluetoothDevice.class.getClassLoader());
			byte[] bytes = in.createByteArray();
			return new ScanResult(device, bytes == null ? null : ScanRecord.parseFromBytes(bytes), in.readInt());
		}

		@Override
		public ScanResult[] newArray(int size) {
			return new ScanResult[size];
		}
	};
}
