/*
 * A BaseJsonBean reply whose payload is a single int with no setter. Its default is 0 until filled
 * in.
 */
package com.cyvofen.android.slimcoach.bean;

public class TopicWinnerStatusBean extends BaseJsonBean implements java.io.Serializable {

	private int data;

	public int getData() {
		return data;
	}
}
