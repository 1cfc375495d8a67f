/*
 * Event carrying a HospitalBuyHistoryBean. One constructor supplies the bean with the foreground
 * flag; the other supplies foreground and finished to BaseForeEvent with no bean.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalBuyHistoryBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalBuyHistoryEvent extends BaseForeEvent {
    private HospitalBuyHistoryBean buyHistory;

    public HospitalBuyHistoryBean getBuyHistory() {
        return buyHistory;
    }

    public void setBuyHistory(HospitalBuyHistoryBean buyHistory) {
        this.buyHistory = buyHistory;
    }

    public HospitalBuyHistoryEvent(boolean userForeground, HospitalBuyHistoryBean buyHistory) {
        super(userForeground);
        this.buyHistory = buyHistory;
    }

    /**
     * getBuyHistory returns null for events built here.
     */
    public HospitalBuyHistoryEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
