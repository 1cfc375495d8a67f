// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifDrawable, whose served AAR needs native code): shows the GIF's first frame, without animation.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

/**
 * Has no start, stop or reset, which the library's GifDrawable offers as an Animatable.
 */
public class GifDrawable extends Drawable {

	private final Bitmap frame;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public GifDrawable(File file) throws IOException {
		if (file == null || !file.isFile()) {
			throw new IOException("GIF file not found: " + file);
		}
		frame = BitmapFactory.decodeFile(file.getPath());
		if (frame == null) {
			throw new IOException("Not an image: " + file);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(frame, null, getBounds(), paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return frame.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return frame.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
