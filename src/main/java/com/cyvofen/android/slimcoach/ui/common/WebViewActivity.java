/*
 * Loads either inline HTML or a URL into an MWebView, taking the title and an optional record id
 * from the launching intent. initData reads the extras and prefers HTML over the URL; onNewIntent
 * clears mHtml first, so a new intent without HTML falls back to its URL. MWebView reports back
 * through the OnWebListener methods. A finished page with a non-negative code hides the loading
 * views, may adopt the page's title and marks the record read; a negative code shows a reload
 * prompt whose tap rebuilds the layout. Intercepted links are relaunched through openWebView.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.syviza.log.SlimLog;
import com.syviza.widget.MWebView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class WebViewActivity extends ActivityBase implements MWebView.OnWebListener {
    private static final String TAG = "WebViewActivity";

    public static final String INTENT_EXTRA_HTML = "html";
    public static final String INTENT_EXTRA_TITLE_TEXT = "title_text";
    public static final String INTENT_EXTRA_URL = "url";
    public static final String INTENT_EXTRA_NID = "nid";

    private MWebView webView;
    View loadingLayout;
    TextView clickReloadTv;

    /**
     * -1 means no record; a value from an earlier intent is kept when a later one carries no nid.
     */
    int nid = -1;
    /**
     * mUrl and mHtml also keep earlier values when the new extra is empty; only mHtml is cleared
     * in onNewIntent.
     */
    protected String mUrl = "";
    protected String mHtml = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
        super.onNewIntent(intent);
        setIntent(intent);
        mHtml = "";
        initData();
    }

    /* 初始化资源、变量、数据 */
    private void init() {
        initRes();
        initData();
    }

    private void initRes() {
        setContentView(R.layout.activity_webview);
        initBase();
        webView = (MWebView) findViewById(R.id.panel_webview);
        loadingLayout = findViewById(R.id.web_loading_layout);
        clickReloadTv = (TextView) findViewById(R.id.click_reload_tv);

        webView.setOnWebListener(this);
        clickReloadTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reruns the whole setup, including setContentView and the view lookups, then
                // reloads the content.
                init();
            }
        });

    }

    private void initData() {
        int nid = getIntent().getIntExtra(INTENT_EXTRA_NID, -1);
        if (nid != -1) {
            this.nid = nid;
        }
        String url = getIntent().getStringExtra(INTENT_EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
        String html = getIntent().getStringExtra(INTENT_EXTRA_HTML);
        if (!TextUtils.isEmpty(html)) {
            mHtml = html;
        }

        String title = getIntent().getStringExtra(INTENT_EXTRA_TITLE_TEXT);
        setHeadText(title);

        SlimLog.i(TAG, "Received title: " + title + ", url: " + mUrl
                + ", \nhtml: " + mHtml);

        // HTML wins when both are present; with neither, only a toast is shown and nothing is
        // loaded.
        if (!TextUtils.isEmpty(mHtml)) {
            webView.loadHtmlData(mHtml);

        } else if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        } else {
            ToastManager.show(this, "The url and html is null !! ");
        }
    }

    @Override
    public void onWebPageStarted(WebView view, String url, Bitmap favicon) {
        SlimLog.v(TAG, "onWebPageStarted: url= " + url + ", favicon= "+ favicon);
    }

    @Override
    public void onWebPageFinished(WebView view, String url, int errorCode,
            String errorMsg, String titleText) {
        SlimLog.v(TAG, "onWebPageFinished url: " + url + ", errorCode= "
                + errorCode + ", errorMsg: " + errorMsg + ", titleText= "+titleText);
        // Negative codes are treated as failures and get the reload prompt; zero or more counts as
        // a successful load.
        if (errorCode >= 0) {
            handleWebFinish(url, errorCode, errorMsg, titleText);
        } else {
            handleWebError();
        }
    }

    private void handleWebError() {
        // View changes go through mHandler, which is bound to the main thread where the activity
        // was created, so they run there whichever thread reports the page.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                clickReloadTv.setVisibility(View.VISIBLE);
            }
        });
    }

    private void handleWebFinish(final String url, int errorCode,
            String errorMsg, final String titleText) {
        SlimLog.v(TAG, "handleWebFinish: url= " + url + ", errorCode= "
                + errorCode + ", errorMsg= " + errorMsg);
        if (errorCode >= 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    clickReloadTv.setVisibility(View.GONE);
                    // A non-empty page title replaces the intent title unless it contains
                    // "Insert".
                    if (!TextUtils.isEmpty(titleText)&&!titleText.contains("Insert")) {
						//通过标签来获取title则设置title
                    	setHeadText(titleText);
					}
                }
            });
            // Builds a condition such as nid=42 for markAsRead, so only a page with a record id
            // updates a read flag.
            if (nid != -1) {
                // change read-status
                String condition = INTENT_EXTRA_NID + "=" + nid;
                Dao.getOperationsDao().markAsRead(true, condition);
            }
        }
    }

    @Override
    public void onWebReceivedError(WebView view, int errorCode,
            String errorMsg, String failingUrl) {
        SlimLog.e(TAG, "handleWebFinish: errorCode= " + errorCode
                + ", errorMsg= " + errorMsg + ", failingUrl= "
                + failingUrl);
    }

    @Override
    public void onWebFinish(WebView view, String url, int errorCode,
            String errorMsg, Object obj) {

    }

    @Override
    public void onWebProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onWebReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {

    }

    @Override
    public void onPostHtmlSource(int errorCode, String errorMsg, String html) {

    }

    @Override
    public void onOverrideUrlLoading(WebView view, String url) {
        // The activity's own title is passed on as the title of the new page.
        String title = (String) getTitle();
        SlimLog.w(TAG, "onOverrideUrlLoading url: "
                + url + ", title: " + title);

        if (!TextUtils.isEmpty(url)) {
            // Relaunches this activity with the link as its URL.
            WebViewActivity.openWebView(this,url,null,title);
        }
    }

    /**
     * Puts url, html and title extras but no nid, so this launch supplies no record id; a null
     * html lets initData fall back to the url.
     */
    public static void openWebView(Activity act, String url, String html,
            String title) {
        Intent intent = new Intent(act, WebViewActivity.class);
        intent.putExtra(INTENT_EXTRA_URL, url);
        intent.putExtra(INTENT_EXTRA_HTML, html);
        intent.putExtra(INTENT_EXTRA_TITLE_TEXT, title);
        act.startActivity(intent);
    }

    /**
     * Has no message handling; it only serves as the target for the posted view updates.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }

    };
}
