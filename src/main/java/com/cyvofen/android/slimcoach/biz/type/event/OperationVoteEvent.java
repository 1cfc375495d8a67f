/*
 * Carries a vote result: chosen option, count, a voted flag and a remark. A second constructor
 * reports only the flags and the remark.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 投票结果事件
 */
public class OperationVoteEvent extends BaseForeEvent {
	private int choice;
	private int count;
	private boolean voted;
	private String remark;

	/**
	 * All four vote fields are filled here; fromLocal is left at the base default.
	 */
	public OperationVoteEvent(boolean success, int choice, int count, boolean voted, String remark) {
		super(success);
		this.choice = choice;
		this.count = count;
		this.voted = voted;
		setRemark(remark);
	}

	/**
	 * choice and count stay 0 and voted stays false, so they hold no real vote data for this form.
	 */
	public OperationVoteEvent(boolean success, boolean fromLocal, String remark) {
		super(success);
		setFromLocal(fromLocal);
		setRemark(remark);
	}

	public int getChoice() {
		return choice;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
