/*
 * Carries an evaluation score as an int with a display label. The offline constructor leaves
 * number at 0 and label null, so a 0 can mean a real score or no data.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 为你的评估得分
 */
public class EvaluateNumberEvent extends BaseForeEvent {

	private int number;

	private String label;

	public EvaluateNumberEvent(boolean success, int number, String label) {
		super(success);
		this.setNumber(number);
		this.setLabel(label);
	}

	public EvaluateNumberEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
