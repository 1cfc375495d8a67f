package listener;

import android.view.View;

/**
 * Click on a contact bar.
 */
public interface ContactBarListener {
	void onBarClick(View bar);
}
