package lib.queue.transaction;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

/**
 * RequestTask 的请求接口；uploadImage 以 multipart 上传图片，构造时的 Map 作为表单字段一起提交
 */
public class GetApi extends HttpApi {

	private static final String TAG = "GetApi";

	public GetApi(Context context, Map<String, String> fields) {
		super(context, null, false);
		this.fields = fields;
	}

	public GetApi(Context context, Map<String, String> httpHeader, int timeout, boolean debug) {
		super(context, httpHeader, timeout, debug);
	}

	private Map<String, String> fields;

	/** 上传图片，返回服务器的响应内容，失败时返回 null */
	public String uploadImage(String imagePath, String postUrl) {
		try {
			return executeUpload(postUrl, imagePath, "file", fields).getJson();
		} catch (IOException e) {
			Log.e(TAG, "upload " + postUrl + " : " + e);
			return null;
		}
	}
}
