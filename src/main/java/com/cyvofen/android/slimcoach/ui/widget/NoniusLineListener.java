package com.cyvofen.android.slimcoach.ui.widget;

/**
 * Listener kept by a {@link NoniusLineBar}.
 */
public interface NoniusLineListener {
}
