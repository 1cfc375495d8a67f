/*
 * Drives an expandable list of records grouped by meal, or shown as one group. Each group shows
 * its summed calories against a goal, and each child shows one record's calories. Records arrive
 * in a SparseArray keyed by meal type. toMealType maps a group position to that key (1 to 4 for
 * the four meal groups, 0 in single mode), and the same key indexes ICONS and the type-name array.
 * setRecords derives the goals, getGroupView recomputes each group total on every bind, and the
 * header click expands or collapses the group through the held ExpandableListView.
 */
package adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 其他食物记录列表，包含运动。
 */

public class RecordExpandableAdapter extends BaseExpandableListAdapter {
    public static final String TAG = RecordExpandableAdapter.class.getSimpleName();

    /**
     * Indexed by meal type: 0 is the sport icon and 1 to 4 are the breakfast, lunch, dinner and
     * extra icons, matching toMealType's keys.
     */
    public static final int[] ICONS = new int[]{
            R.drawable.ic_home_sport,
            R.drawable.ic_home_breakfast, R.drawable.ic_home_lunch,
            R.drawable.ic_home_dinner, R.drawable.ic_home_extra};

    private Context context;
    private SparseArray<List<Record>> records;
    private ExpandableListView listView;
    private String typeNames[];
    /**
     * Per-group calorie totals, written by getGroupView each time a header is bound and read
     * straight after for its text and colour.
     */
    private int totals[];
    /**
     * Per-group calorie goals, filled by setRecords.
     */
    private int goals[];
    private boolean singleMode;// 单组模式，只有一组数据

    public RecordExpandableAdapter(Context context, ExpandableListView lv, SparseArray<List<Record>> records,
                                   boolean singleMode, int calorie, String dayProvision) {
        this.context = context;
        this.listView = lv;
        this.typeNames = this.context.getResources().getStringArray(R.array.scheme_details_type);
        this.singleMode = singleMode;
        // singleMode must be set before this call, because getGroupCount, which sizes goals and
        // later totals, depends on it.
        setRecords(records, calorie, dayProvision);
        this.totals = new int[getGroupCount()];
    }

    public void setRecords(SparseArray<List<Record>> records, int calorie, String dayProvision) {
        this.records = records;
        // Goals are rebuilt on each call, so their length always follows getGroupCount.
        this.goals = new int[getGroupCount()];
        if (singleMode) {
            // Single mode uses the calorie figure directly as its only goal.
            goals[0] = calorie;
        } else {
            for (int i = 0; i < getGroupCount(); i++) {
                int mealType = toMealType(i);
                // Each meal's goal comes from FormulaUtils, using the daily calorie and the
                // dayProvision string for meal types 1 to 4.
                goals[i] = FormulaUtils.getJsonIntValue(calorie, dayProvision, mealType);
            }
        }
    }

    public int toMealType(int groupPos) {
        // In normal mode group 0 reads key 1 and group 3 reads key 4; single mode always reads key
        // 0.
        return singleMode ? 0 : groupPos + 1;
    }

    @Override
    public int getGroupCount() {
        return singleMode ? 1 : 4;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // When records is non-null, every key asked for must be present, since the list from get
        // is used directly.
        return records != null ? records.get(toMealType(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return records.get(toMealType(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return records != null ? records.get(toMealType(groupPosition)).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_record_else);
        }
        View view = convertView;
        // Headers are tagged with -1 as group position and their group index in the child-position
        // slot.
        view.setTag(R.id.record_else_group_pos, -1);
        view.setTag(R.id.record_else_child_pos, groupPosition);

        final int mealType = toMealType(groupPosition);
        // The total is recomputed from the current records on each bind, so it keeps up with
        // setRecords without extra bookkeeping.
        totals[groupPosition] = DataUtils.sumCalories(records.get(mealType));

        ImageView img = (ImageView) ViewUtil.findViewCached(view, R.id.item_iv_icon);
        img.setImageResource(ICONS[mealType]);

        TextView tvTitle = (TextView) ViewUtil.findViewCached(view, R.id.item_tv_title);
        tvTitle.setText(typeNames[mealType]);

        final TextView tvContent = (TextView) ViewUtil.findViewCached(view, R.id.item_tv_content);
        tvContent.setText(context.getString(R.string.record_else_value,
                totals[groupPosition], goals[groupPosition]));

        // Single mode never turns red. Otherwise a total above the goal, such as 520 against 500,
        // turns red, while 500 against 500 does not.
        if (singleMode || totals[groupPosition] <= goals[groupPosition]) {
            tvContent.setTextColor(context.getResources().getColor(com.xiao.nicevideoplayer.R.color.text_title));
        } else {
            tvContent.setTextColor(context.getResources().getColor(R.color.red_2));
        }

        if (isExpanded) {
            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0);
        } else {
            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
        }

        // 展开/收起事件
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!singleMode) {
                    MobclickAgent.onEvent(context, "btn_meal_detail");
                }
                // Uses the isExpanded value from this bind to choose between collapsing and an
                // animated expand.
                if (isExpanded) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition, true);
                }
            }
        });

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_record_else_child);
        }
        View view = convertView;
        // Children carry their real group and child indices in the same two tags the header uses.
        view.setTag(R.id.record_else_group_pos, groupPosition);
        view.setTag(R.id.record_else_child_pos, childPosition);
        TextView tvTitle = (TextView) ViewUtil.findViewCached(view, R.id.item_tv_title);
        TextView tvContent = (TextView) ViewUtil.findViewCached(view, R.id.item_tv_content);
        ImageView ivArrow = (ImageView) ViewUtil.findViewCached(view, R.id.item_iv_arrow);

        Record record = records.get(toMealType(groupPosition)).get(childPosition);
        tvTitle.setText(record.getName());
        tvContent.setText(context.getString(R.string.unit_calorie, DataUtils.caloriesOf(record)));

        // Status 1 records show a transparent image instead of the arrow.
        if(record.getStatus()==1){ // 不允许修改的记录
            ivArrow.setImageResource(R.drawable.bg_transparent);
        }else{
            ivArrow.setImageResource(R.drawable.ic_right_arrow);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
