/*
 * Shows evaluation-advice report items as rows with a title, an icon and content, reusing inflated
 * rows through a tag-held holder. getView copies the item's title, content and icon resource id
 * into the row at that position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.EvaluateAdviceReportItem;

import java.util.List;

/**
 * 评估建议相关报告义项适配器
 */
public class EvaluateAdviceAdapter extends BaseAdapter {

    private Context context;
    private List<EvaluateAdviceReportItem> items;

    public EvaluateAdviceAdapter(Context context, List<EvaluateAdviceReportItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getReportItem(position);
    }

    public EvaluateAdviceReportItem getReportItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the child views only for a new row; a recycled row hands back the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_evaluate_advice_report, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EvaluateAdviceReportItem report = items.get(position);
        holder.title.setText(report.getTitle());
        holder.content.setText(report.getContent());
        // getRes is used as a drawable resource id for the icon.
        holder.icon.setImageResource(report.getRes());
        return convertView;
    }

    private static class ViewHolder {
        public TextView title;
        public ImageView icon;
        public TextView content;
    }
}
