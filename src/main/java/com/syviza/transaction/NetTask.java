/*
 * Runs HTTP POST and GET requests with Apache HttpClient on the calling thread and returns the
 * response body as a string. As a Runnable, it also hands that body to an Observer and a Handler.
 * run and the public doPost and doGet overloads build a request. startHttpRequest then adds the
 * stored headers, picks a proxy from the active network's APN name, makes up to RETRY_COUNT
 * attempts and returns the body. Each instance keeps a header map that starts with one Basic
 * Authorization entry and is reset to it after every request. It also keeps APN state in mApn,
 * which each request refreshes. Before run is called, url and param must be set through a
 * constructor or the setters.
 */
package com.syviza.transaction;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import android.util.Base64;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求 帮助类
 * 
 */
public class NetTask implements Runnable {

	private static final String TAG = "NetTask";

	/**
	 * doPost replaces any timeout at or below this with TIME_OUT_DEF, so 3000 becomes 8000 while
	 * 3001 is kept as is.
	 */
	private static final int TIME_OUT_MIN = 3000; // 最小容错时间
	private static final int TIME_OUT_DEF = 8 * 1000;// 默认超时时间8秒

	/**
	 * Counts total attempts in startHttpRequest, so a request is retried at most once.
	 */
	private static final int RETRY_COUNT = 2;// 最多请求次数

	/**
	 * setApn rewrites this from the current network on every request; the starting value -1 equals
	 * APN_WIFI.
	 */
	private int mApn = -1;
	private boolean mUseDefault = true;
	private boolean debug = false;
	private boolean verbose = false;
	
	/**
	 * In milliseconds; run passes it to doPost and doGet passes it straight to createHttpParams,
	 * so only the POST path applies the TIME_OUT_MIN rule.
	 */
	private int timeout = TIME_OUT_DEF;

	/** 返回结果 */
	private int resultCode = HTTP_RESULT_CODE;

	/** 请求结果回调 */
	private Observer observer;
	/**
	 * 用于接收请求结果消息
	 */
	private Handler handler;

	private String url;

	private Map<String, String> param;

	/**
	 * Every entry is added to each request, and startHttpRequest replaces the map with the
	 * defaults once the request finishes.
	 */
	private Map<String, String> mHttpHeader;

	private Context context;

	/**
	 * Every constructor builds the default header at once, so the credential from
	 * getUsernamePassword is computed when the task is created.
	 */
	public NetTask(Context context, Handler handler, boolean debug) {
		this.debug = debug;
		this.context = context;
		this.handler = handler;
		mHttpHeader = getHttpHeaderDef();
	}

	public NetTask(Context context, Observer observer, int timeout, boolean debug) {
		this.context = context;
		this.observer = observer;
		this.timeout = timeout;
		this.debug = debug;
		mHttpHeader = getHttpHeaderDef();
	}

	

	public NetTask(Context context, Observer observer, String url, Map<String, String> param) {
		this.context = context;
		this.observer = observer;
		this.url = url;
		this.param = param;
		mHttpHeader = getHttpHeaderDef();
	}

	public NetTask(Context context, Observer observer, boolean debug) {
		this.context = context;
		this.observer = observer;
		this.debug = debug;
		mHttpHeader = getHttpHeaderDef();
	}
	
	public NetTask(Context context, boolean debug) {
		this.debug = debug;
		this.context = context;
		mHttpHeader = getHttpHeaderDef();
	}

