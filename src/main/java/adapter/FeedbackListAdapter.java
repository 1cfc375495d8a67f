/*
 * Lists hospital feedback entries, one row per entry, showing a week and day label and the
 * creation date reformatted as yyyy/MM/dd. A null list yields no rows, and child views are fetched
 * through ViewUtil.findViewCached on each bind.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalFeedbackListBean;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {

    private Context context;
    private List<HospitalFeedbackListBean.DataBean> items;

    public FeedbackListAdapter(Context context,  List<HospitalFeedbackListBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_feedback_list);
        }
        TextView weekText = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_week);
        TextView timeText = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time);
        HospitalFeedbackListBean.DataBean data = items.get(position);
        // The week and day values are filled, in that order, into the hospital_week_day string
        // template.
        weekText.setText(context.getString(R.string.hospital_week_day, data.getWeek() , data.getDay()));
        // create_time is parsed by TimeUtils.parseDate and then formatted again as year/month/day
        // with slashes.
        timeText.setText(TimeUtils.parseDateWithFormat(TimeUtils.parseDate(data.getCreate_time()), "yyyy/MM/dd"));
        return convertView;
    }
}
