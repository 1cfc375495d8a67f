package com.cyvofen.android.slimcoach.bean;

public class SlimCampMarkLiveBean extends BaseJsonBean {

	private Object data;
	private String sentence1;
	private String sentence2;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getSentence1() {
		return sentence1;
	}

	public void setSentence1(String sentence1) {
		this.sentence1 = sentence1;
	}

	public String getSentence2() {
		return sentence2;
	}

	public void setSentence2(String sentence2) {
		this.sentence2 = sentence2;
	}

}
