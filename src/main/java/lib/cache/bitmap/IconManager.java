/*
 * Loads icons through BitmapManagerBase as one shared instance that get creates on first use from
 * the application context. Each loadIcon overload forwards to a base loadBitmap, and the ImageView
 * forms pass -1 when no default bitmap ID is given.
 */
package lib.cache.bitmap;

import android.content.Context;
import android.widget.ImageView;

import lib.cache.bitmap.api.BitmapLoadCallback;
import com.syviza.cache.bitmap.BitmapManagerBase;

public class IconManager extends BitmapManagerBase {
	
    protected  IconManager(Context context){
    	super(context, 8, 4);
    }

    public static final String TAG = "IconManager";

    private static IconManager instance;

    /**
     * synchronized makes concurrent first calls build only one instance.
     */
    public static synchronized IconManager get(Context context) {
        if (instance == null) {
            // The application context lets the singleton outlive the Activity whose context was
            // passed in.
            instance = new IconManager(context.getApplicationContext());
        }
        return instance;
    }
    public static final int REQUEST_NET_RESULT_CODE = 17;

	public void loadIcon(ImageView imageView,String url){
		loadBitmap(context, imageView,url, -1, false, null);
	}
	
	public void loadIcon(String iconUrl,BitmapLoadCallback callback){
		loadBitmap(iconUrl,callback);
	}

	public void loadIcon(ImageView imageView,String url, int defaultBitmapID){
		loadBitmap(context, imageView,url, defaultBitmapID, false, null);
	}
	
	public void loadIcon(Context context, ImageView imageView,String url,int loadState){
		// loadState is not used, and the caller's context is forwarded in place of the stored one.
		loadBitmap(context, imageView, url, -1, false, null);
	}

	public void loadIcon(Context context, ImageView imageView, String url, boolean isRounded, int defaultBitmapID) {
		loadBitmap(context, imageView, url, defaultBitmapID, isRounded, null);
	}

	public void loadIcon(Context context, String url, BitmapManagerBase.BitmapLoadCallback callback) {
		loadBitmap(context, url, callback);
	}

	public void loadBitmap(ImageView imageView, String url, boolean isRounded) {
		loadBitmap(context, imageView, url, -1, isRounded, null);
	}
}
