/*
 * Groups four WeightExtremumBean records for a weight curve: the oldest and newest entries, and
 * the minimum and maximum values. Each record is set and read on its own. No checks link the four
 * records, and any of them may be null.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import com.cyvofen.android.slimcoach.bean.WeightExtremumBean;

/**
   * @Title WeightCurve.java
 */
public class WeightCurve {
	
	private WeightExtremumBean oldWeight;//最老记录
	private WeightExtremumBean youngWeight;//最新记录
	private WeightExtremumBean minWeight;//最小值
	private WeightExtremumBean maxWeight;//最大值
	public WeightExtremumBean getOldWeight() {
		return oldWeight;
	}
	public void setOldWeight(WeightExtremumBean oldWeight) {
		this.oldWeight = oldWeight;
	}
	public WeightExtremumBean getYoungWeight() {
		return youngWeight;
	}
	public void setYoungWeight(WeightExtremumBean youngWeight) {
		this.youngWeight = youngWeight;
	}
	public WeightExtremumBean getMinWeight() {
		return minWeight;
	}
	public void setMinWeight(WeightExtremumBean minWeight) {
		this.minWeight = minWeight;
	}
	public WeightExtremumBean getMaxWeight() {
		return maxWeight;
	}
	public void setMaxWeight(WeightExtremumBean maxWeight) {
		this.maxWeight = maxWeight;
	}
	@Override
	public String toString() {
		// Each record is printed through its own toString, or as "null" when unset.
		return "WeightCurve [oldWeight=" + oldWeight + ", youngWeight="
				+ youngWeight + ", minWeight=" + minWeight + ", maxWeight="
				+ maxWeight + "]";
	}
	
}
