/*
 * Holds the like counts sent and received as Strings; the constants are key names, and the
 * post-specific POST_SEND and POST_RECEIVE keys have no fields here.
 */
package com.cyvofen.android.slimcoach.bean;

/**
 * 荣誉点赞
 */
public class HonorGood {

	public static final String SEND = "send";
	public static final String RECEIVE = "recv";
	public static final String POST_SEND = "post_send";
	public static final String POST_RECEIVE = "post_recv";

	/**
	 * 送出总数
	 */
	private String mSend;
	/**
	 * 收获点赞数
 	 */
	private String mReceive;

	public String getSend() {
		return mSend;
	}

	public void setSend(String send) {
		mSend = send;
	}

	public String getReceive() {
		return mReceive;
	}

	public void setReceive(String receive) {
		mReceive = receive;
	}
}
