package com.cyvofen.android.slimcoach.ui.widget;

/**
 * Reload listener of {@link LoadingView} under the name some screens import.
 */
public interface OnReloadingListener extends LoadingView.OnReloadingListener {
}
