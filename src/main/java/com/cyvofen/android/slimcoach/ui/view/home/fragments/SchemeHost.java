/*
 * What a scheme fragment reads from its host: calories for the day and for each meal, and the meal
 * percentages. It also lets the fragment register itself as the shown page.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import java.util.List;

/**
 * 方案页面的宿主 (SchemeActivity): 一天的热量, 各餐的比例和热量, 当前显示的方案页
 */
public interface SchemeHost {

	int getDetailCalories();

	List<Integer> getMealsPercentage();

	int getMealCalories(int mealType);

	void setSchemeFragment(SchemeFragment fragment);
}
