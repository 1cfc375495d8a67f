/*
 * Binds plan-forecast rows into the view_planforecast layout, showing a formatted date, eaten and
 * total recipe counts, done and total sport counts, and an optional weight forecast. Rows come
 * either from a caller's list of maps or from a single row built by the second constructor. Row
 * values are looked up by string key.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanforecastListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	Context context;
	int k =0;
	Long date = 0l;
	int recipeHad=0,recipeTotal=0,sportHad=0,sportTotal=0;

	private List<Map<String, Object>> mData;

	public PlanforecastListAdapter(Context context, List<Map<String, Object>> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mData = list;
	}
	
	/**
	 * Builds one row map under the keys date, recipeHad, recipeTotal, sportHad and sportTotal. It
	 * adds no forecastValue, so that row shows empty forecast text.
	 */
	public PlanforecastListAdapter(Context context, Long date1, int recipeHad1, int recipeTotal1, int sportHad1, int sportTotal1) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		date = date1;
		recipeHad = recipeHad1;
		recipeTotal = recipeTotal1;
		sportHad = sportHad1;
		sportTotal = sportTotal1;
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("date", date1);
		row.put("recipeHad", recipeHad1);
		row.put("recipeTotal", recipeTotal1);
		row.put("sportHad", sportHad1);
		row.put("sportTotal", sportTotal1);
		mData = new ArrayList<Map<String, Object>>();
		mData.add(row);
	}
	
	/**
	 * Together with isEnabled, this makes every row unclickable and unselectable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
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


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryForecastHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_planforecast, null);
			holder = new HistoryForecastHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date_textview);
			holder.rightText = (TextView) convertView.findViewById(R.id.forecast_right_text);
			holder.recipeText = (TextView) convertView.findViewById(R.id.recipe_text);
			holder.recipeRightText = (TextView) convertView.findViewById(R.id.recipe_right_text);
			holder.sportText = (TextView) convertView.findViewById(R.id.sport_text);
			holder.sportRightText = (TextView) convertView.findViewById(R.id.sport_right_text);
			convertView.setTag(holder);
		} else {
			holder = (HistoryForecastHolder) convertView.getTag();
		}
		// "date" must be a Long, because the cast fails on any other type; it is formatted with
		// DateTimeUtil.FORMAT_DATE.
		holder.date.setText(DateTimeUtil.formatTimeBase((Long) mData.get(position).get("date"), DateTimeUtil.FORMAT_DATE));
		// Appending "" turns any value into text, so a missing key shows "null".
		holder.recipeText.setText(mData.get(position).get("recipeHad")+"");
		// The total is passed as the format argument of plan_forcast_totalinfo.
		holder.recipeRightText.setText(context.getString(R.string.plan_forcast_totalinfo, mData.get(position).get("recipeTotal")));
		holder.sportText.setText(mData.get(position).get("sportHad")+"");
		holder.sportRightText.setText(context.getString(R.string.plan_forcast_totalinfo, mData.get(position).get("sportTotal")));
		// "forecastValue" is a Float; a row without it shows no forecast text.
		Object forecast = mData.get(position).get("forecastValue");
		if (forecast == null) {
			// The early return leaves the text colour as it was for a recycled row; only the text
			// is cleared.
			holder.rightText.setText("");
			return convertView;
		}
		float fValue = (Float) forecast;
		int txtId;
		String sValue;
		// Zero and gains in loss count as losing weight. For -1.5 the fatter-weight string is
		// chosen and Math.abs passes 1.5 as its argument.
		if (fValue >= 0) {
			txtId = R.string.slim_loseweight;
			holder.rightText.setTextColor(context.getResources().getColor(R.color.forecastplan_right_txt));
		} else {
			txtId = R.string.slim_fatterweight;
			holder.rightText.setTextColor(context.getResources().getColor(R.color.xk_tone_main));
		}
		sValue = context.getString(txtId, Math.abs(fValue));
		holder.rightText.setText(sValue);
		return convertView;
	}

	public final class HistoryForecastHolder {
		public TextView date;
		public TextView rightText;
		public TextView recipeText;
		public TextView recipeRightText;
		public TextView sportText;
		public TextView sportRightText;
	}

}
