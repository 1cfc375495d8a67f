// Stand-in for android-wheel (kankan.wheel.widget.adapters.AbstractWheelTextAdapter): the text items of a wheel.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter {

	protected final Context context;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	/**
	 * Both item resources are only stored and nothing here reads them; android-wheel's text
	 * adapter inflates its item views from them.
	 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Tells the wheels showing this adapter that its items changed. */
	protected void notifyDataChangedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
