/*
 * Binds numbered reason rows into the reason_findout_list layout, drawing a title, up to three
 * texts and a bitmap from parallel lists of maps. Each element holds its value under its own
 * position as a string. A static map of position to toggle state is reset to false for every row
 * at construction and read back on every bind. Because that map is static, it is shared by all
 * instances of the adapter.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.manager.TextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReasonFoundOutAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Map<String, String>> mData;
	private List<Map<String, String>> mData1;
	private List<Map<String, String>> mData2;
	private List<Map<String, String>> mData3;
	private List<Map<String, Bitmap>> mMap;
	TextManager tManager;
	int screenWidth = SlimConf.getDeviceWidth();
	int screenHeight = SlimConf.getDeviceHeight();

	/**
	 * Only an empty mData is created and the other lists stay null, so getCount returns 0 and
	 * getView is never reached.
	 */
	public ReasonFoundOutAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = new ArrayList<Map<String, String>>();
		tManager = new TextManager(context);
		init();
	}
	/**
	 * Leaves mData3 null, so getView skips the third text view.
	 */
	public ReasonFoundOutAdapter(Context context, List<Map<String, String>> message,List<Map<String, String>> message1,List<Map<String, String>> message2,List<Map<String, Bitmap>> mybitmap) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = message;
		this.mData1 = message1;
		this.mData2 = message2;
		this.mMap = mybitmap;
		tManager = new TextManager(context);
		init();
	}

	public ReasonFoundOutAdapter(Context context, List<Map<String, String>> message,List<Map<String, String>> message1,List<Map<String, String>> message2,List<Map<String, String>> message3,List<Map<String, Bitmap>> mybitmap) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = message;
		this.mData1 = message1;
		this.mData2 = message2;
		this.mData3 = message3;
		this.mMap = mybitmap;
		tManager = new TextManager(context);
		init();
	}
	private void init() {
		// Every position below mData.size() gets an entry. getView depends on this because it
		// unboxes isSelected.get(position). Keys from an earlier, longer list remain in the shared
		// map.
		for (int i = 0; i < mData.size(); i++) {
			isSelected.put(i, false);
		}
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
	 * The map is static and shared across instances, so a new adapter overwrites the states of
	 * positions it covers.
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;  
	        if(convertView == null)  
	        {  
	            holder = new ViewHolder();   
	            convertView = mInflater.inflate(R.layout.reason_findout_list, null);  
	            holder.textview = (TextView) convertView.findViewById(R.id.reason_find);
	            holder.textview1 = (TextView) convertView.findViewById(R.id.reason_find_tv1);
	            holder.textview2 = (TextView) convertView.findViewById(R.id.reason_find_tv2);
	            holder.textview3 = (TextView) convertView.findViewById(R.id.reason_find_tv3);
	            
	            holder.imageView = (ImageView) convertView.findViewById(R.id.reason_find_iv);
	            holder.tv_seconds = (TextView) convertView
						.findViewById(R.id.tv_seconds);
	            holder.togglebutton=(ToggleButton) convertView.findViewById(R.id.is_play);	          
	            // The "vedio" view's background is made transparent once, when the row is
	            // inflated.
	            convertView.findViewById(R.id.vedio).setBackgroundColor(context.getResources().getColor(R.color.transparent));
	            convertView.setTag(holder);  
	        }  
	        else   
	        {  
	            holder = (ViewHolder)convertView.getTag();  
	        } 
	        holder.textview.setBackgroundResource(R.drawable.head_bg_blue);
	        // The position is added to 1 before the string concatenation, so position 2 renders as
	        // "3", then the comma string, then that row's text.
	        holder.textview.setText(position+1+context.getString(R.string.comma)+mData.get(position).get(String.valueOf(position)));
			holder.textview1.setText(mData1.get(position).get(String.valueOf(position)));
			holder.textview2.setText(mData2.get(position).get(String.valueOf(position)));
			// When there is no third list, textview3 keeps the layout's text or a recycled row's
			// earlier value.
			if (mData3 != null) {
				holder.textview3.setText(mData3.get(position).get(String.valueOf(position)));
			}
			Bitmap bitmap=mMap.get(position).get(String.valueOf(position));
			holder.imageView.setImageBitmap(bitmap);
			// The toggle is restored from the shared map, so a recycled row shows the state for
			// this position.
			holder.togglebutton.setChecked(isSelected.get(position));
			return convertView;
	}

	public static class ViewHolder {
		public TextView textview;
		public TextView textview1;
		public TextView textview2;
		public TextView textview3;
		public ToggleButton 	togglebutton;
		public TextView 		tv_seconds;
		public ImageView imageView;
	}
}
