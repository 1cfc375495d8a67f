/*
 * Turns a list of HabitSize records into one-line text rows. Each habit is named by using its id
 * as an index into the fat_bad_habit string array, and both the name and the day count go into the
 * habit_size_days format string.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HabitSize;

import java.util.List;

/**
 * Rows of the bad habits recorded in a period, each with the count of days it was recorded.
 */
public class HabitSizeAdapter extends BaseAdapter {

	private final Context context;
	private final List<HabitSize> sizes;
	private final String[] habitNames;

	public HabitSizeAdapter(Context context, List<HabitSize> sizes) {
		this.context = context;
		this.sizes = sizes;
		// Read once here, and getView only indexes this array.
		this.habitNames = context.getResources().getStringArray(R.array.fat_bad_habit);
	}

	@Override
	public int getCount() {
		return sizes == null ? 0 : sizes.size();
	}

	@Override
	public HabitSize getItem(int position) {
		return sizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			// The root of simple_list_item_1 is a TextView, which is what lets both this inflated
			// view and a reused convertView be cast.
			view = (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		HabitSize size = sizes.get(position);
		int id = size.getId();
		// An id with no entry in the array, such as id 9 when there are 6 names, is shown as the
		// bare number "9".
		String name = id >= 0 && id < habitNames.length ? habitNames[id] : String.valueOf(id);
		view.setText(context.getString(R.string.habit_size_days, name, size.getSize()));
		return view;
	}
}
