/*
 * Holds a food search response: the inherited JsonBase fields plus an array of FoodSearchBase
 * results.
 */
package com.cyvofen.android.slimcoach.bean.energy;

import lib.queue.transaction.gson.JsonBase;

public class FoodEnergySearchBean extends JsonBase {
	private static final long serialVersionUID = 1L;
	/**
	 * The search results, null until set; getData returns this same array rather than a copy, so
	 * changes made through it change this bean.
	 */
	private FoodSearchBase[] data;

	public FoodSearchBase[] getData() {
		return data;
	}

	public void setData(FoodSearchBase[] data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "FoodEnergySearchBean [data=" + data + ", getData()=" + getData() + ", getSuccess()=" + getSuccess() + ", isSuccess()=" + isSuccess()
				+ ", getError()=" + getError() + ", getUrl()=" + getUrl() + ", getJson()=" + getJson() + ", getRemark()=" + getRemark() + ", toString()=" + super.toString() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}

}
