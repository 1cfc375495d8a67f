/*
 * Shows rows of two text lines taken from the "text1" and "text2" values of each map. Optional
 * colors can be set for either line, and they apply when a row is inflated.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.List;
import java.util.Map;

/**
 * 通用列表的Adapter
 * <p>
 * 包含两行文字
 */
public class GenericListAdapter extends AbsAdapter<Map<String, Object>> {

	/**
	 * -1 means the layout's own color is kept. Because -1 is the ARGB value 0xFFFFFFFF, opaque
	 * white cannot be chosen through these fields.
	 */
	int text1Color = -1;
	int text2Color = -1;

	public GenericListAdapter(Context context) {
		super(context);
	}

	
	public GenericListAdapter(Context context,
			List<Map<String, Object>> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final GenericHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_generic_list,null);
			holder = new GenericHolder();
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			
			// Colors are applied only at inflation, so calling a setter after rows exist affects
			// only rows inflated later.
			if(text1Color != -1) holder.text1.setTextColor(text1Color);
			if(text2Color != -1) holder.text2.setTextColor(text2Color);
			
			convertView.setTag(holder);
		} else {
			holder = (GenericHolder) convertView.getTag();
		}

		Map<String, Object> map = getItem(position);
		if (map != null) {
			// Both keys must hold non-null values; toString on a missing one throws.
			String text1 = map.get("text1").toString();
			String text2 = map.get("text2").toString();
			holder.text1.setText(text1);
			holder.text2.setText(text2);
		}
		return convertView;
	}

	
	public void setText1Color(int color) {
		text1Color = color;
	}
	
	public void setText2Color(int color) {
		text2Color = color;
	}
	
	
	public final class GenericHolder {
		public TextView text1;
		public TextView text2;
	}

}
