package com.syviza.transaction;

/**
 * 观察者,与Observable 组成观察者模式的办法
 *
 */
public interface TransactionObserver {
	
	/**
	 * 被观察者有变动时回调该方法。
	 * @param observable		被观察者对象
	 */
	void post(Observable observable);
}
