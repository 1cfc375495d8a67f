/*
 * Process-wide singleton over BitmapManagerBase that keeps 5 cache entries and 3 download threads.
 * Its loadImage and loadBitmap shortcuts fill in defaultBitmap and the flags, and
 * loadBitmapForExternal delivers results to a caller's Handler instead of a view or callback.
 */
package com.syviza.cache.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

public class ImageManager extends BitmapManagerBase {

	static ImageManager instance = null;

	/**
	 * Lazy creation is unsynchronized, and the first caller's context is kept for good; later
	 * contexts are ignored. The first call also builds mHandler, so it must come from a thread
	 * with a Looper.
	 */
	public static ImageManager get(Context context) {
		if (instance == null) {
			instance = new ImageManager(context);
		}
		return instance;
	}

	private ImageManager(Context context) {
		// Cache capacity 5, pool of 3 threads.
		super(context, 5, 3);
	}

	public Bitmap getdefaultBitmap() {
		return defaultBitmap;
	}

	public void setDefaultImg(int resId) {
		setDefaultBitmap(resId);
	}

	public void setDefaultImg(Bitmap defaultImg) {
		defaultBitmap = defaultImg;
	}

	public void loadImage(Context context, ImageView imageView, String url) {
		loadBitmap(context, imageView, url, false, false, false, defaultBitmap);
	}

	/**
	 * 异步加载图片：先从本地加载，如果没有再从网络加载<br>
	 * 图片将被缓存
	 * 
	 * @param context
	 * @param url
	 * @param callback
	 */
	public void loadImage(Context context, String url, BitmapLoadCallback callback) {
		loadBitmap(context, url, callback);
	}

	/**
	 * 异步加载图片：先从本地加载，如果没有再从网络加载<br>
	 * 图片将被缓存
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param isShowAnim
	 */
	public void loadImage(Context context, String url, ImageView imageView, boolean isShowAnim) {
		loadBitmap(context, imageView, url, false, false, false, defaultBitmap, isShowAnim);
	}

	/**
	 * 异步加载图片：先从本地加载，如果没有再从网络加载<br>
	 * 图片将被缓存
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param isLoadShowPrompt
	 */
	public void loadImage(Context context, ImageView imageView, String url, boolean isLoadShowPrompt) {
		loadBitmap(context, imageView, url, false, isLoadShowPrompt, false, defaultBitmap);
	}

	/**
	 * 异步加载图片：先从本地加载，如果没有再从网络加载<br>
	 * 图片将被缓存
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param isLoadShowPrompt
	 * @param isNoNetPrompt
	 *            没有网络的时候提示
	 */
	public void loadImage(Context context, ImageView imageView, String url, boolean isLoadShowPrompt, boolean isNoNetPrompt) {
		loadBitmap(context, imageView, url, false, isLoadShowPrompt, isNoNetPrompt, defaultBitmap);
	}

	/**
	 * 异步加载图片：先从本地加载，如果没有再从网络加载<br>
	 * 图片被缓存
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param isRounded
	 * @param isLoadShowPrompt
	 * @param defResId
	 */
	public void loadImage(Context context, ImageView imageView, String url, boolean isRounded, boolean isLoadShowPrompt, int defResId) {
		// defResId is always looked up, unlike the base overload, which falls back to
		// defaultBitmap for ids below 1.
		loadBitmap(context, imageView, url, isRounded, isLoadShowPrompt, false, getCacheBitmap(context, defResId));
	}

	public void loadBitmap(Context context, ImageView imageView, String url) {
		loadBitmap(context, imageView, url, false, false, false, defaultBitmap);
	}

	public void loadBitmap(Context context, ImageView imageView, String url, boolean isAlphaAnimation) {
		loadBitmap(context, imageView, url, false, false, false, defaultBitmap, isAlphaAnimation);
	}

	/**
	 * Keeps the base defaults: alpha animation on, no callback.
	 */
	public void loadBitmap(Context context, ImageView imageView, String url, boolean isRounded, boolean isLoadPrompt, boolean isNoNetPrompt, Bitmap defBitmap) {
		loadBitmap(context, imageView, url, isRounded, isLoadPrompt, isNoNetPrompt, defBitmap, true);
	}

	/**
	 * A local hit is sent at once with REQUEST_NET_RESULT_CODE, so the handler cannot tell it from
	 * a download. A miss shows no default bitmap and goes straight to the network.
	 */
	public void loadBitmapForExternal(Context context, String url, Handler handler, boolean isLoadPrompt, boolean isNoNetPrompt) {
		Bitmap bitmap = getLocalBitmap(context, url);
		if (bitmap != null) {
			sendToTarget(handler, REQUEST_NET_RESULT_CODE, bitmap);
		} else {
			reqNetBitmap(context, url, handler, isLoadPrompt, isNoNetPrompt);
		}
	}

}
