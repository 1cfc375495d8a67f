/*
 * Shows a fixed web page in a WebView under a title bar whose back button closes the screen, with
 * a progress bar that follows page loading. initView builds the content, action bar, progress bar
 * and web view in that order. The web view comes last because it starts loading immediately and
 * its two clients write to progressBar. Resume, pause and destroy are forwarded to the WebView,
 * and the system back key steps back through web history before leaving the screen.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

public class ISlimBoysGirlsActivity extends BaseFragmentActivity {

    public static final String TAG = ISlimBoysGirlsActivity.class.getSimpleName();

    /**
     * Loaded once, at the end of initWebView.
     */
    private static final String URL = "http://ss.app.example/weixin/lz/?from=app";

    protected ActionBar actionBar;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected View operationButton;

    private boolean initialized;

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity is still intact.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        initContent();
        initActionBar();
        initProgressBar();
        initWebView();
    }

    /**
     * A subclass overriding this must set a layout that contains actionbar, progress_bar,
     * btn_operation and panel_webview, since the later init steps look them up.
     */
    protected void initContent() {
        setContentView(R.layout.activity_operation_lhyy);
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setShowRightBtn(false);
        actionBar.setTitle(appContext.getString(R.string.islim_boys_girls_title));
        actionBar.setActionBarListener(new ActionBarBackListener(this));
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void initWebView() {
        operationButton = findViewById(R.id.btn_operation);
        webView = (WebView) findViewById(R.id.panel_webview);
        // JavaScript is enabled; the wide viewport plus overview mode scale the page width to fit
        // the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // Both clients hold the activity so they can drive its progressBar; they are static nested
        // classes with an explicit reference instead of inner classes.
        webView.setWebViewClient(new SlimWebViewClient(this));
        webView.setWebChromeClient(new SlimWebChromeClient(this));
        webView.loadUrl(URL);
    }

    /** 标题栏返回键关闭页面 */
    static class ActionBarBackListener extends EmptyActionBarListener {
        private final Activity activity;

        ActionBarBackListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            activity.finish();
        }
    }

    /** 页面加载时显示进度条，加载完隐藏 */
    static class SlimWebViewClient extends WebViewClient {
        private final ISlimBoysGirlsActivity activity;

        SlimWebViewClient(ISlimBoysGirlsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown when a page begins loading and hidden in onPageFinished, so each navigation
            // shows it again.
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    /** 进度条跟随页面加载进度 */
    static class SlimWebChromeClient extends WebChromeClient {
        private final ISlimBoysGirlsActivity activity;

        SlimWebChromeClient(ISlimBoysGirlsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches ProgressBar's default maximum of 100.
            activity.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key walks the WebView history first; only when no history is left does the
        // activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
