/*
 * Lists today's exercise records, one row per Record inflated from item_sport_consume. The title
 * combines the record name with the "number" field, and the content shows the "calorie" field;
 * both are read from the JSON held in the record's note.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import app.json.JsonUtils;

import java.util.List;

/**
 * 今日运动耗能适配器
 *
 */
public class SportConsumeAdapter extends GenericListAdapter<Record> {

    public SportConsumeAdapter(Context context, List<Record> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 初始化Item视图
            convertView = ViewUtil2.inflateView(R.layout.item_sport_consume);
        }

        TextView tv_sportTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.item_tv_title);
        TextView tv_sportContent = (TextView) ViewUtil.findViewCached(convertView, R.id.item_tv_content);

        // The note is parsed separately for each of the two fields. "number" is read as a string
        // and "calorie" as an int before both go into the format resources.
        Record record = items.get(position);
        tv_sportTitle.setText(context.getString(R.string.today_analysis_sport_item,
                record.getName(), JsonUtils.parseJsonObject(record.getNote()).optString("number")));
        tv_sportContent.setText(context.getString(R.string.unit_calorie,
                JsonUtils.parseJsonObject(record.getNote()).optInt("calorie")));

        return convertView;
    }
}
