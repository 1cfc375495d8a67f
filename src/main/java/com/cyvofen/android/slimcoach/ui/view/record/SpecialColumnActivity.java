/*
 * Shows one web article inside a WebView, with its own back-navigation history, an action bar
 * (back, close, and a right button that opens a "more" popup) and a share action. The launch
 * extras title, url and an optional type are read in initData, then onCreate builds the action
 * bar, progress bar and WebView and loads the article URL. The WebViewClient decides which links
 * leave the app and which load in place. Once a page's progress reaches 60, the WebChromeClient
 * records its URL in urlHistory. onBackPressed pops urlHistory instead of using the WebView's own
 * history. A main-frame load error attaches a LoadingView, and its reload callback loads
 * currentUrl again.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationArticleActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;

public class SpecialColumnActivity extends BaseShareActivity implements LoadingView.OnReloadingListener {

    private static final String TAG = SpecialColumnActivity.class.getSimpleName();
    private static final String TITLE_EXTRA = "title";
    private static final String URL_EXTRA = "url";
    private static final String TYPE_EXTRA = "type";

    /**
     * Pages reached in this screen, appended by recordUrl once a load passes 60 percent and popped
     * by onBackPressed; its size decides whether the close button shows and whether back leaves
     * the activity.
     */
    private ArrayList<String> urlHistory = new ArrayList<>();
    /**
     * The URL most recently loaded on purpose (initial, tapped link or back target); reloading()
     * loads it again after an error.
     */
    private String currentUrl;
    private String articleTitle;
    private String articleUrl;
    /**
     * Optional; when present it is put in brackets before the title in the shared text.
     */
    private String articleType;
    private TextView titleView;
    private View closeButton;
    private View rightButton;
    private PopupWindow morePopup;
    private WebView webView;
    private View rootView;
    private ProgressBar progressBar;
    /**
     * Set by main-frame load errors and cleared at each page start; while set, the progress
     * handler records no history and leaves the right and close buttons as they are.
     */
    private boolean errorOccurred;
    private LoadingView loadingView;
    private boolean loading;

    public static void start(Context context, String title, String url) {

        Intent intent = new Intent(context, SpecialColumnActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(URL_EXTRA, url);
        context.startActivity(intent);

    }

    /**
     * Same as the three-argument start, plus the type extra that onShare puts in front of the
     * shared title.
     */
    public static void start(Context context, String title, String url, String type) {

        Intent intent = new Intent(context, SpecialColumnActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(TYPE_EXTRA, type);
        context.startActivity(intent);

    }

    @Override
    protected void initData() {

        super.initData();
        // initActionBar reads articleTitle, so these fields must be filled before the action bar
        // is built.
        articleTitle = getIntent().getStringExtra(TITLE_EXTRA);
        articleUrl = getIntent().getStringExtra(URL_EXTRA);
        articleType = getIntent().getStringExtra(TYPE_EXTRA);

    }

    @Override
    protected void saveState(Bundle outstate) {

        super.saveState(outstate);
        // Only the title and URL go into the bundle; articleType is not saved here.
        outstate.putString(TITLE_EXTRA, articleTitle);
        outstate.putString(URL_EXTRA, articleUrl);

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

        // The fields are filled from the bundle before super.restoreState runs, so they are
        // already set for anything the base class does there.
        articleTitle = savedInstanceState.getString(TITLE_EXTRA);
        articleUrl = savedInstanceState.getString(URL_EXTRA);
        super.restoreState(savedInstanceState);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // The WebView is resumed after the activity and paused before it, so page timers and media
        // follow the screen's visibility.
        webView.onResume();

    }

    @Override
    protected void onPause() {

        webView.onPause();
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        // The popup is dismissed before the WebView is destroyed, so the PopupWindow is not left
        // attached to a window that is going away.
        dismissMorePopup();
        webView.destroy();
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_column);
        initActionBar();
        initProgressBar();
        initWebView();

    }

    private void initActionBar() {

        titleView = (TextView) findViewById(R.id.actionbar_tv_title);
        // With an empty or missing title, the layout's own title text stays.
        if (!TextUtils.isEmpty(articleTitle)) {
            titleView.setText(articleTitle);
        }
        findViewById(R.id.actionbar_ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });
        closeButton = findViewById(R.id.actionbar_ibtn_close);
        // Close finishes at once with RESULT_OK, however deep urlHistory is.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(RESULT_OK);
                finish();

            }
        });

        rightButton = findViewById(R.id.actionbar_ibtn_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMorePopup();

            }
        });

    }

    private void initProgressBar() {

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWebView() {

        webView = (WebView) findViewById(R.id.panel_webview);
        rootView = findViewById(R.id.llyt_root);
        ViewUtil2.configureWebSettings(webView.getSettings());

        // After the shared settings helper runs, the cache mode is set to LOAD_DEFAULT explicitly.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                String decodeUrl = ApiUrls.decodeUrl(url);
                LogUtils.debug(TAG, "url := " + decodeUrl);
                System.out.println("decodeUrl=" + decodeUrl);
                // Links go to another app if they contain the fixed short-link host, end in .apk,
                // or are not http/https (URLUtil.isNetworkUrl); a "tel:" link, for example, is not
                // a network URL. Returning true stops the WebView loading them even when no
                // activity resolves the intent, so such a link then does nothing.
                if (url.contains("http://b.mashort.cn") || url.endsWith(".apk") || !URLUtil.isNetworkUrl(url)) {
                    Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (action.resolveActivity(getPackageManager()) != null) {
                        startActivity(action);
                    }
                    return true;
                } else {
                    // The match is made on the decoded URL, and a match is handed to
                    // AdClickHandler.handleWechatLink instead of being loaded.
                    if (decodeUrl != null && decodeUrl.contains("http://ss.vendor.example/weixin/?article_type=瘦瘦微信")) {
                        AdClickHandler.handleWechatLink(SpecialColumnActivity.this);
                    } else {
                        // Any other link loads in this same WebView and becomes currentUrl; true
                        // is returned because the load is started here.
                        currentUrl = url;
                        view.loadUrl(url);
                    }

                    return true;
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                // Each new page shows the progress bar and clears the error state; setting the
                // LoadingView to STATUS_LOADED takes the error view out of the way.
                progressBar.setVisibility(View.VISIBLE);
                errorOccurred = false;
                if (loadingView != null && loadingView.getStatus() != LoadingView.STATUS_LOADED) {
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                }

                // From KitKat on, images load at once; on older versions they wait until the
                // progress handler turns image loading back on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                } else {
                    webView.getSettings().setLoadsImagesAutomatically(false);
                }
                // The right button stays hidden until the new page's progress reaches 60.
                hideRightButton(url);

            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                LogUtils.debug(TAG, "onReceivedError1 : " + error);
                // This overload exists from API 23 on. Failures of images or scripts are ignored
                // here; only a failed main document shows the error view.
                if (!request.isForMainFrame()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                errorOccurred = true;
                // The LoadingView is made only once, attached to rootView, and reused for later
                // errors.
                if (loadingView == null) {
                    loadingView = new LoadingView(SpecialColumnActivity.this);
                    loadingView.setOnReloadingListener(SpecialColumnActivity.this);
                    loadingView.attachTo(rootView);
                }
                loadingView.setStatus(LoadingView.STATUS_ERROR);

            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // The older callback has no main-frame check, so any error it reports switches to
                // the error view.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.debug(TAG, "onReceivedError2 : " + description);
                progressBar.setVisibility(View.GONE);
                errorOccurred = true;
                if (loadingView == null) {
                    loadingView = new LoadingView(SpecialColumnActivity.this);
                    loadingView.setOnReloadingListener(SpecialColumnActivity.this);
                    loadingView.attachTo(rootView);
                }
                loadingView.setStatus(LoadingView.STATUS_ERROR);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
                LogUtils.debug(TAG, "onReceivedTitle := " + title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Below 60 the bar shows the progress. At 60 or more the page counts as loaded,
                // but only on the call that finds the bar still visible. With progress 10, 65 and
                // 100, the step at 65 hides the bar and records the URL, and the call at 100 finds
                // the bar gone and does nothing.
                if (newProgress < 60) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        if (!errorOccurred) {
                            recordUrl(view.getUrl());
                            showRightButton(view.getUrl());
                            // The close button is hidden while urlHistory has one entry or none,
                            // and appears once a second page is recorded.
                            closeButton.setVisibility(createPasswordTipDialog() ? View.GONE : View.VISIBLE);
                            webView.scrollTo(0, 0);
                            // This turns image loading back on where onPageStarted turned it off
                            // on versions before KitKat.
                            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                                webView.getSettings().setLoadsImagesAutomatically(true);
                            }
                        }
                    }
                }

                super.onProgressChanged(view, newProgress);

            }

        });
        // The first load goes straight to the launched URL; it is added to urlHistory once its
        // progress passes 60.
        currentUrl = articleUrl;
        webView.loadUrl(currentUrl);

        LogUtils.debug(TAG, "mArticleUrl() := " + webView.getUrl());

    }

    protected void hideRightButton(String url) {

        loading = false;
        rightButton.setVisibility(View.GONE);

    }

    // Appends the url unless it is blank or repeats the last recorded one
    private void recordUrl(String url) {

        // about:blank is skipped because reloading() passes through it. With history [A], a second
        // A adds nothing and B gives [A, B]. If the last entry is null, nothing is appended.
        if (!"about:blank".equals(url) && (urlHistory.isEmpty() || (urlHistory.get(urlHistory.size() - 1) != null && !urlHistory.get(urlHistory.size() - 1).equals(url)))) {
            urlHistory.add(url);
        }

    }

    protected void showRightButton(String url) {

        loading = true;
        rightButton.setVisibility(View.VISIBLE);

    }

    public boolean createPasswordTipDialog() {

        // True while at most one page is recorded. The close button and onBackPressed treat that
        // as being on the first page.
        return urlHistory.size() <= 1;

    }

    private void showMorePopup() {

        // The popup is built once and then reused. Its delete and report buttons are hidden and
        // cancel dismisses it.
        if (null == morePopup) {
            View morePopupView = View.inflate(this, R.layout.popupwindow_articledetail_more, null);
            morePopup = new PopupWindow(morePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            morePopupView.findViewById(R.id.btn_del).setVisibility(View.GONE);
            morePopupView.findViewById(R.id.btn_report).setVisibility(View.GONE);
            ((Button) morePopupView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismissMorePopup();

                }
            });
        }
        // The popup is anchored to the root of the layout and centred.
        morePopup.showAtLocation(getContentView(this), Gravity.CENTER, 0, 0);

    }

    private static View getContentView(Activity activity) {

        // The first child of android.R.id.content is the root view set by setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private boolean dismissMorePopup() {

        // Returns whether a showing popup was dismissed; callers in this class ignore the result.
        boolean dismiss = false;
        if (null != morePopup && morePopup.isShowing()) {
            morePopup.dismiss();
            dismiss = true;
        }
        return dismiss;

    }

    /**
     * Shares articleUrl, the URL the screen was launched with, not the page now showing.
     */
    public void onShare(View v) {

        MobclickAgent.onEvent(appContext, "clk_share1");
        String shareUrl = articleUrl;
        LogUtils.debug(TAG, "share url : " + shareUrl);
        // An empty share URL shows a toast and stops before any platform is picked.
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtil.showCenterToast(R.string.toast_error_share_url);
            return;
        }
        if (null != morePopup && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        // The platform field is inherited; a view id not listed here leaves its earlier value.
        switch (v.getId()) {
            case R.id.iv_weixin:
                MobclickAgent.onEvent(this, "clk_ShareWechat");
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.iv_penyouquan:
                MobclickAgent.onEvent(this, "clk_ShareWechat2");
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.iv_qzone:
                MobclickAgent.onEvent(this, "clk_ShareQzone");
                platform = SHARE_MEDIA.QZONE;
                break;
            case R.id.iv_weibo:
                MobclickAgent.onEvent(this, "clk_ShareWebo");
                platform = SHARE_MEDIA.SINA;
                break;
        }
        String title;
        // With type "X" and title "T" the shared title is "【X】 T"; without a type it is just "T".
        if (TextUtils.isEmpty(articleType)) {
            title = articleTitle;
        } else {
            title = "【" + articleType + "】 " + articleTitle;
        }
        // The same string is passed as the first two arguments.
        shareToAll(title, title, shareUrl);

        checkAutoLogin();

    }

    @Override
    public void onBackPressed() {

        // Any load in progress is stopped before the back step is chosen.
        webView.stopLoading();
        synchronized (OperationArticleActivity.class) {
            // An open popup takes the back press first. On the first page, back finishes with
            // RESULT_OK. Otherwise it goes back one recorded page.
            if (null != morePopup && morePopup.isShowing()) {
                morePopup.dismiss();
            } else if (createPasswordTipDialog()) {
                setResult(RESULT_OK);
                super.onBackPressed();
            } else {
                // Drop the current page and reload the previous one from the history
                int currentIndex = urlHistory.lastIndexOf(webView.getUrl());
                // On page C with history [A, B, C], C is removed, then B is taken off and loaded,
                // leaving [A]. B is added again once its progress passes 60, giving [A, B].
                if (currentIndex >= 0) {
                    urlHistory.remove(currentIndex);
                }
                String lastUrl = urlHistory.get(urlHistory.size() - 1);
                urlHistory.remove(urlHistory.size() - 1);
                currentUrl = lastUrl;
                webView.loadUrl(lastUrl);
            }
        }

    }

    @Override
    public void reloading(View v) {
        // Loading about:blank and stopping clears the error page, so currentUrl then loads afresh;
        // recordUrl never records about:blank.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.loadUrl(currentUrl);
    }
}
