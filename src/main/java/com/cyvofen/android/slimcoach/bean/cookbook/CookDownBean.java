/*
 * Holds the cookbook sync response: a numeric success flag, a CookDownData payload, a GsonError
 * and a sync time. Data and error both start null, so callers check which one was filled before
 * reading it.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import lib.queue.transaction.gson.GsonError;

/**
 * 食谱信息同步
 * 
 * @see {@link CookDownData}
 */
public class CookDownBean {
	private int success;
	private CookDownData data = null;
	private GsonError error = null;
	/**
	 * Boxed Long that starts at 0, so getSyn_time gives 0 rather than null until set, though
	 * setSyn_time can still store null.
	 */
	private Long syn_time = (long) 0;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public CookDownData getData() {
		return data;
	}

	public void setData(CookDownData data) {
		this.data = data;
	}

	public GsonError getError() {
		return error;
	}

	public void setError(GsonError error) {
		this.error = error;
	}

	public Long getSyn_time() {
		return syn_time;
	}

	public void setSyn_time(Long syn_time) {
		this.syn_time = syn_time;
	}
}
