/*
 * Holds the parts of one request: a URL, an HttpApi.ReqMethod, a map of string data, a values
 * string, two int ids, a remark and a debug flag. Each sits behind a getter and setter with no
 * checks.
 */
package com.cyvofen.android.slimcoach.bean;

import lib.queue.transaction.HttpApi;

public class NetTransaction implements java.io.Serializable {

	private int typeId;
	/**
	 * Stored and returned as the same map reference, so entries the caller adds after setData also
	 * show up in this object; null until set.
	 */
	private java.util.Map<String,String> data;
	private String url;
	private int serviceId;
	private String remark;
	/**
	 * A primitive, so it is false unless setDebug(true) is called; typeId and serviceId likewise
	 * start at 0.
	 */
	private boolean debug;
	private HttpApi.ReqMethod method;
	private String values;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public java.util.Map<String,String> getData() {
		return data;
	}

	public void setData(java.util.Map<String,String> data) {
		this.data = data;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public HttpApi.ReqMethod getMethod() {
		return method;
	}

	public void setMethod(HttpApi.ReqMethod method) {
		this.method = method;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

}
