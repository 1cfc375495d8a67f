package lib.queue.transaction;

import android.content.Context;

import java.util.Map;

/**
 * POST 请求任务
 */
public abstract class PostRequest extends RequestTask<String> {

	public PostRequest(Context context, Map<String, String> headers) {
		super(context, headers);
	}

	@Override
	public String buildRequest(String strUrl, Map<String, String> param, int timeOut) {
		return httpApi.doPost(strUrl, param, timeOut);
	}
}
