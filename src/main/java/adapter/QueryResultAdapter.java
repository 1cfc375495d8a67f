/*
 * Base list adapter for query results: it inflates and recycles rows that hold an icon, a name and
 * a detail line, and leaves filling them to subclasses through bindItem.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public abstract class QueryResultAdapter<T> extends GenericListAdapter<T> {
	public static final String TAG = QueryResultAdapter.class.getSimpleName();

		
	public QueryResultAdapter(Context context, List<T> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultHolder holder;
		if (convertView == null) {
			convertView = ViewUtil2.inflateView(R.layout.item_query_all_result);
			holder = new ResultHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ResultHolder) convertView.getTag();
		}
		bindItem(position, holder);
		return convertView;
	}
	
	/**
	 * Called for each row after its holder is found or created; subclasses should set every field,
	 * since a recycled row keeps its earlier content.
	 */
	public abstract void bindItem(int position, ResultHolder holder);
	
	protected static class ResultHolder {
		public ImageView icon;
		public TextView name;
		public TextView detail;

		ResultHolder(View v) {
			icon = (ImageView) v.findViewById(R.id.iv_icon);
			name = (TextView) v.findViewById(R.id.tv_name);
			detail = (TextView) v.findViewById(R.id.tv_detail);
		}
	}
}
