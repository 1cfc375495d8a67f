/*
 * Lists food Record entries as rows, each showing the food name and its calorie figure. setRecords
 * swaps the list and triggers a redraw. getView reuses a recycled row when one is given, looks up
 * its two TextViews through ViewUtil's cached lookup, and fills them.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 食物记录适配器
 */
public class FoodRecordAdapter extends BaseAdapter {

    private Context context;
    private List<Record> records; // 记录数据

    public FoodRecordAdapter(Context context, List<Record> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Without notifyDataSetChanged the list view would keep showing the old rows; null is accepted
     * and yields zero rows.
     */
    public void setRecords(List<Record> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before its data arrives.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        // No null guard here; the list view only asks for positions below getCount, which is zero
        // while records is null.
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = ViewUtil2.inflateView(R.layout.item_record_food);
        } else {
            view = convertView;
        }
        Record record = (Record) getItem(position);
        TextView tv_food = (TextView) ViewUtil.findViewCached(view, R.id.tv_food);

        TextView tv_calorie = (TextView) ViewUtil.findViewCached(view, R.id.tv_calorie);
        tv_food.setText(record.getName());
        // Calories come from DataUtils.caloriesOf and are formatted into the unit_calorie string.
        tv_calorie.setText(context.getString(R.string.unit_calorie, DataUtils.caloriesOf(record)));
        return view;
    }

}
