package com.cyvofen.android.slimcoach.ui.view.service;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

public class ISlimBoysGirlsActivity extends BaseFragmentActivity {

    public static final String TAG = ISlimBoysGirlsActivity.class.getSimpleName();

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
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void initialize() {
        initContent();
        initActionBar();
        initProgressBar();
        initWebView();
    }

    protected void initContent() {
        setContentView(R.layout.activity_operation_lhyy);
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setShowRightBtn(false);
        actionBar.setTitle(context.getString(R.string.islim_boys_girls_title));
        actionBar.setActionBarListener(new ActionBarBackListener(this));
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void initWebView() {
        operationButton = findViewById(R.id.btn_operation);
        webView = (WebView) findViewById(R.id.panel_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        webView.setWebViewClient(new SlimWebViewClient(this));
        webView.setWebChromeClient(new SlimWebChromeClient(this));
        webView.loadUrl(URL);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
