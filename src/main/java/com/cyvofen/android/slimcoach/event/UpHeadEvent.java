/*
 * Carries only the success flag passed to BaseForeEvent; its single constructor sets no finish
 * flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.AboutUs;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 更换头像,个人背景图,昵称
 */
public class UpHeadEvent extends BaseForeEvent {

    private AboutUs aboutUs;

    public UpHeadEvent(boolean isLoadSucc) {
        super(isLoadSucc);
    }
}
