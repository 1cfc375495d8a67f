/*
 * Reports a star-save result as either one flag or a network flag plus a finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class OperationSaveStarEvent extends BaseForeEvent {

    public OperationSaveStarEvent(boolean finished) {
        super(finished);
    }

    public OperationSaveStarEvent(boolean hasNetWork, boolean flag) {
        super(hasNetWork);
        // finished is set from flag after the base constructor runs.
        setFinished(flag);
    }
}
