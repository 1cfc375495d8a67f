/*
 * Carries one batch of commodities together with a cursor string used for fetching the next batch.
 * The two-flag constructor passes b to setOffline and leaves both the list and the cursor null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.Commodity;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

public class CommoditysEvent extends BaseForeEvent {

	private List<Commodity> commodities;
	
	/**
	 * Stored as passed and returned unchanged by getCursor.
	 */
	private String cursor; //游标

	public CommoditysEvent(boolean success, List<Commodity> commodities, String cursor) {
		super (success);
		this.commodities = commodities;
		this.cursor = cursor;
	}
	
	public CommoditysEvent(boolean success, boolean b){
		super(success);
		setOffline(b);
	}
	
	
	public List<Commodity> getCommodities() {
		return commodities;
	}

	public void setCommodities(List<Commodity> commodities) {
		this.commodities = commodities;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

}
