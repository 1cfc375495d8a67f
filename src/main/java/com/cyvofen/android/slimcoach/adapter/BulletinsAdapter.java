/*
 * Binds each Bulletin to a reused row view that shows its title, a date line, and a background
 * marking whether it is still valid. Each row view is inflated once, and its child views are kept
 * in a BullHolder stored as the view's tag, so recycled views skip the lookups.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.bulletin.Bulletin;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

public class BulletinsAdapter extends AbsAdapter<Bulletin> {

    public BulletinsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BullHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_bulletins, null);
            holder = new BullHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.date = (TextView) view.findViewById(R.id.date);
            view.setTag(holder);
        } else {
            holder = (BullHolder) view.getTag();
        }

        Bulletin bul = getItem(position);
        if (bul != null) {
            holder.title.setText(bul.getTitle());
            // The date line joins the formatted creation time and the invalid time as stored,
            // giving "<formatted create time> / <invalid time>".
            String date = new StringBuilder()
            	.append(DateTimeUtil.formatDate(bul.getCreateTime()))
            	.append(" / ").append(bul.getInvalidTime())
            	.toString();
            holder.date.setText(date);
            
            // Both branches set a background, so a recycled row never keeps the previous
            // bulletin's look.
            if(!bul.isExpired()){//未失效
            	view.setBackgroundResource(R.drawable.bulletin_item_bg_valid);
            }else{//已失效
            	view.setBackgroundResource(R.drawable.item_click_bg);
            }
        }
        return view;
    }

    public final class BullHolder {
    	public TextView title;
        public TextView date;
    }

}
