/*
 * Delivers the list of commodity categories on one path and only success plus offline flags on the
 * other. getCommodityTypes returns null when the second constructor was used, so check it before
 * iterating.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.CommodityType;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

/**
 * 商品类别
 */
public class CommodityTypesEvent extends BaseForeEvent {

	private List<CommodityType> commodityTypes;
	
	public CommodityTypesEvent(boolean success,
			List<CommodityType> commodityTypes) {
		super(success);
		this.commodityTypes = commodityTypes;
	}

	public CommodityTypesEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}

	public List<CommodityType> getCommodityTypes() {
		return commodityTypes;
	}

	public void setCommodityTypes(List<CommodityType> commodityTypes) {
		this.commodityTypes = commodityTypes;
	}

}
