/*
 * Binds menu rows whose maps hold an icon resource id and a text value into the menu_item_view
 * layout. It reads them under the keys in the static from array. An optional background resource
 * is applied once, when a row is inflated. Because from and to are static, the setters change the
 * key mapping for every instance of the adapter.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.List;
import java.util.Map;

public class MenuItemAdapter extends AbsAdapter<Map<String, Object>> {
    
    /**
     * Index 0 is the key read for the icon and index 1 the key read for the text. The array is
     * shared by all instances.
     */
    static String[] from = new String[]{"icon", "text"};
    
    static int[] to = new int[]{R.id.icon, R.id.text};
    
    /**
     * A value of 0 or below keeps the layout's own background, because getView applies only
     * positive ids.
     */
    int backgroundRes = 0;
    
    public MenuItemAdapter(Context context) {
        super(context);
    }

    public MenuItemAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }
    
    public MenuItemAdapter(Context context, List<Map<String, Object>> data, int backgroundRes) {
        super(context, data);
        this.backgroundRes = backgroundRes;
    }
    
    /**
     * The new resource reaches only rows inflated after this call, since the background is set
     * inside the convertView == null branch.
     */
    public void setBackground(int res) {
        this.backgroundRes = res;
    }

    public static String[] getFrom() {
        return from;
    }

    /**
     * The change is static and affects every MenuItemAdapter, including ones already created.
     */
    public static void setFrom(String[] from) {
        MenuItemAdapter.from = from;
    }

    public static int[] getTo() {
        return to;
    }

    public static void setTo(int[] to) {
        MenuItemAdapter.to = to;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder holder;
        if (convertView == null) {
            // The layout is inflated through the adapter's context rather than mInflater, with no
            // parent attached.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_item_view, null);
            if (backgroundRes > 0) {
                convertView.findViewById(R.id.item_layout).setBackgroundResource(backgroundRes);
            }
            holder = new MenuHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (MenuHolder) convertView.getTag();
        }
        Map<String, Object> data = getItem(position);
        if (data != null) {
            Object obj = data.get(from[0]);
            if (obj != null) {
                // The icon value must be an Integer drawable id; any other type throws
                // ClassCastException.
                int res = (Integer)obj;
                holder.icon.setImageResource(res);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            obj = data.get(from[1]);
            // Unlike the icon, any non-null text value is shown, including an empty string.
            if (obj == null){
            	holder.text.setVisibility(View.GONE);
            }else{
            	String text = obj.toString();
            	holder.text.setText(text);
            	holder.text.setVisibility(View.VISIBLE);
            }
        }
        
        return convertView;
    }
    
    public final class MenuHolder {
        public TextView text;
        public ImageView icon;
    }
    
}
