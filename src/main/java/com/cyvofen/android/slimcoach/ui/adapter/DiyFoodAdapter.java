/*
 * Two-line rows for the foods of one scheme. The first line joins the food name to its scale,
 * formatted by a percentage string. The second comes from NumberUtils.formatFoodCalories with the
 * scheme's calories, the food's scale and its calorie value.
 */
package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DiyFoodInfo;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.List;

/**
 * Foods of a self-made scheme: each food's name, its share of the scheme and the energy of that
 * share.
 */
public class DiyFoodAdapter extends BaseListAdapter<DiyFoodInfo> {

	private final int schemeCalories;

	public DiyFoodAdapter(Context context, List<DiyFoodInfo> foods, int schemeCalories) {
		// schemeCalories stays fixed for the adapter's life and is used for every row.
		super(context, foods);
		this.schemeCalories = schemeCalories;
	}

	/**
	 * @return the ids of the foods in the scheme
	 */
	public long[] getFoodIds() {
		// One id per row in list order; a food with a null id gets 0.
		long[] ids = new long[data.size()];
		for (int i = 0; i < ids.length; i++) {
			Long id = data.get(i).getId();
			ids[i] = id == null ? 0 : id;
		}
		return ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		DiyFoodInfo food = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(food.getFoodName() + "  "
				+ context.getString(R.string.diy_details_percentage_unit, food.getScale()));
		((TextView) view.findViewById(android.R.id.text2)).setText(NumberUtils.formatFoodCalories(schemeCalories,
				food.getScale(), food.getCalorie()));
		return view;
	}
}
