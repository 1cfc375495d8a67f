/*
 * Event that can carry a HospitalPostTableBean, but neither constructor sets it, so the bean is
 * only filled in by calling setPostTable after construction.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalPostTableBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalPostTableEvent extends BaseForeEvent {
    /**
     * Null until setPostTable is called.
     */
    private HospitalPostTableBean postTable;

    public HospitalPostTableEvent(boolean userForeground) {
        super(userForeground);
    }

    public HospitalPostTableEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }

    public HospitalPostTableBean getPostTable() {
        return postTable;
    }

    public void setPostTable(HospitalPostTableBean postTable) {
        this.postTable = postTable;
    }
}
