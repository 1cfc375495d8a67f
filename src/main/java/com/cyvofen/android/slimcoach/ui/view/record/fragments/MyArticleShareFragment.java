/*
 * Lists the user's own article shares, mixing local drafts with pages fetched through
 * ArticleManager.loadShareContents. Each request stamps getDataTimeMillis as a token. Results come
 * back as PublishContentEvent on the main thread through EventBus, and any event whose token
 * differs from the latest one is ignored. A successful refresh puts the status-0 drafts ahead of
 * the server items, and a failed first load falls back to drafts of statuses 0 and 5. Rows
 * converted from drafts sit at the head of shareList in the same order as drafts, so onItemClick
 * and confirmDelete use one position for both lists. shareList, page and the refresh time survive
 * recreation through saveState and restoreState.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ArticleInfo;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.db.entity.ArticleDraft;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.PublishContentEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ArticleDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.EditArticleShareActivity;
import com.cyvofen.android.slimcoach.ui.view.record.PreArticleActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.ArticleManager;

import app.json.JsonUtils;

import adapter.TopicContentAdapter;

import listener.TouchListener;

import java.util.ArrayList;

/**
 * 我的文章分享列表界面
 */
public class MyArticleShareFragment extends FragBase
        implements View.OnClickListener, AbsListView.OnScrollListener,
                   AdapterView.OnItemClickListener,
                   XListView.IXListViewListener, LoadingView.OnReloadingListener {

    private LinearLayout       rootLayout;
    private XListView          listView;
    /**
     * Created only when shareList is null at creation, so it may be null. Every use in the event
     * handler checks for that.
     */
    private LoadingView        loadingView;
    private LinearLayout       emptyLayout;

    /**
     * A null value means nothing has loaded yet, which starts a fresh load in initViews. The
     * adapter receives this same list through setItems.
     */
    private ArrayList<ShareContentInfo> shareList;

    private TopicContentAdapter adapter;

    /**
     * The time of the latest full refresh. Every page request sends it, and the list shows it as
     * the refresh time.
     */
    private long  refreshTimeMillis;

    /**
     * The token for the newest request. Events carrying any other value are stale and dropped.
     */
    private long  getDataTimeMillis;

    private ImageView          backToTopButton;

    //草稿列表
    private ArrayList<ArticleDraft> drafts = new ArrayList<ArticleDraft>();

    /**
     * A 1-based page index. onLoadMore recomputes it from the number of server items already
     * shown.
     */
    private int                page = 1;

    /**
     * A response with fewer than this many items turns off pull-to-load, because the last page is
     * assumed reached.
     */
    private int                pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadingView();
        // Registers for onEventMainThread results. onDestroy pairs this with unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Saves the list and the paging state so a recreated fragment can rebuild without a new
        // request.
        outState.putLong("time", refreshTimeMillis);
        outState.putParcelableArrayList("data",
                shareList);
        outState.putInt("page", page); // 保存当前的页码
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        refreshTimeMillis = savedInstanceState.getLong("time");
        // May be null if nothing had loaded before the state was saved.
        shareList = savedInstanceState.getParcelableArrayList("data");
        page = savedInstanceState.getInt("page"); // 恢复时提取页码
        super.restoreState(savedInstanceState);
    }

    protected void initLoadingView(){
        // A restored list skips the loading view entirely.
        if (shareList == null) { // 此时我们应该显示加载页面
            page = 1;
            loadingView = new LoadingView(context);
            loadingView.setStatus(LoadingView.STATUS_LOADING);
            loadingView.setOnReloadingListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View
                .inflate(context, R.layout.fragment_my_article_share, null);
        initViews(view);
        bindLongClick();
        return view;
    }

    private void initViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.lly_root);

        listView = (XListView) view.findViewById(android.R.id.list);

        emptyLayout = (LinearLayout) view.findViewById(R.id.lly_empty);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);// 支持自动加载
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // shareList may still be null here. The event handler later passes the real list through
        // setItems.
        adapter = new TopicContentAdapter(getActivity(), shareList);
        listView.setAdapter(adapter);
        backToTopButton = (ImageView) view.findViewById(R.id.iv_back_to_top);
        backToTopButton.setOnClickListener(this);
        emptyLayout.findViewById(R.id.btn_write_share).setOnClickListener(this);
        // Sets up a restored list without a request. For example, 7 items is below 10, so
        // load-more is disabled.
        if (shareList != null){
            if (shareList.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setPullLoadEnable(false);
                applyHtcBackground();
            } else {
                if (shareList.size() < pageSize) {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setPullLoadEnable(true);
                }
            }
        } else {
            // The first load sets both times to the same instant, so the matching event is
            // accepted.
            loadingView.show(rootLayout);
            refreshTimeMillis = getDataTimeMillis = System.currentTimeMillis();
            ArticleManager.getInstance().loadShareContents(true,
                    refreshTimeMillis, getDataTimeMillis, "", page, pageSize);
        }
    }

    //读取草稿列表
    //type == 0 读取状态为0和5的草稿
    //type == 1 读取状态为0的草稿
    private ArrayList<ShareContentInfo> loadDrafts(int type){
        // With no user, an empty list comes back and drafts is left as it was.
        User user = AppRoot.getUser();
        ArrayList<ShareContentInfo> list = new ArrayList<ShareContentInfo>();
        if(user != null){
            // drafts is cleared and refilled on every call. Its order has to match the draft rows
            // at the head of shareList.
            drafts.clear();
            if(type == 0){
                drafts.addAll(ArticleManager.getInstance().queryDrafts(user.getUsername(), 0));
                drafts.addAll(ArticleManager.getInstance().queryDrafts(user.getUsername(), 5));
            }else if(type == 1){
                drafts.addAll(ArticleManager.getInstance().queryDrafts(user.getUsername(), 0));
            }
            for(int i=0; i<drafts.size(); i++){
                ArticleDraft draft = drafts.get(i);
                // Each draft field goes into a fixed ShareContentInfo field. The status is taken
                // from getVersion, and that is what the status == 0 checks elsewhere read.
                ShareContentInfo info = new ShareContentInfo();
                info.setAccount(user.getUsername());
                info.setNickname(draft.getSummary());
                info.setAvatar(draft.getAuthor());
                info.setManifesto(draft.getContent());
                info.setLevel(draft.getCover());
                info.setTitle(draft.getTag());
                info.setTopicKey(draft.getType() + "");
                info.setTopicName(draft.getUrl());
                info.setCoverPic(draft.getExt());
                info.setCoverPicFlag(draft.getStatus());
                info.setContent(draft.getPublishDate());
                info.setStatus(draft.getVersion());

                //草稿没有话题点赞,话题浏览
                info.setGoods(0);
                info.setViews(0);
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 设置长按删除
     */
    private void bindLongClick() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int parentPosition, long l) {
                // Positions from the list are offset by one row at the top, so a negative index
                // means that top row and is ignored.
                int position = parentPosition -1;
                if(position < 0){
                    return true;
                }
                ShareContentInfo info = adapter.getItems().get(position);
                int status = info.getStatus();
                // Only status-0 rows offer deletion. Other rows still return true, which consumes
                // the long press.
                if(status == 0){
                    confirmDelete(position);
                }
                return true;
            }
        });
    }

    /**
     * 接收我的文章分享文章加载消息
     *
     * @param event
     */
    public void onEventMainThread(PublishContentEvent event) {
        LogUtils.debug(TAG, "mListRefreshTimeInMillis : "
                + refreshTimeMillis);
        LogUtils.debug(TAG, "mGetDataTimeInMillis : "
                + getDataTimeMillis);
        LogUtils.debug(TAG,
                "event.getGetDataTimeInMillis() : "
                        + event.getGetDataTimeInMillis());
        LogUtils.debug(TAG, "event.isSuccess() : " + event.isSuccess());
        // Drops results from any request that a newer refresh or load-more has replaced.
        if (event.getGetDataTimeInMillis() == getDataTimeMillis) {
            // Both indicators are stopped whatever the outcome.
            listView.stopRefresh();
            listView.stopLoadMore();

            if (event.isSuccess()) {
                if (event.isRefresh()) {
                    // A refresh starts over from the status-0 drafts, so pages loaded earlier are
                    // dropped and fresh server items follow the drafts.
                    shareList = loadDrafts(1);

                    listView.setRefreshTime(TimeUtils
                            .formatTimestampString(event.getRefreshTimeInMillis()));
                }
                // For example, 10 returned items keep load-more on, while 4 items turn it off.
                if (event.getContents().size() < pageSize) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // This can be null only for a non-refresh result that arrived before any list
                // existed.
                if (shareList == null) {
                    shareList = event.getContents();
                } else {
                    shareList.addAll(event.getContents());
                }
                adapter.setItems(shareList);
                adapter.notifyDataSetChanged();
                if (shareList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    applyHtcBackground();
                }

                // loadingView is null when the fragment came from restored state.
                if (loadingView != null) {
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                }
            } else if (event.isNeedLogin()) {
                FragmentActivity activity = getActivity();
                if (activity != null) { // 显示登录
                    ((BaseFragmentActivity) activity).showLoginIfNeeded();
                }
                if (loadingView != null
                        && loadingView.getStatus() == LoadingView.STATUS_LOADING) {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
            } else {
                // Drafts are used only when the first load fails. A failed later refresh or
                // load-more keeps the current list.
                if (loadingView != null
                        && loadingView.getStatus() == LoadingView.STATUS_LOADING) {
                    //请求失败
                    listView.setPullLoadEnable(false);

                    //读取本地草稿
                    shareList = loadDrafts(0);
                    if(shareList.size() > 0){
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setItems(shareList);
                        adapter.notifyDataSetChanged();
                        loadingView.setStatus(LoadingView.STATUS_LOADED);
                    }else{
                        emptyLayout.setVisibility(View.VISIBLE);
                        loadingView.setStatus(LoadingView.STATUS_ERROR);
                    }
                }
            }
        }
    }

    /**
     * HTC 机型上通过 ImageLoader 设置空页面背景
     */
    private void applyHtcBackground() {
        // Any error in setting the background is caught and printed, so the empty page still
        // shows.
        try {
            // Runs only when Build.MANUFACTURER equals the one string checked here.
            if (Build.MANUFACTURER.equals("HTC")) {
                ImageLoader.getInstance().displayImage(
                        "drawable://2130837710",
                        (ImageView) emptyLayout.findViewById(R.id.iv_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Stops load-more, and the new token makes any load-more still in flight count as stale.
        listView.stopLoadMore();
        page = 1;
        refreshTimeMillis = getDataTimeMillis = System.currentTimeMillis();
        ArticleManager.getInstance().loadShareContents(false, refreshTimeMillis,
                getDataTimeMillis, "", page, pageSize);
    }

    @Override
    public void onLoadMore() {
        if (shareList != null) {
            listView.stopRefresh();
            //计算加载到第几页
            page = (shareList.size() - loadDrafts(1).size())
                    / pageSize + 1;
            // A result of 1 means no full server page is shown yet, so no request is sent and
            // refreshTimeMillis is kept.
            if (page > 1) {
                getDataTimeMillis = System.currentTimeMillis();
                ArticleManager.getInstance().loadShareContents(false,
                        refreshTimeMillis, getDataTimeMillis, "", page,
                        pageSize);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int parentPosition, long l) {
        // Uses the same one-row offset as the long-press handler.
        int position = parentPosition - 1;
        if(position < 0) return;

        ShareContentInfo item = adapter.getItems().get(position);
        int status = item.getStatus();
        // Status-0 rows are drafts, and the same position indexes drafts because draft rows lead
        // shareList.
        if(status == 0){
            Intent intent = new Intent(context, EditArticleShareActivity.class);
            intent.putExtra("value", drafts.get(position));
            intent.putExtra("isModify", true);
            startActivity(intent);
        }else{
            String blogId = item.getBlogID();
            // Without a blog id, a preview is built locally from the content parsed into article
            // parts.
            if(TextUtils.isEmpty(blogId)){
                Intent intent = new Intent(context, PreArticleActivity.class);
                ArticleInfo info = new ArticleInfo();
                info.setTitle(item.getTitle());
                info.setTopic(item.getTopicName());
                info.setArticlePartInfoList(JsonUtils.parseArticleParts(item.getContent()));
                info.setTopicUrl(item.getCoverPic());
                intent.putExtra("value", info);
                startActivity(intent);
            }else{
                // Statuses 4 and 5 pass true as the third argument, and all other statuses pass
                // false.
                if(item.getStatus() == 4 || item.getStatus() == 5){
                    ArticleDetailActivity.start(getActivity(), item.getBlogID(), true, false,item.getProve());
                }else{
                    ArticleDetailActivity.start(getActivity(), item.getBlogID(), false, false,item.getProve());
                }
            }
        }
    }

    //确认删除草稿
    private void confirmDelete(final int position) {
        // In this dialog confirm is on the left and cancel on the right. onDown deletes and onUp
        // only cancels.
        final SelectDialog2 dialog = new SelectDialog2(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(getResources().getString(
                R.string.str_my_article_share_del_dialog_content));
        dialog.setLeftText(getResources().getString(R.string.btn_confirm));
        dialog.setRightText(getResources().getString(R.string.btn_cancel));
        dialog.setListener(new TouchListener() {

            @Override
            public void onUp(View view, int rightId, int leftId, Object obj) {
                dialog.cancel();
            }

            @Override
            public void onDown(View view, int rightId, int leftId, Object obj) {
                // Removes the draft and its row at the same index so the two lists stay aligned,
                // then deletes the removed draft from storage.
                ArticleManager.getInstance().deleteDraft(drafts.remove(position));
                shareList.remove(position);
                adapter.notifyDataSetChanged();
                if (shareList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Refreshes only while visible and when AppRoot flags it. The flag is cleared afterwards
        // so the reload happens once.
        if (!isHidden() && AppRoot.getInstance().isRefreshMyArticleShare()) {
            page = 1;
            refreshTimeMillis = getDataTimeMillis = System.currentTimeMillis();
            ArticleManager.getInstance().loadShareContents(true,
                    refreshTimeMillis, getDataTimeMillis, "", page, pageSize);
            AppRoot.getInstance().setIsRefreshMyArticleShare(false);
        }
    }

    @Override
    public void reloading(View reloading) {
        // Shows the loading state again, then asks the list to run its own refresh.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        listView.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 回到顶部
            case R.id.iv_back_to_top:
                backToTopButton.setVisibility(View.GONE);
                // Hides the button before jumping to the first row.
                listView.setSelection(0);
                break;
            case R.id.btn_write_share:
                MobclickAgent.onEvent(getActivity(), "clk_WriteShare");
                Intent intent = new Intent(getActivity(), EditArticleShareActivity.class);
                intent.putExtra("isModify", false);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (backToTopButton != null) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            int visibleItemCount = view.getChildCount();
            int scrollHeight = ViewUtil2.getListScrollOffset(listView);
            LogUtils.debug(TAG, "scrollHeight : " + scrollHeight);
            // Updates the button when scrolling stops, or when more rows are visible than the
            // adapter holds. It shows only once the scroll offset passes one screen height.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || firstVisibleItem + visibleItemCount > adapter.getCount()) {
                backToTopButton.setVisibility(scrollHeight > ViewUtil2
                        .getScreenHeight(AppRoot.getContext()) ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that was started in onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
