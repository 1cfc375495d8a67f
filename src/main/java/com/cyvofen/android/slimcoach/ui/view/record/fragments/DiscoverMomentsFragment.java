/*
 * Shows a paged feed of moments and lets the user publish, report or delete them. loadData asks
 * the moments manager for the page after the last loaded item. MomentsAllListEvent results are
 * applied only when their time matches the current requestTime. The inherited back-to-top button
 * becomes a publish button, and a successful publish is prepended to the list locally without a
 * reload. Per-item actions go through one popup held in a static field, so the static
 * dismissPopupIfShowing can close it from outside any instance. Deletion shows a loading dialog
 * that the MomentsDelEvent handler dismisses.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.MomentsAllListBean;
import com.cyvofen.android.slimcoach.bean.MomentsPublishBean;
import com.cyvofen.android.slimcoach.event.HomeRefreshEvent;
import com.cyvofen.android.slimcoach.event.MomentsAllListEvent;
import com.cyvofen.android.slimcoach.event.MomentsDelEvent;
import com.cyvofen.android.slimcoach.event.MomentsLikeEvent;
import com.cyvofen.android.slimcoach.event.MomentsUnlikeEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsPublishActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ThinMomentsReportActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.MomentsManager;

import adapter.GenericListAdapter;
import adapter.MomentsAdapter2;

public class DiscoverMomentsFragment extends BaseListFragment<MomentsAllListBean.DataBean> {
    public static final String TAG = DiscoverMomentsFragment.class
            .getSimpleName();
    /**
     * Request code for the publish screen, checked again in onActivityResult.
     */
    private static final int REQUEST_PUBLISH = 2001;

    // 动态更多操作 popup
    private static PopupWindow morePopup;

    /**
     * Guards analytics in setUserVisibleHint, which can run before onCreate.
     */
    private boolean created = false;
    private MomentsAdapter2 momentsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            if (isVisibleToUser) {
                MobclickAgent.onEvent(getActivity(), "clk_friends");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Turns the back-to-top view into the publish button; onClick routes its id to the publish
        // screen.
        backToTopView.setImageResource(R.drawable.ic_send_moments);
        backToTopView.setBackgroundDrawable(null);
    }

    @Override
    protected void resetList() {
        super.resetList();

    }

    @Override
    protected int getEmptyTextId() {
        return (R.string.empty);
    }

    @Override
    protected GenericListAdapter<MomentsAllListBean.DataBean> createAdapter() {
        // Built over dataList, so later changes to that list appear after notifyDataSetChanged.
        momentsAdapter = new MomentsAdapter2(context, dataList, this);
        return momentsAdapter;
    }

    @Override
    protected void loadData(long aTime, long bTime, int cacheMinutes,
                            boolean pullup) {
        // When the list holds items, the last item's key is the paging cursor.
        String key = "";
        if (dataList != null && !dataList.isEmpty()) {
            key = dataList.get(dataList.size() - 1).getKey();
        }
        // aTime and bTime are passed through unchanged with the page size; the answer arrives as
        // MomentsAllListEvent.
        MomentsManager.getInstance().getAllMoments(key, getPageSize(), aTime, bTime);

    }

    @Override
    protected void onItemClick(MomentsAllListBean.DataBean mode) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change shows the publish button again.
        backToTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissPopup();
                break;
            case R.id.iv_back_to_top:
                // The result comes back in onActivityResult under REQUEST_PUBLISH.
                ThinMomentsPublishActivity.start(this, REQUEST_PUBLISH);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed publish is handled; a cancelled screen leaves the list untouched.
        if (requestCode == REQUEST_PUBLISH && resultCode == Activity.RESULT_OK) {
            MomentsPublishBean bean = (MomentsPublishBean) data
                    .getSerializableExtra("intent_publish_data");
            if (bean != null && bean.getData() != null) {
                // Builds the new row from the publish response. It is marked as the user's own,
                // with zero likes, zero comments and a relative time of just now, so its popup
                // offers delete.
                MomentsAllListBean.DataBean item = new MomentsAllListBean.DataBean();
                item.setKey(bean.getData().getKey());
                item.setIf_author(1);
                item.setContent(bean.getData().getContent());
                item.setStr_time("刚刚");
                item.setGoods(0);
                item.setDo_good(0);
                item.setAvatar(bean.getData().getAvatar());
                item.setNickname(bean.getData().getNickname());
                item.setPics(bean.getData().getPics());
                item.setRole(bean.getData().getRole());
                item.setComments("0");

                if (dataList != null) {
                    // Inserted at index 0 so the newest item is on top; skipped if no list has
                    // loaded yet.
                    dataList.add(0, item);
                    momentsAdapter.notifyDataSetChanged();
                    listView.smoothScrollToPosition(0);
                }

            }

        }
    }

    public void onEventMainThread(MomentsAllListEvent result) {
        // Stale responses whose time differs from the latest requestTime are ignored.
        if (requestTime == result.getTime()) {

            listView.stopRefresh();
            listView.stopLoadMore();

            if (result.isEnabled()) {
                // 最新动态下载结束 才显示发布按钮
                backToTopView.setVisibility(View.VISIBLE);

                onListLoaded(result.getCacheTime(), result.isFromCache(),
                        result.getItems());
                if (null != statusView) {
                    statusView.setStatus(LoadingView.STATUS_LOADED);
                }
            } else {
                restoreList();
                if (getActivity() != null && result.isFinished()) {
                    ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
                }
                // Error status only replaces the loading state, keeping loaded content visible
                // after a failed refresh.
                if (null != statusView && statusView.getStatus() == LoadingView.STATUS_LOADING) {
                    statusView.setStatus(LoadingView.STATUS_ERROR);
                }
            }
        }
    }

    public void showMorePopup(final MomentsAllListBean.DataBean bean) {
        View view = View.inflate(context, R.layout.popupwindow_moments_more, null);
        // Full-screen, so it covers the list behind the centred buttons.
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        Button report = (Button) view.findViewById(R.id.btn_report);
        Button del = (Button) view.findViewById(R.id.btn_del);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);

        // Authors (if_author equal to 1) get delete and everyone else gets report; exactly one of
        // the two buttons is shown.
        if (1 == bean.getIf_author()) {
            report.setVisibility(View.GONE);
            del.setVisibility(View.VISIBLE);
        } else {
            report.setVisibility(View.VISIBLE);
            del.setVisibility(View.GONE);
        }

        // 动态举报页面
        report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ThinMomentsReportActivity.launch(getActivity(),
                        bean.getKey(), "position_moments");
                dismissPopup();
            }
        });
        // 动态删除
        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteMoments(bean);
                dismissPopup();
            }
        });

        // Cancel is handled by this fragment's onClick, which dismisses the popup.
        cancel.setOnClickListener(this);

        morePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void dismissPopup() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    private void deleteMoments(MomentsAllListBean.DataBean mode) {
        if (mode != null) {
            ((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_save_data);
            MomentsManager.getInstance().deleteMoments(
                    mode.getKey(), MomentsDelEvent.TYPE_1);
        }
    }

    // 删除动态
    public void onEventMainThread(MomentsDelEvent result) {
        ((BaseFragmentActivity) getActivity()).dismissLoading();
        if (result.isEnabled()) {
            // TYPE_1 is the delete started from this fragment, and the row to drop is whichever
            // item the adapter has selected; TYPE_2 instead scrolls to the top and refreshes.
            if (result.getType() == MomentsDelEvent.TYPE_1) {
                ToastUtil.showToast("删除成功");
                // 移除动态数据
                if (momentsAdapter != null) {
                    momentsAdapter.removeSelectedItem();
                }
            } else if (result.getType() == MomentsDelEvent.TYPE_2) {
                scrollToTop();
            }
        } else {
            ToastUtil.showToast("删除失败");
        }
    }

    // 点赞
    public void onEventMainThread(MomentsLikeEvent result) {
        if (result.isEnabled()) {

        }
    }

    // 取消点赞
    public void onEventMainThread(MomentsUnlikeEvent result) {
        if (result.isEnabled()) {

        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Scrolls to the top of the list and starts a refresh.
     */
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
            listView.startRefresh();
        }
    }

    public void onEventMainThread(HomeRefreshEvent result) {
        if (result.isEnabled()) {
            // Refreshes from the top whenever an enabled home refresh event arrives.
            scrollToTop();
        }
    }

    public static boolean dismissPopupIfShowing() {
        // True only when this call closed an open popup, so a caller can tell whether anything was
        // dismissed.
        boolean flag = false;
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            flag = true;
        }
        return flag;
    }
}
