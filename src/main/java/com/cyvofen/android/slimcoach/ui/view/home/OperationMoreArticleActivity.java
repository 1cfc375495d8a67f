/*
 * Lists more articles of one category, given by the "article_type" extra, with the category name
 * as the title. For the jfzs, lizhi and ydtj types only, a star counter sits in the action bar.
 * The counter is filled from the logged-in user's star count at setup, on resume and whenever an
 * OperationGetStarsEvent succeeds, and fetchStars is requested each time the view is built.
 * Tapping the counter logs analytics events and opens DiscoverAchievementActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.event.OperationGetStarsEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.DiscoverAchievementActivity;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import api.OperationManager;

import java.util.HashMap;

public class OperationMoreArticleActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = OperationMoreArticleActivity.class.getSimpleName();

    private TextView titleText;

    private TextView starText;
    private String articleType;

    @Override
    protected void initData() {
        super.initData();
        articleType = getIntent().getStringExtra("article_type");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("article_type", articleType);
    }

    @Override
    protected void restoreState(Bundle inState) {
        // Read from the same "article_type" key that saveState writes and initData takes from the
        // intent; it is assigned before the base restore runs.
        articleType = inState.getString("article_type");
        super.restoreState(inState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_operation_more_article);

        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText(DataUtils.toCategoryName(articleType));

        findViewById(R.id.actionbar_iv_left).setOnClickListener(this);

        starText = (TextView) findViewById(R.id.tv_actionbar_star);
        // Only these three types show the counter. For any other type it stays hidden, and
        // onResume skips the refresh because it checks visibility.
        if ("jfzs".equals(articleType) || "lizhi".equals(articleType) || "ydtj".equals(articleType)) {
            starText.setVisibility(View.VISIBLE);
            checkAutoLogin();
            starText.setOnClickListener(this);
        } else {
            starText.setVisibility(View.GONE);
        }

        OperationManager.getInstance().fetchStars();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppRoot.getUser() != null && starText.getVisibility() == View.VISIBLE) {
            checkAutoLogin();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_iv_left:
                finish();
                break;
            case R.id.tv_actionbar_star:
                // The user's star count is sent as the event value, or 0 when no user is logged
                // in.
                MobclickAgent.onEventValue(appContext, "test_star", new HashMap<String, String>(),
                        AppRoot.getUser() == null ? 0 : NumberUtils.intOrZero(AppRoot.getUser().getStars()));
                MobclickAgent.onEvent(appContext, "clk_stars");
                startActivity(new Intent(this, DiscoverAchievementActivity.class));
                break;
        }
    }

    public void onEventMainThread(OperationGetStarsEvent event) {
        if (event.isSuccess()) {
            checkAutoLogin();
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
    }

    private void checkAutoLogin() {
        // Does nothing when no user is logged in or starText is not yet bound, leaving the current
        // text.
        if (AppRoot.getUser() != null && starText != null) {
            starText.setText(NumberUtils.intOrZero(AppRoot.getUser().getStars()) + "");
        }
    }
}
