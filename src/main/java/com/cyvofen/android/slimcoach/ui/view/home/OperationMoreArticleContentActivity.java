/*
 * Shows one article from the intent in a WebView, with an action bar title and a popup menu for
 * sharing or adding the article to favorites. initData reads the two extras and looks up any saved
 * favorite for the article's nid and type. initView then builds the views, and initWebView starts
 * the load. Because initWebView reads article, initData or restoreState must have set it by then.
 * WebView callbacks drive the progress bar, the error image and the title, and the first finished
 * page records the read. Favorite results arrive in onEventMainThread, which saves the entity that
 * CollectClickListener stored in favorite.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.github.johnpersano.supertoasts.SuperToast;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.net.UrlUtil;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TitleUtil;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;
import com.cyvofen.android.slimcoach.event.AddFavoritesDataEvent;
import api.OperationManager;
import api.FavoritesApi;
import listener.EmptyActionBarListener;

public class OperationMoreArticleContentActivity extends BaseShareActivity {

    public static final String TAG = OperationMoreArticleContentActivity.class.getSimpleName();
    protected WebView webView;
    protected View operationButton;

    protected OperationArticle article;
    protected ProgressBar progressBar;
    ActionBar actionBar;
    ImageView errorImage;
    /**
     * Type key such as "jfzs" or "ydtj"; it picks the fallback title and, together with the
     * article nid, identifies the favorite.
     */
    private String articleType;
    PopupWindow moreWindow;
    /**
     * Set by loadFavoriteState, or by the collect click from addArticleFavorite; the success event
     * saves whatever is held here.
     */
    FavoritesData favorite;
    /**
     * Becomes true on the first finished page load, so recordArticleRead runs at most once per
     * activity instance.
     */
    boolean isReady;

    /**
     * True only after a favorite is found at start or a success event arrives. Until then, the
     * collect item calls addArticleFavorite again.
     */
    boolean isCollected = false;

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        articleType = intent.getStringExtra("article_type");
        article = (OperationArticle) intent.getSerializableExtra("operation_article");
        // article must be in the intent, because this line already dereferences it.
        LogUtils.log(TAG, "mArticle.getContentUrl() := " + UrlUtil.getFullUrl(article.getContentUrl()));

        loadFavoriteState();
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // articleType is a String, so storing it as Serializable still lets restoreState read it
        // back with getString.
        outState.putSerializable("article_type", articleType);
        outState.putSerializable("operation_article", article);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        articleType = savedInstanceState.getString("article_type");
        // The fields are set before the base class restore runs.
        article = (OperationArticle) savedInstanceState.getSerializable("operation_article");
        super.restoreState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle so the WebView pauses and resumes its own processing
        // along with the screen.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregister first so no AddFavoritesDataEvent reaches a finishing activity.
        EventBus.getDefault().unregister(this);
        // A popup still showing when its activity is destroyed leaks its window, so it is
        // dismissed before the reference is dropped.
        if (moreWindow != null) {
            if (moreWindow.isShowing()) {
                moreWindow.dismiss();
            }
            moreWindow = null;
        }
        // Destroyed before super.onDestroy, after the popup is gone.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The progress bar, error image and action bar are all set before loadUrl runs, because
        // the WebView callbacks write to them. The popup is created after the load starts, but it
        // is only opened through the right button.
        initLayout();
        initActionBar();
        initProgressBar();
        initWebView();
        initMorePopup();
    }

    protected void initLayout() {
        setContentView(R.layout.activity_operation_lhyy);
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        updateTitleByType();
        // The right button stays hidden until the page reports a title in updateTitleFromPage, so
        // the more menu cannot open before then.
        actionBar.setShowRightBtn(false);
        actionBar.setActionBarListener(new ActionBarCallback(this));
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void initWebView() {
        errorImage = (ImageView) findViewById(R.id.iv_error);
        operationButton = findViewById(R.id.btn_operation);

        webView = (WebView) findViewById(R.id.panel_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport plus overview mode makes the page fit the screen width on load.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setWebViewClient(new ArticleWebViewClient(this));
        webView.setWebChromeClient(new ArticleWebChromeClient(this));

        // The same full URL is compared against in updateTitleFromPage and is shared by
        // ShareClickListener.
        webView.loadUrl(UrlUtil.getFullUrl(article.getContentUrl()));
    }

    private void initMorePopup() {
        moreWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        moreWindow.setBackgroundDrawable(new PaintDrawable(resources.getColor((R.color.transparent))));
        moreWindow.setFocusable(true);
        moreWindow.setTouchable(true);
        moreWindow.setOutsideTouchable(true);

        View moreView = ViewUtil2.inflateViewInGroup(R.layout.menu_article_more_action, null);
        moreView.findViewById(R.id.tv_share).setOnClickListener(new ShareClickListener(this));
        moreView.findViewById(R.id.tv_collect).setOnClickListener(new CollectClickListener(this));

        moreWindow.setContentView(moreView);
    }

    private void loadFavoriteState() {
        favorite = FavoritesApi.getInstance().findArticleFavorite(article.getNid(), articleType);
        // A null lookup result means the article is not yet a favorite.
        isCollected = favorite != null;
    }

    /**
     * On success, favorite is saved and isCollected is set. On failure, isCollected stays false,
     * so tapping collect again retries the add.
     */
    public void onEventMainThread(AddFavoritesDataEvent event) {
        if (event.isSuccess()) {
            ToastUtil.showWithIcon(resources.getString(R.string.food_details_collect_success), R.drawable.ic_toast_collect, SuperToast.IconPosition.TOP);
            isCollected = true;
            FavoritesApi.getInstance().saveFavorite(favorite);
        } else {
            ToastUtil.showText("添加收藏失败");
        }
    }

    protected void recordArticleRead() {
        OperationManager.recordOperation(article, 1);
    }

    private void updateTitleByType() {
        // An unknown or null type matches no branch and leaves the action bar's current title
        // unchanged.
        if ("jfzs".equals(articleType)) {
            actionBar.setTitle("减肥知识");
        } else if ("ydtj".equals(articleType)) {
            actionBar.setTitle("运动推荐");
        } else if ("mrss".equals(articleType)) {
            actionBar.setTitle("名人瘦瘦");
        } else if ("lizhi".equals(articleType)) {
            actionBar.setTitle("励志：有图有真相");
        } else if ("jfdrx".equals(articleType)) {
            actionBar.setTitle("减肥达人秀");
        }
    }

    /**
     * The right button becomes visible once any title arrives. If the reported title equals the
     * article's full URL, the type title is used. Otherwise the title is URL-decoded and passed
     * through TitleUtil, and an empty result leaves the old title in place.
     */
    protected void updateTitleFromPage(String title) {
        actionBar.setShowRightBtn(true);
        if (title.equals(UrlUtil.getFullUrl(article.getContentUrl()))) {
            updateTitleByType();
        } else {
            title = TitleUtil.getTitle(TitleUtil.decodeUrl(title));
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited inside the WebView before it leaves the activity.
        // The left action bar button goes through here too.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Left button goes back (through the page history first); the right button opens the more menu. */
    static class ActionBarCallback extends EmptyActionBarListener {
        private final OperationMoreArticleContentActivity activity;

        ActionBarCallback(OperationMoreArticleContentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            activity.onBackPressed();
        }

        @Override
        public void onRightBtnClick() {
            // Drops the menu below the action bar, aligned to its right edge.
            activity.moreWindow.showAsDropDown(activity.actionBar, 0, 0, Gravity.RIGHT);
        }
    }

    /** Shows the progress while a page loads, the error image when it fails; a loaded page counts as read. */
    static class ArticleWebViewClient extends WebViewClient {
        private final OperationMoreArticleContentActivity activity;

        ArticleWebViewClient(OperationMoreArticleContentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every page start, including links followed inside the WebView, and clears
            // the error image left by an earlier failure.
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.errorImage.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.progressBar.setVisibility(View.GONE);
            if (!activity.isReady) {
                activity.isReady = true;
                activity.recordArticleRead();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error image stays visible until the next page start hides it.
            activity.errorImage.setVisibility(View.VISIBLE);
        }
    }

    /** Loading progress and the page's own title. */
    static class ArticleWebChromeClient extends WebChromeClient {
        private final OperationMoreArticleContentActivity activity;

        ArticleWebChromeClient(OperationMoreArticleContentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            activity.progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            activity.updateTitleFromPage(title);
        }
    }

    /** Shares the article's page. */
    static class ShareClickListener implements View.OnClickListener {
        private final OperationMoreArticleContentActivity activity;

        ShareClickListener(OperationMoreArticleContentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.moreWindow.dismiss();
            // The title is that of the page currently shown, which may be a linked page. The URL
            // is always the original article URL.
            activity.shareLink(activity.webView.getTitle(), activity.article.getModuleName(),
                    UrlUtil.getFullUrl(activity.article.getContentUrl()));
            activity.checkAutoLogin();
        }
    }

    /** Adds the article to the favorites once; the result comes as AddFavoritesDataEvent. */
    static class CollectClickListener implements View.OnClickListener {
        private final OperationMoreArticleContentActivity activity;

        CollectClickListener(OperationMoreArticleContentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.moreWindow.dismiss();
            // Because isCollected changes only when the success event arrives, a second tap before
            // then calls addArticleFavorite again and replaces favorite.
            if (activity.isCollected) {
                ToastUtil.showToast(R.string.food_details_have_collected);
            } else {
                activity.favorite = FavoritesApi.getInstance().addArticleFavorite(activity.article.getNid(),
                        activity.article.getTitle(), activity.article.getContentUrl(), activity.articleType);
            }
        }
    }
}
