package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * Reports a result with a success flag, plus a finished flag applied after super(ok) in the
 * two-argument form.
 */
public class SetDiySchemeEvent extends BaseForeEvent {

    public SetDiySchemeEvent(Boolean ok) {
        super(ok);
    }

    public SetDiySchemeEvent(boolean ok, boolean finish) {
        super(ok);
        setFinished(finish);
    }
}
