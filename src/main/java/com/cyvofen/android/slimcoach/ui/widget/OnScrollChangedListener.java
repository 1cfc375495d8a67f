/*
 * Callback that reports an ObservableScrollView together with its new and old scroll values.
 */
package com.cyvofen.android.slimcoach.ui.widget;

/*
    ObservableScrollView的监听器
 */
public interface OnScrollChangedListener {
    void onScrollChanged(ObservableScrollView source, int l, int t, int oldl, int oldt);
}
