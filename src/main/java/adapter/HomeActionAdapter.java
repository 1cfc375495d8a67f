/*
 * Binds each HomeActionItem to a row of icon and title, inflating the row layout only when no
 * recycled view is offered and keeping its two child views in a tag-stored holder so later binds
 * skip the lookups.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HomeActionItem;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;

public class HomeActionAdapter extends GenericListAdapter<HomeActionItem> {

    public HomeActionAdapter(Context context, ArrayList<HomeActionItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeActionViewHolder homeActionViewHolder = null;
        if (convertView == null) {
            homeActionViewHolder = new HomeActionViewHolder();
            convertView = ViewUtil2.inflateView(R.layout.item_action);
            homeActionViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            homeActionViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(homeActionViewHolder);
        }else {
            homeActionViewHolder = (HomeActionViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so both fields are overwritten each time and
        // nothing from the row's previous item remains.
        HomeActionItem action = getItem(position);
        homeActionViewHolder.icon.setImageResource(action.getDrawable());
        homeActionViewHolder.title.setText(action.getTitle());
        return convertView;
    }

    private class HomeActionViewHolder {
        TextView title;
        ImageView icon;
    }
}
