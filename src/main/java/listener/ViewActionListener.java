package listener;

import android.view.View;

/**
 * One-callback form of TouchListener's signature: view, int coordinates and an arbitrary tag.
 */
public interface ViewActionListener {

	/**
	 * 界面触发事件.<br>
	 * @param view 触发事件的View
	 * @param x 触点的X坐标
	 * @param y 触点的Y坐标
	 * @param tag 关联数据对象. 
	 * 参数<code>tag</code>为任意类型，用于从接口中将数据传递到订阅者中
	 */
	public void onAction(View view, int x, int y, Object tag);
}
