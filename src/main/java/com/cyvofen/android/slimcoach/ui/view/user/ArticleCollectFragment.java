/*
 * Lists the favorited articles. A click rebuilds an OperationArticle from the saved fields and
 * opens the article screen with the "article_type" and "operation_article" extras that its
 * initData reads.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.ui.view.home.OperationMoreArticleContentActivity;

public class ArticleCollectFragment extends BaseCollectFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the base onCreateView passes type to the adapter and onStart
        // queries by it.
        type = BaseCollectFragment.TYPE_ARTICLE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Overrides the base click, so openDetails is not used for articles.
        FavoritesData fd = favorites.get(position);

        Intent intent = new Intent(activity, OperationMoreArticleContentActivity.class);
        intent.putExtra("article_type", fd.getType());

        OperationArticle article = new OperationArticle(fd.getItemId(), fd.getName(), fd.getUrl(), fd.getType());

        intent.putExtra("operation_article", article);

        startActivity(intent);
    }
}
