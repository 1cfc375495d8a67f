/*
 * Turns a list of habit-reason indexes into rows that show an icon and a text, both looked up by
 * the same index. In show-all mode, every reason in the icon table is listed in order and the row
 * position is the index. Otherwise only the indexes in selectedReasons are listed. getView,
 * getItem and getCount all go through showAll and getReasonIndex, so the tables that loadReasons
 * fills must cover every index either mode can produce.
 */
package adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.ArrayList;

public class FatReasonAdapter extends BaseAdapter {

    private Context context;
    private Resources resources;
    private boolean showAll;

    /**
     * Held by reference from the constructor; each entry is a reason index into reasonTexts and
     * reasonIcons.
     */
    protected ArrayList<Integer> selectedReasons;

    private String[] reasonTexts;
    private int[] reasonIcons;

    @Override
    public Object getItem(int position) {
        return getReasonIndex(position);
    }
    public FatReasonAdapter(Context context, ArrayList<Integer> reasonIndexes, boolean showAll) {
        this.context = context;
        this.resources = this.context.getResources();

        this.selectedReasons = reasonIndexes;
        this.showAll = showAll;

        loadReasons();
    }

    /**
     * Called from the constructor after resources is set, which getStringArray needs; subclasses
     * may override it to supply other tables.
     */
    protected void loadReasons() {
        reasonTexts = resources.getStringArray(R.array.fat_bad_habit);

        // Fourteen entries fix the show-all count at 14; entries 3, 4 and 5 share the same
        // drawable.
        reasonIcons = new int[14];
        reasonIcons[0] = R.drawable.ic_fat_reason_1;
        reasonIcons[1] = R.drawable.ic_fat_reason_2;
        reasonIcons[2] = R.drawable.ic_fat_reason_3;
        reasonIcons[3] = R.drawable.ic_fat_reason_6;
        reasonIcons[4] = R.drawable.ic_fat_reason_6;
        reasonIcons[5] = R.drawable.ic_fat_reason_6;
        reasonIcons[6] = R.drawable.ic_fat_reason_7;
        reasonIcons[7] = R.drawable.ic_fat_reason_8;
        reasonIcons[8] = R.drawable.ic_fat_reason_9;
        reasonIcons[9] = R.drawable.ic_fat_reason_10;
        reasonIcons[10] = R.drawable.ic_fat_reason_11;
        reasonIcons[11] = R.drawable.ic_fat_reason_12;
        reasonIcons[12] = R.drawable.ic_fat_reason_13;
        reasonIcons[13] = R.drawable.ic_fat_reason_14;
    }

    @Override
    public int getCount() {
        // Show-all lists all 14 icons; otherwise there is one row per selected index, e.g.
        // selectedReasons [2, 7] gives 2 rows.
        return showAll ? reasonIcons.length: selectedReasons.size();
    }

    /**
     * With selectedReasons [2, 7], position 1 yields reason 7; with showAll set, position 1 yields
     * 1.
     */
    public Integer getReasonIndex(int position) {
        return !showAll ? selectedReasons.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReasonHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_habit_report, null);
            holder = new ReasonHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ReasonHolder) convertView.getTag();
        }

        int reasonIndex = getReasonIndex(position);

        // The index must be below both table lengths; in show-all mode reasonTexts needs at least
        // 14 entries.
        holder.iconView.setImageResource(reasonIcons[reasonIndex]);
        holder.titleText.setText(reasonTexts[reasonIndex]);

        return convertView;
    }

    public static class ReasonHolder {
        public TextView titleText;
        public ImageView iconView;

        ReasonHolder(View convertView) {
            titleText = (TextView) convertView.findViewById(R.id.item_tv_title);
            iconView = (ImageView) convertView.findViewById(R.id.item_iv_icon);
        }
    }
}
