package com.cyvofen.android.slimcoach.ui.view.record;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.AccountJobs;
import com.cyvofen.android.slimcoach.ui.view.guide.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the content job tests share beside AccountJobs. */
public final class ContentJobs {

	/** A complete profile and plan: the launcher opens the main screen. */
	public static final String PROFILE = "{gender:1,birthday:'1990-05-01',height:165,weight:'70',slim_qa:'1;2;3;4',"
			+ "address:'25,170,0',labor_level:2,crowd_type:1,disease_type:'0',slim_plan:{degree:2,target_weight:'60',part:'1,2'}}";

	private ContentJobs() {
	}

	/**
	 * Taps {@code viewId} until the screen closes. A send screen asks for its upload token first and
	 * sends only on a tap after the token came, so it is tapped again while no loading dialog shows (dialogs of
	 * earlier screens are forgotten first).
	 */
	static void tapUntilFinished(final Activity screen, final int viewId) throws Exception {
		ShadowDialog.reset();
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

	/** The main screen the launcher opens for the logged-in user, with what it opened on its own taken off. */
	public static MainActivity main() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MainActivity main = AccountJobs.next(start, MainActivity.class);
		drain(main);
		return main;
	}

	/** Takes what the screen opened on its own (daily pop-ups, the groups to pick) off its started list. */
	public static void drain(Activity screen) {
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// opened by the screen itself
		}
		while (shadowOf(screen).getNextStartedActivityForResult() != null) {
			// the same, as the screen's list of screens started for a result keeps them
		}
	}

	/** The intent {@code from} starts for a result next, waiting for the server's reply that leads to it. */
	public static android.content.Intent nextForResult(final Activity from) throws Exception {
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivityForResult() != null;
			}
		});
		return AccountJobs.nextForResult(from);
	}

	/** The Discover tab turned to its {@code index}th page, which is of class {@code cls}. */
	public static <T extends Fragment> T discoverPage(MainActivity main, int index, Class<T> cls) {
		main.findViewById(R.id.tab_discover).performClick();
		AccountJobs.idle();
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof DiscoverFragment2) {
				((ViewPager) tab.getView().findViewById(R.id.viewPager)).setCurrentItem(index);
				AccountJobs.idle();
				for (Fragment f : tab.getChildFragmentManager().getFragments()) {
					if (cls.isInstance(f)) {
						return cls.cast(f);
					}
				}
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " on the Discover tab");
	}

	/** Rows of a list beside its header and footer views. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until the list shows at least {@code n} rows. */
	public static void waitRows(final ListView list, final int n) throws Exception {
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) >= n;
			}
		});
	}

	/** Taps Home's activity entry at that position once the server's entries are listed. */
	public static void tapHomeEntry(MainActivity main, int position) throws Exception {
		com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3 home = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3) {
				home = (com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3) f;
			}
		}
		final android.support.v7.widget.RecyclerView entries = (android.support.v7.widget.RecyclerView) home.getView().findViewById(R.id.rv_activity_entrance);
		AccountJobs.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return entries.getAdapter() != null && entries.getAdapter().getItemCount() == 2;
			}
		});
		drain(main);
		android.support.v7.widget.RecyclerView.ViewHolder entry = entries.getAdapter().createViewHolder(entries, entries.getAdapter().getItemViewType(position));
		entries.getAdapter().bindViewHolder(entry, position);
		entry.itemView.performClick();
	}
}
