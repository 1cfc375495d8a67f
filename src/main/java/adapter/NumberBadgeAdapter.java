/*
 * Adapter for a run of numbered badges. Each entry of levels picks a text color and a background
 * from two parallel five-entry tables, and the badge shows its 1-based position. getItem and
 * getItemId return the position, not the level.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class NumberBadgeAdapter extends BaseAdapter {
	private Context context;
	private int[] levels;

	public NumberBadgeAdapter(final Context context, final int[] levels) {
		super();
		this.context = context;
		this.levels = levels;
	}

	@Override
	public int getCount() {
		// A null levels array counts as empty, so getView is never asked for a position in that
		// case.
		return levels == null ? 0 : levels.length;
	}

	@Override
	public Object getItem(final int position) {
		return boxPosition(position);
	}

	public Integer boxPosition(final int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		NumberHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_number, null);
			holder = new NumberHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NumberHolder) convertView.getTag();
		}

		holder.text.setText((position + 1) + "");
		// levels[position] must be 0 to 4 to index the tables. For example, levels {1, 0} shows
		// "1" in white over ic_signed and "2" in gray_5 over shape_circle_gray2.
		int color = context.getResources().getColor(colorIds[levels[position]]);
		holder.text.setTextColor(color);
		int backId = drawableIds[levels[position]];
		holder.text.setBackgroundResource(backId);

		return convertView;
	}

	static class NumberHolder {
		public TextView text;
		public int index;

		NumberHolder(View view) {
			text = (TextView) view.findViewById(R.id.tv_index);
		}
	}

	/**
	 * Indexed by level, in step with drawableIds, so both tables need the same length and order.
	 */
	private static final int[] colorIds = new int[] { R.color.gray_5, com.viewpagerindicator.R.color.white,
			R.color.gray_5, com.viewpagerindicator.R.color.white, R.color.gray_5 };
	private static final int[] drawableIds = new int[] { R.drawable.shape_circle_gray2, R.drawable.ic_signed,
			R.drawable.ic_sign_non, R.drawable.ic_signed_for_today, R.drawable.ic_sign_non_for_today };
}
