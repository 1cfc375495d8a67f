/*
 * Lists weeks, each row showing the week number and its date range, with the views cached in a
 * holder kept as the row's tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.WeekDate;

import java.util.ArrayList;

/**
 * 一周和时间adapter
 * 
 * 
 */
public class WeekDateAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<WeekDate> weeks;

	public WeekDateAdapter(Context context, ArrayList<WeekDate> weeks) {
		this.context = context;
		this.weeks = weeks;
	}

	@Override
	public int getCount() {
		return weeks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getWeekDate(arg0);
	}

	public WeekDate getWeekDate(int position) {
		return weeks.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		WeekViewHolder holder;
		if (view == null) {
			holder = new WeekViewHolder();
			view = View.inflate(context, R.layout.item_week, null);
			holder.weekView = (TextView) view.findViewById(R.id.tv_week);
			holder.dateView = (TextView) view.findViewById(R.id.tv_date);
			view.setTag(holder);
		} else {
			holder = (WeekViewHolder) view.getTag();
		}

		WeekDate weekDate = getWeekDate(arg0);
		// Week 3 shows as "第3周"; the dates below are joined with "~".
		holder.weekView.setText("第" + weekDate.getWeek() + "周");
		holder.dateView.setText(weekDate.getStartDate() + "~"
				+ weekDate.getEndDate());
		return view;
	}

	/**
	 * Non-static, so each holder keeps a reference to the adapter.
	 */
	private class WeekViewHolder {
		TextView weekView;
		TextView dateView;
	}

}
