/*
 * Extends IFace for RecipeFoodBean with lookups by recipe id, optionally narrowed by uid.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;

import java.util.List;

public interface IRecipeDiyDetails extends IFace<RecipeFoodBean> {

	List<RecipeFoodBean> getByRecipeId(int recipeId);

	List<RecipeFoodBean> getByRecipeId(int recipeId, int uid);
	
}
