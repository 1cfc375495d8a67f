/*
 * Event carrying ServiceRecordItem records together with the order type string they were fetched
 * for. The data constructor assigns both fields directly and passes no finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ServiceRecordItem;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class GetUserOrderByTypeEvent extends BaseForeEvent {

    private List<ServiceRecordItem> records;
    private String orderType;
    public GetUserOrderByTypeEvent(boolean success ,List<ServiceRecordItem> records, String orderType) {
        super(success);
        this.records = records;
        this.orderType = orderType;
    }

    /**
     * fromCache is forwarded to the two-argument base constructor, the slot other events fill with
     * finished; records and orderType stay null.
     */
    public GetUserOrderByTypeEvent(boolean success, boolean fromCache) {
        super(success, fromCache);
    }

    public List<ServiceRecordItem> getRecords() {
        return records;
    }

    public void setRecords(List<ServiceRecordItem> records) {
        this.records = records;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
