/*
 * A payload-free event for adding a device, built either with enabled alone or with enabled plus a
 * finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DeviceYolandaAddEvent extends BaseForeEvent {

	public DeviceYolandaAddEvent(boolean enabled) {
		super(enabled);
	}

	public DeviceYolandaAddEvent(boolean enabled,boolean isFinished){
		super(enabled,isFinished);
	}
	
}
