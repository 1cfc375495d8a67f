/*
 * Drives a feed screen with three parts: a header with a talent-show entry (three avatars and a
 * badge), a grid of topics in random order, and a paged pull-to-refresh list of recommended share
 * contents. Requests go out through ShareContentBiz and ArticleManager, and their results come
 * back as bus events handled on the main thread. The fragment registers for these in onCreate and
 * unregisters in onDestroy. Each list request is tagged with requestTime, and a reply is applied
 * only if its time still matches. The topic grid starts collapsed to MAX_VISIBLE_TOPICS entries
 * and is expanded or collapsed by tapping the footer. The loaded list, refresh time and page index
 * are written to and read from the state bundle.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ArticleTopic;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.bean.ShareTalentShowInfo;
import com.cyvofen.android.slimcoach.bean.ShareUserInfo;
import com.cyvofen.android.slimcoach.event.ArticleTopicEvent;
import com.cyvofen.android.slimcoach.event.RecommendContentEvent;
import com.cyvofen.android.slimcoach.event.ShareTalentShowEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ArticleDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ShareTalentShowActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimShareTopicContentActivity;
import com.cyvofen.android.slimcoach.ui.widget.DateGridView;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.ArticleManager;
import api.ShareContentBiz;

import adapter.RecommendTopicAdapter;
import adapter.ShareTopicListAdapter;

import java.util.ArrayList;
import java.util.Random;

public class SlimShareContentFragment extends FragBase implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, LoadingView.OnReloadingListener {

    public static final String TAG = SlimShareContentFragment.class.getSimpleName();
    public static final int FIRST_PAGE = 1;
    private XListView listView;
    private LoadingView loadingView;
    private ImageView backToTopView;
    /**
     * A null value means nothing has been loaded yet. onRefresh sets it back to null so that the
     * next reply replaces the list instead of being appended to it.
     */
    private ArrayList<ShareContentInfo> shareContents;
    private ShareTopicListAdapter adapter;
    private long refreshTime;
    /**
     * Time tag of the most recent list request. RecommendContentEvent is compared against it to
     * discard stale replies.
     */
    private long requestTime;
    /**
     * One-based page to request next. Load-more recomputes it from the number of items held.
     */
    private int pageIndex = FIRST_PAGE;
    private int pageSize = 10;
    private ImageView newBadge;
    private ImageView avatarIcon1;
    private ImageView avatarIcon2;
    private ImageView avatarIcon3;
    private GridView topicGrid;
    private RecommendTopicAdapter topicAdapter;
    private TextView footerText;
    private LinearLayout footerLayout;
    /**
     * Backing list of the topic grid adapter. It is refilled in place from either collapsedTopics
     * or allTopics, so the adapter keeps the same list object.
     */
    private ArrayList<ArticleTopic> displayTopics = new ArrayList<ArticleTopic>();
    private ShareTalentShowInfo talentShowInfo;

    public static final int MAX_VISIBLE_TOPICS = 4;
    /**
     * The first MAX_VISIBLE_TOPICS topics of the shuffled order, shown while the grid is
     * collapsed.
     */
    private ArrayList<ArticleTopic> collapsedTopics = new ArrayList<ArticleTopic>();
    /**
     * Every topic in the shuffled order, shown while the grid is expanded.
     */
    private ArrayList<ArticleTopic> allTopics = new ArrayList<ArticleTopic>();


    /**
     * The time and list are set as fields, not put in an arguments bundle. saveState is what
     * writes them to the state bundle.
     */
    public static Fragment newInstance(long refreshTime, ArrayList<ShareContentInfo> shareContents) {
        SlimShareContentFragment f = new SlimShareContentFragment();
        f.refreshTime = refreshTime;
        f.shareContents = shareContents;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A loading view is created only when no list was handed in, and it must exist before
        // initViews binds it to the list.
        initLoadingView();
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
        outState.putLong("time", refreshTime);
        outState.putParcelableArrayList("data", shareContents);
        outState.putInt("page", pageIndex);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Keys match those written in saveState. If a key is missing, the bundle returns 0 for the
        // time and page and null for the list.
        refreshTime = savedInstanceState.getLong("time");
        shareContents = savedInstanceState.getParcelableArrayList("data");
        pageIndex = savedInstanceState.getInt("page");
        super.restoreState(savedInstanceState);
    }

    protected void initLoadingView() {
        if (shareContents == null) {
            pageIndex = FIRST_PAGE;
            loadingView = new LoadingView(context);
            loadingView.setStatus(LoadingView.STATUS_LOADING);
            loadingView.setOnReloadingListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(context, R.layout.fragment_slim_share_content, null);
        initViews(v);
        return v;
    }

    private void initViews(View rootView) {
        View headView = View.inflate(context, R.layout.item_header_recommend_article, null);
        RelativeLayout shareLayout = (RelativeLayout) headView.findViewById(R.id.rly_share_talent);
        newBadge = (ImageView) headView.findViewById(R.id.iv_new);
        avatarIcon1 = (ImageView) headView.findViewById(R.id.civ_icon1);
        avatarIcon2 = (ImageView) headView.findViewById(R.id.civ_icon2);
        avatarIcon3 = (ImageView) headView.findViewById(R.id.civ_icon3);

        topicGrid = (DateGridView) headView.findViewById(R.id.gv_topic);
        footerText = (TextView) headView.findViewById(R.id.tv_footer);
        footerLayout = (LinearLayout) headView.findViewById(R.id.lly_footer);

        topicAdapter = new RecommendTopicAdapter(getActivity(), displayTopics);
        topicGrid.setAdapter(topicAdapter);

        footerLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // With automatic loading enabled, onLoadMore can fire as the end of the list is reached,
        // and replies come back through RecommendContentEvent.
        listView = (XListView) rootView.findViewById(android.R.id.list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(refreshTime));
        adapter = new ShareTopicListAdapter(getActivity(), shareContents);
        listView.setAdapter(adapter);

        listView.addHeaderView(headView);

        // When a list is supplied, further pages are offered only if it holds at least a full
        // page. For example, 7 items with a page size of 10 turn load-more off. Without a list,
        // the first page is fetched at once with refreshTime equal to requestTime.
        if (shareContents != null) {
            if (shareContents.size() < pageSize) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }

        } else {
            loadingView.bindListView(listView);
            refreshTime = requestTime = System.currentTimeMillis();
            // This first fetch is the only call that passes true as the first argument. Refresh,
            // load-more and reload all pass false.
            ShareContentBiz.getInstance().getRecommendContent(true, refreshTime, requestTime, pageIndex, pageSize);
        }

        backToTopView = (ImageView) rootView.findViewById(R.id.iv_back_to_top);
        backToTopView.setOnClickListener(this);


        topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int measurePos, long l) {

                ArticleTopic data = (ArticleTopic) adapterView.getAdapter().getItem(measurePos);
                // The analytics event id carries the one-based grid position, for example
                // "in_topic1" for the first cell.
                MobclickAgent.onEvent(getActivity(), "in_topic" + (measurePos + 1));
                Intent intent = new Intent(getActivity(), SlimShareTopicContentActivity.class);
                intent.putExtra("topic_name", data.getName());
                // The topic id is passed as a string extra alongside the topic name.
                intent.putExtra("topic_key", data.getId() + "");
                startActivity(intent);
            }
        });
        // Topics are requested on every view creation, and the reply is handled by the
        // ArticleTopicEvent method.
        ArticleManager.getInstance().loadArticleTopics();

    }

    public void onEventMainThread(ShareTalentShowEvent event) {

        if (event.isEnabled()) {
            Long time = event.getEndTime();
            talentShowInfo = event.getTalentShow();
            // While the end time falls within the fixed offset after the week end date, the badge
            // is shown only when end time equals start time and is hidden otherwise. Past that
            // window, the rank is requested again unless the start time is today.
            if (time <= TimeUtils.parseDate(talentShowInfo.getWeekEnd()) + 691200000L) {
                if (time.longValue() == event.getStartTime()) {
                    newBadge.setVisibility(View.VISIBLE);
                } else {
                    newBadge.setVisibility(View.GONE);
                }

            } else {
                if (!TimeUtils.isTodayTimestamp(event.getStartTime()))
                    ArticleManager.getInstance().loadTalentShowRank(16);

            }

            ArrayList<ShareUserInfo> userlist = new ArrayList<ShareUserInfo>();
            userlist.addAll(talentShowInfo.getShareUserInfoList());
            // Avatars are set only when at least three users are present. With fewer, the three
            // icons keep whatever they showed before.
            if (userlist.size() >= 3) {
                ImageLoader.getInstance().displayImage(userlist.get(0).getAvaterUrl(), avatarIcon1);
                ImageLoader.getInstance().displayImage(userlist.get(1).getAvaterUrl(), avatarIcon2);
                ImageLoader.getInstance().displayImage(userlist.get(2).getAvaterUrl(), avatarIcon3);
            }

        } else {
            if (event.isFinished()) {
                ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
            }
        }

    }

    /**
     * Picks topics at random without repeats, which yields a shuffled copy of all topics. For
     * example, with 6 topics allTopics holds all 6 in random order, collapsedTopics holds the
     * first 4 of that order, and the footer is shown. With 4 or fewer topics the footer is hidden.
     */
    public void onEventMainThread(ArticleTopicEvent event) {
        if (event.isEnabled()) {
            ArrayList<ArticleTopic> tempTopics = new ArrayList<ArticleTopic>();
            tempTopics.addAll(event.getTopics());
            Random random = new Random();

            allTopics.clear();
            collapsedTopics.clear();
            for (int i = 0; i < event.getTopics().size(); i++) {
                int index = random.nextInt(tempTopics.size());

               allTopics.add(tempTopics.get(index));
                if (i < MAX_VISIBLE_TOPICS)
                    collapsedTopics.add(tempTopics.get(index));
                // Removing each picked entry keeps the next random index within the shrinking list
                // and prevents duplicates.
                tempTopics.remove(index);
            }

            displayTopics.clear();
            displayTopics.addAll(collapsedTopics);
            topicAdapter.notifyDataSetChanged();
            if (event.getTopics().size() > MAX_VISIBLE_TOPICS) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }

        } else {
            // A failed topic load only hides the footer. Topics shown earlier stay in the grid.
            footerLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(RecommendContentEvent event) {
        // Replies to requests superseded by a later refresh or load-more are ignored.
        if (requestTime == event.getTime()) {
            listView.stopRefresh();
            listView.stopLoadMore();
            if (event.isEnabled()) {
                // A page shorter than pageSize is treated as the last one, so load-more is
                // switched off.
                if (event.getItems().size() < pageSize) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // Network pages are appended. A cached reply, or any reply after a refresh set the
                // list to null, replaces the list and updates the shown refresh time.
                if (shareContents != null && !event.isFromCache()) {
                    shareContents.addAll(event.getItems());
                } else {
                    shareContents = event.getItems();
                    refreshTime = event.getCacheTime();
                    listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(refreshTime));
                }
                adapter.setItems(shareContents);
                adapter.notifyDataSetChanged();
                if (loadingView != null)
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
            } else {
                if (getActivity() != null && event.isFinished()) {
                    ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
                }
                // The error state is shown only when nothing is listed, so a failed load-more
                // leaves the existing rows in place.
                if (adapter.isEmpty() && loadingView != null)
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        }
    }

    @Override
    public void onRefresh() {
        listView.stopLoadMore();
        pageIndex = FIRST_PAGE;
        // Setting the list to null makes the next reply replace the old rows rather than be
        // appended to them.
        shareContents = null;
        refreshTime = requestTime = System.currentTimeMillis();

        ShareContentBiz.getInstance().getRecommendContent(false, refreshTime, requestTime, pageIndex, pageSize);
    }

    @Override
    public void onLoadMore() {
        // Load-more does nothing until a first page exists. refreshTime is kept, and only
        // requestTime is renewed so that the reply can be matched.
        if (shareContents != null) {
            listView.stopRefresh();
            requestTime = System.currentTimeMillis();
            // For example, 20 held items with a page size of 10 request page 20/10+1 = 3.
            pageIndex = shareContents.size() / pageSize + 1;
            ShareContentBiz.getInstance().getRecommendContent(false, refreshTime, requestTime, pageIndex, pageSize);
        }
    }

    @Override
    public void reloading(View loadingConfig) {
        pageIndex = FIRST_PAGE;
        refreshTime = requestTime = System.currentTimeMillis();
        listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(refreshTime));
        ShareContentBiz.getInstance().getRecommendContent(false, refreshTime, requestTime, pageIndex, pageSize);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are rows ahead of the data, so the data index is position minus 2. The
        // bound check skips positions past the data, such as footer rows.
        if (position >= 2
                && (position - 2) < adapter.getCount()) {
            ShareContentInfo info = adapter.getItems().get(position - 2);
            MobclickAgent.onEvent(context, "clk_TopWritings");
            ArticleDetailActivity.start(getActivity(), info);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back_to_top:
                listView.setSelection(0);
                backToTopView.setVisibility(View.GONE);
                break;
            case R.id.rly_share_talent:
                MobclickAgent.onEvent(context, "in_TopShare");
                // The talent-show screen opens only after a talent-show event has supplied data,
                // though the analytics event is sent either way.
                if (talentShowInfo != null) {
                    Intent shareIntent = new Intent(getActivity(), ShareTalentShowActivity.class);
                    shareIntent.putExtra(ShareTalentShowActivity.DATA_EXTRA_KEY, talentShowInfo);
                    startActivity(shareIntent);
                }
                break;
            // The footer's current text decides the direction. "More" expands the grid to
            // allTopics and switches the label and arrow to "pack up", and "pack up" does the
            // reverse with collapsedTopics.
            case R.id.lly_footer:
                if (footerText.getText().toString().equals(getResources().getString(R.string.str_more_topic))) {
                    MobclickAgent.onEvent(getActivity(), "in_TopicAll");
                    footerText.setText(getResources().getString(R.string.str_pack_up));
                    footerText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_footer_up), null);
                    displayTopics.clear();
                    displayTopics.addAll(allTopics);

                    topicAdapter.notifyDataSetChanged();
                } else if (footerText.getText().toString().equals(getResources().getString(R.string.str_pack_up))) {
                    footerText.setText(getResources().getString(R.string.str_more_topic));
                    footerText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_footer_down), null);
                    displayTopics.clear();
                    displayTopics.addAll(collapsedTopics);
                    topicAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (backToTopView != null) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            int visibleItemCount = view.getChildCount();
            int heigth = ViewUtil2.getListScrollOffset(listView);
            LogUtils.debug(TAG, "scrollHeight : " + heigth);
            // Visibility is re-evaluated when scrolling stops or when the visible rows reach past
            // the adapter count. The button shows only once the scroll offset exceeds one screen
            // height.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    || firstVisibleItem + visibleItemCount > adapter.getCount()) {
                backToTopView
                        .setVisibility((heigth > ViewUtil2.getScreenHeight(AppRoot.getContext())) ? View.VISIBLE : View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // The rank is requested each time the fragment resumes while visible, and the reply is
        // handled by the ShareTalentShowEvent method.
        if (!isHidden()) {
            ArticleManager.getInstance().loadTalentShowRank(17);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
