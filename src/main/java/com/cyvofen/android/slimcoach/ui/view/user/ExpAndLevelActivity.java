/*
 * Shows two non-focusable lists explaining experience and honor levels, and fetches the level list
 * through HonorManager only when no list was restored. initAfterData decides whether to create a
 * LoadingView and start that load. initView then builds both adapters and attaches the LoadingView
 * over the scroll view only if it exists. The HonorIntroductionEvent handler pushes the fetched
 * levels into the shared adapter and updates the loading state, and reloading repeats the same
 * load.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HonorLevel;
import com.cyvofen.android.slimcoach.event.HonorIntroductionEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.HonorManager;

import listener.EmptyActionBarListener;

import adapter.ExpExplainAdapter;
import adapter.LevelExplainAdapter;

import java.util.ArrayList;

public class ExpAndLevelActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener {


    public static final String TAG = ExpAndLevelActivity.class.getSimpleName();
    /**
     * Null until it is restored from state or delivered by a successful event; the level adapter
     * is constructed with this value, so it can start out null.
     */
    private ArrayList<HonorLevel> levels;
    private LoadingView loadingView;
    private LevelExplainAdapter adapter;


    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Stored under "data", the same key restoreState reads, so a restored list avoids a second
        // fetch.
        outState.putParcelableArrayList("data", levels);
    }

    @Override
    protected void restoreState(Bundle state) {
        // A non-null list here makes initAfterData skip both the LoadingView and the network load.
        levels = state.getParcelableArrayList("data");
        super.restoreState(state);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        if (levels == null) {//为空，则加载信息
            loadingView = new LoadingView(this);
            loadingView.setStatus(LoadingView.STATUS_LOADING);
            loadingView.setOnReloadingListener(this);

            // The result is not returned here; it comes back as the HonorIntroductionEvent handled
            // below.
            HonorManager.getInstance().loadHonorLevels();
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_exp_and_level);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                finish();
            }

        });

        ListView expView = (ListView) findViewById(R.id.lv_exp);
        ListView levelView = (ListView) findViewById(R.id.lv_level);

        ExpExplainAdapter expAdapter = new ExpExplainAdapter(appContext);


        expView.setAdapter(expAdapter);
        expView.setFocusable(false);
        levelView.setFocusable(false);

        adapter = new LevelExplainAdapter(appContext, levels);
        levelView.setAdapter(adapter);

        // loadingView exists only when initAfterData found no levels; with restored data the lists
        // are shown directly and no overlay is attached.
        if (loadingView != null) {
            View fView = findViewById(R.id.scroll_view);
            loadingView.attachTo(fView);
        }
    }

    public void onEventMainThread(HonorIntroductionEvent event) {
        if (event.isEnabled()) {//成功
            levels = event.getLevels();
            // The existing adapter gets the new list and is told to redraw, so the ListView keeps
            // the adapter set in initView.
            adapter.setLevels(levels);
            adapter.notifyDataSetChanged();
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        } else {//失败
            // The login prompt is offered only for a finished failure, while the error state is
            // set in both cases.
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
            loadingView.setStatus(LoadingView.STATUS_ERROR);

        }

    }

    @Override
    public void reloading(View view) {
        // Repeats the request made in initAfterData; its outcome arrives through onEventMainThread
        // again.
        HonorManager.getInstance().loadHonorLevels();
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }
}
