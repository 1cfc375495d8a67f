/*
 * Shows a help page in an embedded WebView and, on a button tap, asks the API for a feedback page
 * address and opens it in WebViewActivity. All setup happens in onCreate, not in the empty
 * initView: it sets the layout, adds a version parameter to the page address, and then initWebView
 * configures the view and starts loading. The WebView client keeps http and https links inside the
 * page and hands other schemes and .apk links to outside apps. It also drives the progress bar and
 * changes the action bar's left icon once there is history to go back through.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import listener.EmptyActionBarListener;

import org.json.JSONObject;

/**
 * 帮助反馈页面.
 */
public class HelpFeedbackActivity extends BaseFragmentActivity {
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Computed once, when the class is initialised, from whatever host AppPref returns at that
     * moment; later host changes do not affect it.
     */
    private static final String FEEDBACK_URL = app.prefs.AppPref.getHost() + "/static/question/index.htm";
    private ActionBar actionBar;

    private String feedbackUrl;

    /**
     * Left empty; the layout and views are set up in onCreate after super.onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help_feedback);
        // The source id is appended after a literal "a", so a sourceId of 7 gives
        // "…/index.htm?ver=a7".
        feedbackUrl = FEEDBACK_URL + "?ver=a" + Configs.AppInfo.sourceId;
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        TextView feedBackBtn = (TextView) findViewById(R.id.btn_feedback);

        initWebView();

        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                finish();
            }

        });

        feedBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedbackPage();
            }
        });

    }

    /**
     * 获取意见反馈页面地址并打开
     */
    public void openFeedbackPage() {
        showLoading(R.string.loading1);
        // The request address is built by ApiUrls.appendTokenAndVersion from ApiKeys.QUESTION,
        // with no request parameters.
        ApiClient2.getDefaultInstance().request(ApiUrls.appendTokenAndVersion(ApiKeys.QUESTION), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject bean, boolean cached) {
                // The dialog from showLoading is closed first, on success and failure alike.
                dismissLoading();
                if (success) {
                    // The "data" field of the response is taken as the page address; optString
                    // does not throw when it is absent.
                    String url = bean.optString("data");
                    WebViewActivity.start(HelpFeedbackActivity.this, url, "意见反馈");
                } else {
                    // A failed request is only logged; the user sees no message.
                    Log.e("mmm", "请求出错啦");
                }
            }
        });
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_content);

        DeviceUtils2.disableAccessibilityStateForApi17(this);

        WebSettings ws = webView.getSettings();
        ViewUtil2.configureWebSettings(ws);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // i is the page's load progress, 0 to 100, copied directly into the bar.
                progressBar.setProgress(i);
                super.onProgressChanged(webView, i);
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Anything ending in .apk, and any scheme other than http or https (for example
                // tel: or mailto:), goes to an outside app. Returning false lets the WebView load
                // ordinary web links itself.
                if (url.endsWith(".apk") || !(url.startsWith("http:") || url.startsWith("https:"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Checked first, so a link that no installed app can handle is silently
                    // dropped; true is returned either way, so the WebView never tries to load it.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    return true;
                } else {
                    return false;
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
                // Once the WebView has history, the left icon becomes a close icon, but the left
                // button still calls finish and leaves the whole screen rather than stepping back.
                actionBar.setLeftSrc(webView.canGoBack() ? R.drawable.sl_close_actionbar : R.drawable.ic_back);
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        webView.loadUrl(feedbackUrl);
        // Requests focus for the WebView on any press or release if it lacks focus; returning
        // false leaves the event to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back key steps through page history and closes the activity only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        } else {
            super.onBackPressed();
        }
    }
}
