/*
 * Holds one recipe image: the image, the recipe id and a sort position, alongside the id and
 * remark it inherits from Base.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 菜谱图片：one row of slim.db table recipe_img (db.impl.RecipeImgDao).
 */
public class RecipeImageBean extends Base {
	private static final long serialVersionUID = 1L;

	private String image;
	private int recipe_id;
	private int sort;

	public RecipeImageBean() {
	}

	/**
	 * Assigns id and remark, which are inherited from Base, together with this class's own fields.
	 * The argument order (id, recipe_id, image, remark, sort) does not follow the field order, so
	 * callers must pass image third.
	 */
	public RecipeImageBean(int id, int recipe_id, String image, String remark, int sort) {
		this.id = id;
		this.recipe_id = recipe_id;
		this.image = image;
		this.remark = remark;
		this.sort = sort;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getRecipe_id() {
		return recipe_id;
	}

	public void setRecipe_id(int recipe_id) {
		this.recipe_id = recipe_id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
