/*
 * Shows a list of article topics handed over in the launching intent's "value" extra. onCreate
 * sets the layout, reads that list, then builds the views with an adapter over it, and only then
 * attaches the action bar and row-click listeners that use those views.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.os.Bundle;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ArticleTopic;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import adapter.ArticleTopicAdapter;

import java.util.ArrayList;

@Deprecated
public class AllArticleTopicActivity extends BaseFragmentActivity {
    private ListView listView;
    private ArticleTopicAdapter adapter;
    private ActionBar actionBar;
    private ArrayList<ArticleTopic> articleTopics;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_article_topic);
        // The cast expects an ArrayList<ArticleTopic> under "value"; if the extra is absent,
        // articleTopics stays null and is passed to the adapter as it is.
        articleTopics = (ArrayList<ArticleTopic>) getIntent().getSerializableExtra("value");
        // Must run before initListeners, which dereferences the actionBar and listView assigned
        // here.
        initViews();
        initListeners();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        listView = (ListView) findViewById(R.id.lv_content);
        adapter = new ArticleTopicAdapter(this, articleTopics);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        actionBar.setActionBarListener(new ArticleTopicActionListener(this));
        listView.setOnItemClickListener(new ArticleTopicItemClickListener(this));
    }


}
