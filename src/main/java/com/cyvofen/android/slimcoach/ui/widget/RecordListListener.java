package com.cyvofen.android.slimcoach.ui.widget;

import android.widget.CompoundButton;

/**
 * Listener of an {@link ExpandableHeaderBar}: its check box changed, or its arrow was tapped.
 */
public interface RecordListListener {

	void onCheckChanged(CompoundButton button, boolean immediately);

	void onArrowClick(ExpandableHeaderBar bar);
}
