/*
 * Sends HTTP GET and POST requests and returns each response body as a String. Failures are
 * logged, never thrown, and come back as an empty string. The POST variants send form fields, a
 * JSON string or a raw file. Every request carries an `Authorization: Basic` header that
 * `getUsernamePassword` rebuilds on each call. `get` reuses the `httpclient` built in the
 * constructor, while each `post` builds its own client and shuts it down afterwards. Most calls
 * check `SlimApp.isExit()` and give up with "" while the app is exiting; `AbsReqTask` creates one
 * client per task for its subclasses' `reqMethod` to use.
 */
package com.syviza.transaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * http请求,不含请求队列管理 <br>
 * 支持 : post get image
 * 
 */
public class HttpReqClient {
	private static final String TAG = "HttpReqClient";

	/**
	 * Only gates the `log` helper at the end of the class; it defaults to off and is separate from
	 * `AbsReqTask`'s own `debugMode` flag.
	 */
	private boolean debugMode = false;

	// HTTP post时候的数据头
	private Map<String, String> httpHeader;

	// 网络响应TIMEOUT
	private static int TIMEOUT_MILLISEC = 15000; // 15 seconds

	/**
	 * Built once by the constructor with the default timeouts and used only by `get`; the `post`
	 * methods and `postImage` each create their own client instead.
	 */
	public HttpClient httpclient;// 网络请求APACHE客户端

