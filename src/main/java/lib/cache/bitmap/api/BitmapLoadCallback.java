/*
 * Adds a URL-and-bitmap result method to the base load callback.
 */
package lib.cache.bitmap.api;

import android.graphics.Bitmap;

import com.syviza.cache.bitmap.BitmapManagerBase;

public interface BitmapLoadCallback extends BitmapManagerBase.BitmapLoadCallback {
	
	void onAsyncLoad(String url,Bitmap bmp);
}
