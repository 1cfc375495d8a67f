/*
 * Shows habit evaluation report items as rows of a title and content, reusing inflated rows
 * through a tag-held holder. getView fetches the report with getReport and writes its title and
 * getContentStyle value into the row.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HabitReport;

import java.util.List;

/**
 * 习惯评估报告义项适配器
 */
public class HabitReportAdapter extends BaseAdapter {

    private Context context;
    private List<HabitReport> reports;

    public HabitReportAdapter(Context context, List<HabitReport> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return getReport(position);
    }

    public HabitReport getReport(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its two text views looked up only when there is no recycled
        // row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_evaluate_habit_report, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Uses the same lookup as getItem.
        HabitReport report = getReport(position);
        holder.title.setText(report.getTitle());
        // The content text comes from getContentStyle.
        holder.content.setText(report.getContentStyle());
        return convertView;
    }

    private static class ViewHolder {
        public TextView title;
        public TextView content;
    }
}
