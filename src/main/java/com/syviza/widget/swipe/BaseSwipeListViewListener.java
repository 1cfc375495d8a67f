/*
 * Implements every SwipeListViewListener callback as a no-op, and returns -1 from
 * onChangeSwipeMode. A screen extends it and overrides only the events it needs, and every other
 * event is ignored.
 */
package com.syviza.widget.swipe;

/**
 * Swipe list listener that does nothing; a screen overrides what it needs.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	/**
	 * Open and close events, including their start, do nothing here.
	 */
	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean toRight) {
	}

	@Override
	public void onStartClose(int position, boolean fromRight) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	/**
	 * Choice events are ignored unless a subclass overrides them.
	 */
	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	/**
	 * @return -1 to keep the list's swipe mode
	 */
	@Override
	public int onChangeSwipeMode(int action) {
		return -1;
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	/**
	 * The given positions are ignored; no rows are dismissed here.
	 */
	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/**
	 * Reaching the first or last item does nothing unless a subclass overrides these.
	 */
	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}
}
