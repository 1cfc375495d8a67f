package com.cyvofen.android.slimcoach.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home guide's overlay dims the screen and leaves the target showing through its hole. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipsViewTest {

	@Test
	public void theHoleShowsWhatLiesBelow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout screen = new FrameLayout(activity);
		screen.setBackgroundColor(Color.WHITE);
		TipsView tips = new TipsView(activity);
		screen.addView(tips, new FrameLayout.LayoutParams(200, 200));
		tips.setCircleLocation(new int[] { 20, 20, 80, 80 });
		screen.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 200, 200);

		Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));

		assertEquals(Color.WHITE, shown.getPixel(50, 50));
		assertNotEquals(Color.WHITE, shown.getPixel(150, 150));
	}
}
