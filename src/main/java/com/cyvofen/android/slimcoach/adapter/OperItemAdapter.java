/*
 * Shows each OperItem in an OperItemView that is built in code and reused as the row view itself,
 * so no holder tag is needed. The last row hides its underline and every other row shows it.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syviza.entity.OperItem;
import com.syviza.widget.OperItemView;

import java.util.List;

public class OperItemAdapter extends AbsAdapter<OperItem>{

    public OperItemAdapter(Context context) {
        super(context);
    }

    /**
     * The caller's list object is stored directly as mList, so later changes to that list change
     * what the adapter shows.
     */
    public OperItemAdapter(Context context, List<OperItem> data) {
        super(context);
        mList = data;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OperItemView operItemView;
        if (convertView == null) {
            operItemView = new OperItemView(getContext());
            convertView = operItemView;
        } else {
            // Recycled rows are always OperItemView instances created above, so the cast holds.
            operItemView = (OperItemView) convertView;
        }
        OperItem item = getItem(position);
        if (item != null) {
            operItemView.setData(item);
            // With 3 items, position 2 hides the underline and positions 0 and 1 show it. Setting
            // both states keeps recycled rows correct.
            if (position == (mList.size() - 1)) {
                operItemView.setUnderlineVisibility(View.GONE);
            } else {
                operItemView.setUnderlineVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

}
