/*
 * Shows a list of HowFreeExchange entries, each as a row with a title and its content. Rows are
 * inflated once and reused, with their two TextViews cached in a holder stored as the view's tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HowFreeExchange;

import java.util.List;

public class HowFreeExchangeAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<HowFreeExchange> exchanges;
	
	public HowFreeExchangeAdapter(Context context,
			List<HowFreeExchange> exchanges) {
		super();
		this.context = context;
		this.exchanges = exchanges;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because a null list here throws a NullPointerException.
		return exchanges.size();
	}

	@Override
	public Object getItem(int position) {
		return getExchange(position);
	}
	
	/**
	 * This is the typed version of getItem, so callers get a HowFreeExchange without casting.
	 */
	public HowFreeExchange getExchange(int p) {
		return exchanges.get(p);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HowFreeExchangeViewHolder holder;
		// Only new rows run findViewById; recycled rows take their holder from the tag.
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.item_home_free_exchange, null);

			holder = new HowFreeExchangeViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (HowFreeExchangeViewHolder) convertView.getTag();
		}

		HowFreeExchange ex = exchanges.get(position);
		
		holder.titleView.setText(ex.getTitle());
		holder.contentView.setText(ex.getContent());

		return convertView;
	}

	
	private static class HowFreeExchangeViewHolder {
		public TextView titleView;
		public TextView contentView;
	}
}
