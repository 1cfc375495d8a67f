// Stand-in for MPAndroidChart's ViewPortHandler (flattened into package "chartutils"): the rectangle the data is drawn in.
package chartutils;

import android.graphics.RectF;

public class ViewPort {

	private final RectF content = new RectF();

	public void setContent(float left, float top, float right, float bottom) {
		content.set(left, top, right, bottom);
	}

	public RectF getContentRect() {
		return content;
	}
}
