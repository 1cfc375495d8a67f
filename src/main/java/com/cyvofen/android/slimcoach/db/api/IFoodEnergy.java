/*
 * Adds a lookup of a single FoodEnergy bean by an int food id to the inherited IFace operations.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.FoodEnergy;

public interface IFoodEnergy extends IFace<FoodEnergy> {

	/**
	 * 获取某个食物能量信息
	 * 
	 * @param fid
	 * @return
	 */
	FoodEnergy getByFoodId(int fid);

}