	public NetTask(Context context) {
		this(context, false);
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getParam() {
		return param;
	}

	public void setParam(Map<String, String> param) {
		this.param = param;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public Observer getObserver() {
		return observer;
	}

	public void setObserver(Observer observer) {
		this.observer = observer;
	}

	protected Handler getHandler() {
		return handler;
	}

	protected void setHttpHeader(Map<String, String> header) {
		this.mHttpHeader = header;
	}

	protected Map<String, String> getHttpHeader() {
		return this.mHttpHeader;
	}
	
	/**
	 * Returns a new mutable map holding a single Authorization entry of "Basic " followed by the
	 * encoded credential.
	 */
	public Map<String, String> getHttpHeaderDef() {
        Map<String, String> httpHeader = new HashMap<String, String>();
        String key = "Authorization";
        String value = "Basic " + getUsernamePassword();
        httpHeader.put(key, value);
        return httpHeader;
	}

	/**
	 * Throws IllegalArgumentException when url is empty or param is null or empty, so both must be
	 * set first. The body is then delivered to the observer and the handler, to both if both are
	 * set.
	 */
	@Override
	public void run() {

		if (TextUtils.isEmpty(url) || param == null || param.isEmpty()) {
			throw new IllegalArgumentException("url OR param is null, Please check them that are set !! ");
		}

		// Uses the timeout field, subject to doPost's 3000 ms floor.
		String resultJson = doPost(url, param, timeout);

		if (debug) {
			Log.d(TAG, "resultJson= " + resultJson);
		}

		if (observer != null) {
			observer.post(HTTP_RESULT_CODE, resultJson);
		}
		// The message's what is HTTP_RESULT_CODE; arg1 is STATUS_FAILED when the body is null or
		// empty, and the body goes in the data bundle under HTTP_RESULT_JSON.
		if (handler != null) {
			Message msg = handler.obtainMessage(HTTP_RESULT_CODE);
			int status = STATUS_SUCCEED;
			if (TextUtils.isEmpty(resultJson)) {
				status = STATUS_FAILED;
			}
			msg.arg1 = status;
			msg.getData().putString(HTTP_RESULT_JSON, resultJson);
			msg.sendToTarget();
		}
	}

	/**
	 * HttpPost post数据
	 * 
	 * @param restURL
	 *            Web地址
	 */
	public String doPost(String restURL, Map<String, String> param) {
		return doPost(restURL, param, TIME_OUT_DEF);
	}

	/**
	 * HttpPost post数据
	 * 
	 * @param restURL
	 *            Web地址
	 */

	public String doPost(String restURL, Map<String, String> param, int timeout) {
		String result = null;

		// For example, 0 or 3000 both become 8000, while 5000 passes through unchanged.
		if (timeout <= TIME_OUT_MIN) {
			timeout = TIME_OUT_DEF;
		}

		if (TextUtils.isEmpty(restURL)) {
			Log.e(TAG, "error: url is null");
			return result;
		}

		HttpPost post = new HttpPost(restURL);
		Log.d(TAG, "post url" + post.getURI());
		List<BasicNameValuePair> data = null;

		// With a null or empty map no entity is set, and the POST is sent without a body.
		if (param != null && !param.isEmpty()) {
			data = new ArrayList<BasicNameValuePair>(param.size());
			for (String key : param.keySet()) {
				String value = param.get(key);
				data.add(new BasicNameValuePair(key, value));
			}
		}

		if (debug) {
			Log.d(TAG, "POST url= " + restURL + ", \nparam: " + param);
		}

		try {
			// 根据读取的APN参数，确认是否启动了Wap代理,如果是，设置X-Online-Host
			String apnName = getMobileNetWorkType(context);
			if ("cmwap".equals(apnName)) {

				String urlRequest = restURL;
				int hostEndIndex = -1;

				if (restURL.startsWith("http://")) {
					urlRequest = restURL.substring(7);
				}
				// 得到域名在url中的结束index
				hostEndIndex = urlRequest.indexOf("/");

				String host = null;

				if (hostEndIndex != -1) {
					host = urlRequest.substring(0, hostEndIndex);
				} else {
					host = urlRequest;
				}
				post.setHeader("X-Online-Host", host);
				Log.d(TAG, "post.getURI()" + post.getURI());
			}

			if (data != null) {
				post.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
			}

			// The same params object goes both onto the request and into the client built in
			// startHttpRequest.
			HttpParams params = createHttpParams(timeout);

			post.setParams(params);

			result = startHttpRequest(post, params);

		} catch (Exception e) {
			Log.e(TAG, "doPost Exception: " + e);
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * HttpGet get数据
	 */
	public String doGet(String restURL) {
		return doGet(restURL, null);
	}

	/**
	 * HttpGet get数据
	 * 
	 * @param param
	 *            数据
	 */
	public String doGet(String restURL, Map<String, String> param) {
		String result = "";
		try {
			String destUrl = null;
			// Values are URL-encoded as UTF-8 and the trailing '&' is dropped. For example, {a=1,
			// b=2} gives "url?a=1&b=2" in map iteration order.
			if (param != null && !param.isEmpty()) {
				StringBuilder buffer = new StringBuilder();
				buffer.append(restURL).append("?");
				for (String key : param.keySet()) {
					String value = param.get(key);
					buffer.append(key).append("=").append(URLEncoder.encode(String.valueOf(value), HTTP.UTF_8)).append("&");
				}
				buffer.deleteCharAt(buffer.length() - 1);
				destUrl = buffer.toString().trim();
			} else {
				destUrl = restURL;
			}

			if (debug) {
				Log.d(TAG, "GET destUrl = " + destUrl);
			}

			HttpGet httpGet = new HttpGet(destUrl);
			HttpParams params = createHttpParams(timeout);
			httpGet.setParams(params);

			result = startHttpRequest(httpGet, params);

		} catch (Exception e) {
			Log.e(TAG, "GET Exception :  " + e);
			e.printStackTrace();
			if (TextUtils.isEmpty(result)) {
				Log.e(TAG, "GET FAILED : result is null !! ");
			}
		}

		return result;
	}

	/**
	 * Uses the system default proxy and sets it only when the host is non-empty and the port is
	 * not -1; otherwise the request params are left alone.
	 */
	private void setNetProxy(HttpUriRequest httpRequestOrigin) {
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			httpRequestOrigin.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}

	/**
	 * Clearing the route parameter makes the client connect directly.
	 */
	private void removetNetworkProxy(HttpUriRequest request) {
		request.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}

	/**
	 * setApn only produces APN_NOTSET, APN_WIFI and the four WAP values; the NET values share the
	 * default branch in both switches.
	 */
	protected static final int APN_NOTSET = 0;
	protected static final int APN_WIFI = -1;
	protected static final int APN_CMWAP = 1;
	protected static final int APN_CMNET = 2;

	protected static final int APN_UNIWAP = 3;
	protected static final int APN_UNINET = 4;

	protected static final int APN_CTWAP = 5;
	protected static final int APN_CTNET = 6;
	protected static final int APN_3GWAP = 7;

	/**
	 * Compares case-insensitively, so "WIFI" maps to APN_WIFI, while an unmatched name such as
	 * "MOBILE#[]" maps to APN_NOTSET. A null or empty name sets 0 directly, and a changed APN sets
	 * mUseDefault back to true.
	 */
	private void setApn(String apnName) {
		int newApn = APN_NOTSET;
		if (apnName == null || apnName.length() == 0) {
			mApn = 0;
		} else {
			String apn = apnName.toLowerCase();
			// 中国移动
			if ("cmwap".equals(apn)) { // 中国移动梦网代理
				newApn = APN_CMWAP;
			} else if ("uniwap".equals(apn)) { // 中国联通WAP接入
				newApn = APN_UNIWAP;
			} else if ("ctwap".equals(apn)) { // 中国电信WAP接入
				newApn = APN_CTWAP;
			} else if ("3gwap".equals(apn)) { // 3G WAP接入
				newApn = APN_3GWAP;
			} else if ("wifi".equals(apn)) {
				newApn = APN_WIFI;
			}
			if (mApn != newApn) {
				mApn = newApn;
				mUseDefault = true;
			}

		}
	}

	/**
	 * 启动http请求
	 */
	private String startHttpRequest(HttpRequestBase reqest, HttpParams params)
			throws Exception {

		// Sends the request with the stored headers and a proxy chosen by APN, retrying on
		// timeouts, redirects, WML replies and HTML bodies. Returns the body of a 200 reply, or an
		// empty string when no usable body was read.
		if (mHttpHeader != null && !mHttpHeader.isEmpty()) {
			for (String key : mHttpHeader.keySet()) {
				reqest.addHeader(key, mHttpHeader.get(key));
			}
		}

		HttpRequestBase httpRequestOrigin = reqest;

		// The network is looked up again on every request, so a switch between Wi-Fi and mobile
		// takes effect on the next call.
		String apn = getMobileNetWorkType(context);
		setApn(apn);

		// The four WAP values get the system proxy, Wi-Fi keeps whatever the params hold, and
		// every other value clears any proxy.
		switch (mApn) {
		case APN_CMWAP:
		case APN_UNIWAP:
		case APN_CTWAP:
		case APN_3GWAP:
			setNetProxy(httpRequestOrigin);
			break;
		case APN_WIFI:
			break;
		case APN_CTNET:
		case APN_CMNET:
		case APN_UNINET:
		default:
			removetNetworkProxy(httpRequestOrigin);
			break;
		}

		boolean useDefault = mUseDefault;

		boolean isFailure = false;

		boolean isExecuteFailure = false;
		HttpResponse response = null;
		String json = "";
		
		boolean interrupt = false;
		int tryCount = 0;
		
		// Each call builds its own client, and the finally block shuts down its connections even
		// when the loop throws.
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		
		try {
		do {
			isFailure = false;
			isExecuteFailure = false;
			try {
				tryCount++;
				// The previous attempt's entity is consumed first, so its connection is released
				// before the same client is used again.
				if (response != null) {
					// 释放上一次请求的响应内容
					response.getEntity().consumeContent();
				}

				if (debug) {
					Log.d(TAG, "Request execute ...... ");
				}

				response = httpClient.execute(httpRequestOrigin);
				int statusCode = response.getStatusLine().getStatusCode();

				if (debug) {
					Log.d(TAG, "Request StatusCode = " + statusCode);
				}

				Header contenttypeHeader = response.getEntity().getContentType();
				String contentType = contenttypeHeader != null ? contenttypeHeader.getValue() : null;
						
			// A WML content type counts as a failed attempt and is retried without reading the
			// body.
			if (contentType != null && contentType.indexOf("vnd.wap.wml") > 0) {
				Log.e(TAG, " contentType= " + contentType);
				isExecuteFailure = true;
			}

			if (!isExecuteFailure) {
				switch (statusCode) {
				case HttpStatus.SC_OK: {
					HttpEntity ent = response.getEntity();
					json = EntityUtils.toString(ent, "UTF-8");

					if (verbose) {
						Log.v(TAG, "JSON: " + json);
					}
					
					// An HTML page that arrives with status 200 is treated as a failed attempt and
					// json is emptied. response is set to null, so the next loop does not consume
					// it again.
					if (json != null && json.length() > 0) {
						if (json.startsWith("<html") || json.startsWith("<Html") || json.startsWith("<HTML")) {
						
							isExecuteFailure = true;
							response = null;
							json = "";
							Log.e(TAG, "INVALID JSON, will retry it.... ");
						}
					}

					break;
				}
				// createHttpParams turns off automatic redirects, so the Location value is written
				// into reqest's URI. httpRequestOrigin refers to that same object, so the retry
				// goes to the new address.
				case HttpStatus.SC_MOVED_PERMANENTLY:
				case HttpStatus.SC_MOVED_TEMPORARILY:
				case HttpStatus.SC_TEMPORARY_REDIRECT:

					isExecuteFailure = true;
					// 读取新的URL地址
					if (response.containsHeader("location")) {
						Header hd = response.getFirstHeader("location");
						String fowardUrl = hd.getValue();
						Log.e(TAG, "return fowardUrl= " + fowardUrl);

						if (!TextUtils.isEmpty(fowardUrl)) {
							reqest.setURI(new URI(fowardUrl));
						}

					}
					break;
				case HttpStatus.SC_UNAUTHORIZED:
					// 401错误，认证失败
					break;
				case HttpStatus.SC_NOT_FOUND:

					break;

				default:
					break;
				}

				// json is only assigned in the 200 branch, so any other status leaves it as it
				// was, normally empty.
				if (statusCode != HttpStatus.SC_OK) {
					Log.d(TAG, "HttpStatus FAILED,!JSON: " + json);
				}

			} // if(!isExecuteFailure

			} catch (NullPointerException e) {
				// Timeouts and null pointers count as retryable attempts whatever the network
				// type.
				isExecuteFailure = true;
				e.printStackTrace();
			} catch (ConnectionPoolTimeoutException e) {
				isExecuteFailure = true;
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				isExecuteFailure = true;
				Log.e(TAG, "POST ConnectTimeoutException= " + e);
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				isExecuteFailure = true;
				e.printStackTrace();
			}
			
			
			catch (UnknownHostException e) {
				// Unknown hosts, I/O and other errors mark isFailure, and the APN switch below
				// decides whether they are retried.
				isFailure = true;
				e.printStackTrace();
			} catch (IOException ioe) {
				isFailure = true;
				Log.e(TAG, "POST IOException= " + ioe);
				ioe.printStackTrace();
			} catch (Exception e) {
				isFailure = true;
				Log.e(TAG, "POST Exception= " + e);
				e.printStackTrace();
			}

			// On the three WAP APNs the proxy is applied again and the request retried, and on
			// CTWAP it is simply retried. On Wi-Fi and on direct networks the loop ends after this
			// attempt.
			if (isFailure) {
				switch (mApn) {
				case APN_CMWAP:
				case APN_UNIWAP:
				case APN_3GWAP: {
					if (useDefault) {
						useDefault = false;
					} else {
						useDefault = true;
					}
					
					setNetProxy(httpRequestOrigin);
					isExecuteFailure = true;
				}
					break;
				case APN_CTWAP:
					isExecuteFailure = true;
					httpRequestOrigin = reqest;
					break;
				case APN_WIFI:
					break;
				case APN_CTNET:
				case APN_CMNET:
				case APN_UNINET:
				default:
					removetNetworkProxy(httpRequestOrigin);
					break;
				}
			}
			
			if (debug) {
				Log.d(TAG, " interrupt: " + isExecuteFailure + ", incase: " + isFailure);
			}
			
			// For example, a first failed attempt gives tryCount 1, which is below 2, so the
			// thread sleeps one second and loops; a second failure stops with json still empty.
			if (isExecuteFailure) {
				if (tryCount >= RETRY_COUNT) {
					interrupt = false;
					Log.e(TAG, "REQUEST FAILED: tryCount= " + tryCount);
				} else {
					interrupt = true;
					Log.e(TAG, "interrupt tryCount= " + tryCount + ", retrying......");
					Thread.sleep(1000);
				}
				
			} else {
				interrupt = false;
				if (debug) {
					Log.d(TAG, "REQUEST SUCCESS: , tryCount: " + tryCount);
				}
			}
			
		} while (interrupt);
		} finally {
			// Shutting down the manager closes this call's connections, which is why a new client
			// is built on every call.
			httpClient.getConnectionManager().shutdown();
		}
		
		// reset the http header
		if (mHttpHeader != null) {
			// Custom headers are dropped after every request and the default Authorization
			// header is restored for the next request.
			mHttpHeader.clear();
		}
		// clear empties the map object itself, so a map given through setHttpHeader is emptied too
		// before the defaults replace it.
		mHttpHeader = getHttpHeaderDef();
		return json;
	}

	/**
	 * Connect and read timeouts both use timeOut, and the wait for a pooled connection is half of
	 * it, so 8000 gives 4000 ms. Redirects are left to startHttpRequest.
	 */
	private HttpParams createHttpParams(int timeOut) {
		
		HttpParams params = new BasicHttpParams();
		// 不检查陈旧连接
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, timeOut);
		HttpConnectionParams.setSoTimeout(params, timeOut);
		// 是否处理其它301/302的跳装
		HttpClientParams.setRedirecting(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		ConnManagerParams.setTimeout(params, timeOut / 2);
		ConnManagerParams.setMaxTotalConnections(params, 128);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(32);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		return params;
	}

	/**
	 * Returns the APN name from the extra info for mobile networks, or the type name plus "#[]"
	 * when that is null. Other networks give their type name, and the result is null when no
	 * network is available or the lookup throws.
	 */
	private String getMobileNetWorkType(Context context) {
		String netTypeName = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {

				String typeName = info.getTypeName();

				if ("MOBILE".equalsIgnoreCase(typeName)) {

					netTypeName = info.getExtraInfo();
					if (netTypeName == null) {
						netTypeName = typeName + "#[]";
					}
				} else {
					netTypeName = typeName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return netTypeName;
	}
	
	/**
	 * Encrypts SysConfig.MCRYPT_NAME and hex-encodes it, joins the device id and that hex as
	 * "id:hex", then Base64-encodes the pair. If encryption throws, the part after the colon is
	 * empty.
	 */
	private String getUsernamePassword() {
		MCrypt mcrypt = new MCrypt(SysConfig.MCRYPT_IV, SysConfig.MCRYPT_SECRETKEY);
		String mmid = SysConfig.getMMID(context);
		String password = "";
		try {
			password = MCrypt.bytesToHex(mcrypt.encrypt(SysConfig.MCRYPT_NAME));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String authorization = Base64.encodeToString(new StringBuilder(String.valueOf(mmid)).append(":").append(password).toString().getBytes(), 10);
		return authorization;
	}
	
	
	/**
	 * Bundle key under which run stores the response body in the Handler message.
	 */
	public static final String HTTP_RESULT_JSON = "json";

	public static final String HTTP_STATE = "state";
	public static final String HTTP_DATA = "data";
	public static final String HTTP_TAGE = "tage";

	/** 消息对象的what标识 */
	public static final int HTTP_RESULT_CODE = 201;

	/**
	 * These values travel in the message's arg1 to tell an empty result from a non-empty one.
	 */
	public static final int STATUS_SUCCEED = 200;
	public static final int STATUS_FAILED = 199;

}
