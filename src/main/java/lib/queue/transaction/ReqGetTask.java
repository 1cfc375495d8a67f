/*
 * Base for GET tasks with String parameters: requestMethod sends through mHttpApi.doGet, creating
 * the client first if none exists. formatParamData returns null by default, so requests carry no
 * parameters unless a subclass overrides it or calls setParamData. Subclasses still supply
 * parseType.
 */
package lib.queue.transaction;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * HTTP ReqGetTask
 */
public abstract class ReqGetTask extends AbsReqTask<String> {

	public ReqGetTask(Context context, Map<String, String> httpHeader) {
		super(context, httpHeader);
	}

	public ReqGetTask(Context context, Map<String, String> httpHeader, Handler handler) {
		super(context, httpHeader, handler);
	}

	public ReqGetTask(Context context, Map<String, String> httpHeader, Observer observer) {
		super(context, httpHeader, observer);
	}

	@Override
	public String requestMethod(String url, Map<String, String> formatData, int timeout) {
		if (mHttpApi == null) {
			initHttpApi(isSimpleMode);
		}

		return mHttpApi.doGet(url, formatData, timeout);
	}

	/** 默认无参数 */
	public Map<String, String> formatParamData() {
		return null;
	}
}
