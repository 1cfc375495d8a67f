/*
 * An event that carries a list of Commodity entries with a title, or only a finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Commodity;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class CommoditysEvent extends BaseForeEvent {

	private List<Commodity> commodities;
	/**
	 * Set together with the list by the first constructor; setTitle can change it later.
	 */
	private String title;
	
	public CommoditysEvent(boolean enabled, List<Commodity> commodities,String title) {
		super(enabled);
		this.commodities = commodities;
		this.title=title;
	}
	
	/**
	 * Leaves both commodities and title null.
	 */
	public CommoditysEvent(boolean enabled, boolean isFinish) {
		super(enabled);
		this.setFinished(isFinish);
	}
	
	public List<Commodity> getCommodities() {
		return commodities;
	}
	
	public void setCommodities(List<Commodity> commodities) {
		this.commodities = commodities;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
