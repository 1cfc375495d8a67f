/*
 * Holds one food line of a recipe: the owning recipe_id, a name, energy, percentage and weight
 * kept as unparsed strings, and an int is_variable flag. The id and remark fields come from Base.
 * RecipeBean keeps a list of these in detailList. The four argument constructors differ in whether
 * they set id, remark and is_variable.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.db.Base;

public class RecipeFoodBean extends Base {
	private static final long serialVersionUID = 8217944911330016276L;
	private String name;
	private int recipe_id;
	private String energy;
	private String percentage;
	private String weight;
	private int is_variable;

	/**
	 * This accessor pair is named is_var but reads and writes the is_variable field; it is 0
	 * unless a constructor or the setter assigns it.
	 */
	public int getIs_var() {
		return is_variable;
	}

	public void setIs_var(int is_var) {
		this.is_variable = is_var;
	}

	public RecipeFoodBean(int id, int recipe_id, String name, String energy,
			String percentage, String weight, String remark,int is_var) {
		super();
		this.id = id;
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.remark = remark;
		this.is_variable = is_var;
	}

	public RecipeFoodBean(int id, int recipe_id, String name, String energy,
			String percentage, String weight,int is_var) {
		super();
		this.id = id;
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.is_variable = is_var;

	}

	/**
	 * The only argument constructor that leaves is_variable at 0; id is not set either.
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

	/**
	 * Sets is_variable but leaves id and remark unassigned.
	 */
	public RecipeFoodBean(int recipe_id, String name, String energy,
			String percentage, String weight,int is_var) {
		super();
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.is_variable = is_var;
	}

	/**
	 * Leaves every field at 0 or null so the setters can fill it.
	 */
	public RecipeFoodBean() {
	}

	public int getId() {
		return id;
	}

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

}
