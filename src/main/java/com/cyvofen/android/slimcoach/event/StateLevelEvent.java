/*
 * Carries an enabled flag and an int level, and both can be changed after construction.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 安卓层级的事件
 */
public class StateLevelEvent {

    /**
     * Named level values 1 and 2. The constructor and setLevel store any int without checking it
     * against these constants.
     */
    public final static int MODE_FIRST = 1;
    public final static int MODE_SECOND = 2;
    private boolean enabled;
    private int level;

    public StateLevelEvent(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
