/*
 * Same numbered-badge adapter as NumberBadgeAdapter, but it inflates item_number_share and uses
 * its own background table. In that table, levels 3 and 4 reuse the ic_signed and ic_sign_non
 * backgrounds instead of separate for-today images.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class ShareNumberBadgeAdapter extends BaseAdapter {
	private Context context;
	private int[] levels;

	public ShareNumberBadgeAdapter(final Context context, final int[] levels) {
		super();
		this.context = context;
		this.levels = levels;
	}

	@Override
	public int getCount() {
		// A null levels array gives an empty adapter, so getView never indexes it.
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
		ShareNumberHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_number_share, null);
			holder = new ShareNumberHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShareNumberHolder) convertView.getTag();
		}

		holder.text.setText((position + 1) + "");
		// Each level must lie in 0 to 4. A level of 3 gives white text over ic_signed, the same
		// look as level 1.
		int color = context.getResources().getColor(colorIds[levels[position]]);
		holder.text.setTextColor(color);
		int backId = drawableIds[levels[position]];
		holder.text.setBackgroundResource(backId);

		return convertView;
	}

	static class ShareNumberHolder {
		public TextView text;
		public int index;

		ShareNumberHolder(View view) {
			text = (TextView) view.findViewById(R.id.tv_index);
		}
	}

	/**
	 * Indexed by level, in step with drawableIds, so both tables need the same length and order.
	 */
	private static final int[] colorIds = new int[] { R.color.gray_5, com.viewpagerindicator.R.color.white,
			R.color.gray_5, com.viewpagerindicator.R.color.white, R.color.gray_5 };
	private static final int[] drawableIds = new int[] { R.drawable.shape_circle_gray2, R.drawable.ic_signed,
			R.drawable.ic_sign_non, R.drawable.ic_signed, R.drawable.ic_sign_non };
}
