/*
 * Holds one food item's details: id, name, logo, nutrient list, energy and its unit, a fit-slim
 * string, serving unit and creation time. Fields are package-private, so classes in this package
 * can read them directly as well as through the accessors. Two accessor names differ from their
 * fields: getFoodEnergyunit wraps foodEnergyUnit and getFoodFitSlim wraps fitSlim.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.db.entity.Nutr;

import java.util.List;

public class FoodDownInfo {

	private static final long serialVersionUID = -2885161016658548759L;
	/**
	 * foodId starts at -1 and createTime at 0, so an unfilled item can be told apart by its id.
	 */
	int foodId = -1;// 食物id
	long createTime = 0;// 创建时间

	public int getFoodId() {
		return foodId;
	}

	public void setFoodId(int foodId) {
		this.foodId = foodId;
	}

	String foodName;// 食物名称
	String foodLogo;// 食物logo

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

	List<Nutr> foodNutri;// 营养成分

	public List<Nutr> getFoodNutri() {
		return foodNutri;
	}

	public void setFoodNutri(List<Nutr> foodNutri) {
		this.foodNutri = foodNutri;
	}

	String foodEnergy;// 能量

	public String getFoodEnergy() {
		return foodEnergy;
	}

	public void setFoodEnergy(String foodEnergy) {
		this.foodEnergy = foodEnergy;
	}

	String foodEnergyUnit;

	public String getFoodEnergyunit() {
		return foodEnergyUnit;
	}

	public void setFoodEnergyunit(String foodEnergyUnit) {
		this.foodEnergyUnit = foodEnergyUnit;
	}

	String fitSlim;

	public String getFoodFitSlim() {
		return fitSlim;
	}

	public void setFoodFitSlim(String fitSlim) {
		this.fitSlim = fitSlim;
	}

	String foodUnit;// 份

	public String getFoodUnit() {
		return foodUnit;
	}

	public void setFoodUnit(String foodUnit) {
		this.foodUnit = foodUnit;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * No-argument constructor that keeps the field defaults of -1 for the id, 0 for the time and
	 * null for the rest.
	 */
	public FoodDownInfo() {

	}

}
