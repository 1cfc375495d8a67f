/*
 * Lists saved favorites of the article type and opens a tapped one as an OperationArticle. The
 * favorite's saved time, URL, tag and source are copied into the article passed to the detail
 * screen.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.ui.view.home.OperationArticleActivity;
import com.cyvofen.android.slimcoach.ui.view.user.FavoritesActivity;

public class ArticleCollectFragment extends BaseCollectFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type must be set here because the base class reads it both when building its adapter
        // and when querying favorites.
        type = TYPE_ARTICLE;
    }

    @Override
    protected void openItem(FavoritesData data) {
        Intent intent = new Intent(context, OperationArticleActivity.class);
        OperationArticle article = new OperationArticle(data.getSavedTime(), data.getUrl(), data.getTag(), data.getSource());
        intent.putExtra(OperationArticleActivity.EXTRA_OPERATION_ARTICLE, article);
        // Tags the launch with the favorites screen's FROM_VIEW marker under "fromview".
        intent.putExtra("fromview", FavoritesActivity.FROM_VIEW);
        startActivity(intent);
    }
}
