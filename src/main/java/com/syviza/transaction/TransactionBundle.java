/*
 * Carries one submission to a transaction service: an id, a type, a target url, the value sent and
 * an optional remark. It is Serializable so it can be passed as a single object. Only the remark
 * can be changed after construction.
 */
package com.syviza.transaction;

import java.io.Serializable;

/**
 * 交给事务服务（TransactionService）的一次提交：类型、地址、提交的内容和备注
 */
public class TransactionBundle implements Serializable {

	/**
	 * Fixed so that bundles serialized before a field change still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	private String url;
	private String value;
	private String remark;

	/**
	 * Short form with no remark; the remark stays null until setRemark.
	 */
	public TransactionBundle(int id, int type, String url, String value) {
		this(id, type, url, value, null);
	}

	public TransactionBundle(int id, int type, String url, String value, String remark) {
		this.id = id;
		this.type = type;
		this.url = url;
		this.value = value;
		this.remark = remark;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getValue() {
		return value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		// Prints id, type, url and remark; value is not included in this text.
		return "id=" + id + ", type=" + type + ", url=" + url + ", remark=" + remark;
	}
}
