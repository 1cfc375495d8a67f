/*
 * Previews an article from an ArticleInfo passed as the serializable extra "value". A header shows
 * the title, topic picture and the current user's avatar above a list of article parts, drawn by
 * ArticlePartAdapter in SHOW status.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ArticleInfo;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;

import adapter.ArticlePartAdapter;

public class PreArticleActivity extends BaseFragmentActivity {
    private ListView contentListView;
    private ArticlePartAdapter articlePartAdapter;
    private ArticleInfo articleInfo;
    private ImageView backView ;
    private ImageView topicPicView ;
    private ImageView userIconView ;
    private TextView titleView ;

    /**
     * Stores the article from the launching Intent. initViews dereferences articleInfo, so this
     * must run first.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        articleInfo = (ArticleInfo) intent.getSerializableExtra("value");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_article);
        initViews();
    }
    /**
     * The header is added before setAdapter, which older ListView versions require. If no user is
     * logged in, the avatar view is left as the layout defines it. An empty avatar URL shows the
     * default avatar instead.
     */
    private void initViews(){
        contentListView = (ListView) findViewById(R.id.lv_content);
        View view = View.inflate(appContext, R.layout.item_header_pre_article, null);
        contentListView.addHeaderView(view);
        backView = (ImageView) view.findViewById(R.id.iv_back);
        topicPicView = (ImageView) view.findViewById(R.id.iv_topic_pic);
        userIconView = (ImageView) view.findViewById(R.id.iv_user_icon);
        titleView = (TextView)view.findViewById(R.id.tv_article_title);
        User user = AppRoot.getUser();
        if (user!=null){
            if (!TextUtils.isEmpty(user.getAvatar()))
                ImageLoader.getInstance().displayImage(user.getAvatar(), userIconView);
            else
                userIconView.setImageResource(R.drawable.user_avatar_default);
        }
        if (articleInfo.getTitle()!=null)
            titleView.setText(articleInfo.getTitle());
        articlePartAdapter = new ArticlePartAdapter(this, articleInfo.getArticlePartInfoList(), Configs.ArticleStatus.SHOW);
        contentListView.setAdapter(articlePartAdapter);
        if (articleInfo.getTopicUrl()!=null)
            ImageLoader.getInstance().displayImage(articleInfo.getTopicUrl(), topicPicView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
