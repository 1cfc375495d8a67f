/*
 * Reads drawable resources as bitmaps: a bounds-only pass gives the image size, and that size sets
 * the subsampling for the real decode.
 */
package com.cyvofen.android.slimcoach.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvofen.android.slimcoach.manager.BitmapManager;

/**
 * 资源图片的读取
 */
public class BitmapUtils {

	private BitmapUtils() {
	}

	/** 资源图片按屏幕密度缩放后的宽度 (像素) */
	public static float getResBitmapWidth(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth without allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		return options.outWidth;
	}

	/** 读入资源图片, 像素数不超过 1024x1024 */
	public static Bitmap getLocalBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		// The sample size comes from the bounds just read; inJustDecodeBounds must then be
		// cleared, or the second call would again return no bitmap.
		options.inSampleSize = computeSampleSize(options, -1, 1024 * 1024);
		options.inJustDecodeBounds = false;
		// RGB_565 uses two bytes per pixel instead of four and keeps no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		return BitmapManager.computeSampleSize(options, minSideLength, maxNumOfPixels);
	}
}
