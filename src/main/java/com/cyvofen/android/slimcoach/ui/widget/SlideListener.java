package com.cyvofen.android.slimcoach.ui.widget;

/**
 * Listener kept by a {@link SlideView}.
 */
public interface SlideListener {
}
