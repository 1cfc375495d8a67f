/*
 * Carries the result of an about-us request: the success flag goes to the base event, and the
 * AboutUs bean is held for listeners to read.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.AboutUs;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 关于我们事件
 */
public class AboutUsEvent extends BaseForeEvent {

	private AboutUs aboutUs;

	public AboutUsEvent(boolean ok, AboutUs aboutUs) {
		super(ok);
		this.aboutUs = aboutUs;
	}

	public AboutUs getAboutUs() {
		return aboutUs;
	}

	public void setAboutUs(AboutUs aboutUs) {
		this.aboutUs = aboutUs;
	}

}
