/*
 * Base list adapter that keeps a context and an object list for its subclasses, which supply
 * getView.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 食物列表Adapter的基类: 持有上下文和数据列表, 子类只写getView
 */
public abstract class FoodInfoBaseAdapter extends BaseAdapter {
	protected Context mcontext;
	private ArrayList<Object> mlist;

	public FoodInfoBaseAdapter(Context context, ArrayList<Object> list) {
		mcontext = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing. getMlist
		// hands out this same list for callers to change.
		mlist = list != null ? list : new ArrayList<Object>();
	}

	public ArrayList<Object> getMlist() {
		return mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
