/*
 * Event carrying the result of replacing one meal's suggested food scheme: the success flag, the
 * meal number, the new FoodScheme, and whether a network error occurred.
 */
package com.cyvofen.android.slimcoach.core.event.result;

import com.cyvofen.android.slimcoach.bean.FoodScheme;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 换一餐的推荐食谱的结果: 餐次 (1-4) 和新的食谱; 网络错误时 hasError
 */
public class MealSchemeEvent extends BaseForeEvent {

	private final int mealType;
	private final FoodScheme foodScheme;

	public MealSchemeEvent(boolean success, int mealType, FoodScheme foodScheme, boolean networkError) {
		super(success);
		this.mealType = mealType;
		this.foodScheme = foodScheme;
		// networkError is handed to the base class through setFinished, and hasError reads the
		// base class's isFailed, so how those two relate is decided in BaseForeEvent.
		setFinished(networkError);
	}

	public int getMealType() {
		return mealType;
	}

	public FoodScheme getFoodScheme() {
		return foodScheme;
	}

	public boolean hasError() {
		return isFailed();
	}
}
