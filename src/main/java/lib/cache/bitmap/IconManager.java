package lib.cache.bitmap;

import android.content.Context;
import android.widget.ImageView;

import lib.cache.bitmap.api.BitmapLoadCallback;
import lib.cache.bitmap.impl.BitmapManagerBase;

public class IconManager extends BitmapManagerBase {
	
    /**
     * Protected, so instances come only from this package or a subclass.
     */
    protected  IconManager(Context context){
    	super(context, 8, 4);
    }

    public static final String TAG = "IconManager";
    public static final int REQUEST_NET_RESULT_CODE = 17;

	public void loadIcon(ImageView imageView,String url){
		loadBitmap(context, imageView,url, -1, false, null);
	}
	
	/**
	 * This variant hands the bitmap to the callback instead of binding it to a view.
	 */
	public void loadIcon(String iconUrl,BitmapLoadCallback callback){
		loadBitmap(iconUrl,callback);
	}

	public void loadIcon(ImageView imageView,String url, int defaultBitmapID){
		loadBitmap(context, imageView,url, -1, false, null);
	}
	
	public void loadIcon(Context context, ImageView imageView,String url,int loadState){
		loadBitmap(context, imageView, url, -1, false, null);
	}
}
