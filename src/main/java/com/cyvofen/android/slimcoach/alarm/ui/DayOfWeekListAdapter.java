/*
 * Binds day-of-week rows, each held as a map, to list items that show the day name and a repeat
 * check box. getView reuses recycled row views and keeps their child views in a DaysHolder stored
 * as the view tag, so the child lookups run only when a row is first inflated.
 */
package com.cyvofen.android.slimcoach.alarm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.AbsAdapter;

import java.util.List;
import java.util.Map;

public class DayOfWeekListAdapter extends AbsAdapter<Map<String, Object>> {

	public DayOfWeekListAdapter(Context inflaterContext,
			List<Map<String, Object>> list) {
		super(inflaterContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DaysHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.day_of_week_list_item,
					null);
			holder = new DaysHolder();
			holder.dayOfWeek = (TextView) convertView
					.findViewById(R.id.day_of_week);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.cb_repeat);
			convertView.setTag(holder);
		} else {
			holder = (DaysHolder) convertView.getTag();
		}
		// Each map must hold a "dayOfWeek" value, shown through toString, and a non-null Boolean
		// under "isChecked"; a missing entry throws when the text is set or the value is unboxed.
		Map<String, Object> map = getItem(position);
		holder.dayOfWeek.setText(map.get("dayOfWeek").toString());
		holder.checkbox.setChecked((Boolean) map.get("isChecked"));
		return convertView;
	}

	public final class DaysHolder {
		public TextView dayOfWeek;
		public CheckBox checkbox;
	}
}
