/*
 * Lists campaign articles of one type, ten per page, built on BaseListFragment. The type comes
 * from the host intent's "article_type" extra and is saved and restored with the page index across
 * state changes. loadData asks OperationManager for a page, and the OperationMoreArticleEvent
 * handler moves the page index forward. Tapping an item marks it read and opens a detail screen
 * chosen by type. An OK result from that screen redraws the list.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.event.OperationMoreArticleEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.home.OperationArticleActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationJFZSActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationLiZhiActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationMoreArticleActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationPKActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationYDTJActivity;

import api.OperationManager;

import adapter.ArticleAdapter;
import adapter.GenericListAdapter;

/**
 * 运营活动。
 */
public class OperationMoreArticleFragment extends BaseListFragment<OperationArticle> {

    public static final String TAG = OperationMoreArticleFragment.class.getSimpleName();

    public static final int DEFAULT_TYPE = 2;

    /**
     * Links the detail screen's result back to onActivityResult.
     */
    public static final int REQUEST_CODE = 291;

    //文章类型
    private String articleType;

    /**
     * Pages here are numbered from 1.
     */
    private int pageIndex = 1;

    private ArticleAdapter articleAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read from the activity intent on attach. When saved state exists, restoreState
        // overwrites it.
        Intent intent = activity.getIntent();
        articleType = intent.getStringExtra("article_type");
        setPageSize(10);
    }

    @Override
    protected void saveState(Bundle data) {
        super.saveState(data);
        data.putString("article_type", articleType);
        data.putInt("page", pageIndex);
    }

    @Override
    protected void restoreState(Bundle data) {
        articleType = data.getString("article_type");
        pageIndex = data.getInt("page");
        super.restoreState(data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setDividerHeight(hostActivity.getResources().getDimensionPixelOffset(R.dimen.card_spacing));
    }

    @Override
    protected int getEmptyText() {
        return R.string.empty;
    }

    @Override
    protected GenericListAdapter<OperationArticle> createAdapter() {
        // The adapter gets the article type at creation, so the type must already be set by
        // onAttach or restoreState.
        articleAdapter = new ArticleAdapter(hostActivity, items, articleType);
        return articleAdapter;
    }

    @Override
    protected void loadData(long startId, long endId, int count, boolean fullRefresh) {
        // Equal ids mean a fresh first-page load, so the index goes back to 1.
        if (startId == endId) {
            pageIndex = 1;
        }
        OperationManager.getInstance().loadMoreArticles(pageIndex, getPageSize(), articleType, startId, endId);
    }

    @Override
    protected void openItem(OperationArticle article) {
        // A value of 0 means unread. In that case the article is recorded with 1 before it is
        // opened.
        int read = OperationManager.getOperationValue(article.getNid(), article.getType());
        if (read == 0) {
            OperationManager.recordOperation(article, 1);
        }

        Intent intent = new Intent();
        //是否是PK
        if ("pk".equals(articleType)) {
            intent.setClass(hostActivity, OperationPKActivity.class);
            intent.putExtra(OperationPKActivity.EXTRA_PK_NID, article.getNid());
        } else if ("jfzs".equals(articleType) && article.getStar() != 0) {
            intent.setClass(hostActivity, OperationJFZSActivity.class);
            article.setType(articleType);
            intent.putExtra("operation_article", article);
        } else if ("ydtj".equals(articleType) && article.getStar() != 0) {
            intent.setClass(hostActivity, OperationYDTJActivity.class);
            article.setType(articleType);
            intent.putExtra("operation_article", article);
        } else if ("lizhi".equals(articleType) && article.getStar() != 0) {
            intent.setClass(hostActivity, OperationLiZhiActivity.class);
            article.setType(articleType);
            intent.putExtra("operation_article", article);
        } else {
            intent.setClass(hostActivity, OperationArticleActivity.class);
            article.setType(articleType);
            intent.putExtra(OperationArticleActivity.EXTRA_OPERATION_ARTICLE, article);
        }
        // Every branch tags the source as the more-articles screen and starts the activity for a
        // result with REQUEST_CODE.
        intent.putExtra("fromview", OperationMoreArticleActivity.TAG);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An OK result for this request redraws the existing rows without reloading the list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(OperationMoreArticleEvent event) {
        handleEvent(event);
        if (event.isSuccess()) {
            if (adapter.isEmpty()) {
                pageIndex = 1;
            } else {
                // Next page from the loaded count: 25 items at a page size of 10 give 25 / 10 + 1
                // = 3. An empty adapter resets the index to 1.
                pageIndex = items.size() / getPageSize() + 1;
            }
        }
    }
}
