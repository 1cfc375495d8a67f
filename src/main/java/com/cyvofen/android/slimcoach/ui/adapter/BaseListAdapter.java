/*
 * Adapter base over a replaceable list; subclasses supply getView, and item ids are positions.
 */
package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T that can be replaced.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected List<T> data;

	public BaseListAdapter(Context context, List<T> data) {
		this.context = context;
		// A null list becomes an empty one, so getCount never sees null.
		this.data = data != null ? data : new ArrayList<T>();
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * Does not call notifyDataSetChanged; callers must.
	 */
	public void setData(List<T> data) {
		this.data = data != null ? data : new ArrayList<T>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
