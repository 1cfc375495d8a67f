/*
 * Data record for one food item. It holds its own foodId, separate from the inherited id, plus a
 * name and a logo. Nutrition text, energy, energy unit and serving unit are kept as strings. It
 * also holds an int foodFitSlim, a creation time and a list of reference-image strings.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 食物信息
 *
 */
public class FoodInfo extends Base {

	private static final long serialVersionUID = -2885161016658548759L;

	int foodId;
	long createTime;
	String foodName;
	String foodLogo;
	String foodNutri;// 营养功效
	String foodEnergy;// 热量
	String foodEnergyunit;// 热量单位
	int foodFitSlim;
	String foodUnit;// 食物规格
	/**
	 * Starts as an empty list, so getImages returns a usable list until setImages replaces it.
	 * setImages stores the passed list itself, not a copy.
	 */
	java.util.ArrayList<String> images = new java.util.ArrayList<String>();// 食物重量参考图
	
	
	public FoodInfo() {
		super();
		// foodId starts at -1, unlike the inherited id and the other int fields, which start at 0.
		this.foodId = -1;
		this.createTime = 0;
	}
	

	public int getFoodId() {
		return this.foodId;
	}

	public void setFoodId(int id) {
		this.foodId = id;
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

	public String getFoodNutri() {
		return foodNutri;
	}

	public void setFoodNutri(String foodNutri) {
		this.foodNutri = foodNutri;
	}

	public String getFoodEnergy() {
		return foodEnergy;
	}

	public void setFoodEnergy(String foodEnergy) {
		this.foodEnergy = foodEnergy;
	}
	public String getFoodEnergyunit() {
		return foodEnergyunit;
	}

	public void setFoodEnergyunit(String foodEnergyunit) {
		this.foodEnergyunit = foodEnergyunit;
	}

	public int getFoodFitSlim() {
		return foodFitSlim;
	}

	public void setFoodFitSlim(int foodFitSlim) {
		this.foodFitSlim = foodFitSlim;
	}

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
	public java.util.ArrayList<String> getImages() {
		return images;
	}

	public void setImages(java.util.ArrayList<String> images) {
		this.images = images;
	}
	/**
	 * Static accessor for the serialization constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
