/*
 * Binds a list of string maps to recipe food rows, one row per map, showing each map's "name",
 * "mount" and "energy" values in three text views. getView inflates the row layout once and caches
 * its views in a HistoryWeightHolder stored as the row tag. On every bind it resets the color and
 * text, so a reused row shows only the current map.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.List;
import java.util.Map;

public class RecipeFoodImageListAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	Context context;
	/**
	 * 布局加载器
	 */
	private LayoutInflater mInflater;
	/**
	 * 数据源
	 */
	private List<Map<String, String>> mData;

	int count = 0;

	public RecipeFoodImageListAdapter(Context context,
			List<Map<String, String>> data) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mData = data;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	/**
	 * View cache kept as the row's tag, so findViewById runs only when a row is first inflated.
	 */
	public final class HistoryWeightHolder {

		public TextView name;

		public TextView energy;

		public TextView count;

		public RelativeLayout relal;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HistoryWeightHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recipe_food_image_list_item, null);
			holder = new HistoryWeightHolder();
			holder.relal = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			holder.name = (TextView) convertView.findViewById(R.id.recipe_food1);
			holder.count = (TextView) convertView.findViewById(R.id.recipe_food3);
			holder.energy = (TextView) convertView.findViewById(R.id.recipe_food2);

			convertView.setTag(holder);
		} else {
			holder = (HistoryWeightHolder) convertView.getTag();
		}

		holder.name.setTextColor(context.getResources().getColor(
				R.color.text_bg_main));
		holder.energy.setTextColor(context.getResources().getColor(
				R.color.text_bg_main));
		holder.count.setTextColor(context.getResources().getColor(
				R.color.text_bg_main));


		holder.name.setText(mData.get(position).get("name"));
		// The count view reads the "mount" key. A key absent from the map yields null, which the
		// TextView shows as empty text.
		holder.count.setText(mData.get(position).get("mount"));
		holder.energy.setText(mData.get(position).get("energy"));


		return convertView;
	}
}
