package com.cyvofen.android.slimcoach.ui.widget;

/**
 * A bar with a check state that a {@link BarManager} keeps in a group.
 */
public interface CheckableBar {

	boolean isCheck();

	/**
	 * A bar that stands alone: checking it clears the other bars of its group, and checking another
	 * bar clears it.
	 */
	boolean isOnlyBox();

	void setCheck(boolean check);
}
