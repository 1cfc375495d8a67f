/*
 * Turns a scanned share code into a QNShareData holding a serial string and measurement results
 * recomputed for the given user. decodeShareData checks the listener, SDK state, user and
 * validity. extractCode then pulls a 24-character code out of a bare code, a prefixed link or a
 * query string, and can reject expired codes. decodeScaleData splits the code into three 32-bit
 * hex groups and derives weight and resistances, and buildScaleData runs the calculation. Each
 * failure reports a CheckStatus and returns null, except a null listener, which only logs.
 */
package com.yolanda.health.qnblesdk.out;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.ScaleMeasuredBean;
import com.yolanda.health.qnblesdk.constant.CheckStatus;

import logging.Logger;
import da.ConvertUtils;
import callback.BleMeasureListener;
import sdk.util.FileDataStore;

public class QNUtils {

    private QNUtils() {
    }

    /**
     * 分享数据
     *
     * @param code 二维码扫描结果或者分享码
     * @param user 用户信息
     */
    public static QNShareData decodeShareData(String code, QNUser user, BleMeasureListener callback) {
        // Passes a validity of 0, which turns off the timestamp checks in extractCode.
        return decodeShareData(code, 0, user, callback);
    }

    /**
     * 分享数据
     *
     * @param code 二维码扫描结果或者分享码
     * @param user 用户信息
     */
    public static QNShareData decodeShareData(String code, long validity, QNUser user, BleMeasureListener callback) {
        // Without a listener there is nowhere to report, so the call logs and returns null.
        if (callback == null){
            Logger.warn("QNUtils","decodeShareData:callback\u4e3anull");
            return null;
        }
        if (!BleSdkEntry.sdkInitialized) {
            callback.onResult(BleSdkEntry.status.getCode(), BleSdkEntry.status.getMessage());
            return null;
        }

        if (user == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMessage());
            return null;
        }

