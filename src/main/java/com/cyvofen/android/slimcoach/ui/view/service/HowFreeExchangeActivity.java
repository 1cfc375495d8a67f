/*
 * Shows a list of free-exchange instructions fetched through ExchangeApi. A LoadingView covers the
 * list while the request runs, shows an error state if it fails, and sends the request again when
 * the user asks to reload. The list instance is shared with the adapter, so results are copied
 * into it in place.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HowFreeExchange;
import com.cyvofen.android.slimcoach.event.GetExchangeIntroductionEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.ExchangeApi;

import adapter.HowFreeExchangeAdapter;

import java.util.ArrayList;
import java.util.List;

public class HowFreeExchangeActivity extends BaseFragmentActivity {

    /**
     * The adapter keeps this same list, so it must be cleared and refilled, never replaced.
     */
    private List<HowFreeExchange> introductions;
    private HowFreeExchangeAdapter adapter;
    private LoadingView loadingView;

    @Override    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_free_exchange);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        ListView listView = (ListView) findViewById(R.id.lv_content);

        introductions = new ArrayList<HowFreeExchange>();
        adapter = new HowFreeExchangeAdapter(this, introductions);
        listView.setAdapter(adapter);

        // Reloading repeats the same fetch; the result comes back through the same event handler.
        loadingView = new LoadingView(this);
        loadingView.setOnReloadingListener(new LoadingView.OnReloadingListener() {
            @Override
            public void reloading(View view) {
                ExchangeApi.getInstance().fetchExchangeIntroduction();
            }
        });
        loadingView.bindContentView(listView);
        // The loading state is set before the request so it shows while the request runs.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        ExchangeApi.getInstance().fetchExchangeIntroduction();
        actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
            @Override            public void onLeftBtnClick() {
                finish();
            }
            @Override            public void onLeftTextClick() {
            }
            @Override            public void onRightBtnClick() {
            }
            @Override            public void onRightTextClick() {
            }
        });
    }

    /**
     * The layout is built in onCreate, so this hook is left empty.
     */
    @Override    protected void initView() {

    }

    /**
     * On success the whole list is replaced with the response items; on failure the error state
     * allows a reload.
     */
    public void onEventMainThread(GetExchangeIntroductionEvent event) {
        if (event.isSuccess()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            introductions.clear();
            introductions.addAll(event.getIntroductions());
            adapter.notifyDataSetInvalidated();
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }
}
