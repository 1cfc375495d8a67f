/*
 * Event holding a HomeSportScheme plus the foreground and finished values kept by BaseForeEvent,
 * with all three set by its one constructor.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HomeSportScheme;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HomeSportSchemeEvent extends BaseForeEvent {
    private HomeSportScheme sportScheme;

    public HomeSportScheme getSportScheme() {
        return sportScheme;
    }

    public void setSportScheme(HomeSportScheme sportScheme) {
        this.sportScheme = sportScheme;
    }

    public HomeSportSchemeEvent(boolean userForeground, HomeSportScheme sportScheme, boolean finished) {
        super(userForeground);
        this.sportScheme = sportScheme;
        setFinished(finished);
    }

    /**
     * Returns the same field as getSportScheme, so both names read one payload.
     */
    public HomeSportScheme getData() {
        return sportScheme;
    }
}
