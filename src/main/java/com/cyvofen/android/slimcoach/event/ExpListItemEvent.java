/*
 * Event carrying a whole ExpListBean with success and finished flags, both passed to the base
 * constructor; the bean is set only in the constructor because the class has no setter for it.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ExpListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ExpListItemEvent extends BaseForeEvent {


    private ExpListBean expListBean;

    public ExpListItemEvent(boolean success, boolean finished, ExpListBean expListBean) {
        super(success, finished);
        this.expListBean = expListBean;
    }

    public ExpListBean getExpListBean() {
        return expListBean;
    }
}
