/*
 * An event that carries the list of CommodityType entries, or only a finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.CommodityType;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class CommodityTypesEvent extends BaseForeEvent {

	private List<CommodityType> commodityTypes;
	
	public CommodityTypesEvent(boolean enabled, List<CommodityType> commodityTypes) {
		super(enabled);
		this.commodityTypes = commodityTypes;
	}
	
	/**
	 * commodityTypes stays null here, unlike a possibly empty list from the other constructor, so
	 * handlers should check it for null.
	 */
	public CommodityTypesEvent(boolean enabled, boolean isFinish) {
		super(enabled);
		this.setFinished(isFinish);
	}
	
	public List<CommodityType> getCommodityTypes() {
		return commodityTypes;
	}
	
	public void setCommodityTypes(List<CommodityType> commodityTypes) {
		this.commodityTypes = commodityTypes;
	}

}
