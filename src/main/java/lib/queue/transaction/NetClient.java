package lib.queue.transaction;

import android.content.Context;

import java.util.Map;

/**
 * 简单模式的请求接口（AbsReqTask.setSimpleMode）
 */
public class NetClient extends NetTask {

	public NetClient(Context context, Map<String, String> httpHeader, int timeout, boolean debug) {
		super(context, httpHeader, timeout, debug);
	}
}
