/*
 * Lists recommended apps from RecommendAppManager and starts a download of the tapped app through
 * AppDownloadLauncher. The list is kept across recreation with saveState and restoreState.
 * initAfterData starts a fresh load with a LoadingView overlay only when no saved list exists.
 * Results arrive as RecommendAppEvent on the main thread; the handler either replaces the
 * adapter's items or shows the error state with the list hidden.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RecommendApps;
import com.cyvofen.android.slimcoach.event.RecommendAppEvent;
import com.cyvofen.android.slimcoach.manager.AppDownloadLauncher;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import adapter.RecommendAppsAdapter;

import api.RecommendAppManager;

import listener.EmptyActionBarListener;

import java.io.Serializable;
import java.util.List;

public class AppRecommendActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = AppRecommendActivity.class.getSimpleName();

    private ListView listView;
    private RecommendAppsAdapter adapter;
    private List<RecommendApps> apps;

    private LoadingView loadingView;

    @Override
    protected void saveState(Bundle outState) {
        // Saved so a recreated activity can show the apps without another request.
        outState.putSerializable("apps", (Serializable) apps);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        apps = (List<RecommendApps>) savedInstanceState.getSerializable("apps");
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        // A restored, non-empty list skips both the request and the overlay, leaving loadingView
        // null.
        if (apps == null || apps.isEmpty()) {
            loadingView = new LoadingView(this);
            // The request goes out before the layout exists; the overlay is attached to the list
            // later in initView.
            RecommendAppManager.getInstance().loadRecommendApps();
            loadingView.setStatus(LoadingView.STATUS_LOADING);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_app_recommend);
        checkAutoLogin();
        createPasswordTipDialog();
        // loadingView is set only in initAfterData, so the overlay and its reload handler exist
        // only when a load was started.
        if (loadingView != null) {
            loadingView.attachTo(listView);
            loadingView.setOnReloadingListener(new LoadingView.OnReloadingListener() {
                @Override
                public void reloading(View view) {
                    // The reload handler only sends the request again; it does not put the overlay
                    // back into STATUS_LOADING.
                    RecommendAppManager.getInstance().loadRecommendApps();
                }
            });
        }
        // apps may still be null here; real items reach the adapter through setItems in
        // onEventMainThread.
        setupAdapter();
    }

    private void checkAutoLogin() {
        /* actionBar */
        @SuppressWarnings("ConstantConditions")
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                AppRecommendActivity.this.finish();
            }
        });
    }

    private void createPasswordTipDialog() {
        listView = (ListView) findViewById(R.id.lv_content);
        listView.setOnItemClickListener(this);
    }

    private void setupAdapter() {
        adapter = new RecommendAppsAdapter(appContext, apps);
        listView.setAdapter(adapter);
    }

    public void onEventMainThread(RecommendAppEvent event) {
        if (event.isEnabled()) {
            listView.setVisibility(View.VISIBLE);
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            // The new list replaces the field as well, so a later saveState stores what is shown.
            apps = event.getRecommendApps();
            adapter.setItems(apps);
            adapter.notifyDataSetChanged();
        } else {
            if (event.isFinished()) {
                // Only a finished failure event calls showLoginIfNeeded; any failure shows the
                // error overlay and hides the list.
                showLoginIfNeeded();
            }
            loadingView.setStatus(LoadingView.STATUS_ERROR);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps at a position equal to or beyond getCount are ignored, as are null items below.
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        RecommendApps recommendApp = adapter.getItem(position);
        if (recommendApp == null) {
            return;
        }
        AppDownloadLauncher.launch(this, recommendApp.getDownloadUrl(), recommendApp.getLongId());
    }
}
