/*
 * Presents a fixed set of 12 habits, each with a title and an icon that switches to a checked
 * version when the habit is selected. Row positions map to habit ids through getHabitId, and the
 * selected set stores those ids, not positions. toggleHabit edits the set but does not redraw, so
 * the caller must notify the adapter afterwards for the icon to change.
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

import java.util.HashSet;
import java.util.Set;

public class HabitSurveyAdapter extends BaseAdapter {

    /**
     * Must not exceed the lengths of titles, iconsNormal and iconsChecked, which getView indexes
     * by position.
     */
    public static final int ITEM_COUNT = 12;

    private Context context;

    private int[] iconsNormal;
    private int[] iconsChecked;
    private String[] titles;

    /**
     * Replaced by the caller's set when one is given, so toggles edit that same set.
     */
    private Set<Integer> selected = new HashSet<Integer>();

    @Override
    public Object getItem(int position) {
        return getHabitId(position);
    }

    public HabitSurveyAdapter(Context context, Set<Integer> selectedIndexes) {
        this.context = context;

        Resources resources = this.context.getResources();

        if(selectedIndexes != null) {
            selected = selectedIndexes;
        } else {
            selected.clear();
        }

        // The habit_survey array needs at least ITEM_COUNT entries, indexed by position.
        titles = resources.getStringArray(R.array.habit_survey);

        loadIcons();
    }

    /**
     * Entries are listed by row position; each drawable's number is the row's habit id plus one,
     * e.g. row 3 has id 5 and uses ic_habit_6.
     */
    protected void loadIcons() {
        iconsNormal = new int[] {
                R.drawable.ic_habit_1, R.drawable.ic_habit_2, R.drawable.ic_habit_3,
                R.drawable.ic_habit_6, R.drawable.ic_habit_7, R.drawable.ic_habit_8,
                R.drawable.ic_habit_9, R.drawable.ic_habit_10, R.drawable.ic_habit_11,
                R.drawable.ic_habit_12, R.drawable.ic_habit_13, R.drawable.ic_habit_14
        };

        iconsChecked = new int[] {
                R.drawable.ic_habit_1_c, R.drawable.ic_habit_2_c, R.drawable.ic_habit_3_c,
                R.drawable.ic_habit_6_c, R.drawable.ic_habit_7_c, R.drawable.ic_habit_8_c,
                R.drawable.ic_habit_9_c, R.drawable.ic_habit_10_c, R.drawable.ic_habit_11_c,
                R.drawable.ic_habit_12_c, R.drawable.ic_habit_13_c, R.drawable.ic_habit_14_c
        };
    }

    @Override
    public int getCount() {
        return ITEM_COUNT;
    }

    public Integer getHabitId(int position) {
        // Positions 0 to 2 keep their value and later ones shift by 2, e.g. 3 gives 5 and 11 gives
        // 13, so ids 3 and 4 never occur.
        return position < 3 ? position : position + 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HabitHolder holder;

        if(convertView == null) {
            convertView = View.inflate(context, R.layout.item_habit, null);

            holder = new HabitHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (HabitHolder) convertView.getTag();
        }

        holder.titleText.setText(titles[position]);

        // Selection is tested by habit id, while the icon arrays are indexed by position.
        if(selected.contains(getHabitId(position))) {
            holder.icon.setImageResource(iconsChecked[position]);
        } else {
            holder.icon.setImageResource(iconsNormal[position]);
        }

        return convertView;
    }

    public Set<Integer> getSelected() {
        return selected;
    }

    /**
     * Flips the membership of the row's habit id in the selected set.
     */
    public void toggleHabit(int position) {
        Integer habitIndex = getHabitId(position);

        if(selected.contains(habitIndex)) {
            selected.remove(habitIndex);
        } else {
            selected.add(habitIndex);
        }
    }

    public int getSelectedCount() {
        return selected.size();
    }

    static class HabitHolder {
        public ImageView icon;
        public TextView titleText;

        public int index;

        HabitHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.item_iv_icon);
            titleText = (TextView) v.findViewById(R.id.item_tv_content);
        }
    }
}
