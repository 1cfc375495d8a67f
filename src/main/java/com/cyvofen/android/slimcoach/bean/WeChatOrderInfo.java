package com.cyvofen.android.slimcoach.bean;

/**
 * The fields of one WeChat payment order: trade number, title, description, price, app id, nonce,
 * package name, prepay id, timestamp and signature. The class only holds them for the payment call
 * and computes or checks none of them.
 */
public class WeChatOrderInfo implements java.io.Serializable {

	private String outTradeNo;
	private String title;
	private String description;
	/**
	 * The price is a String. Any conversion to a numeric amount happens outside this class.
	 */
	private String price;
	private String appid;
	private String noncestr;
	private String packageName;
	private String prepayid;
	/**
	 * timestamp is the only non-text field. It is a long that defaults to 0 when unset.
	 */
	private long timestamp;
	/**
	 * sign is stored as given and is not recomputed when other fields change. Changing a field
	 * after setting sign leaves them out of step.
	 */
	private String sign;

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
