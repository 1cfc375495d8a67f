/*
 * Shows one row per HabitLog: its formatted date, followed by an icon-and-name item for each done
 * habit in that log. The row's container is emptied on every bind and its items are rebuilt. Icons
 * come from the IconManager habit-suggestion array, indexed by each habit's image id.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.HabitBean;
import com.cyvofen.android.slimcoach.bean.task.HabitLog;
import com.cyvofen.android.slimcoach.manager.IconManager;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.IconTextItem;

import java.util.List;

/**
 * 历史习惯记录
 */
public class HabitLogAdapter extends AbsAdapter<HabitLog> {
	int[] images = null;

	public HabitLogAdapter(Context context, List<HabitLog> dataSet) {
		super(context, dataSet);
		images = IconManager.get().getHabbitSuggest();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HabitHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_habit_log, null);
			holder = new HabitHolder();
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.layout = (LinearLayout) view.findViewById(R.id.layout);
			view.setTag(holder);
		} else {
			holder = (HabitHolder) view.getTag();
		}

		// Clearing first stops a recycled row from appending to the previous log's items.
		holder.layout.removeAllViews();
		HabitLog habitLog = getItem(position);
		String formateDate = DateTimeUtil.formatTime(habitLog.getDate());
		holder.date.setText(formateDate);
		List<HabitBean> crtDataSet = habitLog.getHabitList();
		if (crtDataSet != null) {
			for (HabitBean item : crtDataSet) {
				// Habits that are not done are skipped, so a log with nothing done shows only its
				// date.
				if(item.isDone()){
					IconTextItem table = new IconTextItem(getContext());
					// getImageId must be an integer string within the icon array, so "0" uses the
					// first icon.
					table.setIcon(images[Integer.parseInt(item.getImageId())]);
					table.setNameText(item.getTitle());
					table.setBackgroundNull();
					table.setArrowVisibility(View.GONE); 
					holder.layout.addView(table);
				}
			}
		}
		return view;
	}

	public final class HabitHolder {
		public ImageView icon;
		public TextView date;
		LinearLayout layout;
	}
}
