/*
 * Static helpers that turn bytes, integers and colon-separated MAC strings into one another, split
 * a byte array into packets, and assemble a UUID. The helpers keep no state, so they can be called
 * in any order. buildUuid is the only method that depends on another one here: it creates its
 * dash-free hex text and then formats it through strToUuid.
 */
package da;

import android.text.TextUtils;

import log.Logger;

import java.util.ArrayList;
import java.util.UUID;

public class ConvertUtils {
    private ConvertUtils() {
    }

    /**
     * Masking removes sign extension, so (byte) -1 becomes 255 rather than -1.
     */
    public static int toUnsignedInt(byte x) {
        return x & 0xFF;
    }

    /**
     * For example, msb 0x12 and lsb 0xFF give (0x12 << 8) + 0xFF = 0x12FF, which is 4863.
     */
    public static int toUnsignedShort(byte msb, byte lsb) {
        return (toUnsignedInt(msb) << 8) + toUnsignedInt(lsb);
    }

    /**
     * The first packet holds firstSize bytes, every middle packet holds size bytes, and the last
     * packet holds the remainder. If the array is no longer than firstSize, the result is a
     * one-element list containing the same array object, not a copy.
     */
    public static ArrayList<byte[]> splitArray(byte[] array, int firstSize, int size) {
        int totalPackage;
        if (array.length > firstSize) {
            // Take a 10-byte array with firstSize 4 and size 3: 6 / 3 + 1 gives 3 packets, and
            // there is no remainder. An 11-byte array leaves a remainder of 1, so it gets a fourth
            // packet.
            totalPackage = (array.length - firstSize) / size + 1;
            if ((array.length - firstSize) % size != 0) {
                totalPackage++;
            }
        } else {
            totalPackage = 1;
        }

        ArrayList<byte[]> arrays = new ArrayList<>(totalPackage);
        if (totalPackage == 1) {
            arrays.add(array);
        } else {
            int index = 0;

            for (int packageIndex = 0; packageIndex < totalPackage; packageIndex++) {
                int length;
                if (packageIndex == 0) {
                    length = firstSize;
                } else if (packageIndex == totalPackage - 1) {
                    // In the 11-byte example this gives 11 - 4 - (3 - 1) * 3 = 1 byte for packet
                    // 3, after packets of 4, 3 and 3 bytes.
                    length = array.length - firstSize - Math.abs(packageIndex - 1) * size;
                } else {
                    length = size;
                }

                byte[] dest = new byte[length];
                Logger.debug("ConvertUtils", "splitArray--size:" + length);
                System.arraycopy(array, index, dest, 0, length);
                arrays.add(dest);
                index += length;
            }
        }

        return arrays;
    }

    /**
     * Returns null when the MAC is empty, when it does not split into exactly six groups, when
     * strToUuid rejects the text, or when UUID parsing throws.
     */
    public static UUID buildUuid(String mac, String protoVersion, int devType) {
        if (TextUtils.isEmpty(mac)) {
            Logger.debug("ConvertUtils", "buildUuid时mac为空");
            return null;
        }

        String[] infoArray = mac.split(":");
        if (infoArray != null && infoArray.length == 6) {
            String subMacStr = "fefe";

            // The MAC groups are added in reverse order, so AA:BB:CC:DD:EE:FF contributes
            // FFEEDDCCBBAA after the fefe prefix.
            for (int i = infoArray.length - 1; i >= 0; i--) {
                subMacStr = subMacStr + infoArray[i];
            }

            String port = subMacStr + protoVersion;
            String registerStr = Integer.toHexString(devType);
            // Only single-digit hex values get padded, so devType 5 becomes 05, while 300 stays
            // 12c with three digits.
            if (registerStr.length() == 1) {
                registerStr = "0" + registerStr;
            }

            port = port + registerStr;
            port = port + "0000000000";
            String uuid = strToUuid(port);
            if (TextUtils.isEmpty(uuid)) {
                return null;
            } else {
                Logger.debug("ConvertUtils", "buildUuid时数据为:" + uuid);

                try {
                    UUID uuid1 = UUID.fromString(uuid);
                    return uuid1;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("ConvertUtils", "buildUuid时总数据异常:" + port);
                    return null;
                }
            }
        } else {
            Logger.debug("ConvertUtils", "buildUuid时mac数据异常:" + mac);
            return null;
        }
    }

    /**
     * Writes the lowest byteLen bytes in big-endian order. For example, intToBytes(0x1234, 3)
     * returns {0x00, 0x12, 0x34}.
     */
    public static byte[] intToBytes(int intValue, int byteLen) {
        byte[] bytes = new byte[byteLen];

        for (int i = 0; i < byteLen; i++) {
            bytes[byteLen - i - 1] = (byte) ((intValue >> (i * 8)) & 0xff);
        }

        return bytes;
    }

    public static byte[] longToBytes(long longValue, int byteLen) {
        byte[] bytes = new byte[byteLen];

        for (int i = 0; i < byteLen; i++) {
            bytes[byteLen - i - 1] = (byte) ((longValue >> (i * 8)) & 0xff);
        }

        return bytes;
    }

    /**
     * Each group is parsed as hex and stored in reverse, so AA:BB gives {0xBB, 0xAA}. A group that
     * is not hex throws NumberFormatException.
     */
    public static int[] macToInts(String mac) {
        String macTmp = mac;
        String[] strings = macTmp.split(":");
        int[] ints = new int[strings.length];

        for (int i = 0; i < strings.length; ++i) {
            int value = Integer.parseInt(strings[i], 16);
            ints[ints.length - 1 - i] = value;
            Logger.debugMessages(new Object[]{"convertMacToInts:" + Integer.toHexString(value) + ";i:" + i});
        }

        return ints;
    }

    public static int[] bytesToInts(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            int[] ints = new int[bytes.length];

            for (int i = 0; i < bytes.length; ++i) {
                // This widening keeps the sign, so byte 0xFF becomes -1 here, unlike
                // toUnsignedInt.
                ints[i] = bytes[i];
            }

            return ints;
        }
    }

    /**
     * Each insert position takes the earlier dashes into account, which groups the text as
     * 8-4-4-4-rest. Input that is empty or shorter than 20 characters returns an empty string.
     */
    public static String strToUuid(String rawString) {
        String uuid;
        if (!TextUtils.isEmpty(rawString) && rawString.length() >= 20) {
            StringBuilder sbuilder = new StringBuilder(rawString);
            sbuilder.insert(8, "-");
            sbuilder.insert(13, "-");
            sbuilder.insert(18, "-");
            sbuilder.insert(23, "-");
            uuid = sbuilder.toString();
        } else {
            Logger.debug("ConvertUtils", "strToUuid时数据异常:" + rawString);
            uuid = "";
        }

        return uuid;
    }
}
