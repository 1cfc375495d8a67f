/*
 * Shows an operation article whose header button awards a star. A click calls saveStar, and a
 * successful OperationSaveStarEvent refreshes the star count, disables the button and reloads the
 * content page. The button's parent bar and the adjust_height view are shown only while the first
 * page is displayed and the article is dated today.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.OperationArticleEvent;
import com.cyvofen.android.slimcoach.event.OperationSaveStarEvent;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.OperationManager;

public class OperationLiZhiActivity extends OperationArticleActivity implements View.OnClickListener {
    @Override
    protected void initAfterData() {
        super.initAfterData();
        // A missing article is requested; it arrives through the OperationArticleEvent handler
        // below.
        if (operationArticle == null) {
            OperationManager.getInstance().loadArticle(articleNid, articleType);
        }
    }

    @Override
    public void onClick(View view) {
        // Only headerView registers this listener, so every click here is a star request.
        OperationManager.getInstance().saveStar(operationArticle);
        showLoading(R.string.loading_save_data);
    }

    public void onEventMainThread(OperationSaveStarEvent event) {
        if (event.isSuccess()) {
            OperationManager.getInstance().fetchStars();
            headerView.setEnabled(false);
            // After the star is saved, the content URL is reloaded with token and version
            // appended.
            panelWebView.loadUrl(ApiUrls.appendTokenAndVersion(operationArticle.getContentUrl()));
            ToastUtil.showToast(R.string.add_star);
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
        // Cleared for every outcome, including failures that need no login.
        dismissLoading();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_operation_lizhi);
    }

    @Override
    protected void onInitDone() {
        super.onInitDone();

        headerView = findViewById(R.id.btn_operation);
        headerView.setOnClickListener(this);
        // When operationAction is 2, the button is disabled from the start.
        headerView.setEnabled(operationAction != 2);
    }

    @Override
    protected void onPageUrlChanged(String url) {
        super.onPageUrlChanged(url);
        ((View) headerView.getParent()).setVisibility(View.GONE);
        // Leaving the first page hides the bar and the spacer together.
        findViewById(R.id.adjust_height).setVisibility(View.GONE);
    }

    @Override
    protected void onPageLoadFinished(String url) {
        super.onPageLoadFinished(url);
        if (isFirstPage()) {
            bindActionBar();
        }
    }

    public void onEventMainThread(OperationArticleEvent event) {
        if (articleNid.equals(event.getTitle()) && currentType.equals(event.getSubtitle()) && event.isSuccess()) {
            operationArticle = event.getArticle();
            // If the page is still loading, onPageLoadFinished binds the bar later, so either
            // arrival order ends in the same state.
            if (isPageLoaded()) {
                bindActionBar();
            }
        }
    }

    private void bindActionBar() {
        // The bar's parent and adjust_height always switch together, so the spacer never shows
        // without the bar.
        if (operationArticle != null && TimeUtils.isTodayDate(operationArticle.getDate())) {
            ((View) headerView.getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.adjust_height).setVisibility(View.VISIBLE);
        } else {
            ((View) headerView.getParent()).setVisibility(View.GONE);
            findViewById(R.id.adjust_height).setVisibility(View.GONE);
        }
    }
}
