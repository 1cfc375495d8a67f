/*
 * Receives the start, move and end points of a gesture on a view, each with an opaque tag passed
 * through.
 */
package listener;

import android.view.View;

/**
 * 泛用的手势监听接口
 */
public interface GestureListener {

	public void onStart(View view, int x, int y, Object tag);
	
	public void onMove(View view, int x, int y, Object tag);
	
	public void onEnd(View view, int x, int y, Object tag);
}
