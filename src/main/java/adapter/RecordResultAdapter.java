/*
 * Base list adapter for result rows with an icon, a name and a record button: it inflates and
 * recycles the row layout through a holder and leaves binding to subclasses.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

import java.util.List;

public abstract class RecordResultAdapter<T> extends GenericListAdapter<T> {
	public static final String TAG = RecordResultAdapter.class.getSimpleName();

		
	public RecordResultAdapter(Context context, List<T> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder;
		if (convertView == null) {
			// Inflates with the context field inherited from GenericListAdapter and no parent
			// view.
			convertView = View.inflate(context, R.layout.item_query_result, null);
			holder = new RecordHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		bindItem(position, holder);
		return convertView;
	}
	
	/**
	 * Called for every row, new or recycled; subclasses should set each field and any button
	 * listener, since a recycled row keeps its earlier state.
	 */
	public abstract void bindItem(int position, RecordHolder holder);
	
	protected static class RecordHolder {
		public ImageView icon;
		public TextView name;
		public TextView recordButton;

		RecordHolder(View v) {
			icon = (ImageView) v.findViewById(R.id.iv_icon);
			name = (TextView) v.findViewById(R.id.tv_name);
			recordButton = (TextView) v.findViewById(R.id.btn_record);
		}
	}
}
