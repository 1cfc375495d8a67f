/*
 * Delivers a WelfareListBean with the success flag, or no bean with an explicit finish flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.WelfareListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 权益列表
 */
public class WelfareListEvent extends BaseForeEvent{

    private WelfareListBean welfareList;

    public WelfareListBean getWelfareList() {
        return welfareList;
    }

    public void setWelfareList(WelfareListBean welfareList) {
        this.welfareList = welfareList;
    }

    /**
     * Passes only isSucc up and stores the bean through setWelfareList; the finish flag is not set
     * here.
     */
    public WelfareListEvent(boolean isSucc, WelfareListBean welfareList) {
        super(isSucc);
        setWelfareList(welfareList);
    }

    /**
     * Form with no bean: welfareList stays null and both flags go to the superclass.
     */
    public WelfareListEvent(boolean isSucc, boolean isFinished) {
        super(isSucc, isFinished);
    }

}
