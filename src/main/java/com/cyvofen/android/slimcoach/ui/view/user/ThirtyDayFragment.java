/*
 * Reuses SevenDayFragment for the 30-day range: onCreate turns isSevenDay off before
 * onViewCreated's bindViews reads it. The other two overrides only delegate to the superclass.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ThirtyDayFragment extends SevenDayFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSevenDay(false);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
