/*
 * Describes one food search result on top of the Base entity: an id, a name, a logo string, an
 * energy amount and the unit of that energy. A bean can be built empty, from all five values, or
 * by copying another bean.
 */
package com.cyvofen.android.slimcoach.bean.energy;

import com.cyvofen.android.slimcoach.db.entity.Base;

public class FoodSearchBase extends Base {
	// 食物ID
	private int foodId = 0;
	// 食物名字
	private String foodName;
	// 食物LOGO
	private String foodLogo;
	// 食物能量
	private int foodEnergy;
	// 食物能量单位
	private String foodEnergyUnit;

	public FoodSearchBase() {
	}

	/**
	 * Stores the arguments exactly as given, with no checks, so null strings or negative numbers
	 * pass straight through.
	 */
	public FoodSearchBase(int foodId, String foodName, String foodLogo, int foodEnergy, String foodEnergyUnit) {
		this.foodId = foodId;
		this.foodName = foodName;
		this.foodLogo = foodLogo;
		this.foodEnergy = foodEnergy;
		this.foodEnergyUnit = foodEnergyUnit;
	}

	/**
	 * Copies only the five fields declared in this class; a null source leaves the defaults
	 * (foodId 0, energy 0, null strings) instead of throwing.
	 */
	public FoodSearchBase(FoodSearchBase bean) {
		if (bean != null) {
			this.foodId = bean.getFoodId();
			this.foodName = bean.getFoodName();
			this.foodLogo = bean.getFoodLogo();
			this.foodEnergy = bean.getFoodEnergy();
			this.foodEnergyUnit = bean.getFoodEnergyUnit();
		}
	}

	public int getFoodId() {
		return foodId;
	}

	public void setFoodId(int foodId) {
		this.foodId = foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodLogo() {
		return foodLogo;
	}

	public void setFoodLogo(String foodLogo) {
		this.foodLogo = foodLogo;
	}

	public int getFoodEnergy() {
		return foodEnergy;
	}

	public void setFoodEnergy(int foodEnergy) {
		this.foodEnergy = foodEnergy;
	}

	public String getFoodEnergyUnit() {
		return foodEnergyUnit;
	}

	public void setFoodEnergyUnit(String foodEnergyUnit) {
		this.foodEnergyUnit = foodEnergyUnit;
	}

}
