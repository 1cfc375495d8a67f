/*
 * RecyclerView adapter that shows scale weight records, one row per record with its weight, unit
 * and time. The framework's onCreateViewHolder and onBindViewHolder only delegate to the public
 * createHolder and bindHolder. Those inflate item_device_yolanda_record and fill a
 * DeviceRecordHolder from the record at the bound position.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DeviceYolandaRecordBean;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class DeviceRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DeviceYolandaRecordBean.DataBean> records;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DeviceRecordHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DeviceRecordAdapter(Context context, List<DeviceYolandaRecordBean.DataBean> records) {
        super();
        this.context = context;
        this.records = records;
    }

    /**
     * The second argument carries the view type from onCreateViewHolder, not a position, and is
     * ignored. Every row uses the same layout, inflated through ViewUtil2 without the parent.
     */
    public DeviceRecordHolder createHolder(ViewGroup parent, int position) {
        View convertView = ViewUtil2.inflateView(R.layout.item_device_yolanda_record);
        DeviceRecordHolder holder = new DeviceRecordHolder(convertView);
        return holder;
    }

    /**
     * This is only called for positions below getItemCount, so records is non-null here. The
     * weight text is the weight followed directly by its unit, with no separator.
     */
    public void bindHolder(DeviceRecordHolder holder, int position) {
        DeviceYolandaRecordBean.DataBean record = records.get(position);
        holder.weightText.setText(record.getWeight() + record.getWeight_unit());
        holder.dateText.setText(record.getTime());
    }

    @Override
    public int getItemCount() {
        // A null record list is shown as an empty list rather than failing.
        return records == null ? 0 : records.size();
    }

    class DeviceRecordHolder extends RecyclerView.ViewHolder {
        private TextView weightText;
        private TextView dateText;

        public DeviceRecordHolder(View itemView) {
            super(itemView);
            weightText = (TextView) itemView.findViewById(R.id.tv_weight);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
