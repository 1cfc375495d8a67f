/*
 * Lists food categories as text rows, each with the category's picture to the left of its name.
 * The adapter holds the caller's list itself, not a copy, so the rows follow whatever that list
 * holds when the view next redraws.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 食物量估算列表：每行是一类食物的图片和名称
 */
class FoodWeightAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<FoodWeightActivity.FoodWeightBean> mList;

	FoodWeightAdapter(Context context, List<FoodWeightActivity.FoodWeightBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			// Rows are built in code without a layout and centred vertically, so the picture and
			// the name line up; a recycled row keeps this gravity.
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
		}
		FoodWeightActivity.FoodWeightBean bean = mList.get(position);
		// The picture is a drawable resource id placed on the left; the zeros leave the other
		// three sides without a drawable.
		tv.setCompoundDrawablesWithIntrinsicBounds(bean.getDrawable(), 0, 0, 0);
		tv.setText(bean.getName());
		return tv;
	}
}
