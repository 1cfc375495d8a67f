/*
 * Shows a paged list of rank-exchange items and handles the result of exchanging one. loadData
 * asks RankExchangeBiz for a page tagged with refreshTime and requestTime. The list reply arrives
 * as a RankExchangeListEvent, and showData either appends it to dataList or replaces dataList with
 * it. A RankExchangeResultEvent reports the outcome of an exchange: on success the fragment
 * broadcasts the new number, updates the adapter and opens the selected item's page.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RankExchangeListBean;
import com.cyvofen.android.slimcoach.bean.RankExchangeStatusBean;
import com.cyvofen.android.slimcoach.event.RankExchangeListEvent;
import com.cyvofen.android.slimcoach.event.RankExchangeResultEvent;
import com.cyvofen.android.slimcoach.event.RankExchangeSuccessEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.RankExchangeBiz;

import adapter.RankExchangeAdapter;
import adapter.GenericListAdapter;

import java.util.ArrayList;

/*
 * Rank Exchange
 * */

public class RankExchangeFragment extends BaseListFragment<RankExchangeListBean.DataBean.ListBean> {

    /**
     * Read from the arguments in onCreate and passed to the adapter. It stays null when no
     * arguments were set.
     */
    private RankExchangeStatusBean statusBean;

    /**
     * One-based index of the next page to request. It is reset to 1 on a fresh load and recomputed
     * from the list size after each successful reply.
     */
    private int pageIndex = 1;

    private RankExchangeAdapter rankAdapter;

    /**
     * Total item count reported by the list event. showData compares the loaded size against it to
     * decide whether more pages can be pulled.
     */
    private int totalCount;

    private LinearLayout footerRoot;

    /**
     * Stores the bean under the "bean" key, which onCreate reads back.
     */
    public static RankExchangeFragment newInstance(RankExchangeStatusBean statusBean) {
        Bundle args = new Bundle();
        args.putSerializable("bean", statusBean);
        RankExchangeFragment fragment = new RankExchangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            statusBean = (RankExchangeStatusBean) args.getSerializable("bean");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The page size of 10 drives both the request size in loadData and the next-page
        // arithmetic in the list event handler.
        this.setPageSize(10);
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.empty;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //add footer layout
        final View footView = ViewUtil2.inflateView(R.layout.footer_rank_exchange);
        footerRoot = (LinearLayout) footView.findViewById(R.id.footRootView);
        listView.addFooterView(footView);
    }

    @Override
    protected GenericListAdapter<RankExchangeListBean.DataBean.ListBean> createAdapter() {
        // Keeps a typed reference for the calls that the generic listAdapter does not expose:
        // setCount, onNumUpdated, getSelectedItem and resetSelected.
        rankAdapter = new RankExchangeAdapter(getActivity(), dataList, statusBean);

        return rankAdapter;

    }

    @Override
    protected void onItemClicked(RankExchangeListBean.DataBean.ListBean infoBean) {

    }

    @Override
    protected void loadData(long refreshTime, long requestTime, int page, boolean fromCache) {
        // Equal times mark a refresh rather than a load-more, so paging restarts from the first
        // page.
        if (refreshTime == requestTime) {
            pageIndex = 1;
        }
        RankExchangeBiz.getInstance().getRankExchangeList(pageIndex, getPageSize(), refreshTime, requestTime);
    }

    public void onEventMainThread(RankExchangeListEvent event) {
        // Only the reply to the latest request is applied. Replies carrying an older time are
        // dropped without touching the list.
        if (requestTime == event.getTime()) {
            listView.stopRefresh();
            listView.stopLoadMore();
            if (event.isEnabled()) {
                totalCount = event.getIndex();
                rankAdapter.setCount(totalCount);
                showData(event.getCacheTime(), event.isFromCache(), event.getItems());
                if (loadingView != null)
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                if (listAdapter.isEmpty()) {
                    pageIndex = 1;
                } else {
                    // Derives the next page from how many items are held. For example, 20 items
                    // with a page size of 10 give 20/10+1 = 3.
                    pageIndex = dataList.size() / getPageSize() + 1;
                }
            } else {
                // On failure the list is restored. The loading view switches to error only if it
                // was still loading, so data already shown stays visible.
                restoreList();
                if (getActivity() != null && event.isFinished()) {
                    ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
                }
                if (loadingView != null && loadingView.getStatus() == LoadingView.STATUS_LOADING)
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        }
    }


    @Override
    protected void showData(long cacheTime, boolean isFromCache, ArrayList<RankExchangeListBean.DataBean.ListBean> items) {
        // A network page is appended to the existing list. A cached result, or a first load with
        // no list, replaces the list and resets the shown refresh time to the cache time.
        if (dataList != null && !isFromCache) {
            dataList.addAll(items);
        } else {
            dataList = items;
            refreshTime = cacheTime;
            listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(refreshTime));
            listAdapter.setItems(dataList);
        }
        // Pull-to-load stays enabled only while fewer items than totalCount are held. For example,
        // 20 of 23 keeps it on, and 23 of 23 turns it off.
        if (dataList == null) {
            listView.setPullLoadEnable(false);
        } else if (dataList.size() < totalCount) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        listAdapter.notifyDataSetChanged();
        onDataChanged();
    }

    public void onEventMainThread(RankExchangeResultEvent event) {

        ((BaseFragmentActivity) getActivity()).dismissLoading();

        if (event.isEnabled()) {
            // Status 100 is the only branch that posts RankExchangeSuccessEvent and updates the
            // adapter's number.
            if (100 == event.getExchangeResult().getData().getStatus()) {

                // Other listeners receive the new number through the bus before the adapter is
                // updated.
                EventBus.getDefault().post(new RankExchangeSuccessEvent(true, event.getExchangeResult().getData().getNum()));

                if (rankAdapter != null) {
                    rankAdapter.onNumUpdated(event.getExchangeResult().getData().getNum());

                    // After a successful exchange, the selected item's jump target opens in a
                    // WebViewActivity titled with the item's title. No page opens when nothing is
                    // selected.
                    RankExchangeListBean.DataBean.ListBean item = rankAdapter.getSelectedItem();

                    if (item != null)
                        WebViewActivity.start(getActivity(), item.getJump(), item.getTitle());
                }

            } else if (1 == event.getExchangeResult().getData().getStatus()) {
                // Status 1 clears the adapter's selection. Status 2 shows a toast, and any other
                // status changes nothing.
                if (rankAdapter != null)
                    rankAdapter.resetSelected();
            } else if (2 == event.getExchangeResult().getData().getStatus()) {
                ToastUtil.showToast("可用荣耀值不足");
            }
        } else {
            // A failed exchange prompts for login only when the event reports it finished.
            if (event.isFinished()) {
                ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
            }

        }
    }
}
