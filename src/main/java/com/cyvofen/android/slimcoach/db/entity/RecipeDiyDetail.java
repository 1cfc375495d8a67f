/*
 * Holds one recipe line: the recipe it belongs to, a name, and energy, percentage and weight held
 * as strings, plus an int is_variable flag. The four constructors differ only in whether they also
 * set the inherited id and remark and the is_variable field. Anything not passed keeps its Java
 * default (0 or null). Values are stored and returned as given, never parsed or checked, so
 * callers convert the string quantities themselves.
 */
package com.cyvofen.android.slimcoach.db.entity;

public class RecipeDiyDetail extends Base {

	private static final long serialVersionUID = 8217944911330016276L;
	private int recipe_id;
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
	/**
	 * Read and written only through getIs_var and setIs_var, not through accessors named after the
	 * field.
	 */
	private int is_variable;


	/**
	 * The fullest form: sets the inherited id and remark along with every field declared here.
	 */
	public RecipeDiyDetail(int id, int recipe_id, String name, String energy,
			String percentage, String weight, String remark,
			int is_variable) {
		super();
		this.id = id;
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.remark = remark;
		this.is_variable = is_variable;
	}
	/**
	 * Same as the full form but without remark, which stays null.
	 */
	public RecipeDiyDetail(int id, int recipe_id, String name, String energy,
			String percentage, String weight,
			int is_variable) {
		super();
		this.id = id;
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.is_variable = is_variable;
	}
	/**
	 * Leaves id and is_variable at 0, so a record built this way has no key of its own until setId
	 * is called.
	 */
	public RecipeDiyDetail(int recipe_id, String name, String energy,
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
	 * Takes is_variable in place of remark, which stays null; id stays 0.
	 */
	public RecipeDiyDetail(int recipe_id, String name, String energy,
			String percentage, String weight,
			int is_variable) {
		super();
		this.recipe_id = recipe_id;
		this.name = name;
		this.energy = energy;
		this.percentage = percentage;
		this.weight = weight;
		this.is_variable = is_variable;
	}
	public int getIs_var() {
		return is_variable;
	}

	public void setIs_var(int is_variable) {
		this.is_variable = is_variable;
	}

	public RecipeDiyDetail() {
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
		return "RecipeFoodBean [recipe_id=" + recipe_id + ", name=" + name
				+ ", energy=" + energy + ", percentage=" + percentage
				+ ", weight=" + weight + ", is_variable=" + is_variable + "]";
	}

	
}
