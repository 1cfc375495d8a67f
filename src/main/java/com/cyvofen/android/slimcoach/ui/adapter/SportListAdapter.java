package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.SportInfo;

import java.util.List;

/**
 * Sports of a recommended scheme: each sport's name and the minutes recommended for it.
 */
public class SportListAdapter extends BaseListAdapter<SportInfo> {

	private final int schemeCalories;

	/**
	 * @param schemeCalories the energy the whole scheme burns
	 * @param dayRecord the day's record the scheme is for
	 */
	public SportListAdapter(Context context, List<SportInfo> sports, int schemeCalories, Object dayRecord) {
		super(context, sports);
		this.schemeCalories = schemeCalories;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		SportInfo sport = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(sport.getSportName());
		((TextView) view.findViewById(android.R.id.text2)).setText(context.getString(R.string.recommend_sport_minutes,
				sport.getTimeRecomend()));
		return view;
	}
}
