/*
 * Groups one day's forecast: a food part with a control value, a sport part with only actual and
 * planned energy, the day string, a beforehand string, and local and server ids. Fields are
 * package-private; the ids start at 0 and the rest at null. toString nests the food and sport
 * parts' own toString output.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

/**
 * 食物与运动的能量
 * 
 */
public class ForecastFoodSportEnergyBase {
	// 食物能量部分
	ForecastFoodEnergyBase foodEnergy;
	// 运动能量部分
	ForecastEnergyBase sportEnergy;
	// 日期
	String day;
	String beforehand;
	// 本地id
	int localid = 0;
	// 服务器id
	int serverid = 0;

	public int getLocalid() {
		return localid;
	}

	public void setLocalid(int localid) {
		this.localid = localid;
	}

	public int getServerid() {
		return serverid;
	}

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}

	/**
	 * Returns null if the food part was never set, so callers must check before reading control.
	 */
	public ForecastFoodEnergyBase getFoodEnergy() {
		return foodEnergy;
	}

	public void setFoodEnergy(ForecastFoodEnergyBase foodEnergy) {
		this.foodEnergy = foodEnergy;
	}

	public ForecastEnergyBase getSportEnergy() {
		return sportEnergy;
	}

	public void setSportEnergy(ForecastEnergyBase sportEnergy) {
		this.sportEnergy = sportEnergy;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getBeforehand() {
		return beforehand;
	}

	public void setBeforehand(String beforehand) {
		this.beforehand = beforehand;
	}

	@Override
	public String toString() {
		return "ForecastFoodSportEnergyBase [foodEnergy=" + foodEnergy
				+ ", sportEnergy=" + sportEnergy + ", day=" + day
				+ ", beforehand=" + beforehand + ", localid=" + localid
				+ ", serverid=" + serverid + "]";
	}

}
