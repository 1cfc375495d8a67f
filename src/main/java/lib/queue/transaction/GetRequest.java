package lib.queue.transaction;

import android.content.Context;

import java.util.Map;

/**
 * GET 请求任务
 */
public abstract class GetRequest extends RequestTask<String> {

	public GetRequest(Context context, Map<String, String> headers) {
		super(context, headers);
	}

	@Override
	public Map<String, String> createParams() {
		return null;
	}

	@Override
	public String buildRequest(String strUrl, Map<String, String> param, int timeOut) {
		return httpApi.doGet(strUrl, param, timeOut);
	}
}
