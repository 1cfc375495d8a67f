package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.List;
import java.util.Map;

/**
 * Binds rows from three parallel lists into the habbit_suggest_list_item layout, caching the image
 * and two text views in a holder tag. Each list element is a map that holds its single value under
 * its own position as a string.
 */
public class PlanSuggestListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Element 2 of each list stores its value under the key "2"; the same convention applies to
	 * mData1 and mMap.
	 */
	private List<Map<String, String>> mData;
	private List<Map<String, String>> mData1;
	private List<Map<String, Bitmap>> mMap;
	
	public PlanSuggestListAdapter(Context context, List<Map<String, String>> message,List<Map<String, String>> message1,List<Map<String, Bitmap>> mybitmap) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = message;
		this.mData1 = message1;
		this.mMap = mybitmap;
	}

	@Override
	public int getCount() {
		// The row count comes from mData alone, so mData1 and mMap must be at least as long or
		// getView throws IndexOutOfBoundsException.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanSuggestHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.habbit_suggest_list_item, null);
			holder = new PlanSuggestHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.habbit_s_l_iv);			
			holder.suggest = (TextView) convertView.findViewById(R.id.habbit_suggests);
			holder.suggestContent = (TextView) convertView.findViewById(R.id.habbit_suggests_content);
			convertView.setTag(holder);
		} else {
			holder = (PlanSuggestHolder) convertView.getTag();
		}
		// A missing key yields null, which clears the image or text for that row.
		holder.image.setImageBitmap(mMap.get(position).get(String.valueOf(position)));	
		holder.suggest.setText(mData.get(position).get(String.valueOf(position)));
		holder.suggestContent.setText(mData1.get(position).get(String.valueOf(position)));	
		return convertView;
	}

	public final class PlanSuggestHolder {
		public ImageView image;	
		public TextView suggest;
		public TextView suggestContent;	
	}

}
