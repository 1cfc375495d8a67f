/*
 * Loads images through BitmapManagerBase. Several loadImage overloads ignore their extra argument
 * and load with no default bitmap. It also serves cached bitmaps to a Handler, with a network
 * download as the fallback, and can restrict loads to local files on mobile data.
 */
package lib.cache.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.syviza.cache.bitmap.BitmapManagerBase;

public class ImageManager extends BitmapManagerBase {
	
    protected  ImageManager(Context context){
    	super(context, 8, 4);
    }

	public void loadImage(ImageView imageView,String url){
		loadBitmap(context, imageView,url, -1, false, null);
	}

	public void loadImage(ImageView imageView,String url, boolean showBmp){
		// showBmp is not used.
		loadBitmap(context, imageView,url, -1, false, null);
	}
	
	public void loadImage(ImageView imageView,String url, Bitmap noMemoryBmp){
		// noMemoryBmp is not used.
		loadBitmap(context, imageView,url, -1, false, null);
	}
	
	public void loadImage(ImageView imageView,String url, int secpCpmplaintId){
		loadBitmap(context, imageView,url, secpCpmplaintId, false, null);
	}
	
	public void loadBitmap(ImageView imageView,String url){
		loadBitmap(context,imageView,url,-1,false,null);
	}
	
	public void loadBitmapForExternal(String url,Handler requestor){
		Bitmap bmp = getCacheBitmap(context,url);
		if(bmp!=null){
			// A cache hit is delivered straight to the Handler with code -111; a miss hands the
			// Handler to the download path.
			sendToTarget(requestor,-111,bmp);
		}else{
			downlodNetBitmap(context, url, requestor);
		}
	}

	/** 当前用移动数据上网 */
	public boolean isMobileDataMode(Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True only when an active network exists, is connected and is mobile; a missing
		// ConnectivityManager gives false.
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
	}

	/** 移动数据下只用本地缓存的图片, 不下载 */
	public void loadBitmap(String url, BitmapLoadCallback callback, boolean mobileDataMode) {
		if (mobileDataMode) {
			// The callback runs on the calling thread with whatever the local lookup returns, and
			// no download is started.
			callback.onAsyncLoad(url, getLocalBitmap(context, url));
		} else {
			loadBitmap(url, callback);
		}
	}
}
