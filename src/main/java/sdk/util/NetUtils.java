/*
 * Sends the SDK init request: requestSdkInit puts the app id and SDK version in a map,
 * encodeParams turns it into JSON and encrypts it with EncryptUtils, and postRequest posts that
 * text and returns the response body as a UTF-8 string. readStream drains the response into
 * memory. Network and I/O errors are printed and rethrown to the caller, and the connection is
 * disconnected in every case.
 */
package sdk.util;

import com.kitnew.ble.utils.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {
    private static String BASE_URL = "https://sdk.scale-vendor.example/";

    public static String requestSdkInit(String appId) throws IOException {
        String path = "/open_api/sdk/init";
        String url = buildUrl(path);
        Map<String, Object> params = new HashMap<>();
        params.put("business_app_id", appId);
        params.put("current_sdk_version", "0.1.0");
        Logger.info("QNNetUtils", "请求参数:", appId + ";0.1.0");
        return postRequest(url, params);
    }
    // POST方式请求，参数加密后作为文本发送
    public static String postRequest(String url, Map<String, Object> params) throws IOException {
        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setDoOutput(true); // 输出
            conn.setDoInput(true); // 输入
            // Connect and read each time out after 5000 ms, raising an exception that reaches the
            // caller.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            // The body is the encrypted string, not JSON or form data, hence the plain text
            // content type.
            conn.setRequestProperty("Content-type", "text/plain");
            OutputStream outputStream = conn.getOutputStream();
            String param = encodeParams(params);
            Logger.debug("QNNetUtils", "请求参数加密:", param);
            outputStream.write(param.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
            byte[] res = readStream(conn.getInputStream());
            return new String(res, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    //参数转为JSON后加密
    static String encodeParams(Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> item : params.entrySet()) {
            // Null values are left out of the JSON; every other value is stored as its toString
            // text, so numbers are sent as strings.
            if (item.getValue() == null) {
                continue;
            }
            try {
                jsonObject.put(item.getKey(), item.getValue().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String jsonStr = jsonObject.toString();
        return EncryptUtils.encrypt(jsonStr); // 加密处理
    }

    // 数据流读取结果
    static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Reads 1024-byte chunks until read returns -1, so the whole body is held in memory before
        // it is returned.
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        byte[] data = bout.toByteArray(); // 数据装载
        bout.close();
        inputStream.close();
        return data;
    }

    private static String buildUrl(String path) {
        return BASE_URL + path;
    }
}
