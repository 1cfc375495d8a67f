/*
 * An event that names a scheme by an int id and a name, with one constructor that sets both and no
 * finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DeleteSchemeDataEvent extends BaseForeEvent {

    /**
     * A primitive int, so it is never null and reads 0 unless it is set.
     */
    private int schemeId;

    private String schemeName;

    public DeleteSchemeDataEvent(boolean enabled, int schemeId, String schemeName) {
        super(enabled);
        this.schemeId = schemeId;
        this.schemeName = schemeName;
    }

    public int getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(int schemeId) {
        this.schemeId = schemeId;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }
}
