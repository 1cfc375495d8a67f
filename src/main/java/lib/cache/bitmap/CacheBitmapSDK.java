package lib.cache.bitmap;

import android.content.Context;

import com.syviza.cache.bitmap.BitmapCache;
import com.syviza.cache.bitmap.BitmapCacheBase;
import com.syviza.cache.bitmap.BitmapEntity;

import lib.cache.bitmap.api.BitmapCacheAPI;

/**
 * 图片缓存的入口: 初始化, 缓存目录, 图标和图片加载器
 */
public class CacheBitmapSDK {

	private static Context sContext;
	private static IconManager sIconManager;
	private static ImageManager sImageManager;

	/** 可回收的图片缓存 */
	static class RecyclableBitmapCache extends BitmapCache implements BitmapCacheAPI {

		RecyclableBitmapCache(int capacity) {
			super(capacity);
		}

		/** 回收缓存中的图片并清空 */
		@Override
		public synchronized void recycle() {
			for (int i = getCount(); i > 0; i--) {
				removeFirst();
			}
		}
	}

	private CacheBitmapSDK() {
	}

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}

	/** 文件缓存放在应用缓存目录下的 dirName 目录 */
	public static void setPrefCacheDir(String dirName) {
		BitmapCacheBase.setCacheDirName(dirName);
	}

	/** 清空图标和图片加载器的内存缓存 */
	public static void resetCache() {
		if (sIconManager != null) {
			sIconManager.clearCache();
		}
		if (sImageManager != null) {
			sImageManager.clearCache();
		}
	}

	public static synchronized IconManager getIconManager() {
		if (sIconManager == null) {
			sIconManager = IconManager.get(sContext);
		}
		return sIconManager;
	}

	public static synchronized ImageManager getImageManager() {
		if (sImageManager == null) {
			sImageManager = new ImageManager(sContext);
		}
		return sImageManager;
	}

	public static BitmapCacheAPI createBitmapCacheAPI(int capacity) {
		return new RecyclableBitmapCache(capacity);
	}
}
