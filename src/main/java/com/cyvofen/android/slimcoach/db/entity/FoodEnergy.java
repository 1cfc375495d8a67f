/*
 * Holds one food with its id, sort position, energy, name and unit, either set field by field or
 * built from a server search result.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 食物热量：one row of slim.db table food_energy (db.impl.FoodEnergyDao).
 */
public class FoodEnergy extends Base {
	private static final long serialVersionUID = 1L;

	private int foodId;
	private int sort;
	/**
	 * A primitive int, so an unset energy is 0 and not null.
	 */
	private int energy;
	private String name;
	private String unit;

	public FoodEnergy() {
	}

	/** A food of the server's search result (FoodEnergyActivity). */
	public FoodEnergy(com.cyvofen.android.slimcoach.bean.energy.FoodParserBean bean) {
		// Copies id, name, energy and unit from the search bean. sort is not set here and stays 0
		// until setSort is called.
		this.foodId = bean.getId();
		this.name = bean.getName();
		this.energy = bean.getEnergy();
		this.unit = bean.getUnit();
	}

	public int getFoodId() {
		return foodId;
	}

	public void setFoodId(int foodId) {
		this.foodId = foodId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getEnergy() {
		return energy;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
