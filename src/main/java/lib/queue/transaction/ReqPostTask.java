/*
 * Base for POST tasks with String parameters: requestMethod creates the HttpApi client if none
 * exists and sends through doPost. Unlike the GET base, it leaves formatParamData abstract, so
 * each subclass must build its own parameters and parseType.
 */
package lib.queue.transaction;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * HTTP ReqPostTask
 */
public abstract class ReqPostTask extends AbsReqTask<String> {

	public ReqPostTask(Context context, Map<String, String> httpHeader) {
		super(context, httpHeader);
	}

	public ReqPostTask(Context context, Map<String, String> httpHeader, Handler handler) {
		super(context, httpHeader, handler);
	}

	public ReqPostTask(Context context, Map<String, String> httpHeader, Observer observer) {
		super(context, httpHeader, observer);
	}

	@Override
	public String requestMethod(String url, Map<String, String> formatData, int timeout) {
		if (mHttpApi == null) {
			initHttpApi(isSimpleMode);
		}

		return mHttpApi.doPost(url, formatData, timeout);
	}
}
