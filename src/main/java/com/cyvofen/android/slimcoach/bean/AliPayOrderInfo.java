/*
 * Serializable holder for the text of a payment order: title, description, price, outTradeNo, an
 * order string and a notification URL. Every field, price included, is a String, so no numeric
 * format is enforced here.
 */
package com.cyvofen.android.slimcoach.bean;

public class AliPayOrderInfo implements java.io.Serializable {

	private String title;
	private String description;
	/**
	 * Price is plain text; any parsing or rounding is left to the code that reads it.
	 */
	private String price;
	private String outTradeNo;
	private String order;
	private String notifyUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

}
