/*
 * An event that carries an AboutUs result, with the enabled flag passed to BaseForeEvent; the
 * setter lets a handler replace the payload after construction.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.AboutUs;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class AboutUsEvent extends BaseForeEvent {

    private AboutUs aboutUs;

    public AboutUsEvent(boolean enabled, AboutUs aboutUs) {
        super(enabled);
        this.aboutUs = aboutUs;
    }

    public AboutUs getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(AboutUs aboutUs) {
        this.aboutUs = aboutUs;
    }
}
