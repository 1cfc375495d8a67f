/*
 * Carries one Advertisement alongside the success flag given to the base event. The getter and
 * setter read and replace the same stored reference.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.Advertisement;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class AdEvent extends BaseForeEvent {

	private Advertisement advertisement;

	public AdEvent(boolean ok, Advertisement advertisement) {
		super(ok);
		this.advertisement = advertisement;
	}

	public Advertisement getAdvertisement() {
		return advertisement;
	}

	public void setAdvertisement(Advertisement advertisement) {
		this.advertisement = advertisement;
	}

}
