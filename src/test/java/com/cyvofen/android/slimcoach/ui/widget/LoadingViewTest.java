/*
 * Checks that a LoadingView attached to a list wraps the list in a frame and sits above it. It
 * stays visible while loading, reloads only when tapped in the error status, and hides once
 * loaded.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list screens cover their content while it loads, show the error with a reload on a tap, and
 * uncover the content once it is there.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

	@Test
	public void coversTheContentUntilLoadedAndReloadsFromTheError() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		ListView list = new ListView(activity);
		root.addView(list);
		activity.setContentView(root);

		LoadingView loadingView = new LoadingView(activity);
		// A one-element array lets the anonymous listener count its calls.
		final int[] reloads = { 0 };
		loadingView.setOnReloadingListener(new LoadingView.OnReloadingListener() {
			@Override
			public void reloading(View view) {
				reloads[0]++;
			}
		});
		// attachTo is expected to put a FrameLayout at the list's place in the root. The frame
		// holds the list as child 0 and the loading view as child 1, drawn on top.
		loadingView.attachTo(list);
		FrameLayout frame = (FrameLayout) root.getChildAt(0);
		assertSame(list, frame.getChildAt(0));
		assertSame(loadingView, frame.getChildAt(1));

		// Status 0 is the loading state in this test: the view is visible and a tap does not
		// reload.
		loadingView.setStatus(0);
		assertEquals(View.VISIBLE, loadingView.getVisibility());
		loadingView.performClick();
		assertEquals(0, reloads[0]);

		// Status -1, the error state, turns a tap into exactly one reload call.
		loadingView.setStatus(-1);
		loadingView.performClick();
		assertEquals(1, reloads[0]);

		loadingView.setStatus(1);
		assertEquals(View.GONE, loadingView.getVisibility());
	}
}
