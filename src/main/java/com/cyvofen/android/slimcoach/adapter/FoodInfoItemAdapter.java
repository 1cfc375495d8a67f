/*
 * Shows food search results as rows that display only a name, reading each element of the base
 * list as a String and recycling row views through a FoodItemHolder kept in the view tag.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.ArrayList;

/**
 * 食物搜索中采用该Adapter
 * 
 */
public class FoodInfoItemAdapter extends FoodInfoBaseAdapter {
    /**
     * Field initializers run after the super constructor, so this uses whatever mcontext the
     * FoodInfoBaseAdapter constructor assigned.
     */
    LayoutInflater mInflater = LayoutInflater.from(mcontext);
    String keyword;
    SparseBooleanArray selectState;

    public class FoodItemHolder {
        public TextView nameTv;
        public TextView energyTv;
    }

    public FoodInfoItemAdapter(Context cont, ArrayList<Object> list) {
        super(cont, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        FoodItemHolder holder = null;
        if (view == null) {

            view = mInflater.inflate(R.layout.foodinfo_search_adapter_item,
                    null);

            holder = new FoodItemHolder();

            holder.nameTv = (TextView) view.findViewById(R.id.foodinfo_name_tv);
            holder.energyTv = (TextView) view
                    .findViewById(R.id.foodinfo_energy_tv);

            view.setTag(holder);
        } else {
            holder = (FoodItemHolder) view.getTag();
        }

        // Every element must be a String; any other type throws ClassCastException here.
        String name = (String) getMlist().get(position);

        // Only the name is set; energyTv keeps whatever the layout or a previous binding gave it.
        holder.nameTv.setText(name);

        return view;
    }

}
