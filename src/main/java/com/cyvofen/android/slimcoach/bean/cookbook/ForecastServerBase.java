/*
 * Wraps the server's forecast list together with its update time. The only constructor takes both
 * values, and toString prints every forecast entry through the list's own toString.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import java.util.List;

/**
 * 服务器返回的数据
 * 
 */
public class ForecastServerBase {
	// 能量部分
	private List<ForecastFoodSportEnergyBase> forecast;
	// 更新时间
	private long update;

	public List<ForecastFoodSportEnergyBase> getForecast() {
		return forecast;
	}

	public void setForecast(List<ForecastFoodSportEnergyBase> forecast) {
		this.forecast = forecast;
	}

	public long getUpdate() {
		return update;
	}

	public void setUpdate(long update) {
		this.update = update;
	}

	/**
	 * 构造方法
	 * 
	 * @param forecast
	 * @param update
	 */
	public ForecastServerBase(List<ForecastFoodSportEnergyBase> forecast,
			long update) {
		// Keeps the caller's list reference itself, so later changes to that list show up here.
		this.forecast = forecast;
		this.update = update;
	}

	@Override
	public String toString() {
		return "ForecastServerBase [forecast=" + forecast + ", update="
				+ update + "]";
	}

}
