/*
 * A generic paged result list for one kind of search result. Subclasses supply the adapter and
 * pass data in through showResults. Load-more and retry ask the host activity, as a
 * ListActionListener, for the next page or page 1. The fragment's view is a FrameLayout that first
 * holds a loading view and later holds either the list or an empty card. The page counter decides
 * whether incoming data replaces the list or is appended to it.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.markmao.pulltorefresh.widget.XListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.home.QueryResultActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import adapter.RecordResultAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryResultListFragment<T> extends ListFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener, LoadingView.OnReloadingListener {

    public static final String TAG = QueryResultListFragment.class.getSimpleName();

    protected View emptyView;

    private ViewGroup container;

    protected LoadingView loadingView;

    protected RecordResultAdapter<T> adapter;

    protected List<T> items = new ArrayList<>();

    /**
     * Numbered from 1. showResults treats page 1 as a fresh result.
     */
    protected int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns a bare container. onViewCreated fills it and showResults replaces its content.
        this.container = new FrameLayout(context);
        this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.container = (ViewGroup) view;
        // Cleared before the loading view is attached, so only the loading view shows until
        // results arrive.
        this.container.removeAllViews();
        //添加加载样式
        loadingView = new LoadingView(context);
        loadingView.setOnReloadingListener(this);
        loadingView.attachTo(this.container);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        //添加空布局
        emptyView = ViewUtil2.inflateView(R.layout.card_result_empty);
    }

    /**
     * A null list counts as no data. On page 1 the items are replaced, the container is swapped to
     * either the empty card or the list, and the adapter is set again. Later pages only append.
     * Both paths stop the load-more indicator, pass the items to the adapter and mark loading as
     * done. The subclass must have set adapter before this runs.
     */
    public void showResults(List<T> datas) {
        if (page == 1) {
            items.clear();
            if (datas != null) {
                items.addAll(datas);
            }

            // Removing all views also drops the loading view before the list or empty card is
            // added.
            container.removeAllViews();
            if (items.isEmpty()) {
                container.addView(emptyView);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                container.addView(listView);
            }
            listView.setAdapter(adapter);

            if (getActivity() instanceof QueryResultActivity) {
                ((QueryResultActivity)getActivity()).showCancelButton();
            }
        } else {
            if (datas != null) {
                items.addAll(datas);
            }
        }
        listView.stopLoadMore();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        loadingView.setStatus(LoadingView.STATUS_LOADED);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void reloading(View v) {
        loadFirstPage();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * page is incremented before the host is asked, so the next showResults appends instead of
     * replacing.
     */
    @Override
    public void onLoadMore() {
        ((ListActionListener) context).loadPage(++page);
    }

    /**
     * 加载第一页
     */
    protected void loadFirstPage() {
        // Resetting to 1 makes the next showResults rebuild the list, and the loading state covers
        // the wait.
        page = 1;
        ((ListActionListener) context).loadPage(page);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

}
