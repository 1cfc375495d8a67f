/*
 * Base list adapter that holds a context and a list of T and supplies count, item and id, leaving
 * getView to subclasses. setItems and setData both just replace the list reference, so callers
 * must call notifyDataSetChanged themselves.
 */
package adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @ClassName: GenericListAdapter
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {

	public static final String TAG = GenericListAdapter.class.getSimpleName();

	protected Context context;
	protected List<T> items;

	public GenericListAdapter(Context context, List<T> items) {
		this.context = context;
		setItems(items);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (null != items) ? items.size() : 0;
	}

	@Override
	public T getItem(int i) {
		// An index at or past the end returns null instead of throwing; a negative index still
		// reaches get.
		if (items != null && items.size() > i) {
			return items.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public void setData(List<T> items) {
		setItems(items);
	}

	public List<T> getItems() {
		return items;
	}
}
