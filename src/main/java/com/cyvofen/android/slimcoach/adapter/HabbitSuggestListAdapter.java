/*
 * Shows personalized suggestions from three parallel lists: titles in mData, contents in mData1
 * and pictures in mMap, all read at the same index. The row count comes from mData alone, so the
 * other two lists must be at least as long. Every row is disabled, so the list shows suggestions
 * without selection.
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

import com.cyvofen.android.slimcoach.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化建议页的adapter
 */
public class HabbitSuggestListAdapter extends BaseAdapter {

  private LayoutInflater mInflater = null; // 布局加载器

  private List<String> mData;

  private List<String> mData1;

  private List<Bitmap> mMap;

  /**
   * 个性化建议项视图
   */
  public final class HistoryWeightHolder {
    public ImageView image;
    public TextView suggest;
    public TextView suggestContent;
  }

  public HabbitSuggestListAdapter(Context context, List<String> message, List<String> message1,
      List<Bitmap> mybitmap) {
    mInflater = LayoutInflater.from(context);
    mData = message;
    mData1 = message1;
    mMap = mybitmap;
  }

  /**
   * Starts with empty lists, so getCount is 0.
   */
  public HabbitSuggestListAdapter(Context context) {
    mInflater = LayoutInflater.from(context);
    mData = new ArrayList<String>();
    mData1 = new ArrayList<String>();
    mMap = new ArrayList<Bitmap>();
  }

  /** 获取建议项视图 */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final HistoryWeightHolder holder;
    
    if (convertView == null) {
      // The layout is chosen when a row is inflated: 2 or fewer titles use plan_sp_list, and 3 or
      // more use habbit_suggest_list_item. Both layouts must contain the three ids looked up
      // below.
      if (mData.size() <= 2) {
        convertView = mInflater.inflate(R.layout.plan_sp_list, null);
      } else {
        convertView = mInflater.inflate(R.layout.habbit_suggest_list_item, null);
      }
      holder = new HistoryWeightHolder();
      holder.image = (ImageView) convertView.findViewById(R.id.habbit_s_l_iv);
      holder.suggest = (TextView) convertView.findViewById(R.id.habbit_suggests);
      holder.suggestContent = (TextView) convertView.findViewById(R.id.habbit_suggests_content);
      
      convertView.setTag(holder);
    } else {
      holder = (HistoryWeightHolder) convertView.getTag();
    }
    
    // A position past the end of mMap or mData1 throws IndexOutOfBoundsException.
    holder.image.setImageBitmap(mMap.get(position));
    holder.suggest.setText(mData.get(position));
    holder.suggestContent.setText(mData1.get(position));
    
    return convertView;
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public boolean areAllItemsEnabled() {

    // Together with isEnabled returning false, this makes no row clickable or selectable.
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return false;
  }

  @Override
  public Object getItem(int position) {
    // The boxed position stands in as the item; getItemId likewise returns the position.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

}
