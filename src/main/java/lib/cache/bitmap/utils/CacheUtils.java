package lib.cache.bitmap.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.syviza.cache.bitmap.BitmapCacheBase;
import com.syviza.cache.bitmap.BitmapManagerBase;

import lib.cache.bitmap.CacheBitmapSDK;

/**
 * 图片文件缓存的读写
 */
public class CacheUtils {

	private CacheUtils() {
	}

	public static Bitmap getCacheImage(Context context, String fileName) {
		return BitmapCacheBase.getBitmapFromFiles(context, fileName);
	}

	/** 按 url 的文件名存入缓存目录 */
	public static void saveImageToSD(Bitmap bitmap, String url, int quality) {
		BitmapCacheBase.saveBitmapToFiles(CacheBitmapSDK.getContext(), BitmapManagerBase.getFileName(url), bitmap, quality);
	}
}
