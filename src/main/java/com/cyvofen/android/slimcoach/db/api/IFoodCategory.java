package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.FoodCategory;

import java.util.List;

/**
 * catId is taken as a String here, not an int.
 */
public interface IFoodCategory extends IFace<FoodCategory>{
	/**
	 * 通过食物 CatId 获取具体信息
	 * @param catId
	 * @return
	 */
	List<FoodCategory> getByCateType(String catId);
}
