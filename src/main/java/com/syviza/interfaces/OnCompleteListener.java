package com.syviza.interfaces;

/**
 * 请求完成的回调. 旧的管理类以 (结果, 请求号, 数据) 的顺序回调, 转为同一个方法
 */
public interface OnCompleteListener {
	void onComplete(int requestId, boolean success, String msg, Object param);

	default void onComplete(boolean success, int requestId, Object param) {
		onComplete(requestId, success, null, param);
	}
}