	private Context mContext; // 当前的Android上下文

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            android上下文
	 */
	public HttpReqClient(Context context) {
		this.mContext = context;
		// `getHttpHeaderDef` calls `getUsernamePassword`, which needs `mContext`, so the
		// assignment above must come first.
		this.httpHeader = getHttpHeaderDef();
		this.httpclient = getDefHttpClient();
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/**
	 * 返回，当前的HTTP POST的头部信息。
	 * 
	 * @return HttpHeader
	 */
	public Map<String, String> getHttpHeader() {
		return httpHeader;
	}

	public Map<String, String> getHttpHeaderDef() {
		Map<String, String> httpHeader = new HashMap<String, String>();
		httpHeader.put("Authorization", "Basic " + getUsernamePassword());
		return httpHeader;
	}

	public void setHttpHeader(Map<String, String> httpHeader) {
		this.httpHeader = httpHeader;
	}

	/**
	 * 执行默认配置的http请求方法
	 * 
	 * @return 使用默认参数的HttpClient
	 */
	public HttpClient getDefHttpClient() {
		// With `TIMEOUT_MILLISEC` = 15000, both the connect and read timeouts are 15 s, and the
		// wait for a pooled connection is 7.5 s.
		HttpParams httpParams = createHttpParams(TIMEOUT_MILLISEC);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient;
	}

	/**
	 * 创建并设置http参数
	 * 
	 * @return BasicHttpParams
	 */
	public HttpParams createHttpParams(int CONNECTION_TIMEOUT) {
		HttpParams params = new BasicHttpParams();
		// Turn off stale checking. Our connections break all the time anyway,
		// and it's not worth it to pay the penalty of checking every time.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Connection and socket timeout.
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT);
		// With redirects off, a 3xx response is not followed; since it is not 200, callers send it
		// to `handleError` and return "".
		HttpClientParams.setRedirecting(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// Integer division halves the value, so 15000 gives a 7500 ms wait for a free connection
		// from the manager.
		ConnManagerParams.setTimeout(params, CONNECTION_TIMEOUT / 2);
		ConnManagerParams.setMaxTotalConnections(params, 128);
		// Caps connections at 32 per host route, within the overall limit of 128 set just above.
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(32);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		return params;
	}

	/**
	 * 生成httppost实体
	 * 
	 * @param strUrl
	 *            Http请求的URL地址
	 * @return HttpPost实体
	 */
	private HttpPost getHttpPost(String strUrl) {
		HttpPost request = new HttpPost(strUrl);
		// The credential is recomputed for every request rather than taken from the cached
		// `httpHeader` map.
		request.setHeader("Authorization", "Basic " + getUsernamePassword());// add
																				// header

		return request;
	}

	/**
	 * 发送post请求并返回响应字符串
	 * 
	 * @param strUrl
	 *            目标机器的URL地址
	 * @param data
	 *            发送的Hash键值对
	 * @return 响应字符串
	 */
	public String post(String strUrl, Map<String, String> data) {
		String result = "";

		// A new client per call, released in the `finally` below, so concurrent posts share no
		// connection state.
		HttpClient client = getDefHttpClient();
		try {

			HttpPost request = getHttpPost(strUrl);
			// Each map entry becomes one form field. The `data` argument must not be null, or the
			// `NullPointerException` is caught below and "" is returned.
			Set<String> mapSet = data.keySet();
			Iterator<String> itor = mapSet.iterator();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			while (itor.hasNext()) {
				String key = itor.next();
				NameValuePair pair = new BasicNameValuePair(key, data.get(key));
				params.add(pair);
			}
			// 将请求的数据编码进HTTP实体
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			request.setEntity(entity);
			// The exit check comes just before the network call; returning here still runs the
			// `finally` shutdown.
			if (SlimApp.isExit()) {
				Log.i(TAG, "POST: app exit , cancel operating !!");
				return "";
			}
			// 获得服务器响应
			HttpResponse response = client.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			// Only status 200 yields a body. Any other status is logged through `handleError`, and
			// `result` stays "".
			if (statusCode == HttpStatus.SC_OK) {
				// 获得响应信息
				HttpEntity HttpEntity = response.getEntity();
				if (HttpEntity != null)
					result = EntityUtils.toString(HttpEntity);
				else
					Log.e(TAG, "POST MAP : HttpEntity is null !! ");
			} else {
				// 处理网络请求错误
				handleError(statusCode, response);
			}
		} catch (IOException e) {
			Log.e(TAG, "POST MAP IOException : " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "POST MAP Exception:" + e);
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early exit return, so each post's own client is
			// always released.
			client.getConnectionManager().shutdown();
		}

		if (TextUtils.isEmpty(result)) {
			Log.e(TAG, "POST MAP FAILED : result is null !! ");
		}
		log(TAG, "POST MAP result: " + result);
		return result;
	}

	public String postImage(String strUrl, String imgPath) {
		String strResult = "";
		// This client is built without `createHttpParams`, so none of the timeouts or pool limits
		// above apply to uploads.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);

			HttpPost httppost = getHttpPost(strUrl);
			File file = new File(imgPath);

			// The file is streamed as the raw request body with no form encoding; a missing file
			// surfaces as an exception caught below.
			FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");

			httppost.setEntity(reqEntity);
			reqEntity.setContentType("binary/octet-stream");

			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();

			// No status check is made here, so the body of an error response is returned just like
			// a success.
			if (resEntity != null) {
				strResult = EntityUtils.toString(resEntity);
			}

			if (resEntity != null) {
				resEntity.consumeContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// When HttpClient instance is no longer needed,
			// shut down the connection manager to ensure
			// immediate deallocation of all system resources
			httpclient.getConnectionManager().shutdown();
		}

		// The exit check comes after the upload, so an upload that finished while the app was
		// exiting still sends its data, but its reply is discarded.
		if (SlimApp.isExit()) {
			strResult = "";
		} else {
			log(TAG, "http postImage strResult: " + strResult);
		}
		return strResult;
	}

	/**
	 * 发送post请求并返回响应字符串
	 * 
	 * @param strUrl
	 *            目标机器的URL地址
	 * @param data
	 *            字符串
	 * @return 响应字符串
	 */
	public String post(String strUrl, String data) {

		String strResult = "";
		HttpClient client = getDefHttpClient();
		try {

			HttpPost request = getHttpPost(strUrl);
			// Sends `data` as a UTF-8 JSON body. A null `data` throws inside the `try`, so "" is
			// returned.
			StringEntity se = new StringEntity(data, "UTF-8");
			se.setContentType("application/json; charset=UTF-8");
			//发送请求的实体
			request.setEntity(se);
			if (SlimApp.isExit()) {
				Log.i(TAG, "app exit , cancel operating !!");
				return "";
			}
			// 获得的服务器响应
			HttpResponse response = client.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity HttpEntity = response.getEntity();
				// 获得响应信息
				if (HttpEntity != null)
					strResult = EntityUtils.toString(HttpEntity);
				else
					Log.e(TAG, "POST STRING: HttpEntity is null !! ");
			} else {
				// 处理网络请求错误
				handleError(statusCode, response);
			}
		} catch (IOException e) {
			Log.e(TAG, "POST STRING IOException: " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "POST STRING Exception: " + e);
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		if (TextUtils.isEmpty(strResult)) {
			Log.e(TAG, "POST STRING FAILED : result is null !! ");
		}
		log(TAG, "POST STRING result: " + strResult);
		return strResult;
	}

	/**
	 * Only builds and logs a localized message; it neither throws nor returns anything, so callers
	 * fall back to their empty result.
	 */
	void handleError(int code, HttpResponse response) {
		if (code != HttpStatus.SC_OK) {
			String msg = "HttpStatus= " + code;
			// For example, 502 is shown as "SC_BAD_GATEWAY", while 404 is shown as "HttpStatus=
			// 404" in the `request_data_failed` string.
			if (code == HttpStatus.SC_BAD_GATEWAY) {
				msg = "SC_BAD_GATEWAY";
			}
			String error = mContext.getString(R.string.request_data_failed, msg);
			Log.e(TAG, "statusCode= " + code + ", Error msg= " + error);
		}
	}

	/**
	 * 发送get请求并返回响应字符串
	 * 
	 * @param strUrl
	 *            目标机器的URL地址
	 * @return 响应字符串
	 */
	public String get(String strUrl) {
		String result = "";
		try {
			// Unlike the `post` methods, `get` has no `finally` here and does not shut down the
			// shared `httpclient`, so it stays usable for later calls.
			HttpGet request = new HttpGet(strUrl);
			request.setHeader("Authorization", "Basic " + getUsernamePassword());// add
																					// header

			if (SlimApp.isExit()) {
				// Returns before any network traffic while the app is exiting.
				return "";
			}
			HttpResponse response = httpclient.execute(request);
			HttpEntity resEntity = response.getEntity();

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				if (resEntity != null)
					result = EntityUtils.toString(resEntity);
				else
					Log.e(TAG, "GET : HttpEntity is null !! ");
			} else {
				// 处理网络请求错误
				handleError(statusCode, response);
			}
		} catch (Exception e) {
			Log.e(TAG, "GET Exception :  " + e);
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(result)) {
			Log.e(TAG, "GET FAILED : result is null !! ");
		}

		log(TAG, "GET result: " + result);
		return result;
	}
	
	private String getUsernamePassword() {
		// Encrypts the configured `SysConfig` value with the configured IV and key, then pairs the
		// hex result with the value from `SysConfig.getMMID`.
		MCrypt mcrypt = new MCrypt(SysConfig.MCRYPT_IV, SysConfig.MCRYPT_SECRETKEY);
		String mmid = SysConfig.getMMID(mContext);

		String password = "";
		try {
			/* Encrypt */
			String link = SysConfig.MCRYPT_NAME;
			byte[] encrypted = mcrypt.encrypt(link);
			// The encrypted bytes are hex-encoded before Base64, so the password part is plain hex
			// characters.
			password = MCrypt.bytesToHex(encrypted);

		} catch (Exception e) {
			// If encryption fails, `password` stays "", and the header becomes the Base64 of the
			// `getMMID` value followed by ":".
			e.printStackTrace();
		}

		// flags 10 = URL_SAFE | NO_WRAP
		String Authorization = Base64.encodeToString(new StringBuilder().append(mmid).append(":").append(password).toString().getBytes(), 10);
		return Authorization;
	}

	private void log(String tag, String msg) {
		// Debug logs go out only when `setDebugMode(true)` was called on this client.
		if (debugMode) {
			Log.d(tag, msg);
		}
	}
}
