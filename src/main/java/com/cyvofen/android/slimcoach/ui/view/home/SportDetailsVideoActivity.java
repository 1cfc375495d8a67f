/*
 * Shows a sport's video page in a WebView, loading the URL passed in the launching Intent and
 * titling the action bar with the sport name. initView inflates the layout, wires the back button
 * to finish, looks up the progress bar and then configures the WebView and starts the load. The
 * progress bar is shown when a page starts, tracks load progress and is hidden when the page
 * finishes or fails. Activity pause, resume and destroy are passed on to the WebView.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.LogUtils;

import listener.EmptyActionBarListener;

public class SportDetailsVideoActivity extends BaseFragmentActivity {

    public static final String TAG = SportDetailsVideoActivity.class.getSimpleName();

    private WebView webView;
    private String videoUrl;
    private String sportName;
    private ProgressBar progressBar;

    public static final String EXTRA_SPORT_NAME = "sport_name";
    public static final String EXTRA_VIDEO_URL = "video_url";


    @Override
    protected void initData() {
        // Either extra may be absent, leaving the field null. saveState and restoreState keep both
        // values across recreation.
        Intent extra = getIntent();
        sportName = extra.getStringExtra(EXTRA_SPORT_NAME);
        videoUrl = extra.getStringExtra(EXTRA_VIDEO_URL);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString(EXTRA_SPORT_NAME, sportName);
        outState.putString(EXTRA_VIDEO_URL, videoUrl);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        sportName = savedInstanceState.getString(EXTRA_SPORT_NAME);
        videoUrl = savedInstanceState.getString(EXTRA_VIDEO_URL);
    }

    @Override
    protected void initView() {
        // The progress bar must be looked up before createPasswordTipDialog runs, because the
        // WebView callbacks use it and loading starts there.
        setContentView(R.layout.activity_sport_details_video);
        checkAutoLogin();
        initProgressBar();
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // sportName comes from initData or restoreState, which must run before this.
        actionBar.setTitle(sportName);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void createPasswordTipDialog() {

        webView = (WebView) findViewById(R.id.wv_content);
        final WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        configureWebSettings(settings);
        webView.setFocusable(true);
        // newProgress runs from 0 to 100 and is written straight into the progress bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page load shows the bar again after an earlier finish or error hid it.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        // The load runs asynchronously; the callbacks above report on it.
        webView.loadUrl(videoUrl);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void onPause() {
        // A failure here is only logged, so the activity's own pause still runs.
        try {
            webView.onPause();
        } catch (Exception e) {
            LogUtils.error(appContext, TAG, e.getMessage(), e);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The WebView resumes after the activity. Failures are logged and not rethrown.
            webView.onResume();
        } catch (Exception e) {
            LogUtils.error(appContext, TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released after the activity's own teardown.
        webView.destroy();
    }


    /**
     * Enables JavaScript plus DOM and database storage. Pinch zoom works without on-screen zoom
     * buttons. The wide viewport and overview mode fit the page to the screen width.
     */
    private void configureWebSettings(WebSettings settings) {
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }
}
