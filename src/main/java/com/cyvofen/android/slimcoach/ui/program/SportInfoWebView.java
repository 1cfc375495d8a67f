/*
 * WebView subclass that every constructor configures the same way. It installs its own clients,
 * points the database and app cache at one private directory, prefers cached content over the
 * network, and turns on built-in zoom while hiding or fetching the zoom buttons. Network images
 * are blocked while a page loads and unblocked by the WebViewClient once a page finishes. The
 * chrome client casts the constructor's Context to Activity to set the title and window progress,
 * and it answers geolocation prompts with a dialog. Back key presses walk the page history before
 * falling through to default handling.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import java.io.File;
import java.lang.reflect.Method;

public class SportInfoWebView extends WebView {

    private MyWebChromeClient mWebChromeClient;
    WebSettings settings;

    @SuppressLint("NewApi")
	private void init(Context context) {
		// The same directory under the app's private files directory serves both the database path and the
		// app cache path. A failed mkdir is only logged.
    	mContext = context;
		// This must come after mContext is assigned, because CreateDataCacheFile reads it.
		File file = CreateDataCacheFile();
		String path = file.getPath();
    	mWebChromeClient = new MyWebChromeClient();
		this.setWebChromeClient(mWebChromeClient);
		this.setWebViewClient(new MyWebViewClient());
		settings = this.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		// Cleared in MyWebViewClient.onPageFinished. The flag lives on this settings object, so
		// once the first page finishes it stays off for later loads.
		settings.setBlockNetworkImage(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(path);
	    // Cached responses are used even when stale, and the network is used only when there is no
	    // cache entry.
	    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存
	    settings.setAppCacheEnabled(true);
	    settings.setAppCachePath(path);
	    settings.setDomStorageEnabled(true);
	    settings.setSavePassword(true);
	    settings.setSaveFormData(true);
	    settings.setLoadWithOverviewMode(false);
	    settings.setUseWideViewPort(false);
	    // 0 is a fully transparent color, so whatever lies behind the view shows through.
	    this.setBackgroundColor(0);
	    // This calls the no-argument overload, which sets up zoom.
	    init();
	}
    
    private File CreateDataCacheFile(){ 
    	String root = mContext.getFilesDir().getPath()+"/webViewCoach"; 
        File file = new File(root);
        try {
        	// mkdir returns false both when the directory already exists and when creation fails.
        	// Either way the same File is returned and used.
        	boolean result = file.mkdir();
            Log.i("HTML5webview", "mkdir = " + result +", root" + root);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return file;
    }
    
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private Context mContext;

	private class MyWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every link itself.
            return false;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            settings.setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }
        
    }
    
    private class MyWebChromeClient extends WebChromeClient {

        private Bitmap  mDefaultVideoPoster;
        private View    mVideoProgressView;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) mContext).setTitle(title);
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress*100);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Every outcome answers the callback: OK grants, while Cancel and dismissing deny. The
            // false last argument means the choice is not retained.
            new AlertDialog.Builder(mContext)
                    .setTitle(origin)
                    .setMessage("请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }
	}

	public SportInfoWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SportInfoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SportInfoWebView(Context context) {
		super(context);
		init(context);
	}
	
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History is walked only while a previous page exists; otherwise the key goes to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.canGoBack()) {    
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	
	
	@SuppressLint("NewApi")
	private void init() {
		
		getSettings().setBuiltInZoomControls(true);
        // From API 11 on, the on-screen buttons are hidden while zooming stays on. Older versions
        // lack that setting, so the controller is fetched by reflection instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        } else {
            try {
                Method getButtonControls = this.getClass().getMethod(
                        "getZoomButtonsController");
                // zoomButtons is assigned only here. It stays null on newer versions or when
                // reflection fails.
                zoomButtons = (ZoomButtonsController) getButtonControls
                        .invoke(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ZoomButtonsController zoomButtons;
	/**
	 * Touch events are passed on to the WebView's own touch handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
