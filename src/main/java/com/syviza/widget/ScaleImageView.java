package com.syviza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that gives its picture scaled to its own width.
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return the picture scaled to this view's width, keeping its proportions; null when there is
	 *         no bitmap or the view is not laid out yet
	 */
	public Bitmap getScaledBitmap() {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || getWidth() == 0) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap == null || bitmap.getWidth() == 0) {
			return null;
		}
		int height = Math.max(1, bitmap.getHeight() * getWidth() / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, getWidth(), height, true);
	}
}
