/*
 * Lists hospital purchase records with order number, description, price, date and a status shown
 * both as text and as a color. getView formats each field through string resources and maps the
 * status code with statusText and statusColor. getRecord gives typed access to the same entries
 * that getItem returns.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalBuyHistoryBean;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class HospitalRecordAdapter extends BaseAdapter {
    private Context context;
    private List<HospitalBuyHistoryBean.DataBean> records;

    /**
     * records is kept by reference, and getCount reads its size directly, so it must be non-null
     * before the list asks for a count.
     */
    public HospitalRecordAdapter(Context context, List<HospitalBuyHistoryBean.DataBean> records) {
        this.context = context;
        this.records = records;
    }
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public HospitalBuyHistoryBean.DataBean getRecord(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_hospital_record);
        }
        TextView orderNo = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_order_no);
        TextView status = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_status);
        ImageView icon = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_icon);
        TextView title = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        TextView price = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_money);
        TextView date = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_date);
        HospitalBuyHistoryBean.DataBean record = records.get(position);
        // Each of these fields is formatted through a string resource, with the bean value as the
        // format argument.
        orderNo.setText(context.getString(R.string.service_record_order, record.getId()));
        title.setText(record.getDiscription());
        price.setText(context.getString(R.string.hospital_pay_price, record.getTotal_fee()));
        date.setText(context.getString(R.string.hospital_record_date, record.getCreate_time()));
        // Text and color come from the same status code. For example, "4" shows its refund text in
        // red_2, and an unknown code shows empty text in gray_5.
        status.setText(statusText(record.getStatus()));
        // statusColor returns a color resource id, which getColor turns into an actual color
        // value.
        status.setTextColor(context.getResources().getColor(statusColor(record.getStatus())));
        return convertView;
    }

    /**
     * Statuses 1, 3 and 5 keep gray_5, 2 is green and 4 is red. Any other value, null included,
     * also falls back to gray_5.
     */
    private int statusColor(String record) {
        int color = R.color.gray_5;
        if ("1".equals(record)) { // 未开始

        } else if ("2".equals(record)) { // 进行中
            color = com.xiao.nicevideoplayer.R.color.green_2;
        } else if ("3".equals(record)) { // 已结束
        } else if ("4".equals(record)) { // 申请退款中
            color = R.color.red_2;
        } else if ("5".equals(record)) { // 已退款
        } else {
            color = R.color.gray_5;
        }
        return color;
    }
    /**
     * Maps codes "1" to "5" to their labels; any other value, null included, yields an empty
     * string.
     */
    private String statusText(String record) {
        String text = "";
        if ("1".equals(record)) { // 未开始
            text = "未开始";

        } else if ("2".equals(record)) { // 进行中
            text = "进行中";
        } else if ("3".equals(record)) { // 已结束
            text = "已结束";
        } else if ("4".equals(record)) { // 申请退款中
            text = "退款中";
        } else if ("5".equals(record)) { // 已退款
            text = "已退款";
        }
        return text;
    }
}
