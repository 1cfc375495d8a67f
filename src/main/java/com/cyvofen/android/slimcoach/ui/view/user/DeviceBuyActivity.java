/*
 * Shows a device purchase page inside a WebView and handles back navigation within it. initView
 * sets up the action bar, progress bar and WebView, then asks DeviceApi for the purchase link. The
 * answer arrives as a DeviceBuyEvent in onEventMainThread, which either loads the link or puts the
 * LoadingView into its error state. The WebViewClient keeps every navigation inside this WebView
 * and turns page errors and finished pages into LoadingView states. The WebChromeClient adds each
 * page to urlHistory once its progress passes 90, and onBackPressed walks that list backwards.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DeviceBuyBean;
import com.cyvofen.android.slimcoach.event.DeviceBuyEvent;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.DeviceApi;

import java.util.ArrayList;

/**
 * 设备购买
 */
public class DeviceBuyActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener {
    /**
     * Paused, resumed and destroyed in step with the activity's own lifecycle callbacks.
     */
    protected WebView webView;
    protected ProgressBar progressBar;
    protected View rootView;
    private static final String TAG = DeviceBuyActivity.class.getSimpleName();
    private LoadingView loadingView;
    /**
     * Visited URLs in order, with no entry equal to the one before it; filled by addUrlToHistory
     * and emptied from the end by onBackPressed.
     */
    private ArrayList<String> urlHistory = new ArrayList<>();

    /**
     * Starts the activity with no extras, so the page is always requested again from DeviceApi.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeviceBuyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The layout must be set before the init methods below call findViewById.
        setContentView(R.layout.activity_device_buy);
        initActionBar();
        initProgressBar();
        initWebView();
        loadBuyPage();

        setBackEnabled(false);
        // Built only once and attached over rootView, which initWebView looks up, so this block
        // must run after initWebView.
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            loadingView.setOnReloadingListener(this);
            loadingView.attachTo(rootView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing is keyed by the class's simple name and paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        webView.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }

    private void initActionBar() {
        TextView tvTitle = (TextView) findViewById(R.id.actionbar_tv_title);
        tvTitle.setText("设备购买");
        // The action bar back button goes through onBackPressed, so it uses the same in-page
        // history.
        findViewById(R.id.actionbar_ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        rootView = findViewById(R.id.ll_root);

        ViewUtil2.configureWebSettings(webView.getSettings());
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The decoded URL is only logged; the raw url is loaded, and returning true keeps
                // links inside this WebView.
                String URL = ApiUrls.decodeUrl(url);
                LogUtils.debug(TAG, "url := " + URL);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.debug(TAG, "onPageStarted");
                // Images load automatically on API 19 and up; below that they are turned off at
                // every page start and on again when the page has finished.
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                } else {
                    webView.getSettings().setLoadsImagesAutomatically(false);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.debug(TAG, "onReceivedError1 : " + error);
                // Errors from images or other subresources are ignored, so only a failed main page
                // shows the error view.
                if (!request.isForMainFrame()) {
                    return;
                }
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.debug(TAG, "onReceivedError2 : " + description);
                loadingView.setStatus(LoadingView.STATUS_ERROR);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.debug(TAG, "onPageFinished");
                // Turns images back on for pages where onPageStarted turned them off, below API
                // 19.
                loadingView.setStatus(LoadingView.STATUS_LOADED);
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }

                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                LogUtils.debug(TAG, "onProgressChanged" + newProgress);

                // Progress above 90 counts as loaded, so the status can change before
                // onPageFinished. For example, progress 95 and then 100 on the same page both call
                // addUrlToHistory, and the duplicate check keeps only one entry.
                if (newProgress > 90) {
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                    addUrlToHistory(view.getUrl());
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private void loadBuyPage() {
        // The link does not come back from this call; it arrives later through onEventMainThread.
        DeviceApi.getInstance().buyDevice();
    }

    /**
     * 获取设备购买链接
     **/
    public void onEventMainThread(DeviceBuyEvent event) {
        // The URL is loaded only when the event is enabled, its bean is non-null and the status is
        // "1". For example, status "0" or a null bean shows the error view.
        if (event.isEnabled()) {
            DeviceBuyBean deviceBuyBean = event.getDeviceBuy();
            if (deviceBuyBean != null) {
                if ("1".equals(deviceBuyBean.getStatus())) {
                    DeviceBuyBean.DataBean dataBean = deviceBuyBean.getData();
                    webView.loadUrl(dataBean.getUrl());
                } else {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
            } else {
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    @Override
    public void reloading(View view) {
        // Shows the loading state before the request goes out, so the error view is replaced while
        // the new event is awaited.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        /** 加载网络 */
        loadBuyPage();
    }

    @Override
    public void onBackPressed() {
        // Stops the current load first, so a half-loaded page cannot finish after the navigation
        // below.
        webView.stopLoading();

        synchronized (WebViewActivity.class) {
            // With one entry or none, the activity closes instead of going back a page.
            if (checkAutoLogin()) {
                super.onBackPressed();
            } else {
                // For example, with history [A, B, C] on page C: C is removed, leaving [A, B]; B
                // is taken off and loaded, leaving [A]; B is added back when its progress passes
                // 90.
                int index = urlHistory.lastIndexOf(webView.getUrl());
                if (index >= 0) {
                    urlHistory.remove(index);
                }
                String url = urlHistory.get(urlHistory.size() - 1);
                urlHistory.remove(urlHistory.size() - 1);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * 历史记录不超过一页时返回true
     */
    public boolean checkAutoLogin() {
        // True when the history holds one URL or none, which is what makes onBackPressed leave the
        // activity.
        return this.urlHistory.size() <= 1;
    }

    //增加url 到历史list
    private void addUrlToHistory(String url) {
        // about:blank is never stored. Only a repeat of the last entry is skipped, so a revisit
        // such as A, B, A keeps all three.
        if (!"about:blank".equals(url)) {
            if (urlHistory.isEmpty()) {
                urlHistory.add(url);
            } else {
                String temp = urlHistory.get(urlHistory.size() - 1);
                if (temp != null && !temp.equals(url)) { //去重
                    urlHistory.add(url);
                }
            }
        }
    }
}
