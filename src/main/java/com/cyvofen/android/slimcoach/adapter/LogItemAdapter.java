/*
 * Binds LogItem entries into the adapter_log_item layout, caching the child views in a BullHolder
 * stored as the row's tag. The title colour marks whether an entry has been read. The date and
 * remark views collapse when empty. The arrow follows the arrow flag held by AbsAdapter.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.LogItem;

import java.util.List;

public class LogItemAdapter extends AbsAdapter<LogItem> {

    public LogItemAdapter(Context context) {
        super(context);
    }

    public LogItemAdapter(Context context, List<LogItem> list) {
        super(context, list);
    }
    
    /**
     * Creates the adapter with no list and sets both flags on AbsAdapter, so rows come from data
     * supplied later.
     */
    public LogItemAdapter(Context context, boolean arrowVisible, boolean auto) {
        super(context, null, arrowVisible, auto);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BullHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_log_item, null);
            holder = new BullHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.remarkTv = (TextView) convertView.findViewById(R.id.remark_tv);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (BullHolder) convertView.getTag();
        }
        LogItem log = getItem(position);
        // A null item leaves every view in the row as it was last bound.
        if (log != null) {
        	holder.titleTv.setText(log.getTitle());
        	// Both branches set a colour, so a recycled row never keeps the colour of a previous
        	// entry: unread uses the main colour and read uses the sub colour.
        	if (!log.isRead()){
        		holder.titleTv.setTextColor(getColor(R.color.text_main_color));
        	}else
        		holder.titleTv.setTextColor(getColor(R.color.text_sub_color));

        	// An empty or null date collapses the view with GONE, so it takes no space in the row.
        	if (!TextUtils.isEmpty(log.getDateText())) {
    			holder.dateTv.setText(log.getDateText());
    			holder.dateTv.setVisibility(View.VISIBLE);
    		} else {
    			holder.dateTv.setVisibility(View.GONE);
    		}
        	if (!TextUtils.isEmpty(log.getRemark())) {
    			holder.remarkTv.setText(log.getRemark());
    			holder.remarkTv.setVisibility(View.VISIBLE);
    		} else {
    			holder.remarkTv.setVisibility(View.GONE);
    		}
        	
        	// Unlike the holder setup, this runs on every bind, so a change to the arrow flag
        	// reaches recycled rows too.
        	holder.arrow.setVisibility(mArrowVisible ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    public final class BullHolder {
    	public TextView titleTv;
    	public TextView dateTv;
    	public TextView remarkTv;
    	public ImageView arrow;
	}

}
