/*
 * Subclasses the android-wheel widget so that screens can register listeners typed on this
 * package's interfaces. Each add method wraps the given listener in an adapter for the library's
 * interface and registers that adapter with the superclass. The adapter reports this subclass
 * instance in place of the library's wheel argument and passes the old and new values through
 * unchanged.
 */
package com.cyvofen.android.slimcoach.ui.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of android-wheel under the name some screens import; it also takes the listeners of
 * this package.
 */
public class WheelView extends kankan.wheel.widget.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new wrapper is built on each call, so adding the same listener twice registers it twice
	 * and it is called twice per change.
	 */
	public void addChangingListener(final OnWheelChangedListener listener) {
		super.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {
			@Override
			public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
				// WheelView.this is the same object as the wheel argument, but it is typed as this
				// subclass, which is what the package's listener expects.
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	public void addScrollingListener(final OnWheelScrollListener listener) {
		super.addScrollingListener(new kankan.wheel.widget.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(kankan.wheel.widget.WheelView wheel) {
				listener.onScrollingStarted(WheelView.this);
			}

			@Override
			public void onScrollingFinished(kankan.wheel.widget.WheelView wheel) {
				listener.onScrollingFinished(WheelView.this);
			}
		});
	}
}
