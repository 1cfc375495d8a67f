package lib.queue.transaction;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 队列请求使用的 HTTP 接口：GET 把参数拼在地址后，POST 以表单提交；httpHeader 作为请求头发送。
 */
public abstract class HttpApi {

	private static final String TAG = "HttpApi";
	private static final String PREF_TIMEOUT = "pref_http_timeout";
	/** 默认超时 8 秒 */
	public static final int DEFAULT_TIMEOUT = 8 * 1000;

	public enum ReqMethod {
		get, post
	}

	protected Context context;
	protected Map<String, String> httpHeader;
	protected int timeout;
	protected boolean debug;

	public HttpApi(Context context, Map<String, String> httpHeader, int timeout, boolean debug) {
		this.context = context;
		this.httpHeader = httpHeader;
		this.timeout = timeout;
		this.debug = debug;
	}

	public HttpApi(Context context, Map<String, String> httpHeader, boolean debug) {
		this(context, httpHeader, getPrefTimeout(context), debug);
	}

	public static void setPrefTimeout(Context context, int timeout) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_TIMEOUT, timeout).apply();
	}

	public static int getPrefTimeout(Context context) {
		if (context == null) {
			return DEFAULT_TIMEOUT;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(PREF_TIMEOUT, DEFAULT_TIMEOUT);
	}

	public Map<String, String> getHttpHeader() {
		return httpHeader;
	}

	public void setHttpHeader(Map<String, String> httpHeader) {
		this.httpHeader = httpHeader;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GET，返回响应内容，失败时返回 null */
	public String doGet(String url, Map<String, String> params, int timeout) {
		try {
			return execute(ReqMethod.get, url, params, timeout).getJson();
		} catch (IOException e) {
			Log.e(TAG, "GET " + url + " : " + e);
			return null;
		}
	}

	/** POST，返回响应内容，失败时返回 null */
	public String doPost(String url, Map<String, String> params, int timeout) {
		try {
			return execute(ReqMethod.post, url, params, timeout).getJson();
		} catch (IOException e) {
			Log.e(TAG, "POST " + url + " : " + e);
			return null;
		}
	}

	/**
	 * 发送请求，返回状态码和响应内容
	 */
	protected QueueResponce execute(ReqMethod method, String url, Map<String, String> params, int timeout)
			throws IOException {
		String query = encodeParams(params);
		if (method == ReqMethod.get && !TextUtils.isEmpty(query)) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		if (debug) {
			Log.d(TAG, method + " " + url + (method == ReqMethod.post ? ", params: " + params : ""));
		}
		HttpURLConnection conn = open(url, timeout);
		if (method == ReqMethod.post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		return read(conn);
	}

	/**
	 * 以 multipart 表单上传文件，fields 作为普通字段一起提交
	 */
	protected QueueResponce executeUpload(String url, String filePath, String fileField, Map<String, String> fields)
			throws IOException {
		String boundary = "----slim" + System.currentTimeMillis();
		HttpURLConnection conn = open(url, timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		if (fields != null) {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		File file = new File(filePath);
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private HttpURLConnection open(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int t = timeout > 0 ? timeout : this.timeout;
		conn.setConnectTimeout(t);
		conn.setReadTimeout(t);
		if (httpHeader != null) {
			for (Map.Entry<String, String> e : httpHeader.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
		}
		return conn;
	}

	private QueueResponce read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			String json = bytes.toString("UTF-8");
			if (debug) {
				Log.d(TAG, "status " + code + ", result: " + json);
			}
			return new QueueResponce(code, json);
		} finally {
			conn.disconnect();
		}
	}

	static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() == null || e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
