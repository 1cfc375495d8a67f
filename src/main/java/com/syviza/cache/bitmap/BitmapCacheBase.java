/*
 * Static helpers for bitmaps: a file store in a named folder under the app's cache directory,
 * decoding from resources, cropping to a centred circle, and a fade-in on an ImageView. The folder
 * name is shared static state, so setCacheDirName affects every later read and write.
 */
package com.syviza.cache.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的文件缓存 (应用缓存目录下) 和处理
 */
public class BitmapCacheBase {

	/** 缓存目录名, 在应用的缓存目录下 */
	private static String sCacheDirName = "bitmap";

	public static void setCacheDirName(String dirName) {
		// Null or empty names are ignored and the previous folder stays.
		if (!TextUtils.isEmpty(dirName)) {
			sCacheDirName = dirName;
		}
	}

	public static File getCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), sCacheDirName);
		// The folder is created on first use by any read or write.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 资源图片 */
	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap getBitmapFromFiles(Context context, String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}
		File file = new File(getCacheDir(context), fileName);
		// A missing file gives null, and decodeFile also gives null for data it cannot decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void saveBitmapToFiles(Context context, String fileName, Bitmap bitmap, int quality) {
		if (TextUtils.isEmpty(fileName) || bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(getCacheDir(context), fileName));
			// The format follows the extension: names ending in .png in any case are written as
			// PNG, all others as JPEG, and quality (0 to 100) matters only for JPEG.
			Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 圆形图片 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Crops to a centred square whose side is the shorter edge, e.g. 200 × 300 gives size 200
		// with top = (300 − 200) / 2 = 50.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The oval is drawn first as a mask; SRC_IN then keeps bitmap pixels only where the oval
		// is opaque, leaving the corners transparent in the ARGB_8888 output.
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 渐显动画 */
	public static void setAlphaAnimation(ImageView imageView, int duration, Animation.AnimationListener listener) {
		// Fades from fully transparent to opaque over duration milliseconds.
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		animation.setAnimationListener(listener);
		imageView.startAnimation(animation);
	}
}
