/*
 * Event for a cached list of OperationInfo items. finished is always true in both constructors.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.OperationInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class OperationInfoEvent extends BaseListCacheForeEvent<OperationInfo> {

    public OperationInfoEvent(boolean hasNetWork, long updateTime, ArrayList<OperationInfo> list) {
        // limitTime is passed as 0.
        super(hasNetWork, true, updateTime, 0, list);
    }

    public OperationInfoEvent(boolean hasNetWork) {
        // Passes an update time of 0 and compareTime false, with no list.
        super(hasNetWork, true, 0, false);
    }

}
