/*
 * Shows a star count, a star description and a list of operation items in a HeightListView backed
 * by an OperItemAdapter. Callers push items through updateDataSet or setData and read them back
 * through getData. A tapped row is turned back into its OperItem and handed to OperManager
 * together with the hosting Activity. getOperItem searches the same adapter data by type.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.entity.OperItem;
import com.syviza.os.UIHelper;
import com.syviza.widget.HeightListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.OperItemAdapter;
import com.cyvofen.android.slimcoach.manager.OperManager;

import java.util.List;

public class OperationsView extends LinearLayout implements AdapterView.OnItemClickListener{
	private static final String TAG = "OperationsView";
	Context mContext;
	TextView starsTv,starDescTv;
	HeightListView listview;
	OperItemAdapter adapter = null;
	
	
	
	public OperationsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public OperationsView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * Inflates into this layout, then attaches the adapter before any data exists. Callers fill it
	 * later through updateDataSet or setData.
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.operations_view,this);
		
		starsTv = (TextView)view.findViewById(R.id.stars_tv);
		starDescTv = (TextView)view.findViewById(R.id.star_desc_tv);
		listview = (HeightListView)view.findViewById(R.id.operations_listview);
		listview.setOnItemClickListener(this);
		adapter = new OperItemAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setFocusable(false);
	}

	public void updateDataSet(List<OperItem> data) {
		adapter.updateDataSet(data);
		
	}

	public List<OperItem> getData() {
		return adapter.getDataSet();
	}

	public void setData(List<OperItem> data) {
		adapter.setDataSet(data);
	}

	public OperItemAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(OperItemAdapter adapter) {
		this.adapter = adapter;
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public TextView getStarsTv() {
		return starsTv;
	}

	public void setStarsText(String text){
		starsTv.setText(text);
	}
	
	public void setStars(int stars) {
		starsTv.setText(""+stars);
	}

	public TextView getStarDescTv() {
		return starDescTv;
	}
	
	public void setStarDescTv(TextView starDescTv) {
		this.starDescTv = starDescTv;
	}
	
	/**
	 * Fills the obtain_star_desc format with the percentage string, then passes the text view,
	 * that same string and login_orange to UIHelper.setTextViewColorText.
	 */
	public void setStarDescPercentage(String percentage) {
		starDescTv.setText(mContext.getString(R.string.obtain_star_desc, percentage));
		UIHelper.setTextViewColorText(starDescTv, percentage, R.color.login_orange);
	}


	public HeightListView getListview() {
		return listview;
	}

	public void setListview(HeightListView listview) {
		this.listview = listview;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header rows, so the header count is subtracted to get an index into
		// the adapter data. For example, with one header, position 3 maps to item 2.
		int i = position - listview.getHeaderViewsCount();
		List<OperItem> data = adapter.getDataSet();
		if(data != null) {
			OperItem item = data.get(i);
			// The context is cast to Activity for the dispatch, so the view must be hosted in an
			// Activity.
			OperManager.get().dispatchOperAct((Activity)mContext, item);
		}
	}

	/**
	 * Linear search that returns the first item whose type matches. It returns null when nothing
	 * matches or the adapter holds no data, and later items with the same type are never reached.
	 */
	public OperItem getOperItem(int type) {
		List<OperItem> data = adapter.getDataSet();
		if (data != null) {
			for(OperItem item : data) {
				if (type == item.getType())
					return item;
			}
		}
		return null;
	}


}
