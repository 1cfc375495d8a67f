/*
 * Event carrying ServiceRecordItem records. Its only constructor stores fromCache through
 * setFinished and then assigns records; the order of the two steps doesn't matter, because records
 * is private to this class and setFinished can't touch it.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ServiceRecordItem;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class GetUserCommentOrderEvent extends BaseForeEvent {

    private List<ServiceRecordItem> records;


    public GetUserCommentOrderEvent(boolean success , List<ServiceRecordItem> records , boolean fromCache) {
        super(success);
        setFinished(fromCache);
        this.records = records;
    }

    public List<ServiceRecordItem> getRecords() {
        return records;
    }

    public void setRecords(List<ServiceRecordItem> records) {
        this.records = records;
    }

}
