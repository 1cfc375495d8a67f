/*
 * Converts between bytes and URL-safe Base64 text without line breaks, using - and _ in place of +
 * and /, and adds a UTF-8 string encoder on top.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Util {
    public static String encodeString(String str) {
        String retVal = null;
        try {
            retVal = encode(str.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
