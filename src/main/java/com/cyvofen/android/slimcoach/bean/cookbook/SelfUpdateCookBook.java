/*
 * Pairs a list of SelfCookBook entries with an update time kept as a String rather than a number.
 * Both stay null until their setters run.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;

public class SelfUpdateCookBook {
	// 数据更新时间
	private String update = null;

	// DIY食谱、预览、自配餐
	private List<SelfCookBook> scheme = null;

	public List<SelfCookBook> getScheme() {
		return scheme;
	}

	public void setScheme(List<SelfCookBook> scheme) {
		this.scheme = scheme;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}
}
