// Stand-in for the QN BLE SDK's ScanRecord (com.qingniu.qnble.scanner.ScanRecord): the parsed fields of a BLE advertisement.
package com.qingniu.qnble.scanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses only three kinds of advertisement field: 16-bit service UUID lists, local names and
 * manufacturer data. It skips other fields that Android's ScanRecord also reads, such as 32- and
 * 128-bit UUIDs, service data and TX power.
 */
public class ScanRecord {

	private static final int TYPE_UUID16_PARTIAL = 0x02;
	private static final int TYPE_UUID16_COMPLETE = 0x03;
	private static final int TYPE_NAME_SHORT = 0x08;
	private static final int TYPE_NAME_COMPLETE = 0x09;
	private static final int TYPE_MANUFACTURER = 0xFF;

	private final byte[] bytes;
	private final List<ParcelUuid> serviceUuids;
	private final SparseArray<byte[]> manufacturerSpecificData;
	private final String deviceName;

	private ScanRecord(byte[] bytes, List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerSpecificData,
			String deviceName) {
		this.bytes = bytes;
		this.serviceUuids = serviceUuids;
		this.manufacturerSpecificData = manufacturerSpecificData;
		this.deviceName = deviceName;
	}

	/**
	 * Parses the length-type-value structures of an advertisement. Returns null for bytes that do
	 * not parse.
	 */
	public static ScanRecord parseFromBytes(byte[] scanRecord) {
		if (scanRecord == null) {
			return null;
		}
		List<ParcelUuid> uuids = new ArrayList<ParcelUuid>();
		SparseArray<byte[]> manufacturer = new SparseArray<byte[]>();
		String name = null;
		int pos = 0;
		try {
			while (pos < scanRecord.length) {
				int length = scanRecord[pos++] & 0xFF;
				if (length == 0) {
					break;
				}
				int type = scanRecord[pos] & 0xFF;
				int dataStart = pos + 1;
				int dataLength = length - 1;
				if (dataStart + dataLength > scanRecord.length) {
					return null;
				}
				switch (type) {
				case TYPE_UUID16_PARTIAL:
				case TYPE_UUID16_COMPLETE:
					for (int i = 0; i + 1 < dataLength; i += 2) {
						int uuid16 = (scanRecord[dataStart + i] & 0xFF) | ((scanRecord[dataStart + i + 1] & 0xFF) << 8);
						uuids.add(ParcelUuid.fromString(String.format(Locale.US,
								"0000%04x-0000-1000-8000-00805f9b34fb", uuid16)));
					}
					break;
				case TYPE_NAME_SHORT:
				case TYPE_NAME_COMPLETE:
					name = new String(scanRecord, dataStart, dataLength, StandardCharsets.UTF_8);
					break;
				case TYPE_MANUFACTURER:
					if (dataLength >= 2) {
						int company = (scanRecord[dataStart] & 0xFF) | ((scanRecord[dataStart + 1] & 0xFF) << 8);
						byte[] payload = new byte[dataLength - 2];
						System.arraycopy(scanRecord, dataStart + 2, payload, 0, payload.length);
						manufacturer.put(company, payload);
					}
					break;
				default:
					break;
				}
				pos += length;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Malformed bytes give null here, whereas Android's ScanRecord returns a record that
			// holds just the raw bytes.
			return null;
		}
		return new ScanRecord(scanRecord, uuids.isEmpty() ? null : uuids, manufacturer, name);
	}

	public byte[] getBytes() {
		return bytes;
	}

	public List<ParcelUuid> getServiceUuids() {
		return serviceUuids;
	}

	public SparseArray<byte[]> getManufacturerSpecificData() {
		return manufacturerSpecificData;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
