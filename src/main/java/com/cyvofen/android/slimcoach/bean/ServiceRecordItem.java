/*
 * Plain serializable record of product, pid, outTradeNo, expert, content, id, totalFee, score,
 * quantity, and the dateAdd and time strings, with a getter and setter for each.
 */
package com.cyvofen.android.slimcoach.bean;

public class ServiceRecordItem implements java.io.Serializable {

	private String product;
	/**
	 * score and quantity are ints starting at 0, while totalFee stays a string, so no amount is
	 * derived from quantity here.
	 */
	private int score;
	/**
	 * pid is a String here, whereas ProductInfo keeps pid as a long, so matching the two needs a
	 * conversion such as Long.parseLong.
	 */
	private String pid;
	private String outTradeNo;
	private String expert;
	/**
	 * dateAdd and time are both strings, and neither is parsed or compared here.
	 */
	private String dateAdd;
	private String content;
	private String id;
	private String totalFee;
	private int quantity;
	private String time;

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getDateAdd() {
		return dateAdd;
	}

	public void setDateAdd(String dateAdd) {
		this.dateAdd = dateAdd;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
