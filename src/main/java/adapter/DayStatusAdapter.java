/*
 * Feeds an AbsListView one fixed-size round view per entry of statuses, and each entry picks a
 * colour from COLORS. New views are made only when convertView is null, and every bind gives the
 * view a fresh oval background.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * One dot a day, coloured by the day's status: 0 red, 1 yellow, 2 green, 3 (no data) gray.
 */
public class DayStatusAdapter extends BaseAdapter {
	/**
	 * This array is indexed directly by the status, and any status outside 0..3 is drawn with the
	 * last colour.
	 */
	private static final int[] COLORS = { Color.rgb(0xf2, 0x5c, 0x5c), Color.rgb(0xf5, 0xc2, 0x3d),
			Color.rgb(0x5c, 0xdd, 0xc7), Color.rgb(0xdd, 0xdd, 0xdd) };

	private final Context context;
	private final List<Integer> statuses;

	public DayStatusAdapter(Context context, List<Integer> statuses) {
		this.context = context;
		this.statuses = statuses;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView, which read statuses unchecked, are
		// never asked for a row.
		return statuses == null ? 0 : statuses.size();
	}

	@Override
	public Integer getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new View(context);
			// Sixteen density-independent pixels converted to pixels, so density 2.0 gives 32 px.
			// The size is set only on new views because a reused view keeps its layout params.
			int size = (int) (16 * context.getResources().getDisplayMetrics().density);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		int status = statuses.get(position);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		// A status of -1 or 7 fails the range check and falls back to index 3, so a bad value
		// shows as no data instead of throwing.
		dot.setColor(COLORS[status >= 0 && status < COLORS.length ? status : COLORS.length - 1]);
		view.setBackgroundDrawable(dot);
		return view;
	}
}
