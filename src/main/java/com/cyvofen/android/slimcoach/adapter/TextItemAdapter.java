/*
 * Shows plain strings as single-text rows, taken either from a list handed to AbsAdapter or from
 * an array appended element by element into mList. Row ids equal positions. An optional text size
 * is applied when each row view is first built.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.ArrayList;
import java.util.List;

public class TextItemAdapter extends AbsAdapter<String> {
	
	/**
	 * -1 keeps the layout's size. getView applies only values above zero, and only on newly
	 * inflated rows, so recycled rows keep the size they were built with.
	 */
	private float textSize = -1f;

	public TextItemAdapter(Context context) {
		super(context);
	}
	
	public TextItemAdapter(Context context, List<String> list) {
		super(context, list);
	}
	
	public TextItemAdapter(Context context, String[] data) {
		super(context);
		if(data != null) {
			// mList is created only if AbsAdapter left it null. Array elements are appended in
			// order, null entries included.
			if(mList == null) {
				mList = new ArrayList<String>();
			}
			for (String str : data) {
				mList.add(str);
			}
		}
	}
	
	public String getItemText(int position) {
		return getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		TextHolder holder;
		if(view == null) {
			holder = new TextHolder();
			view = getLayoutView(R.layout.adapter_text_item);
			holder.textTv = (TextView) view.findViewById(R.id.text_tv);
			if(textSize > 0) {
				holder.textTv.setTextSize(textSize);
			}
			view.setTag(holder);
		} else {
			holder = (TextHolder) view.getTag();
		}
		
		String text = getItemText(position);
		holder.textTv.setText(text);
		
		return view;
	}
	
	class TextHolder {
		TextView textTv;
	}

	/**
	 * @return the textSize
	 */
	public float getTextSize() {
		return textSize;
	}

	/**
	 * @param textSize the textSize to set
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
