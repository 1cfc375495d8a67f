/*
 * Holds title, description, price and outTradeNo as strings, all supplied at once through the only
 * constructor.
 */
package com.cyvofen.android.slimcoach.bean;

public class ShoppingOrderInfo implements java.io.Serializable {

	/**
	 * There is no no-argument constructor, so every instance needs all four values. The arguments
	 * are all Strings in the order title, description, price, outTradeNo, so mixing up price and
	 * description compiles and stores them swapped.
	 */
	public ShoppingOrderInfo(String title, String description, String price, String outTradeNo) {
		this.title = title;
		this.description = description;
		this.price = price;
		this.outTradeNo = outTradeNo;
	}

	private String title;
	private String price;
	private String outTradeNo;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
