/*
 * Holds one food line of a recipe, with a foodId linking it to a food in addition to recipe_id, a
 * name and string energy, percentage and weight. The trailing int of the constructors is stored as
 * foodId. No constructor sets is_variable, so it stays 0 unless setIs_var is called. Nothing is
 * parsed or validated here.
 */
package com.cyvofen.android.slimcoach.db.entity;

public class RecipeFoodBean extends Base {

	private static final long serialVersionUID = 8217944911330016276L;
	/**
	 * The "= 0" initializer applies to foodId only; recipe_id gets the int default, which is also
	 * 0.
	 */
	private int recipe_id,foodId = 0;
	private String name;
	/**
	 * 饮食摄取的能量
	 */
	private String energy;
	/**
	 * 结构百分比
	 */
	private String percentage;
	/**
	 * 食物重量
	 */
	private String weight;
	private int is_variable;


	/**
	 * Unlike the same-shaped constructor of RecipeDiyDetail, the last int here goes to foodId, so
	 * swapping one class for the other changes which field a caller fills.
	 */
	public RecipeFoodBean(int id, int recipe_id, String name, String energy,
			String percentage, String weight, String remark,
			int foodId) {
		super();
		this.id = id;
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.remark = remark;
		this.foodId = foodId;
	}
	public RecipeFoodBean(int id, int recipe_id, String name, String energy,
			String percentage, String weight,
			int foodId) {
		super();
		this.id = id;
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.foodId = foodId;
	}
	/**
	 * This is the only constructor that takes no foodId, so foodId keeps its 0 default; id also
	 * stays 0.
	 */
	public RecipeFoodBean(int recipe_id, String name, String energy,
			String percentage, String weight, String remark) {
		super();
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.remark = remark;
	}
	public RecipeFoodBean(int recipe_id, String name, String energy,
			String percentage, String weight,
			int foodId) {
		super();
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.foodId = foodId;
	}

	public int getFoodId() {
		return foodId;
	}

	/**
	 * Despite the parameter name food_id, the value goes to foodId.
	 */
	public void setFoodId(int food_id) {
		this.foodId = food_id;
	}

	public int getIs_var() {
		return is_variable;
	}

	public void setIs_var(int is_variable) {
		this.is_variable = is_variable;
	}

	public RecipeFoodBean() {
		super();
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public int getRecipe_id() {
		return recipe_id;
	}

	public void setRecipe_id(int recipe_id) {
		this.recipe_id = recipe_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		return "RecipeFoodBean [foodId=" + foodId + ", recipe_id=" + recipe_id
				+ ", name=" + name + ", energy=" + energy + ", percentage="
				+ percentage + ", weight=" + weight + ", is_variable="
				+ is_variable + "]";
	}


	
}
