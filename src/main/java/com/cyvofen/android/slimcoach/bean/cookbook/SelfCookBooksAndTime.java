/*
 * Holds only a list of SelfCookBook entries, which stays null until setCookbooks runs.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;

public class SelfCookBooksAndTime {
	
	private List<SelfCookBook> cookbooks = null;

	public List<SelfCookBook> getCookbooks() {
		return cookbooks;
	}

	public void setCookbooks(List<SelfCookBook> cookbooks) {
		this.cookbooks = cookbooks;
	}
}
