/*
 * An event that carries an AuthStatusBean in otherAuthStatus, or only a finished flag. It has the
 * same shape as AuthStatusEvent but is a separate type, so the two can be told apart by class.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.AuthStatusBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class AuthOtherStatusEvent extends BaseForeEvent {

	private AuthStatusBean otherAuthStatus;

	public AuthStatusBean getOtherAuthStatus() {
		return otherAuthStatus;
	}

	public void setOtherAuthStatus(AuthStatusBean otherAuthStatus) {
		this.otherAuthStatus = otherAuthStatus;
	}

	public AuthOtherStatusEvent(boolean enabled, AuthStatusBean otherAuthStatus) {
		super(enabled);
		this.setOtherAuthStatus(otherAuthStatus);
	}
	
	/**
	 * Leaves otherAuthStatus null, so handlers should test it before reading it.
	 */
	public AuthOtherStatusEvent(boolean enabled,boolean isFinished){
		super(enabled,isFinished);
	}
	
}
