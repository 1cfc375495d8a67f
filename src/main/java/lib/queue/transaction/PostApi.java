package lib.queue.transaction;

import android.content.Context;

import java.util.Map;

/**
 * RequestTask 在 encrypted 为 true 时使用的请求接口
 */
public class PostApi extends HttpApi {

	public PostApi(Context context, Map<String, String> httpHeader, int timeout, boolean debug) {
		super(context, httpHeader, timeout, debug);
	}
}
