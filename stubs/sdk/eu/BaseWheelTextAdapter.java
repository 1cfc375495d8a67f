// Stand-in for android-wheel's AbstractWheelTextAdapter, under the second flattened name ("eu") the callers use.
package eu;

import android.content.Context;

public abstract class BaseWheelTextAdapter extends wheel.BaseWheelTextAdapter {

	protected BaseWheelTextAdapter(Context context) {
		super(context);
	}
}
