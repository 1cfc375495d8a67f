package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.SearchBar;

/**
 * Search bar of the older look-up and record screens: a tap on the bar or its voice button hides
 * the screen's action bar (the screen shows it again on resume) and opens the search screen.
 */
public class SearchBarListener implements SearchBar.OnSearchBarListener {

	private final Activity activity;

	public SearchBarListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchClick() {
		activity.findViewById(R.id.actionbar).setVisibility(View.GONE);
		activity.startActivity(new Intent(activity, QueryAllResultActivity.class));
	}

	@Override
	public void onVoiceClick() {
		onSearchClick();
	}
}
