/*
 * Carries the recommended-apps list with the success flag. The second constructor also sets
 * fromLocal, while the first leaves the base default.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.RecommendApps;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

public class RecommendAppEvent extends BaseForeEvent {
	private List<RecommendApps> apps;
	public RecommendAppEvent(boolean success,List<RecommendApps> apps) {
		super(success);
		this.apps=apps;
	}
	/**
	 * Same as the two-argument form, with fromLocal set after the super call.
	 */
	public RecommendAppEvent(boolean success,List<RecommendApps> apps,boolean fromLocal) {
		super(success);
		this.apps=apps;
		setFromLocal(fromLocal);
	}
	public List<RecommendApps> getApps() {
		return apps;
	}
	public void setApps(List<RecommendApps> apps) {
		this.apps = apps;
	}
}
