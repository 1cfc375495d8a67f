/*
 * Checks that getSelectedDecimalData joins the selected items of the left and right wheels into
 * one decimal string. It is tested once with the indexes passed at setup and again after each
 * wheel is moved.
 */
package com.cyvofen.android.slimcoach.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The weight pickers save what getSelectedDecimalData gives: the whole kilograms of the left wheel
 * and the tenths of the right one.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelDoubleViewTest {

	/**
	 * Inclusive at both ends, so range(0, 9) gives ten items and range(30, 150) gives 121.
	 */
	private static List<Integer> range(int from, int to) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = from; i <= to; i++) {
			list.add(i);
		}
		return list;
	}

	@Test
	public void givesTheWeightOfBothWheels() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelDoubleView<Integer> wheel = new WheelDoubleView<Integer>(activity);
		// Index 35 of 30..150 is 65 and index 5 of 0..9 is 5, which gives "65.5".
		wheel.setLeftData(range(30, 150), 35);
		wheel.setRightData(range(0, 9), 5);
		assertEquals("65.5", wheel.getSelectedDecimalData());

		// Index 40 of the left range is 70 and index 2 of the right range is 2, which gives
		// "70.2".
		wheel.getLeftWheel().setCurrentItem(40);
		wheel.getRightWheel().setCurrentItem(2);
		assertEquals("70.2", wheel.getSelectedDecimalData());
	}
}
