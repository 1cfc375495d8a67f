/*
 * Callback that receives a network result: action type, response, error and a caller parameter.
 */
package com.syviza.interfaces;

import lib.queue.transaction.QueueResponce;

/**
 * 网络请求结果的观察者
 */
public interface NetObserver {
	void onPost(int actionType, QueueResponce response, Throwable error, Object param);
}
