package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter over a list of T: the subclass builds the rows in getView. Rows may show an
 * arrow (mArrowVisible) and may be clickable; updateDataSet replaces the list and refreshes.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList;
	protected boolean mArrowVisible;
	protected boolean mClickable = true;
	/** Count of the list's header rows before this adapter's rows. */
	protected int mHeaderCount;

	public AbsAdapter(Context context) {
		this(context, null);
	}

	public AbsAdapter(Context context, List<T> list) {
		this(context, list, false, true);
	}

	public AbsAdapter(Context context, boolean arrowVisible, boolean clickable) {
		this(context, null, arrowVisible, clickable);
	}

	public AbsAdapter(Context context, List<T> list, boolean arrowVisible, boolean clickable) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list != null ? list : new ArrayList<T>();
		mArrowVisible = arrowVisible;
		mClickable = clickable;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return mClickable;
	}

	public List<T> getDataSet() {
		return mList;
	}

	/**
	 * Shows the given list instead of the current one.
	 */
	public void updateDataSet(List<T> list) {
		mList = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public void setDataSet(List<T> list) {
		updateDataSet(list);
	}

	/**
	 * Appends the given items and refreshes.
	 */
	public void addData(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void setArrowVisible(boolean arrowVisible) {
		mArrowVisible = arrowVisible;
		notifyDataSetChanged();
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
		notifyDataSetChanged();
	}

	public void setHeaderCount(int headerCount) {
		mHeaderCount = headerCount;
	}

	protected View getLayoutView(int layoutId) {
		return mInflater.inflate(layoutId, null);
	}

	public Context getContext() {
		return mContext;
	}

	public int getColor(int resId) {
		return mContext.getResources().getColor(resId);
	}
}
