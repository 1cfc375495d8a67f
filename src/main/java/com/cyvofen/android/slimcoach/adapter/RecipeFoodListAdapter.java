/*
 * Displays recipe food rows built from maps with "name", "mount" and "energy" text, and no row is
 * clickable. A row whose name is null or empty is drawn blank, with transparent backgrounds and
 * empty texts. Each row's original backgrounds are captured in its holder at inflation, so a
 * recycled view that was blanked can get them back when it shows a real food again. getItem and
 * getItemId return null and 0.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.List;
import java.util.Map;

public class RecipeFoodListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, String>> mData;
	Context context;
	int k = 0;
	
	public RecipeFoodListAdapter(Context context, List<Map<String, String>> data) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mData = data;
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
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 所有行都不可点击
	 */
	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled returning false, this tells the list that rows accept no clicks
		// and show no selection highlight.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryWeightHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recipe_food_list_item, null);
			holder = new HistoryWeightHolder();
			holder.relal = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			holder.name = (TextView) convertView.findViewById(R.id.recipe_food1);
			holder.count = (TextView) convertView.findViewById(R.id.recipe_food3);
			holder.energy = (TextView) convertView.findViewById(R.id.recipe_food2);
			// These are captured right after inflation, before any blank row could make them
			// transparent.
			holder.relalBg = holder.relal.getBackground();
			holder.countBg = holder.count.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (HistoryWeightHolder) convertView.getTag();
		}
		// A missing or empty name marks a blank row. Its backgrounds are set to transparent and
		// its texts are cleared.
		if (mData.get(position).get("name") == null || "".equals(mData.get(position).get("name"))) {
			holder.relal.setBackgroundResource(R.color.transparent);
			holder.count.setBackgroundResource(R.color.transparent);
			holder.name.setText("");
			holder.count.setText("");
			holder.energy.setText("");
		}else{
			// Restores the backgrounds captured at inflation, undoing any transparency left over
			// from a blank row this view showed earlier.
			holder.relal.setBackgroundDrawable(holder.relalBg);
			holder.count.setBackgroundDrawable(holder.countBg);
			holder.name.setText(mData.get(position).get("name"));
			holder.count.setText(mData.get(position).get("mount"));	
			holder.energy.setText(mData.get(position).get("energy"));
		}
	
		return convertView;
	}
	  public final class HistoryWeightHolder {
		  	public RelativeLayout relal;
		  	public TextView name;
			public TextView count;
			public TextView energy;
			public Drawable relalBg;
			public Drawable countBg;
			
		}

}
