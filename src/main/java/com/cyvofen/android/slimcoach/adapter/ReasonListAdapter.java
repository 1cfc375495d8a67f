/*
 * Backs a list of selectable text rows. Each row shows a label from a list of maps, optionally a
 * second label from a parallel list, and a checkbox whose state comes from the static
 * mMapSelectedStatus array. The constructors store the lists, choose between two row layouts and
 * call init, which caches Resources and clears the selection for each row index. getView builds or
 * reuses a row through ViewHolder, then sets its text, visibility, grey tone and check state from
 * that shared array. Changes written to mMapSelectedStatus therefore show up the next time rows
 * are bound.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.List;
import java.util.Map;

public class ReasonListAdapter extends BaseAdapter {

	List<Map<String, Object>> mAddListPositionLabels;
	List<Map<String, Object>> mListPositionLabels;
	LayoutInflater mInflater;
	Context mContext;
	/**
	 * Static, so every instance shares one table. init sets indices 0 to count-1 to false and
	 * leaves higher indices as they were. get on an absent index returns false.
	 */
	public static SparseBooleanArray mMapSelectedStatus = new SparseBooleanArray();
	Resources mResources;
	boolean mIsCheckBoxLeft = false;

	/**
	 * init is not run here, so mListPositionLabels and mResources stay null, yet getCount and
	 * getView read both.
	 */
	public ReasonListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public ReasonListAdapter(Context context,
			List<Map<String, Object>> listPositionLabes) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mListPositionLabels = listPositionLabes;
		mAddListPositionLabels = null;
		init();
	}

	public ReasonListAdapter(Context context,
			List<Map<String, Object>> listPositionLabes,
			List<Map<String, Object>> addListPositionLabes) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mListPositionLabels = listPositionLabes;
		mAddListPositionLabels = addListPositionLabes;
		init();
	}

	public ReasonListAdapter(Context context,
			List<Map<String, Object>> listPositionLabes,
			boolean isFromDiseaseActivity) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mListPositionLabels = listPositionLabes;
		mAddListPositionLabels = null;
		// True selects the disease_list row layout instead of reason_list.
		mIsCheckBoxLeft = isFromDiseaseActivity;
		init();
	}

	private void init() {
		mResources = mContext.getResources();
		for (int i = 0; i < mListPositionLabels.size(); i++) {
			mMapSelectedStatus.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mListPositionLabels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	public final class ViewHolder {
		public TextView textview;
		public TextView textview_add;
		public CheckBox checkbox;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (mIsCheckBoxLeft) {
				convertView = mInflater.inflate(R.layout.disease_list, parent,
						false);
			} else {
				convertView = mInflater
						.inflate(R.layout.reason_list, parent, false);
			}
			holder.textview = (TextView) convertView
					.findViewById(R.id.tv_reason);
			holder.textview_add = (TextView) convertView
					.findViewById(R.id.tv_reason_add);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.cb_reason);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row's map is looked up by its own index as a string, so the map at position 3 must
		// hold key "3". A missing key gives null, and toString then throws.
		String text = mListPositionLabels.get(position).get(
				String.valueOf(position)).toString();
		holder.textview.setText(text);
		// The parallel list follows the same index-as-key rule and must be at least as long as the
		// main list.
		if (mAddListPositionLabels != null) {
			holder.textview_add.setVisibility(View.VISIBLE);
			holder.textview_add.setGravity(Gravity.CENTER_VERTICAL);
			text = mAddListPositionLabels.get(position)
					.get(String.valueOf(position)).toString();
			holder.textview_add.setText(text);
		} else {
			holder.textview_add.setVisibility(View.GONE);

		}
		// Colors and check state are set in both branches because convertView may be a recycled
		// row drawn in the other state.
		boolean isChecked = mMapSelectedStatus.get(position);
		if (isChecked) {
			holder.textview.setTextColor(mResources
					.getColor(R.color.grey_3));
			holder.textview_add.setTextColor(mResources
					.getColor(R.color.grey_3));
		} else {
			holder.textview.setTextColor(mResources
					.getColor(R.color.grey_6));
			holder.textview_add.setTextColor(mResources
					.getColor(R.color.grey_6));
		}
		holder.checkbox.setChecked(isChecked);
		return convertView;
	}

}
