/*
 * An event that carries an AuthStatusBean, or, through the two-argument constructor, only the
 * enabled and finished flags passed to BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.AuthStatusBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class AuthStatusEvent extends BaseForeEvent {

	private AuthStatusBean authStatus;

	public AuthStatusBean getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(AuthStatusBean authStatus) {
		this.authStatus = authStatus;
	}

	public AuthStatusEvent(boolean enabled, AuthStatusBean authStatus) {
		super(enabled);
		this.setAuthStatus(authStatus);
	}
	
	/**
	 * authStatus stays null on this path, so handlers should test it before reading it.
	 */
	public AuthStatusEvent(boolean enabled,boolean isFinished){
		super(enabled,isFinished);
	}
}
