package com.cyvofen.android.slimcoach.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syviza.widget.MWebView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.bulletin.Advertisement;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class AdWebActivity extends ActivityBase implements MWebView.OnDisplayListener{
    private static final String TAG = "AdWebActivity";
    String mUrl = "";
    MWebView mAdWeb = null;
    ProgressBar mLoadProBar;
    Advertisement mAd;
    TextView remarkTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_web);

        mAd = (Advertisement)getIntent().getSerializableExtra("intent_extra");
        if(mAd != null) {
            String url = mAd.getUrl();
            if(!TextUtils.isEmpty(url)) {
                if(!(url.contains("http://") || url.contains("https://")))
                    url = "http://" + url;
                mUrl = url;
            }
            if(!TextUtils.isEmpty(mUrl)) {
                init();
            }
        }
    }

    void init() {
        initBase();
        String pageTitle = mAd.getTitle();
        // Falls back to the bulletin string when the ad has no title.
        if(TextUtils.isEmpty(pageTitle)) {
            pageTitle = getString(R.string.bulltin);
        }
        mHeadText.setText(pageTitle);
        mBack.setOnClickListener(this);
        mAdWeb = (MWebView) findViewById(R.id.ad_webview);
        mLoadProBar = (ProgressBar) findViewById(R.id.ad_loading_bar);

        mAdWeb.setOnDisplayListener(this);

        WebSettings webSettings = mAdWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false,则该WebView不可缩放
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码格式

        mAdWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mAdWeb.setHorizontalScrollBarEnabled(false); // 不显示WebView水平方向上的滚动条
        mAdWeb.setHorizontalScrollbarOverlay(true);
        // 当使用Webview时，点击系统时将默认调用系统的浏览器
        mAdWeb.setWebViewClient(new AdWebViewClient());
        mAdWeb.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean flag = false;
        // 4 is the Android back key code, and the press is always consumed, either by going back
        // in history or by finishing.
        if (paramInt == 4) {
            if (mAdWeb != null && mAdWeb.canGoBack()) {
                mAdWeb.goBack();
            } else {
                finish();
            }

            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.back:
            if (mAdWeb.canGoBack()) {
                mAdWeb.goBack();
            } else {
                finish();
            }
            break;
        }
    }

    @Override
    public void onFinish(Object obj) {
        // Called by MWebView through the listener registered in init.
        mLoadProBar.setVisibility(View.GONE);
    }

    public class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in the same view and returning true keeps clicked links inside this
            // activity instead of passing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
            if(remarkTv!=null) {
            	remarkTv.setText(""+ mAd.getAdId());
            }
        }
    }

}
