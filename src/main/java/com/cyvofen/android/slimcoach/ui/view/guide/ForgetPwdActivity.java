/*
 * Shows a password-reset web page in a WebView, with an action bar and a progress bar around it.
 * initBeforeData reads the intent extras: an http or https URL replaces the start page, and a
 * title replaces the action bar text. initView then builds the layout and the WebView, which loads
 * that start page. Each nested listener or client holds the activity and works on its fields. The
 * progress bar follows load progress, back steps through page history first, and the
 * clearHistoryOnLoad flag lets the page-finished callback wipe history after a new intent reloads
 * the start page.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import listener.EmptyActionBarListener;

public class ForgetPwdActivity extends BaseFragmentActivity implements LoadingView.OnReloadListener
{
    /**
     * Start page, loaded by initWebView, reloading and onNewIntent; a valid intent URL overwrites
     * it, and the overwrite persists for later intents that carry no URL.
     */
    private String defaultUrl = "http://i.slimapp.example/online/mobileusersystem/security/mobileresetpwd.html";
    ActionBar actionBar;
    ProgressBar progressBar;
    WebView webView;
    View rootView;
    LoadingView loadingView;
    private String webUrl;
    public static final String KEY_WEB_URL = "EXTRA_KEY_WEB_URL";
    public static final String KEY_TITLE = "EXTRA_KEY_TITLE";
    private String title;
    /**
     * Set by onNewIntent and reset by onPageFinished, so history is cleared only once per new
     * intent.
     */
    private boolean clearHistoryOnLoad;

    /**
     * Either argument may be null; initBeforeData then keeps the current title or start page.
     */
    public static Intent createIntent(Context context, String title, String webUrl)
    {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra(KEY_WEB_URL, webUrl);
        intent.putExtra(KEY_TITLE, title);

        return intent;
    }

    @Override
    protected void initBeforeData()
    {
        super.initBeforeData();

        String fromView = getIntent().getStringExtra("fromview");

        if (LoginActivity.FROM_VIEW.equals(fromView))
        {
            setBackEnabled(false);
        }

        webUrl = getIntent().getStringExtra(KEY_WEB_URL);

        if (!TextUtils.isEmpty(webUrl) && isWebUrl(webUrl))
        {
            defaultUrl = webUrl;
        }

        String tempTitle = getIntent().getStringExtra(KEY_TITLE);

        // A null extra leaves title as it was; if title is still null, initActionBar leaves the
        // action bar title unset.
        if (tempTitle != null)
        {
            title = tempTitle;
        }
    }

    private static boolean isWebUrl(String url)
    {
        // A string with no scheme, such as "reset.html", gives a null scheme;
        // equalsIgnoreCase(null) returns false, so it is rejected.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_forgetpwd);
        rootView = findViewById(R.id.llyt_root);
        initActionBar();
        initProgressBar();
        initWebView();
    }

    private void initActionBar()
    {
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        if (title != null)
        {
            actionBar.setTitle(title);
        }

        actionBar.setActionBarListener(new ForgetPwdActionBarListener(this));
    }

    private void initProgressBar()
    {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void initWebView()
    {
        webView = (WebView) findViewById(R.id.webview_forgetpwd);

        // Before KitKat, images are not loaded automatically until the page has finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        else
        {
            // onPageFinished turns image loading back on once the first page finishes.
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new ForgetPwdChromeClient(this));
        webView.setWebViewClient(new ForgetPwdWebViewClient(this));

        // The URL is loaded only after both clients are set, so the first load's progress and
        // finish callbacks reach them.
        webView.loadUrl(defaultUrl);
        webView.setOnTouchListener(new ForgetPwdTouchListener(this));
    }

    @Override
    public void onBackPressed()
    {
        webView.stopLoading();

        // Back first walks the WebView's page history; only when none is left does the activity's
        // own back handling run.
        if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    // Clears the current page before loading the start page again
    @Override
    public void reloading(View v)
    {
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.loadUrl(defaultUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Re-reads the extras of the new intent, which may change defaultUrl and title.
        initBeforeData();
        // webView is null if initView has not run yet; then only the fields are updated.
        if (webView != null)
        {
            // History from the earlier page is cleared once the start page has loaded again.
            clearHistoryOnLoad = true;
            webView.loadUrl(defaultUrl);
        }
    }

    private static class ForgetPwdActionBarListener extends EmptyActionBarListener
    {
        private final ForgetPwdActivity activity;

        ForgetPwdActionBarListener(ForgetPwdActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick()
        {
            // The left action bar button acts like the hardware back key, so it also steps back
            // through page history first.
            activity.onBackPressed();
        }
    }

    /**
     * 加载进度显示在进度条上，加载完隐藏
     */
    private static class ForgetPwdChromeClient extends WebChromeClient
    {
        private final ForgetPwdActivity activity;

        ForgetPwdChromeClient(ForgetPwdActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            activity.progressBar.setProgress(newProgress);
            // Progress runs from 0 to 100: at 45 the bar shows 45 and stays visible, and at 100 it
            // is hidden.
            activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 页面内的链接都在本页打开
     */
    private static class ForgetPwdWebViewClient extends WebViewClient
    {
        private final ForgetPwdActivity activity;

        ForgetPwdWebViewClient(ForgetPwdActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true after loading the URL here keeps every link, including links to other
            // sites, inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Before KitKat this turns on image loading that initWebView turned off; on newer
            // versions it is already on and nothing changes.
            if (!view.getSettings().getLoadsImagesAutomatically())
            {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            if (activity.clearHistoryOnLoad)
            {
                activity.clearHistoryOnLoad = false;
                // clearHistory removes the entries before the current page, so after a new intent,
                // back leaves the activity instead of returning to earlier pages.
                view.clearHistory();
            }
        }
    }

    /**
     * 触摸时网页取得焦点，输入框才能弹出键盘
     */
    private static class ForgetPwdTouchListener implements View.OnTouchListener
    {
        private final ForgetPwdActivity activity;

        ForgetPwdTouchListener(ForgetPwdActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus())
            {
                v.requestFocus();
            }
            // Returning false lets the WebView still get the event for its own scrolling, clicks
            // and text input.
            return false;
        }
    }
}
