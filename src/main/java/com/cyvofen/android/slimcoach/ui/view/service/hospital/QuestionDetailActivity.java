/*
 * Shows one common question by id. initView binds the views, covers them with a loading overlay
 * and requests the detail. The detail event puts the title and an HTML-converted copy of the
 * content into TextViews, and also loads the same content into a WebView wrapped in a fixed
 * stylesheet. On failure the overlay shows an error state, and its reload repeats the request.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalQuestionDetailBean;
import com.cyvofen.android.slimcoach.event.HospitalQuestionDetailEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.HospitalApi;

import listener.EmptyActionBarListener;

public class QuestionDetailActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener {

    private TextView titleView;
    private TextView contentView;
    private LoadingView loadingView;
    private WebView webView;

    private String questionId;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        questionId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_question_detail);
        // Both helpers run before the request, so the views exist by the time the event handler
        // uses them.
        createPasswordTipDialog();
        checkAutoLogin();

        loadingView = new LoadingView(this);
        loadingView.setOnReloadingListener(this);
        loadingView.attachTo(findViewById(R.id.root));
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getQuestionDetail(questionId);
    }

    /**
     * Binds the title and content views and configures the WebView with the shared settings,
     * hidden scroll bars and in-place link loading.
     */
    private void checkAutoLogin() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);

        webView = (WebView) findViewById(R.id.webView);
        ViewUtil2.configureWebSettings(webView.getSettings());
        if (Build.VERSION.SDK_INT >= 21) {
            // As on the prescription page, only passive mixed content loads.
            // setMixedContentMode needs API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false); //水平不显示
        webView.setHorizontalScrollbarOverlay(false);
        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);

        // 加载页面设置
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Sets the fixed title and makes the back button finish the activity.
     */
    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("问题详情");
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    /**
     * 重新加载
     */
    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        // Puts the overlay back into its loading state and sends the same request again; the
        // result arrives in onEventMainThread.
        HospitalApi.getInstance().getQuestionDetail(questionId);
    }

    /**
     * 获取问题详情
     *
     * @param event
     */
    public void onEventMainThread(HospitalQuestionDetailEvent event) {
        if (event.isEnabled()) {
            // The overlay is cleared before the data check, so missing data leaves an empty page
            // with no error state.
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalQuestionDetailBean bean = event.getQuestionDetail();
            if (bean.getData() != null && bean.getData() != null) {
                titleView.setText(bean.getData().getTitle());
                // Html.fromHtml turns the content's tags into styled text for the TextView.
                contentView.setText(Html.fromHtml(bean.getData().getContent()));

                // The content is inserted as is inside an article element. The stylesheet clears
                // default padding and margin, sets grey text, pads the article by 30px, breaks
                // long words, and uses border-box so the padding does not widen it past full
                // width.
                String content = "<html><head><meta charset=\"utf-8\"><style type=\"text/css\">" +
                        "* {padding: 0;margin: 0;}" +
                        "body     {font-family: \"Heiti SC\"; color: #666666;}" + "\n" +
                        "article,p   {padding: 30px;width: 100%%;word-break: break-all; overflow: hidden; -webkit-box-sizing: border-box; -moz-box-sizing: border-box; box-sizing: border-box; font-size: 2rem;}" +
                        "</style></head><body><article>" +
                        bean.getData().getContent() +
                        "</article></body></html>";

                // There is no base URL, so relative links or image paths in the content have
                // nothing to resolve against.
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }
        } else {
            // The login check runs only for finished failures, but the error state is shown for
            // every failure.
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }
}
