package lib.cache.bitmap.api;

import android.graphics.Bitmap;

/**
 * Receives an asynchronously loaded bitmap along with the url it was requested for.
 */
public interface BitmapLoadCallback {
	
	void onAsyncLoad(String url,Bitmap bmp);
}
