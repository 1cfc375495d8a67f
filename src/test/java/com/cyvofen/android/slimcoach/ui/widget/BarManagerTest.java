/*
 * Drives BarManager through three CheckText bars in a Robolectric activity and checks the checked
 * states it reports after each click. It also builds a single-choice manager straight from an
 * initial state array, with no bars.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The habit survey codes its answer from the checked states of its bars; the last option ("none
 * of these") stands alone.
 */
@RunWith(RobolectricTestRunner.class)
public class BarManagerTest {

	/**
	 * Each bar gets the same manager. The state arrays asserted below follow the order in which
	 * the bars are built here.
	 */
	private CheckText[] bars(Activity activity, BarManager manager, int count) {
		CheckText[] bars = new CheckText[count];
		for (int i = 0; i < count; i++) {
			bars[i] = new CheckText(activity);
			bars[i].setManager(manager);
		}
		return bars;
	}

	@Test
	public void checkedBarsGiveTheAnswerAndTheOnlyBoxStandsAlone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BarManager manager = new BarManager();
		CheckText[] bars = bars(activity, manager, 3);
		// The last bar is made the only box. The test expects a click on it to clear the other
		// bars, and a click on another bar to clear it.
		bars[2].setOnlyBox(true);
		assertFalse(manager.hasChecked());

		bars[0].performClick();
		bars[1].performClick();
		assertArrayEquals(new boolean[] { true, true, false }, manager.getCheckedStates());
		// With bars 0 and 1 both checked, the asserted index is 0, the first checked bar.
		assertEquals(0, manager.getCheckedIndex());

		bars[2].performClick();
		assertArrayEquals(new boolean[] { false, false, true }, manager.getCheckedStates());

		bars[1].performClick();
		assertArrayEquals(new boolean[] { false, true, false }, manager.getCheckedStates());

		// A second click on bar 1 unchecks it, which leaves nothing checked.
		bars[1].performClick();
		assertFalse(manager.hasChecked());
	}

	@Test
	public void singleChoiceListKeepsOnePosition() {
		// The manager starts with position 0 checked, and no CheckText is attached.
		BarManager selector = new BarManager(false, false, new boolean[] { true, false, false });
		selector.onRadioClick(2);
		assertEquals(2, selector.getSelectedIndex());
		// A click on the position that is already selected keeps it selected instead of clearing
		// it.
		selector.onRadioClick(2);
		assertEquals(2, selector.getSelectedIndex());
		selector.setSelected(0);
		assertArrayEquals(new boolean[] { true, false, false }, selector.getCheckedStates());
	}
}
