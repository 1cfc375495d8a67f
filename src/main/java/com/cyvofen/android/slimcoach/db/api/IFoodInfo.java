/*
 * Binds IFace to FoodInfo and adds nothing beyond the inherited operations.
 */
package com.cyvofen.android.slimcoach.db.api;

import com.cyvofen.android.slimcoach.db.entity.FoodInfo;

public interface IFoodInfo extends IFace<FoodInfo> {

}
