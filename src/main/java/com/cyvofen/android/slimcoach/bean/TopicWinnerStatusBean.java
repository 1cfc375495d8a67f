package com.cyvofen.android.slimcoach.bean;

public class TopicWinnerStatusBean {

	private int data;

	public int getData() {
		return data;
	}
}
