/*
 * Holds one request outcome: a success flag, an untyped data payload, an optional ReqError and a
 * sync-time string. The constants' values match the names of these parts.
 */
package com.cyvofen.android.slimcoach.bean;

public class ReqResult {

	public static final String TAG = "ReqResult";

	public static final String SUCCESS = "success";
	public static final String DATA = "data";
	public static final String REQERROR = "error";
	public static final String SYN_TIME = "syn_time";

	/**
	 * Stored as an int; getSuccess reports true only for 1, so 0, 2 or -1 all read as failure.
	 */
	int success = 0;
	Object data = null;
	ReqError reqError = null;
	/**
	 * Defaults to "0", so getSynTime returns null only after setSynTime(null).
	 */
	String syn_time = "0";

	@Override
	public String toString() {
		return "{success:" + success + " data:" + data + " reqError:"
				+ reqError + " syn_time:" + syn_time + "}";
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setError(ReqError reqError) {
		this.reqError = reqError;
	}

	public void setSynTime(String syn_time) {
		this.syn_time = syn_time;
	}

	public boolean getSuccess() {
		return success == 1;
	}

	public Object getData() {
		return data;
	}

	public ReqError getError() {
		return reqError;
	}

	public String getSynTime() {
		return syn_time;
	}
}
