/*
 * Extends IFace for RecipeImageBean with a list lookup by recipe id.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;

import java.util.List;

public interface IRecipeImg extends IFace<RecipeImageBean> {

	List<RecipeImageBean> getByRecipeId(int recipeId);

}
