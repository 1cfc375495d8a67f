/*
 * Holds pid as a long and price, title and description as strings, with no checks on any of them.
 */
package com.cyvofen.android.slimcoach.bean;

public class ProductInfo implements java.io.Serializable {

	private long pid;
	/**
	 * price is text, so any sum or comparison needs a parse first; pid starts at 0 when unset.
	 */
	private String price;
	private String title;
	private String description;

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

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

}
