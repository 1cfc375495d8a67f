/*
 * Binds map rows keyed "icon", "title" and "text" into the adapter_icon_text layout, using the
 * list, inflater and arrow flag held by AbsAdapter. getView builds a Holder on the first bind of a
 * row and stores it as the row's tag, so recycled rows skip the findViewById lookups. The title
 * and text views are shown only when their value is non-empty and are hidden otherwise.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.List;
import java.util.Map;

public class IconTextAdapter extends AbsAdapter<Map<String, Object>> {

    public IconTextAdapter(Context context) {
        super(context);
    }
    
    /**
     * Passes no list and sets the last flag to true, leaving the data to be supplied later through
     * AbsAdapter.
     */
    public IconTextAdapter(Context context, boolean arrowVisible) {
        this(context, null, arrowVisible, true);
    }
    
    public IconTextAdapter(Context context, List<Map<String, Object>> list, boolean arrowVisible) {
        this(context, list, arrowVisible, true);
    }
    
    public IconTextAdapter(Context context, List<Map<String, Object>> list, boolean arrowVisible, boolean auto) {
        super(context, list, arrowVisible, auto);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation happens only when there is no recycled row to reuse, and the cached Holder
        // travels with the row as its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_icon_text, null);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            // Arrow visibility is set only at inflation, so a recycled row keeps the visibility it
            // was created with.
            holder.arrow.setVisibility(mArrowVisible ? View.VISIBLE : View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Map<String, Object> data = getItem(position);
        // The "icon" value is cast to Bitmap, so any other type throws ClassCastException; a
        // missing key passes null and clears the image.
        holder.icon.setImageBitmap((Bitmap)data.get("icon"));
        
        // Any non-null value goes through toString, so an Integer 42 shows as "42"; a null or ""
        // title hides the view.
        String methodName = null;
        Object obj = data.get("title");
        if (obj != null) {
            methodName = obj.toString();
        }
        if (!TextUtils.isEmpty(methodName)) {
            holder.title.setText(methodName);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            // The view is hidden rather than cleared because a recycled row may still hold an
            // earlier item's title.
            holder.title.setVisibility(View.GONE);
        }
        String text = null;
        obj = data.get("text");
        if (obj != null) {
            text = obj.toString();
        }
        if (!TextUtils.isEmpty(text)) {
            holder.text.setText(text);
            holder.text.setVisibility(View.VISIBLE);
        } else {
            holder.text.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    public final class Holder {
        public ImageView icon;
        public TextView title;
        public TextView text;
        public ImageView arrow;
    }

}