        // The new QNUser only performs the conversion; the profile comes from user. Null here
        // means an unsupported gender.
        BleUser bleUser = new QNUser().toBleUser(user);
        if (bleUser == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMessage());
            return null;
        }

        // Validity is in seconds, since it is added to a timestamp compared against
        // System.currentTimeMillis() / 1000. A negative value is refused before any parsing.
        if (validity < 0) {
            Logger.warn("QNUtils","\u4f20\u9012\u7684\u6709\u6548\u65f6\u95f4\u5f02\u5e38");
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMessage());
            return null;
        }
        try {
            // extractCode has already reported its own error when it returns null, so nothing more
            // is sent here.
            String codeInfo = extractCode(code, validity, callback);
            if (codeInfo == null) {
                return null;
            }
            // Guards the prefix-stripped path, which extractCode returns without a length check.
            if (codeInfo.length() != 24) {
                callback.onResult(CheckStatus.ERROR_CODER.getCode(), CheckStatus.ERROR_CODER.getMessage());
                return null;
            }
            Pair<String, BleScaleData> result = decodeScaleData(codeInfo, bleUser, user.getClothesWeight());
            if (result.second == null) {
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMessage());
                return null;
            }

            QNScaleData scaleData = new QNScaleData();
            scaleData.buildFromMeasurement(null, result.second, user);

            QNShareData shareData = new QNShareData();
            shareData.setSn(result.first);
            shareData.setScaleData(scaleData);
            callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMessage());
            return shareData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMessage());
        return null;
    }

    /**
     * 解析称重结果
     *
     * @param clothesWeight 服装重量
     */
    private static Pair<String, BleScaleData> decodeScaleData(String code, BleUser user, double clothesWeight) {
        // Each 8-character slice is read as a hex number, so a 24-character code gives three
        // values of at most 32 bits. A non-hex character throws NumberFormatException.
        long l1 = Long.parseLong(code.substring(0, 8), 16);
        long l2 = Long.parseLong(code.substring(8, 16), 16);
        long l3 = Long.parseLong(code.substring(16, 24), 16);

        // In the low 32 bits, rotateBits moves bit 17 down to bit 0 and bit 0 up to bit 15, a
        // right rotation by 17. For example, 0x00020000 becomes 0x00000001.
        byte[] l1Bytes = ConvertUtils.longToBytes(rotateBits(l1), 4);
        byte[] l2Bytes = ConvertUtils.longToBytes(rotateBits(l2), 4);
        byte[] l3Bytes = ConvertUtils.longToBytes(rotateBits(l3), 4);

        int[] key1 = new int[]{};
        int[] key2 = new int[]{};

        for (int i = 0; i < 4; i++) {
            l1Bytes[i] ^= key1[i];
            l2Bytes[i] ^= key2[i];
            l3Bytes[i] ^= key1[i];
        }
        byte[] result = new byte[]{l1Bytes[1], l1Bytes[3], l1Bytes[0], l1Bytes[2]};

        // 前两字节为体重，后两字节为50kHz阻抗
        byte[] weight = new byte[]{};
        byte[] z500 = new byte[]{};

        byte[] sn = new byte[]{result[1], result[2], result[3]};
        String snStr = String.format("", sn[0], sn[1], sn[2]);

        // Weight is a big-endian unsigned 16-bit value in hundredths. For example, high byte 0x1B
        // and low byte 0x58 give 7000, which is 70.00.
        double weightPre = ((ConvertUtils.toUnsignedInt(weight[0]) << 8) + ConvertUtils.toUnsignedInt(weight[1])) / 100.0;

        int z50Pre = (weight[2] << 8) + ConvertUtils.toUnsignedInt(weight[3]);
        int z500Pre = (z500[1] << 8) + ConvertUtils.toUnsignedInt(z500[2]);

        // Integer division truncates. For example, z50Pre 500 and z500Pre 450 give (1000 + 1350) /
        // 13 = 180 and (4500 - 2700) / 39 = 46.
        int trueZ50Pre = (z50Pre * 2 + z500Pre * 3) / 13;
        int trueZ500Pre = (z50Pre * 9 - z500Pre * 6) / 39;

        BleScaleData bleScaleData = buildScaleData(user, weightPre, trueZ50Pre, trueZ500Pre);
        Pair<String, BleScaleData> pair = new Pair<>(snStr, bleScaleData);
        return pair;
    }

    /**
     * Bits pushed above bit 31 by l << 15 stay in the long. The right shift's sign extension has
     * no effect, because parsed 8-digit hex values are non-negative.
     */
    private static long rotateBits(long l) {
        return (l >> 17) | (l << 15);
    }

    /**
     * Runs the standard calculation on the decoded weight and resistances, giving both the true
     * and plain resistance fields the same values. The method comes from
     * FileDataStore.defaultMethod rather than from the user's shape and goal. Returns the
     * BleScaleData held by the bean after calculate.
     */
    private static BleScaleData buildScaleData(BleUser user, double weightPre, int trueZ50, int trueZ1000) {
        //重新生成称重信息
        BleScaleData bleScaleData = new BleScaleData();
        bleScaleData.setWeight(weightPre);
        bleScaleData.setTrueResistance50(trueZ50);
        bleScaleData.setTrueResistance500(trueZ1000);
        bleScaleData.setResistance50(trueZ50);
        bleScaleData.setResistance500(trueZ1000);
        bleScaleData.setMethod(FileDataStore.defaultMethod);
        ScaleMeasuredBean scaleMeasuredBean = new ScaleMeasuredBean();
        scaleMeasuredBean.setScaleData(bleScaleData);
        scaleMeasuredBean.setUser(user);
        scaleMeasuredBean.calculate();
        return scaleMeasuredBean.getScaleData();
    }

    /**
     * 从二维码内容或分享码中提取24位分享码，可带timestamp参数校验有效期
     *
     * @return 分享码，无效时回调错误并返回null
     */
    private static String extractCode(String code, long validity, BleMeasureListener callback) {
        // Accepts three forms: a bare 24-character code, returned as is; a link with the fixed
        // share prefix, whose remainder is returned trimmed; and any other URI whose encoded query
        // carries the code and an optional timestamp. Each rejection reports its own status before
        // returning null, and any exception ends in ERROR_CODER.
        try {
            // Anything shorter than 24 characters, including null or empty, is rejected as an
            // invalid code.
            if (TextUtils.isEmpty(code) || code.length() < 24) {
                callback.onResult(CheckStatus.ERROR_CODER_INVALID.getCode(), CheckStatus.ERROR_CODER_INVALID.getMessage());
                return null;
            }
            String result;
            if (code.length() != 24) {
                // The remainder is not length-checked here; decodeShareData does that.
                if (code.startsWith("http://t.share.example/")) {
                    result = code.replace("http://t.share.example/", "").trim();
                } else {
                    String query = Uri.parse(code).getEncodedQuery();
                    if (TextUtils.isEmpty(query)) {
                        callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMessage());
                        return null;
                    }

                    final String TIME_STAMP = "timestamp";
                    // The timestamp value runs to the end of the query, so it must be the last
                    // parameter; anything after it makes parseLong throw. When it is found,
                    // endIndex stops the code value just before the separator that precedes
                    // timestamp=.
                    int beginIndex = query.indexOf(TIME_STAMP + "=");
                    long timeStamp = -1;
                    int endIndex = query.length();
                    if (beginIndex != -1) {
                        timeStamp = Long.parseLong(query.substring(beginIndex + (TIME_STAMP + "=").length()));
                        endIndex = beginIndex - 1;
                    }

                    // Both time checks apply only when a validity was given and a timestamp was
                    // found.
                    if (validity != 0 && timeStamp != -1 && timeStamp < 0) {
                        Logger.warn("QNUtils","\u89e3\u6790\u7684\u65f6\u95f4\u6233\u5f02\u5e38");
                        callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMessage());
                        return null;
                    }

                    // Timestamp and validity are in seconds. For example, timestamp 1000 with
                    // validity 60 expires once the current time passes 1060, so a check at 1100
                    // rejects it.
                    if (validity != 0 && timeStamp != -1 && timeStamp + validity < System.currentTimeMillis() / 1000) {
                        callback.onResult(CheckStatus.ERROR_CODER_INVALID.getCode(), CheckStatus.ERROR_CODER_INVALID.getMessage());
                        return null;
                    }

                    result = "";
                    String codeBeginWord = "";
                    final String EQUAL_CODE = "code=";
                    beginIndex = query.indexOf(codeBeginWord);
                    if (beginIndex == -1) {
                        codeBeginWord = EQUAL_CODE;
                        beginIndex = query.indexOf(codeBeginWord);
                        if (beginIndex != -1)
                            result = query.substring(beginIndex + codeBeginWord.length(), endIndex).trim();
                    } else {
                        result = query.substring(beginIndex + codeBeginWord.length(), endIndex).trim();
                    }
                    if (beginIndex == -1) {
                        callback.onResult(CheckStatus.ERROR_CODER.getCode(), CheckStatus.ERROR_CODER.getMessage());
                        return null;
                    }

                    // Whatever was extracted must be exactly 24 characters.
                    if (TextUtils.isEmpty(result) || result.length() != 24) {
                        callback.onResult(CheckStatus.ERROR_CODER.getCode(), CheckStatus.ERROR_CODER.getMessage());
                        return null;
                    }

                }
            } else {
                result = code;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(CheckStatus.ERROR_CODER.getCode(), CheckStatus.ERROR_CODER.getMessage());
        return null;
    }
}
