package com.cyvofen.android.slimcoach;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPref;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B test -Dtest=StartScreen): starts the stand-in server on 127.0.0.1,
 * points the host setting at it, starts the launcher as the device would (Application, then StartActivity),
 * follows the screens it opens and prints the one that shows: its activity and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void show() throws Exception {
		StandInServer server = new StandInServer();
		String url = server.start();
		AppPref.setHost(url);
		System.out.println("stand-in server at " + url);
		Activity shown = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(shown).getNextStartedActivity();
		for (int i = 0; next != null && i < 5; i++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			shown = Robolectric.buildActivity(cls, next).setup().get();
			next = shadowOf(shown).getNextStartedActivity();
		}
		System.out.println("screen: " + shown.getClass().getName());
		List<String> texts = new ArrayList<>();
		collectTexts(shown.getWindow().getDecorView(), texts);
		for (String t : texts) {
			System.out.println("  " + t);
		}
		if (texts.isEmpty()) {
			System.out.println("  (no visible text)");
		}
		server.stop();
	}

	private static void collectTexts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), out);
			}
		}
	}
}
