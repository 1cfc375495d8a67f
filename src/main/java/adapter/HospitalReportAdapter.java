/*
 * Lists hospital test reports, each row showing a fixed title and the report's do_time reformatted
 * as year/month/day. Rows are recycled through convertView, and their views are found with
 * ViewUtil.findViewCached.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalReportListBean;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class HospitalReportAdapter extends BaseAdapter {
    private List<HospitalReportListBean.DataBean> reports;
    private Context context;

    public HospitalReportAdapter(Context context, List<HospitalReportListBean.DataBean> reports) {
        this.context = context;
        this.reports = reports;
    }
    @Override
    public int getCount() {
        // A null list gives 0 rows, so getItem and getView are not reached in that case.
        return reports == null ? 0 : reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_hospital_result_list);
        }
        ImageView icon = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_icon);
        TextView title = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        TextView time = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time);
        HospitalReportListBean.DataBean report = reports.get(position);
        // The title text is the same for every row; only the date comes from the report.
        title.setText("测试表和心电图");
        time.setText("测试日期：" + formatDate(report.getDo_time()));
        return convertView;
    }
    /**
     * Null or empty input returns an empty string, so the row shows the label with no date.
     * Otherwise the value is parsed by TimeUtils.parseDate and rendered again as yyyy/MM/dd.
     */
    private String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        return TimeUtils.parseDateWithFormat(TimeUtils.parseDate(date), "yyyy/MM/dd");
    }
}
