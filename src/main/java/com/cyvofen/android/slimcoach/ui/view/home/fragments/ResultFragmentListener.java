package com.cyvofen.android.slimcoach.ui.view.home.fragments;

/**
 * Host of a look-up result list (QueryListResultActivity): the list asks for its next page through
 * ListActionListener.loadPage, which is the host's onPageChanged.
 */
public interface ResultFragmentListener extends ListFragment.ListActionListener {

	void onPageChanged(int currentPage);

	void onFragmentMessage(String message);

	@Override
	default void loadPage(int pageIndex) {
		onPageChanged(pageIndex);
	}

	@Override
	default void loadCategoryPage(String category, int pageIndex) {
		onPageChanged(pageIndex);
	}

	@Override
	default void searchKeyword(String keyword) {
	}
}
