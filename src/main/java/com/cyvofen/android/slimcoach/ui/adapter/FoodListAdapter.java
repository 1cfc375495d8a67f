/*
 * Lists the foods of a meal in two-line rows: the food's name on the first line, and on the second
 * its energy and energy unit put into a string resource's format.
 */
package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.FoodInfo;

import java.util.List;

/**
 * Foods of a recommended meal: each food's name and its energy.
 */
public class FoodListAdapter extends BaseListAdapter<FoodInfo> {

	private final int mealCalories;

	/**
	 * @param mealCalories the energy of the whole meal
	 */
	public FoodListAdapter(Context context, List<FoodInfo> foods, int mealCalories) {
		super(context, foods);
		this.mealCalories = mealCalories;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a new row is inflated, since a recycled row already has the two-line layout; both
		// texts are set on every call because a recycled row still shows an earlier food.
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		FoodInfo food = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(food.getFoodName());
		((TextView) view.findViewById(android.R.id.text2)).setText(context.getString(R.string.recommend_food_energy,
				food.getFoodEnergy(), food.getFoodEnergyunit()));
		return view;
	}
}
