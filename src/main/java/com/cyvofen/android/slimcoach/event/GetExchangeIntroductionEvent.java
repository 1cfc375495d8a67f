/*
 * Event delivering a list of HowFreeExchange entries. Its single constructor assigns the list
 * directly and stores the fromCache argument with setFinished, so the cache origin is read back as
 * the finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HowFreeExchange;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class GetExchangeIntroductionEvent extends BaseForeEvent {

    private List<HowFreeExchange> introductions;
    public GetExchangeIntroductionEvent(boolean success ,List<HowFreeExchange> introductions, boolean fromCache) {
        super(success);
        this.introductions = introductions;
        setFinished(fromCache);
    }

    public List<HowFreeExchange> getIntroductions() {
        return introductions;
    }

    public void setIntroductions(List<HowFreeExchange> introductions) {
        this.introductions = introductions;
    }
}
