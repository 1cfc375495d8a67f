/*
 * Shows an operation article whose header button, labelled with ydtj_finish, saves a star, using
 * the lizhi layout. A click calls saveStar, and a successful OperationSaveStarEvent refreshes the
 * stars, disables the button and reloads the content page with token and version appended. The
 * button bar and the adjust_height view are visible only on the first page, and only for an
 * article dated today.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.OperationArticleEvent;
import com.cyvofen.android.slimcoach.event.OperationSaveStarEvent;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.OperationManager;

public class OperationYDTJActivity extends OperationArticleActivity implements View.OnClickListener {
    @Override
    protected void initAfterData() {
        super.initAfterData();
        // A missing article is fetched; it arrives through the OperationArticleEvent handler.
        if (operationArticle == null) {
            OperationManager.getInstance().loadArticle(articleNid, articleType);
        }
    }

    @Override
    public void onClick(View view) {
        // Only headerView has this listener, so any click is a star request; the event handler
        // clears the loading indicator for every outcome.
        OperationManager.getInstance().saveStar(operationArticle);
        showLoading(R.string.loading_save_data);
    }

    public void onEventMainThread(OperationSaveStarEvent event) {
        if (event.isSuccess()) {
            OperationManager.getInstance().fetchStars();
            headerView.setEnabled(false);
            // The content URL is reloaded with token and version appended once the star is saved.
            panelWebView.loadUrl(ApiUrls.appendTokenAndVersion(operationArticle.getContentUrl()));
            ToastUtil.showToast(R.string.add_star);
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
        dismissLoading();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_operation_lizhi);
    }

    @Override
    protected void onInitDone() {
        headerView = findViewById(R.id.btn_operation);
        headerView.setOnClickListener(this);
        // When operationAction is 2, the button is disabled from the start.
        headerView.setEnabled(operationAction != 2);
        ((TextView) headerView).setText(R.string.ydtj_finish);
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
        // The event must match this article's nid and the current type; if the page is still
        // loading, onPageLoadFinished applies the binding later.
        if (articleNid.equals(event.getTitle()) && currentType.equals(event.getSubtitle()) && event.isSuccess()) {
            operationArticle = event.getArticle();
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
