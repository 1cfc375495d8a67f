/*
 * Server response that carries a ForecastServerBase as its data on top of JsonBase. The
 * no-argument constructor leaves data null.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import lib.queue.transaction.gson.JsonBase;

/**
 * 服务器返回值
 * 
 */
public class ForecastServerBean extends JsonBase {
	// 数据
	private ForecastServerBase data;

	public ForecastServerBase getData() {
		return data;
	}

	public void setData(ForecastServerBase data) {
		this.data = data;
	}

	/**
	 * 构造方法
	 * 
	 * @param data
	 */
	public ForecastServerBean(ForecastServerBase data) {
		super();
		this.data = data;
	}

	public ForecastServerBean() {
		super();
	}

}
