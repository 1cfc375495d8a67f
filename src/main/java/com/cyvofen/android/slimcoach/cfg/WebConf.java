/*
 * Opens outside web pages and store listings for the app through ACTION_VIEW intents. startWeb is
 * the common end point: startWeixin passes its constant to it, and start360 and startMarkets fall
 * back to it with the fixed web listing when the store app is missing or the market intent fails.
 * startWebView works differently. It installs a WebViewClient that sends each link tapped in the
 * given WebView to an outside activity: a market search when the com.android.vending package is
 * installed, or a plain view of the link otherwise.
 */
package com.cyvofen.android.slimcoach.cfg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * 启动网页/应用商店
 */
public class WebConf {

	/**
	 * 360应用url
	 */
	public static final String SLIM_360_URI = "http://zhushou.360.cn/detail/index/soft_id/209086";

	/**
	 * 微信App的Uri
	 */
	public static final String WEIXIN_SLIM_URI = "http://weixin.qq.com/r/JnSagt3E64CUrZnh9yE0";

	/**
	 * 公众号的Uri
	 */
	public static final String WEIXIN_LIZHEN_URI = "http://weixin.qq.com/r/zpx6Yu7E67OUraoB98nc";

	/**
	 * Google Play上的应用页面
	 */
	public static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=com.cyvofen.android.slimcoach&feature=apps_topselling_free#?t=W251bGwsMSwyLG51bGwsImNvbS54aWthbmcuYW5kcm9pZC5zbGltY29hY2giXQ";

	/**
	 * 外部启动网页
	 * @param context 
	 * @param uri 要启动的网页地址
	 */
	public static void startWeb(Context context, String uri) {
		// A null or empty uri does nothing, so callers can pass an unset address without checking
		// it first.
		if (!TextUtils.isEmpty(uri)) {
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			context.startActivity(it);
		}
	}

    /**
     * 启动微信公众号
     *
     * @param context
     */
    public static void startWeixin(Context context) {
        startWeb(context, WEIXIN_LIZHEN_URI);
    }
	
	/**
	 * 启动360应用商店的软件页面
	 * 
	 * @param context
	 */
	public static void start360(Context context) {
		// When the store package is installed, the market: link is used; otherwise the web listing
		// opens in whatever app handles http links.
		if (PkgConf.checkPackage(context, "com.qihoo.appstore")) { // 启动应用市场
			startMarkets(context);
		} else { // 用浏览器打开网页
			startWeb(context, SLIM_360_URI);
		}
	}

	/**
	 * 启动市场
	 * @param context 
	 */
	public static void startMarkets(Context context){
		// The market: URI is built from this app's own package name, so it always points at the
		// running package. If no activity handles it, the exception is printed and the web listing
		// is opened instead.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			startWeb(context, SLIM_360_URI);
		}
	}

    /**
     * 用webview加载页面的时候，如果点击第一个url为market://details?id=com.cyvofen.android.slimcoach
     * 那么需要判段手机中是否有google play执行上面的处理，如果没有，则直接使用浏览器打开此应用在 googleplay 上嘚下载地址
     *
     *
     * @param wv
     * @param url  点击的第一个url
     */
    public static void  startWebView(final Context context,WebView wv,final String url){
        // Replaces any client already set on wv. Returning true from the override stops the
        // WebView from loading the tapped link itself, so every tap leaves the view.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PackageManager pm = context.getPackageManager();
                //checking whether has google play in the phone
                ArrayList<PackageInfo> pkgList = (ArrayList<PackageInfo>) pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
                for(int i = 0;i < pkgList.size(); i++){
                    PackageInfo pi = pkgList.get(i);
                    if(pi.packageName.equals("com.android.vending")) {
                        int index = url.lastIndexOf("id=");
                        int len = "id=".length();
                        String q = url.substring(index+ len);
                        Uri uri = Uri.parse("market://search?q="+q);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                        return true;
                    }
                }
                /*没有google play的，使用浏览器打开它的googleplay上的下载地址*/
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(viewIntent);
                return true;
            }
        });
    }

}
