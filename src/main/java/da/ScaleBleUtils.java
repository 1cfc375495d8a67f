/*
 * Classifies BLE scan results as scale types by checking the device name, the advertised service
 * UUIDs and the manufacturer-specific data. getScaleType holds the decision logic. isQnScale and
 * decodeInternalModel call it, and decodeInternalModel uses its result to pick which manufacturer
 * bytes hold the model code. None of the methods keep state between calls.
 */
package da;

import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;

import log.Logger;
import app.constant.BleUuids;

import java.util.List;

public class ScaleBleUtils {
    /**
     * SparseArray keeps its keys in ascending order, so the result is the smallest manufacturer
     * key. It is 0 when there is no manufacturer data.
     */
    public static int decodeCompanyId(ScanRecord scanRecord) {
        int companyId = 0;
        SparseArray<byte[]> sparseArray = scanRecord.getManufacturerSpecificData();
        if (sparseArray != null && sparseArray.size() > 0) {
            companyId = sparseArray.keyAt(0);
            Logger.debug("ScaleBleUtils", "decodeCompanyID:" + Integer.toHexString(companyId));
        }


        return companyId;
    }

    public static boolean isQnScale(ScanResult scanResult) {
        return getScaleType(scanResult) != -1;
    }

    // Returns -1 when the scan result is not a recognized scale
    public static int getScaleType(ScanResult scanResult) {
        // One exact device name selects the raw-record branch. Every other name goes to the branch
        // that checks service UUIDs.
        String deviceName = scanResult.getDeviceName();
        SparseArray<byte[]> manufacturerSpecificData;
        if (!TextUtils.isEmpty(deviceName) && deviceName.equals("QN-S3")) {
            manufacturerSpecificData = scanResult.getScanRecord().getManufacturerSpecificData();
            if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
                int comp = decodeCompanyId(scanResult.getScanRecord());
                // Both branches accept only two company IDs, 0xffff and 0x01a8.
                if (comp == Integer.parseInt("ffff", 16) || comp == Integer.parseInt("01a8", 16)) {
                    byte[] bytes = scanResult.getScanRecord().getBytes();
                    // This branch reads the full raw advertisement instead of the manufacturer
                    // payload. It requires more than 30 bytes, and the first five bytes must
                    // format to the expected hex prefix.
                    if (bytes != null && bytes.length > 30) {
                        String manufacturerSpecificData2 = String.format("%02X%02X%02X%02X%02X",
                                bytes[0], bytes[1], bytes[2], bytes[3], bytes[4]);
                        if (manufacturerSpecificData2.equals("0201060609")) {
                            byte protocolByte2 = bytes[20];
                            // The shift happens before the mask, and the sign extension of the
                            // byte does not change the lowest bit. For example, bytes[20] = 0x80
                            // gives -1 & 1 = 1, which selects 121. Any value with bit 7 clear
                            // gives 120.
                            return (protocolByte2 >> 7 & 0x1) == 1 ? 121 : 120;
                        }
                    }
                }
            }
        } else {
            List<ParcelUuid> serviceUuids = scanResult.getScanRecord().getServiceUuids();
            if (serviceUuids != null && (serviceUuids.contains(new ParcelUuid(BleUuids.SERVICE_FFF0))
                    || serviceUuids.contains(new ParcelUuid(BleUuids.SERVICE_FFE0))
                    || serviceUuids.contains(new ParcelUuid(BleUuids.SERVICE_FEB3)))) {
                manufacturerSpecificData = scanResult.getScanRecord().getManufacturerSpecificData();
                if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
                    int comp = decodeCompanyId(scanResult.getScanRecord());
                    if (comp == Integer.parseInt("ffff", 16) || comp == Integer.parseInt("01a8", 16)) {
                        byte[] bytes = manufacturerSpecificData.valueAt(0);
                        if (bytes != null && bytes.length > 11) {
                            // The comparison is with the character '0' (0x30), not with the number
                            // zero.
                            return bytes[11] == '0' ? 110 : 100;
                        }

                        // A matching company ID whose payload has 11 bytes or fewer still counts
                        // as type 100.
                        return 100;
                    }
                }
            } else {
                Logger.debug("ScaleBleUtils", "不是qnScale--scanResult:" + scanResult);
            }
        }

        return -1;
    }

    /**
     * Returns false only when byte 3 of the first manufacturer payload equals 1. It returns true
     * when that data is missing or too short.
     */
    public static boolean checkManufacturerFlag(ScanRecord scanRecord) {
        SparseArray<byte[]> sparseArray = scanRecord.getManufacturerSpecificData();
        if (sparseArray != null && sparseArray.size() > 0) {
            byte[] bytes = sparseArray.valueAt(0);
            if (bytes != null && bytes.length > 3) {
                return bytes[3] != 1;
            }
        }

        return true;
    }

    /**
     * Returns "" for an unrecognized device. It returns "0000" when the payload is too short to
     * hold a model.
     */
    public static String decodeInternalModel(ScanResult scanResult) {
        String internalModel = "0000";
        int scaleType = getScaleType(scanResult);
        if (scaleType == -1) {
            Logger.warn("ScaleBleUtils", "解析内部型号时，校验设备为非公司设备");
            return "";
        } else {
            SparseArray<byte[]> modelSparseArray;
            byte[] bytes;
            if (scaleType != 120 && scaleType != 121) {
                modelSparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
                if (modelSparseArray != null && modelSparseArray.size() > 0) {
                    bytes = modelSparseArray.valueAt(0);
                    if (bytes != null && bytes.length > 1) {
                        // For types 100 and 110, the model is bytes 0 and 1 in order.
                        internalModel = String.format("%02X%02X", bytes[0], bytes[1]);
                    }
                }
            } else {
                modelSparseArray = scanResult.getScanRecord().getManufacturerSpecificData();
                if (modelSparseArray != null && modelSparseArray.size() > 0) {
                    bytes = modelSparseArray.valueAt(0);
                    if (bytes != null && bytes.length > 16) {
                        // For types 120 and 121, the two bytes are read in reverse. For example,
                        // bytes[13] = 0x34 and bytes[14] = 0x12 give "1234".
                        internalModel = String.format("%02X%02X", bytes[14], bytes[13]);
                    }
                }
            }

            Logger.debug("ScaleBleUtils", "decodeInternalModel:" + internalModel);
            return internalModel;
        }
    }
}
