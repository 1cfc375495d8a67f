/*
 * Lists welfare entries with title, content, an explanation line and a status icon. A use value of
 * 1 shows the receive icon and any other value shows the received icon. markUsed sets matching
 * entries to 2 and redraws the list.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.WelfareListBean;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;

/**
 * 福利列表适配器
 * 
 * 
 */

public class WelfareListAdapter extends GenericListAdapter<WelfareListBean.DataBean.ListBean> {

    public WelfareListAdapter(Context context, ArrayList<WelfareListBean.DataBean.ListBean> data) {
        super(context, data);
        this.mContext = context;
    }
    /**
     * Stored but not read by the methods here.
     */
    private Context mContext;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WelfareListBean.DataBean.ListBean item = getItems().get(position);
        convertView = convertView != null ? convertView : ViewUtil2
                .inflateView(R.layout.item_welfare_list);
        TextView nameView = (TextView) ViewUtil.findViewCached(convertView,
                R.id.welfare_name);
        nameView.setText(item.getTitle());
        TextView contentView = (TextView) ViewUtil.findViewCached(convertView,
                R.id.welfare_content);
        contentView.setText(item.getContent());
        TextView timeView = (TextView) ViewUtil.findViewCached(convertView,
                R.id.welfare_time);
        timeView.setText(item.getExplain());

        ImageView status = (ImageView) ViewUtil.findViewCached(convertView,
                R.id.iv_status);

        // 1 means the entry can still be received; 2, as set by markUsed, or any other value shows
        // as received.
        if (1 == item.getUse()){
            status.setImageResource(R.drawable.welfare_receive);
        } else {
            status.setImageResource(R.drawable.welfare_received);
        }

        return convertView;
    }

    /**
     * Scans every entry and marks each one whose id matches, not just the first. The redraw runs
     * even if nothing matched, and an entry with a null id makes equals throw.
     */
    public void markUsed(String welfareId){
        for (int i=0; i<getItems().size(); i++){
            if (getItems().get(i).getId().equals(welfareId)){
                getItems().get(i).setUse(2);
            }
        }
        notifyDataSetChanged();
    }
}
