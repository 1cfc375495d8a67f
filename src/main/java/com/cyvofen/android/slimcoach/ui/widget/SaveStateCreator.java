/*
 * Rebuilds a calendar saved state from a parcel, and makes arrays of it for the parcel framework.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back the saved state of an {@link ExpandCalendarView}.
 */
class SaveStateCreator implements Parcelable.Creator<ExpandCalendarView.SaveState> {

	@Override
	public ExpandCalendarView.SaveState createFromParcel(Parcel in) {
		// Reading depends on the SaveState constructor reading fields in the order they were
		// written.
		return new ExpandCalendarView.SaveState(in);
	}

	@Override
	public ExpandCalendarView.SaveState[] newArray(int size) {
		return new ExpandCalendarView.SaveState[size];
	}
}
