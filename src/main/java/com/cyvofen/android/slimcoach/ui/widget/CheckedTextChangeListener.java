package com.cyvofen.android.slimcoach.ui.widget;

/**
 * Listener of a {@link CheckedTextGroup} under the form most screens implement: the group's
 * change reaches onCheckedTextChanged.
 */
public interface CheckedTextChangeListener extends CheckedTextGroup.OnCheckedTextChangeListener {

	void onCheckedTextChanged(CheckedTextGroup group, int checkedId);

	@Override
	default void onCheckedChanged(CheckedTextGroup group, int checkedId) {
		onCheckedTextChanged(group, checkedId);
	}
}
