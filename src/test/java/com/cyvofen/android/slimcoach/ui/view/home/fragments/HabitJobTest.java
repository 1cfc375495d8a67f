/*
 * Robolectric test that a habit ticked on RecordHabitActivity is saved as today's habit record and
 * reflected on Home's habit counts. A user whose profile names two bad habits logs in, and the
 * launcher leads to MainActivity. Home's habit entry opens the screen, and RecordBadHabitFragment
 * lists one box per habit. Ticking a box writes the record off the test thread, so every check
 * that follows polls through waitUntil. Reopening the screen reads the record back, and unticking
 * removes it again.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordHabitActivity;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import api.RecordSyncManager;
import standin.StandInServer;

import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.idle;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.next;
import static com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10: today's bad habits, as the habit survey found them, are marked corrected from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HabitJobTest {

	/**
	 * A profile with a plan (user-info state 2457) whose survey answers (slim_qa, as HabitSurveyActivity
	 * writes them) name two bad habits: oily food (1_1_1, 7_9_1) and night snacks (8_14_1).
	 */
	private static final String PROFILE = "{gender:1,birthday:'1990-05-01',height:165,weight:'70',"
			+ "slim_qa:'1_1_1;7_9_1;8_14_1;9_21_1',address:'6,125,0',labor_level:2,crowd_type:1,disease_type:'0',"
			+ "slim_plan:{degree:2,target_weight:'60',part:'1,2',days:90,calories:'1500'}}";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountJobs.startServer();
		AccountJobs.clearUser();
	}

	@After
	public void tearDown() {
		AccountJobs.closeAll();
		server.stop();
	}

	/**
	 * Returns the first fragment of the class in the manager's list, or throws an AssertionError
	 * naming the class.
	 */
	private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static List<Record> todays() {
		// Today's records of type 7, the type that ticking a habit writes in this test.
		return RecordSyncManager.getInstance().getRecordsByType(TimeUtils.getTodayDate(), 7);
	}

	@Test
	public void j10HabitIsMarkedSavedAndShownAgain() throws Exception {
		AccountJobs.logIn(AccountJobs.register(server), PROFILE);
		// For this planned user the launcher's next screen is MainActivity, whose home fragment is
		// then looked up.
		MainActivity main = next(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
		final HomeFragment3 home = fragment(main, HomeFragment3.class);
		home.getView().findViewById(R.id.rl_habit).performClick();
		RecordHabitActivity habits = next(main, RecordHabitActivity.class);
		ViewGroup boxes = (ViewGroup) fragment(habits, RecordBadHabitFragment.class).getView().findViewById(R.id.rly_total_title);
		// There is one checkbox per bad habit the survey answers name, which gives two here.
		assertEquals(2, boxes.getChildCount());

		// Ticking the second box writes a record asynchronously, so the test waits until today's
		// list is non-empty.
		boxes.getChildAt(1).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !todays().isEmpty();
			}
		});
		// The saved content, then Home's figures: one habit corrected and one still to go.
		assertEquals("1_0,9_1", todays().get(0).getContent());
		// Declared final so the anonymous Callable below can read it.
		final TextView corrected = (TextView) home.getView().findViewById(R.id.tv_habit_correct_num);
		assertEquals("1", corrected.getText().toString());
		assertEquals("已改正1个，还有1个坏习惯", ((TextView) home.getView().findViewById(R.id.tv_habit_state)).getText().toString());

		// shown again: the screen opened anew marks the night snack corrected
		Intent again = new Intent(main, RecordHabitActivity.class).putExtra("date", TimeUtils.getTodayDate());
		// Opened again for today, the screen reads the saved record back, so the second box starts
		// checked.
		habits = AccountJobs.show(RecordHabitActivity.class, again);
		boxes = (ViewGroup) fragment(habits, RecordBadHabitFragment.class).getView().findViewById(R.id.rly_total_title);
		assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());

		// no habit marked: the record goes and the home counts the survey's habits again, none corrected
		boxes.getChildAt(1).performClick();
		// Unticking the only corrected habit removes today's record and returns Home's count to 0.
		// Both are polled together because they change asynchronously.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return todays().isEmpty() && "0".equals(corrected.getText().toString());
			}
		});
		// Drains what is left on the main looper before the test ends.
		idle();
	}
}
