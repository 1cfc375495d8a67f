/*
 * Loads images into ImageViews. The shared memory cache is checked first. On a miss the default
 * bitmap is shown while one of three pool threads downloads an http(s) address or reads a file.
 * The thread optionally crops the image round, caches it and posts it back on the main thread. The
 * ImageView's tag holds the request key, so a view rebound to another request ignores late
 * results. Files are downsampled to at most 1024x1024 pixels.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 先显示默认图, 再在后台读取网络或本地图片; 读过的图片留在内存缓存中
 */
public class BitmapManager {

	/**
	 * Capacity is an eighth of the heap limit in bytes, since sizeOf counts bytes: a 64 MB limit
	 * gives an 8 MB cache, and a 100x100 ARGB_8888 bitmap costs 400 x 100 = 40000.
	 */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService sPool = Executors.newFixedThreadPool(3);

	private final Context context;
	private final Bitmap defaultBitmap;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapManager(Context context, Bitmap defaultBitmap) {
		this.context = context.getApplicationContext();
		this.defaultBitmap = defaultBitmap;
	}

	/**
	 * url 为 http(s) 地址时下载, 否则按文件读取 (相对路径在应用文件目录下); round 为 true 时裁成圆形.
	 */
	public void loadBitmap(final String url, final ImageView imageView, final boolean round) {
		// The suffix keeps the round and square versions of one address under separate cache
		// entries.
		final String key = url + (round ? "#round" : "");
		Bitmap cached = sCache.get(key);
		if (cached != null) {
			imageView.setTag(key);
			imageView.setImageBitmap(cached);
			return;
		}
		if (defaultBitmap != null) {
			imageView.setImageBitmap(defaultBitmap);
		}
		imageView.setTag(key);
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = read(url);
				// On a failed read nothing is cached and the view keeps the default image.
				if (bitmap == null) {
					return;
				}
				final Bitmap result = round ? toRoundBitmap(bitmap) : bitmap;
				sCache.put(key, result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only sets the image if the view was not rebound to another key
						// meanwhile.
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private Bitmap read(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				InputStream input = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		File file = new File(url);
		if (!file.isAbsolute()) {
			// Relative paths resolve against the app's files directory; a missing file gives null.
			file = new File(context.getFilesDir(), url);
		}
		return file.exists() ? getBitmap(file) : null;
	}

	/** 圆形图片 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		// The oval drawn first is the mask, and SRC_IN keeps the centred square of the source only
		// inside it: for 300x200, size is 200, left 50 and top 0, so the source rect is
		// (50,0,250,200).
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 采样率: 使宽高不小于 minSideLength 且像素数不超过 maxNumOfPixels 的 2 的幂 (-1 表示不限制)
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = minSideLength == -1 ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initial;
		if (upperBound < lowerBound) {
			initial = lowerBound;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initial = 1;
		} else if (minSideLength == -1) {
			initial = lowerBound;
		} else {
			initial = upperBound;
		}
		// Traced from getBitmap (min side -1, 1048576 pixels): 4000x3000 gives ceil(sqrt(12000000
		// / 1048576)) = 4, kept as 4; 8000x6000 gives 7, rounded up to the power of two 8. Values
		// above 8 round up to a multiple of 8, so 13 becomes 16.
		if (initial <= 8) {
			int sample = 1;
			while (sample < initial) {
				sample <<= 1;
			}
			return sample;
		}
		return (initial + 7) / 8 * 8;
	}

	/** 读入文件, 像素数不超过 1024x1024 */
	public static Bitmap getBitmap(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight; the second decodes with the chosen
		// inSampleSize.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = computeSampleSize(options, -1, 1024 * 1024);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
