/*
 * Declares a single callback that receives the View that was clicked.
 */
package listener;

import android.view.View;

public interface OnViewClickListener {

	public abstract void onClick(View view);
}
