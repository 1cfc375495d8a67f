/*
 * Declares bitmap cache operations on top of the generic CacheAPI, keyed by URL or any Object key.
 */
package lib.cache.bitmap.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.syviza.cache.bitmap.BitmapEntity;

public interface BitmapCacheAPI extends CacheAPI<BitmapEntity> {
	
	Bitmap getCacheBitmap(Context context, int cacheMode);

	void addCacheBitmap(Object url, Bitmap bitmap);
	
	void addBitmap(Object key, Bitmap bmp);
	
	Bitmap getBitmap(String url);
	
	Bitmap getBitmapByKey(Object key);
	
	
}
