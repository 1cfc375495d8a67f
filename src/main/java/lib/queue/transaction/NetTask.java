package lib.queue.transaction;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

/**
 * 同步网络请求（在调用线程里执行）
 */
public class NetTask extends HttpApi {

	private static final String TAG = "NetTask";

	public NetTask(Context context) {
		super(context, null, false);
	}

	public NetTask(Context context, Map<String, String> httpHeader) {
		super(context, httpHeader, false);
	}

	public NetTask(Context context, Map<String, String> httpHeader, boolean debug) {
		super(context, httpHeader, debug);
	}

	public NetTask(Context context, Map<String, String> httpHeader, int timeout) {
		super(context, httpHeader, timeout, false);
	}

	public NetTask(Context context, Map<String, String> httpHeader, int timeout, boolean debug) {
		super(context, httpHeader, timeout, debug);
	}

	/** POST，返回响应内容，失败时返回 null */
	public String doPost(String url, Map<String, String> params) {
		return doPost(url, params, timeout);
	}

	/** POST，返回状态码和响应内容，失败时返回 null */
	public QueueResponce doPost(String url, Map<String, String> params, boolean debug) {
		try {
			return doPostOrThrowable(url, params, debug);
		} catch (IOException e) {
			Log.e(TAG, "POST " + url + " : " + e);
			return null;
		}
	}

	public QueueResponce doPostOrThrowable(String url, Map<String, String> params, boolean debug) throws IOException {
		this.debug = debug;
		return execute(ReqMethod.post, url, params, timeout);
	}

	/** GET，返回响应内容，失败时返回 null */
	public String doGet(String url) {
		return doGet(url, null, timeout);
	}

	public QueueResponce doGetOrThrowable(String url, Map<String, String> params) throws IOException {
		return execute(ReqMethod.get, url, params, timeout);
	}

	public QueueResponce doGetOrThrowable(String url, Map<String, String> params, boolean debug) throws IOException {
		this.debug = debug;
		return doGetOrThrowable(url, params);
	}

	/** 上传图片，返回响应内容，失败时返回 null */
	public String postImage(String url, String imagePath) {
		try {
			return executeUpload(url, imagePath, "file", null).getJson();
		} catch (IOException e) {
			Log.e(TAG, "upload " + url + " : " + e);
			return null;
		}
	}
}
