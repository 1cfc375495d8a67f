/*
 * Two-line rows for the user's own schemes: the meal name from NumberUtils beside the title, then
 * a kcal string. Its amount comes from FormulaUtils.calcPortionAmount, given the day's calories,
 * the meal percentages and the scheme's meal.
 */
package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DiyFoodScheme;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.List;

/**
 * The user's own meal schemes: each scheme's meal and title, and the energy its meal takes of the
 * day's calories by the meal percentages.
 */
public class DiySchemeAdapter extends BaseListAdapter<DiyFoodScheme> {

	private final int detailCalories;
	/**
	 * Replaced by setCalorieData; the day's calories stay fixed from the constructor.
	 */
	private List<Integer> mealsPercentage;

	public DiySchemeAdapter(Context context, List<DiyFoodScheme> schemes, int detailCalories, List<Integer> mealsPercentage) {
		super(context, schemes);
		this.detailCalories = detailCalories;
		this.mealsPercentage = mealsPercentage;
	}

	/**
	 * Same as getItem.
	 */
	public DiyFoodScheme getScheme(int position) {
		return getItem(position);
	}

	public void setCalorieData(List<Integer> mealsPercentage) {
		// Does not refresh the list; rows change only when the adapter next redraws or
		// notifyDataSetChanged is called.
		this.mealsPercentage = mealsPercentage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		DiyFoodScheme scheme = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(NumberUtils.getMealName(scheme.getMeal()) + "  "
				+ scheme.getTitle());
		((TextView) view.findViewById(android.R.id.text2)).setText(context.getString(R.string.kcal,
				FormulaUtils.calcPortionAmount(detailCalories, mealsPercentage, scheme.getMeal())));
		return view;
	}
}
