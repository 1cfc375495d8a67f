/*
 * Loads bitmaps for ImageViews or callbacks through three tiers: the bitmap cache, files named by
 * getFileName, then downloads on a fixed thread pool. loadBitmap first tries getLocalBitmap, which
 * also adds file hits to the cache. On a miss it shows the default bitmap and passes reqNetBitmap
 * a Handler whose message is reposted to mHandler. The pool task sends the result, saves it to
 * files and the cache, and schedules dismissal of the loading dialog. viewUrls keeps the latest
 * url per view, so a late result for a reused view goes only to the callback.
 */
package com.syviza.cache.bitmap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.syviza.cache.NetUtils;
import com.syviza.cache.api.BitmapCacheAPI;
import com.syviza.cache.api.CacheFactory;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class BitmapManagerBase extends BitmapCacheBase {

	private static final String TAG = "BitmapManagerBase";
	protected Context context;
	private BitmapCacheAPI cache;
	private ExecutorService pool;
	/** latest url requested for each view */
	private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** loading dialog */
	ProgressDialog loadingDlg;
	/** default img */
	public Bitmap defaultBitmap = null;
	String noNetMsgText = null;
	String loadingMsgText = null;
	/**
	 * Used as the message code both for download results and, in
	 * ImageManager.loadBitmapForExternal, for local hits.
	 */
	public final static int REQUEST_NET_RESULT_CODE = -111;
	public final static int LOAD_IMAGE_RESULT_CODE = -222;

	/**
	 * poolNum fixes the number of concurrent downloads; Executors.newFixedThreadPool rejects
	 * values below 1 with IllegalArgumentException.
	 */
	public BitmapManagerBase(Context context, int cacheCapacity, int poolNum) {
		this.context = context;
		cache = CacheFactory.createBitmapCacheAPI(cacheCapacity);
		pool = Executors.newFixedThreadPool(poolNum);
	}

	/**
	 * mHandler carries view updates, callbacks for downloads, dialog dismissal and the no-network
	 * toast, so all of these then run on this handler's thread.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public BitmapCacheAPI getCache() {
		return cache;
	}

	public void setCache(BitmapCacheAPI cache) {
		this.cache = cache;
	}

	public void setCacheCapacity(int capacity) {
		cache.setCapacity(capacity);
	}

	public void clearCache() {
		// Dismissal is posted to mHandler, so the dialog may still be visible when the cache has
		// already been cleared.
		dismissLoadDlg();
		cache.clearCache();
	}

	public Bitmap getDefaultBitmap() {
		return defaultBitmap;
	}

	/**
	 * Goes through getCacheBitmap, so the result is null while no cache is set.
	 */
	public void setDefaultBitmap(int resId) {
		defaultBitmap = getCacheBitmap(context, resId);
	}

	public void setDefaultBitmap(Bitmap defaultBmp) {
		defaultBitmap = defaultBmp;
	}

	public String getNoNetMsgText() {
		return noNetMsgText;
	}

	public void setNoNetMsgText(String noNetMsgText) {
		this.noNetMsgText = noNetMsgText;
	}

	public String getLoadingMsgText() {
		return loadingMsgText;
	}

	public void setLoadingMsgText(String loadingMsgText) {
		this.loadingMsgText = loadingMsgText;
	}

	public Bitmap getCacheBitmap(Context context, int resId) {
		if (cache == null) {
			return null;
		}
		return cache.getCacheBitmap(context, resId);
	}

	/**
	 * A null or empty url returns null without touching the cache. Both cache hits and file hits
	 * go through addBitmap, so a cache hit is added again under the same url.
	 */
	public Bitmap getLocalBitmap(Context context, String url) {

		Bitmap bitmapLocal = null;
		if (TextUtils.isEmpty(url)) {
			return bitmapLocal;
		}
		// if exits in cache
		bitmapLocal = cache.getBitmap(url);
		if (bitmapLocal == null) {
			// get bitmap from files
			String fileName = getFileName(url);
			bitmapLocal = getBitmapFromFiles(context, fileName);
		}

		if (bitmapLocal == null) {

			Log.i(TAG, "local bitmap is null: url= " + url);

		} else {
			// save bitmap to cache
			cache.addBitmap(url, bitmapLocal);
		}
		return bitmapLocal;
	}

	public void loadBitmap(String url, BitmapLoadCallback callback) {
		loadBitmap(context, url, callback);
	}

	/** defResId 为加载前显示的资源图片, -1 时用默认图片 */
	public void loadBitmap(Context context, ImageView imageView, String url, int defResId, boolean isRounded, BitmapLoadCallback callback) {
		// Only positive ids are looked up; 0 or -1 fall back to defaultBitmap.
		Bitmap defBitmap = defResId > 0 ? getCacheBitmap(context, defResId) : defaultBitmap;
		loadBitmap(context, imageView, url, isRounded, false, false, defBitmap, false, callback);
	}

	/** 加载并显示图片; 显示尺寸由 ImageView 决定, width/height 只作说明 */
	public void loadBitmap(Context context, ImageView imageView, String url, int loadState, int width, int height,
			boolean isRounded, BitmapLoadCallback callback) {
		// loadState, width and height are ignored; the alpha animation is off and no prompts are
		// shown.
		loadBitmap(context, imageView, url, isRounded, false, false, defaultBitmap, false, callback);
	}

	public Bitmap getCacheBitmap(Context context, String url) {
		return getLocalBitmap(context, url);
	}

	public void downlodNetBitmap(Context context, String url, Handler handler) {
		reqNetBitmap(context, url, handler, false, false);
	}

	/**
	 * Same as the next overload with the alpha animation turned on and no callback.
	 */
	public void loadBitmap(Context context, ImageView imageView, String url, boolean isRounded, boolean isLoadPrompt, boolean isNoNetPrompt, Bitmap defBitmap) {
		loadBitmap(context, imageView, url, isRounded, isLoadPrompt, isNoNetPrompt, defBitmap, true);
	}

	public void loadBitmap(Context context, String url, BitmapLoadCallback callback) {
		loadBitmap(context, null, url, false, false, false, defaultBitmap, false, callback);
	}

	/**
	 * 从服务器异步加载图像。<br/>
	 * 先从本地加载，如果本地没有再从服务器加载
	 * <p>
	 * <p/>
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param isRounded
	 *            是否将图片设为圆形
	 * @param isAlphaAnimation
	 */
	public void loadBitmap(Context context, ImageView imageView, String url, boolean isRounded, boolean isLoadPrompt, boolean isNoNetPrompt, Bitmap defBitmap,
			boolean isAlphaAnimation) {
		loadBitmap(context, imageView, url, isRounded, isLoadPrompt, isNoNetPrompt, defBitmap, isAlphaAnimation, null);
	}

	/**
	 * 从服务器异步加载图像。<br/>
	 * 先从本地加载，如果本地没有再从服务器加载
	 * <p>
	 * 
	 * @param context
	 * @param imageView
	 * @param url
	 * @param isRounded
	 *            是否将图片设为圆形
	 * @param isLoadPrompt
	 *            是否需要显示加载提示对话框
	 * @param isNoNetPrompt
	 *            没有网络时是否提示
	 * @param defBitmap
	 *            加载前的默认图片
	 * @param isAlphaAnimation
	 *            加载完成后显示图片时的动画效果
	 * @param loadCallback
	 *            加载完成后的回调，返回加载完成后的 Bitmap
	 */
	public synchronized void loadBitmap(final Context context, final ImageView imageView, final String url, final boolean isRounded, boolean isLoadPrompt, boolean isNoNetPrompt,
			Bitmap defBitmap, final boolean isAlphaAnimation, final BitmapLoadCallback loadCallback) {

		// Recorded before the local lookup, so even a local hit supersedes a download still
		// pending for the same view.
		if (imageView != null) {
			viewUrls.put(imageView, url);
		}
		Bitmap bitmap = getLocalBitmap(context, url);
		if (bitmap != null) {
			// set ImageView
			handleResultBitmap(context, url, imageView, bitmap, isRounded, isAlphaAnimation, loadCallback);

		} else {
			// The callback fires here with the default bitmap and fires again when the download
			// ends, with the downloaded bitmap or null. For an empty url reqNetBitmap only logs,
			// so the second call never comes.
			handleResultBitmap(context, url, imageView, defBitmap, isRounded, isAlphaAnimation, loadCallback);
			// A Handler built with no Looper binds to the calling thread's Looper, so this method
			// must be called from a thread that has one, or Android throws.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					final Bitmap bitmap = (Bitmap) msg.obj;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// If the view has since been given another url, target is null: the
							// bitmap is not shown but the callback still receives it. url is
							// non-empty here because reqNetBitmap only downloads for non-empty
							// urls.
							ImageView target = imageView != null && url.equals(viewUrls.get(imageView)) ? imageView : null;
							handleResultBitmap(context, url, target, bitmap, isRounded, isAlphaAnimation, loadCallback);
						}
					});
				}
			};
			// get bitmap from server
			reqNetBitmap(context, url, handler, isLoadPrompt, isNoNetPrompt);
		}
	}

	/** work handler */
	Handler mHandler = new Handler();
	Runnable dismissDlgRunnable = new Runnable() {

		@Override
		public void run() {
			// Exceptions are swallowed, and loadingDlg is reset only when the dialog was showing,
			// which allows showLoadDlg to open a new one.
			try {
				if (loadingDlg != null && loadingDlg.isShowing()) {
					loadingDlg.dismiss();
					loadingDlg = null;
				}
			} catch (Exception e) {
			}
		}
	};

	public void reqNetBitmap(final Context context, final String url, final Handler handler, boolean isLoadPrompt, boolean isNoNetPrompt) {
		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "url is null, invalid !! ");

		} else {
			// Without a connection no message is ever sent to handler; the only feedback is the
			// optional toast.
			if (NetUtils.isNetConnected(context)) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = downloadBitmap(url);
						// The result is sent before the file write, so the view does not wait for
						// disk; null is sent too, so the listener learns of the failure.
						sendToTarget(handler, REQUEST_NET_RESULT_CODE, bitmap);
						if (bitmap != null) {
							String fileName = getFileName(url);
							saveBitmapToFiles(context, fileName, bitmap);
						}
						// Posted after every download, with or without a prompt; the 300 ms delay
						// lets the result reach the view before the dialog closes.
						mHandler.postDelayed(dismissDlgRunnable, 300);
						if (bitmap != null) {
							cache.addBitmap(url, bitmap);
						}

					}
				});

				// The dialog is shown on the calling thread after the task is queued.
				if (isLoadPrompt) {
					showLoadDlg(context);
				}
			} else {
				if (isNoNetPrompt) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							String msg = "Net is not connected ! ";
							if (!TextUtils.isEmpty(noNetMsgText)) {
								msg = noNetMsgText;
							}
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}

	public static void saveBitmapToFiles(final Context context, String fileName, Bitmap bitmap) {

		if (bitmap != null) {
			// Null bitmaps are skipped; otherwise delegates to the four-argument overload with 100
			// as the last argument.
			saveBitmapToFiles(context, fileName, bitmap, 100);
		}
	}

	/**
	 * Runs on a pool thread from reqNetBitmap; any exception from NetUtils.getNetBitmap is printed
	 * and yields null.
	 */
	public Bitmap downloadBitmap(String url) {

		Bitmap tmp = null;
		if (TextUtils.isEmpty(url)) {
			return tmp;
		}

		try {
			tmp = NetUtils.getNetBitmap(url);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (tmp == null) {
			Log.e(TAG, "downloadBitmap: bitmap is null url= " + url);
		}

		return tmp;
	}

	public static String getFileName(String url) {
		String fileName = "";
		// Unreachable from getLocalBitmap and reqNetBitmap, which both return before calling this
		// for an empty url.
		if (TextUtils.isEmpty(url)) {
			return fileName;
		}
		// The url's name-based UUID, then the segment after the last separator, e.g. "img/a.png"
		// ends in "_a.png", so urls sharing that segment get files of their own. Without a
		// separator the whole url is kept (-1 + 1 = 0).
		fileName = UUID.nameUUIDFromBytes(url.getBytes()) + "_" + url.substring(url.lastIndexOf(File.separator) + 1);
		return fileName;
	}

	/**
	 * Rounding affects only what the view shows; the callback gets the unrounded bitmapSet, which
	 * may be null when the download failed or no default is set.
	 */
	public void handleResultBitmap(Context context, String url, ImageView imageView, Bitmap bitmapSet, boolean isRounded, boolean isAlphaAnimation, BitmapLoadCallback lCallback) {

		Bitmap bitmap = null;
		if (isRounded) {
			bitmap = getRoundedBitmap(bitmapSet);
		} else {
			bitmap = bitmapSet;
		}
		// set ImageView
		if (bitmap != null && imageView != null) {
			if (isAlphaAnimation) {
				// Set up with 500 before the bitmap is set, so the animation plays on the new
				// image.
				setAlphaAnimation(imageView, 500, null);
			}
			imageView.setImageBitmap(bitmap);
		}

		if (lCallback != null) {
			lCallback.onAsyncLoad(url, bitmapSet);
		}
	}

	public void sendToTarget(final Handler handler, int reqCode, Object obj) {
		// handler must be non-null; the message's what is reqCode and its obj carries the result.
		Message msg = handler.obtainMessage(reqCode);
		msg.obj = obj;
		msg.sendToTarget();
	}

	void showLoadDlg(Context context) {
		try {
			// At most one dialog at a time; if showProgressDlg returns null, the next call tries
			// again.
			if (loadingDlg == null) {
				String msg = "loading image...... ";
				if (!TextUtils.isEmpty(loadingMsgText)) {
					msg = loadingMsgText;
				}
				loadingDlg = showProgressDlg(context, null, msg, true, true, null);
			}
		} catch (Exception e) {
		}
	}

	void dismissLoadDlg() {
		if (mHandler != null)
			mHandler.post(dismissDlgRunnable);
	}

	public ProgressDialog showProgressDlg(Context context, String title, String message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener lCancel) {

		ProgressDialog dlg = null;
		// A finishing Activity gets no dialog; a failure in ProgressDialog.show is printed and
		// also gives null.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dlg;
		}
		try {
			dlg = ProgressDialog.show(context, title, message, indeterminate, cancelable, lCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dlg;
	}
	
	/**
	 * Called on the calling thread for local hits and defaults, and on mHandler's thread for
	 * downloads.
	 */
	public interface BitmapLoadCallback{
		
		public void onAsyncLoad(String url, Bitmap bitmap);
	}
}
