package listener;

import android.view.View;

/**
 * Reports only press and release; unlike GestureListener there is no move callback.
 */
public interface TouchListener {

	/**
	 * 手指点到屏幕时触发
	 * @param view 触发事件的View
	 * @param x 触点的X坐标
	 * @param y 触点的Y坐标
	 * @param tag 关联数据对象.<br>
	 * 参数<code>tag</code>为任意类型，用于从接口中将数据传递到订阅者中
	 */
	public void onDown(View view, int x, int y, Object tag);
	
	/**
	 * 手指离开屏幕时触发
	 * @param view 触发事件的View
	 * @param x 触点的X坐标
	 * @param y 触点的Y坐标
	 * @param tag 关联数据对象.<br>
	 * 参数<code>tag</code>为任意类型，用于从接口中将数据传递到订阅者中
	 */
	public void onUp(View view, int x, int y, Object tag);
}
