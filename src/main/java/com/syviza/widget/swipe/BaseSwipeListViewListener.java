package com.syviza.widget.swipe;

/**
 * SwipeListViewListener with every callback doing nothing: subclasses override the ones they need.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	public void onStartOpen(int position, int action, boolean toRight) {
	}

	public void onStartClose(int position, boolean fromRight) {
	}

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	public void onChoiceChanged(int position, boolean selected) {
	}

	public void onChoiceStarted() {
	}

	public void onChoiceEnded() {
	}

	public int onChangeSwipeMode(int action) {
		return -1;
	}

	public void onListChanged() {
	}

	public void onMove(int position, float x) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}

	public void onFirstListItem() {
	}

	public void onLastListItem() {
	}
}
