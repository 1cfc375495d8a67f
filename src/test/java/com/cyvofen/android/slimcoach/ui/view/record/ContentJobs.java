package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.app.Dialog;

import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** What the content job tests share beside AccountJobs. */
final class ContentJobs {

	private ContentJobs() {
	}

	/**
	 * Taps {@code viewId} until the screen closes. A send screen asks for its upload token first and
	 * sends only on a tap after the token came, so it is tapped again while no loading dialog shows.
	 */
	static void tapUntilFinished(final Activity screen, final int viewId) throws Exception {
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog shown = ShadowDialog.getLatestDialog();
				if (!screen.isFinishing() && (shown == null || !shown.isShowing())) {
					screen.findViewById(viewId).performClick();
				}
				return screen.isFinishing();
			}
		});
	}
}
