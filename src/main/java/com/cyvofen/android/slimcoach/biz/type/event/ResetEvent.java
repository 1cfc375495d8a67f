/*
 * Carries a reset result: success with an account string, or success with the fromLocal flag.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class ResetEvent extends BaseForeEvent {
	
	private String account;
	
	public ResetEvent(boolean success,String account) {
		super(success);
		this.account = account;
	}

	/**
	 * account stays null when this constructor is used.
	 */
	public ResetEvent(boolean success,boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
