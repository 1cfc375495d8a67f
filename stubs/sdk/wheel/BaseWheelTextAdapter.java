// Stand-in for android-wheel's AbstractWheelTextAdapter (flattened by the obfuscator into package "wheel"): the text items of a wheel.
package wheel;

import android.content.Context;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelTextAdapter {

	protected final Context context;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected BaseWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	/** Number of items; subclasses give this one or getItemCount(). */
	public int getItemsCount() {
		return getItemCount();
	}

	public int getItemCount() {
		return getItemsCount();
	}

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
