/*
 * Builds a discover screen from four cards (stakeholder, rank list, topic strip and slim camp
 * entry), each filled by its own response delivered through EventBus to an onEventMainThread
 * handler. Requests go out through the api singletons: topics from initViews, the other three each
 * time the page becomes visible once created, and all four on pull-to-refresh. Every handler adds
 * one to loadedCount, marks the loading view loaded, shows or hides its card and calls
 * updateEmptyView. That method only decides once all four responses are counted, and shows the
 * empty view when every card is hidden.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XScrollView;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.bean.SlimCampEntryBean;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.event.DiscoverTopicEvent;
import com.cyvofen.android.slimcoach.event.RankListInfoEvent;
import com.cyvofen.android.slimcoach.event.SlimCampEntryEvent;
import com.cyvofen.android.slimcoach.event.StakeholderLatestEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.record.ExpRankListActivity;
import com.cyvofen.android.slimcoach.ui.view.record.GetRewardActivity;
import com.cyvofen.android.slimcoach.ui.view.record.RankDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.RankListExplainActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimCampDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimCampSignUpActivity;
import com.cyvofen.android.slimcoach.ui.view.record.StakeHolderActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SuperviseCampDetailActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.RankListManager;
import api.SlimCampApi;
import api.StakeholderManager;
import api.TopicService;

import adapter.TopicAdapter;

import app.decoration.SpacingItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DiscoverActivityFragment extends FragBase implements View.OnClickListener {

    /**
     * Tag for LogUtils output, taken from the simple class name.
     */
    private static final String TAG = DiscoverActivityFragment.class.getSimpleName();

    /**
     * Pull-to-refresh container; initViews hands it the separately inflated content view, and the
     * loading overlay is attached over it.
     */
    private XScrollView scrollView;
    private LinearLayout rootView;

    // Stakeholder
    private View stakeholderCard;
    /**
     * Shows the raw status string; updateStakeholder also branches on that same string to choose
     * the button, title and summary.
     */
    private TextView stakeholderStateText;
    /**
     * Holds the title, formatted total prize and summary built by ViewUtil2.buildTitleValueText;
     * tapping it opens StakeHolderActivity.
     */
    private TextView stakeholderDetailText;
    /**
     * Shown only together with stakeholderSignInBtn, which happens for the signed-up and
     * participating statuses.
     */
    private View stakeholderDivider;
    private TextView stakeholderSignInBtn;
    // 排行榜
    private View currentRankView;

    /**
     * Last rank-list response. Click listeners read this field when tapped, not when attached, so
     * they act on the newest response, and it is passed on as the Serializable extra "bean".
     */
    private RankListInfoBean rankListInfo;

    /**
     * One of three alternative rank layouts; the rank handler picks exactly one by act_status and
     * ifjoin and stores it in currentRankView.
     */
    private View rankSignUpView;

    private View rankProcessView;

    private View rankFinishView;

    /**
     * This and the following rank child views are looked up again in currentRankView on each rank
     * response that gets past the early returns, so they refer to the layout chosen last.
     */
    private ImageView alertIcon;

    private ImageView priceIcon;

    private TextView rankTimeText;

    private TextView rankNumText;

    private TextView totalExpText;

    private TextView rankSignBtn;

    private TextView rankStatusText;

    // 话题和训练营
    private LinearLayout topicLayout;

    /**
     * Horizontal topic strip; each non-empty topic response replaces its adapter with a new
     * TopicAdapter.
     */
    private RecyclerView topicRecyclerView;

    /**
     * Camp card root; hidden when camp_s is 0 or falls outside 1 to 4.
     */
    private View campLayout;

    private TextView campTitleText;

    private TextView campWinnerText;

    private TextView campSubtitleText;

    private Button campButton;

    /**
     * Inflated from a ViewStub in initEmptyView; only updateEmptyView changes its visibility, and
     * only once all responses are counted.
     */
    private View emptyView;

    /**
     * Overlay set to loading at start and on refresh, and set to loaded by whichever response
     * arrives first.
     */
    private LoadingView loadingView;

    private View rootContentView;

    /**
     * Responses handled since the last reset. initViews and onRefresh reset it to 0, and
     * setUserVisibleHint resets a finished count to 1; updateEmptyView acts only when it equals
     * REQUIRED_LOAD_COUNT exactly.
     */
    private int loadedCount;

    /**
     * Set in onCreate after the EventBus registration; setUserVisibleHint sends requests only once
     * it is true, because the visibility hint can be delivered before onCreate.
     */
    private boolean created = false;

    /**
     * One per card and request: topics, stakeholder, rank list and camp. It is also the number of
     * hidden cards that makes updateEmptyView show the empty view.
     */
    private static final int REQUIRED_LOAD_COUNT = 4;

    /**
     * Inflates the layout and runs initViews before returning it, so every view field the event
     * handlers touch is assigned by the time the view is shown.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootContentView = View.inflate(context, R.layout.fragment_discover_activity, null);
        initViews(rootContentView);
        return rootContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the onEventMainThread handlers; greenrobot EventBus runs them on the main
        // thread, so they can update views directly. onDestroy unregisters them.
        EventBus.getDefault().register(this);
        created = true;
    }

    protected void onVisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.debug(TAG, "setUserVisibleHint = " + isVisibleToUser);
        if (created) {
            if (isVisibleToUser) {
                // A visit event plus the page timing start; the hidden branch ends the timing
                // under the same class name.
                MobclickAgent.onEvent(getActivity(), "pg_discover_activity");
                MobclickAgent.onPageStart(getClass().getSimpleName());
                // A finished load is counted again from here. The topic response it already
                // received still counts, since only the other three requests are sent again.
                if (loadedCount >= REQUIRED_LOAD_COUNT) {
                    loadedCount = 1;
                }
                // With the count restarted at 1, these three responses bring it back to 4, which
                // is the value updateEmptyView waits for.
                StakeholderManager.getInstance().getLatestStakeholder();
                RankListManager.getInstance().requestRankList();
                SlimCampApi.getInstance().loadSlimCampEntry();
            } else {
                MobclickAgent.onPageEnd(getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up views, installs the pull-to-refresh listener, prepares the stakeholder, rank, topic
     * and camp references, then starts the first load. The topic request is sent last, after every
     * view the handlers use has been assigned.
     */
    private void initViews(View rootView) {
        scrollView = (XScrollView) rootView.findViewById(R.id.scrollView);
        this.rootView = (LinearLayout) rootView.findViewById(R.id.rootView);

        // 初始化页面内容
        View contentView = ViewUtil2.inflateView(R.layout.fragment_discover_activity_content);
        // Cards live in this separately inflated content view, so every card lookup below goes
        // through contentView rather than the fragment root.
        scrollView.setView(contentView);
        // 下拉刷新
        scrollView.setPullRefreshEnable(true);
        scrollView.autoRefresh();
        // Load-more is disabled, which is why onLoadMore below does nothing.
        scrollView.setPullLoadEnable(false);
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            // A full reload: stamps the refresh time and hides all four cards so only cards
            // confirmed by the new responses return. It then shows the loading overlay and
            // restarts loadedCount at 0 before sending all four requests, whose responses bring it
            // back to 4.
            @Override
            public void onRefresh() {
                scrollView.setRefreshTime(TimeUtils.formatDateTimeNormalized(System.currentTimeMillis()));
                hideCards();
                // 开始刷新页面
                loadingView.setStatus(LoadingView.STATUS_LOADING);
                loadedCount = 0;
                TopicService.getInstance().getDiscoverTopics();
                StakeholderManager.getInstance().getLatestStakeholder();
                RankListManager.getInstance().requestRankList();
                SlimCampApi.getInstance().loadSlimCampEntry();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // 加载失败时的空视图
        initEmptyView(contentView);
        // Topic 话题
        initTopicList(contentView);

        // 排行榜
        rankSignUpView = contentView.findViewById(R.id.rank_list_signup);
        rankProcessView = contentView.findViewById(R.id.rank_list_process);
        rankFinishView = contentView.findViewById(R.id.rank_list_finish);

        // Stakeholder
        stakeholderCard = contentView.findViewById(R.id.rly_card_stakeholder);
        stakeholderStateText = (TextView) stakeholderCard.findViewById(R.id.tv_stakeholder_state);
        stakeholderDetailText = (TextView) stakeholderCard.findViewById(R.id.tv_stakeholder_detail);
        // The detail text and the lookup view both open StakeHolderActivity under the same
        // analytics event.
        stakeholderDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_discovery_ycj");
                startActivity(new Intent(getActivity(), StakeHolderActivity.class));
            }
        });
        stakeholderDivider = stakeholderCard.findViewById(R.id.divider_middle);
        stakeholderCard.findViewById(R.id.tv_lookup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_discovery_ycj");
                startActivity(new Intent(getActivity(), StakeHolderActivity.class));
            }
        });
        // Label, click action and visibility of this button are set per status in
        // updateStakeholder.
        stakeholderSignInBtn = (TextView) stakeholderCard.findViewById(R.id.tv_sign_in);

        // 训练营
        campLayout = contentView.findViewById(R.id.ll_slim_camp);
        initCampViews(campLayout);

        // init loading
        loadedCount = 0;
        // Handlers null-check this field before setting it to loaded.
        loadingView = new LoadingView(context);
        loadingView.attachTo(scrollView);
        // Only the topic request goes out here; the stakeholder, rank and camp requests come from
        // setUserVisibleHint or from onRefresh.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        // load data
        TopicService.getInstance().getDiscoverTopics();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Counts the response, then shows the card with fresh data on success. When login is required
     * and the fragment is attached, it opens the login flow and leaves the card's visibility as it
     * was; any other failure hides the card.
     */
    public void onEventMainThread(StakeholderLatestEvent event) {
        loadedCount++;
        if (loadingView != null) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        }
        if (event.isSuccess()) {// 成功
            stakeholderCard.setVisibility(View.VISIBLE);
            Stakeholder stakeholder = event.getStakeholder();
            updateStakeholder(stakeholder);
        } else if (event.isLoginRequired() && getActivity() != null) {// 跳到登录页
            ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
        } else {// 页面隐藏
            stakeholderCard.setVisibility(View.GONE);
        }
        // Called on every path, so the empty-state check runs when the fourth response lands,
        // whichever request that is.
        updateEmptyView();
    }

    /**
     * Starts from the default total-prize title, a prize summary, and a hidden button and divider,
     * then adjusts by status: recruiting drops the summary, signed-up shows a button to the camp
     * detail, participating shows a sign-in button, and ended swaps in the reached-prize title and
     * summary. Any other status keeps the defaults.
     */
    private void updateStakeholder(final Stakeholder stakeholder) {
        stakeholderStateText.setText(stakeholder.getUserStatus());
        String title = getString(R.string.stakeholder_total_prize);
        String summary = getString(R.string.stakeholder_prize, stakeholder.getPrize());
        stakeholderSignInBtn.setVisibility(View.GONE);
        stakeholderDivider.setVisibility(View.GONE);
        if ("招募中".equals(stakeholder.getUserStatus())) {
            summary = null;
        } else if ("已报名".equals(stakeholder.getUserStatus())) {
            stakeholderSignInBtn.setText(R.string.stakeholder_btn_my_sign_in);
            stakeholderSignInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperviseCampDetailActivity.start(getActivity(), stakeholder.getName());
                }
            });
            stakeholderSignInBtn.setVisibility(View.VISIBLE);
            stakeholderDivider.setVisibility(View.VISIBLE);
        } else if ("参与中".equals(stakeholder.getUserStatus())) {
            stakeholderSignInBtn.setText(stakeholder.getSignIn() == 1 ? R.string.stakeholder_btn_signed : R.string.stakeholder_btn_signing);
            stakeholderSignInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("from", "discovery");
                    MobclickAgent.onEvent(getActivity(), "btn_ycj_sign", map);
                    SuperviseCampDetailActivity.startAutoSign(getActivity(), stakeholder.getName());
                }
            });
            stakeholderSignInBtn.setVisibility(View.VISIBLE);
            stakeholderDivider.setVisibility(View.VISIBLE);
        } else if ("已结束".equals(stakeholder.getUserStatus())) {
            title = getString(R.string.stakeholder_live_reach_total_prize);
            summary = getString(R.string.stakeholder_live_reach_prize, stakeholder.getPrize());
        }
        // The total prize is formatted to two decimals with the China locale, e.g. 12.5 becomes
        // "12.50"; the null summary set for the recruiting status is passed through as it is.
        stakeholderDetailText.setText(ViewUtil2.buildTitleValueText(title, String.format(Locale.CHINA, "%.2f", stakeholder.getTotalPrize()), summary));
    }

    /**
     * Hides the previously shown rank layout, then on success with activity data (has_act not 0)
     * picks one layout, fills whichever child views it contains, wires its clicks and shows it.
     * Null info, null data, has_act 0 or a failure leave the previous layout hidden, which
     * updateEmptyView counts as an empty card.
     */
    public void onEventMainThread(RankListInfoEvent event) {
        loadedCount++;
        if (loadingView != null) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        }
        // True once an earlier response has chosen a layout; it keeps the alert icon from coming
        // back on later reloads.
        boolean reSelect = false;
        if (currentRankView != null) {
            currentRankView.setVisibility(View.GONE);
            reSelect = true;
        }
        if (event.isSuccess()) {//成功
            rankListInfo = event.getRankListInfo();
            if (rankListInfo == null) {
                updateEmptyView();
                return;
            }
            if (rankListInfo.getData() == null) {
                updateEmptyView();
                return;
            }
            if (rankListInfo.getData().getHas_act() == 0) {
                updateEmptyView();
                return;
            }
            // Status 1 gives the process layout when joined and the sign-up layout otherwise;
            // statuses 2 and 3 give the finish layout when joined and the process layout
            // otherwise. E.g. act_status 2 with ifjoin 0 selects rankProcessView.
            switch (rankListInfo.getData().getAct_status()) {
                case 1: {//未开始
                    if (rankListInfo.getData().getIfjoin() == 1) {//已报名
                        currentRankView = rankProcessView;
                    } else {//没有报名
                        currentRankView = rankSignUpView;
                    }
                    break;
                }
                case 2: {//进行中
                    if (rankListInfo.getData().getIfjoin() == 1) {//已报名
                        currentRankView = rankFinishView;
                    } else {//没有报名
                        currentRankView = rankProcessView;
                    }
                    break;
                }
                case 3: {//已结束
                    if (rankListInfo.getData().getIfjoin() == 1) {//已报名
                        currentRankView = rankFinishView;
                    } else {//没有报名
                        currentRankView = rankProcessView;
                    }
                    break;
                }
            }

            // The icon shows only when if_click is 1 and this is the first layout this fragment
            // instance has chosen.
            alertIcon = (ImageView) currentRankView.findViewById(R.id.alert_icon);
            if (alertIcon != null) {
                if (rankListInfo.getData().getIf_click() == 1 && !reSelect) {
                    alertIcon.setVisibility(View.VISIBLE);
                } else {
                    alertIcon.setVisibility(View.GONE);
                }
            }
            // Joined users see the signed-up label at every status; others see the ended or
            // in-progress text, or the prize string for status 1. Any other status leaves the text
            // unchanged.
            rankStatusText = (TextView) currentRankView.findViewById(R.id.rank_list_status);//状态
            if (rankStatusText != null) {
                if (rankListInfo.getData().getIfjoin() == 1) {//已报名
                    rankStatusText.setText("已报名");
                } else {//没有报名
                    if (rankListInfo.getData().getAct_status() == 3) {//已结束
                        rankStatusText.setText("活动已结束");
                    } else {//未结束
                        if (rankListInfo.getData().getAct_status() == 2) {//进行中
                            rankStatusText.setText("活动进行中");
                        } else {//未开始
                            if (rankListInfo.getData().getAct_status() == 1) {
                                rankStatusText.setText(rankListInfo.getData().getPrize());
                            }
                        }
                    }
                }
            }
            rankSignBtn = (TextView) currentRankView.findViewById(R.id.sign_btn);//报名按钮
            if (rankSignBtn != null) {
                // Status 1 opens the explanation page; other statuses open the experience rank
                // list with a boolean extra ifjoin.
                rankSignBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "btn_discovery_honor");
                        if (rankListInfo.getData().getAct_status() == 1) {
                            openRankExplain();
                        } else {
                            Intent intent = new Intent(getActivity(), ExpRankListActivity.class);
                            intent.putExtra("ifjoin", rankListInfo.getData().getIfjoin() == 1);
                            startActivity(intent);
                        }
                    }
                });
            }

            // Produces text such as "03月05日" for 5 March; getStart_time is passed to Date(long),
            // so it is taken as epoch milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            rankTimeText = (TextView) currentRankView.findViewById(R.id.rank_list_time);
            if (rankTimeText != null) {
                if (rankListInfo.getData().getIfjoin() == 1) {//已报名
                    long startTime = rankListInfo.getData().getStart_time();
                    rankTimeText.setText(Html.fromHtml(getResources().getString(R.string.rank_start_time, format.format(new Date(startTime)))));
                } else {//没有报名
                    // E.g. ifjoin 0, act_status 3 and total_num 120 fill rank_over_people_number
                    // with "120".
                    if (rankListInfo.getData().getAct_status() == 2) {//进行中 ：参加挑战活动人数
                        rankTimeText.setText(Html.fromHtml(getResources().getString(R.string.rank_people_number, rankListInfo.getData().getTotal_num() + "")));
                    } else if (rankListInfo.getData().getAct_status() == 3) {//已结束 ：参加挑战活动人数
                        rankTimeText.setText(Html.fromHtml(getResources().getString(R.string.rank_over_people_number, rankListInfo.getData().getTotal_num() + "")));
                    } else {//未开始
                        rankTimeText.setText(rankListInfo.getData().getSub_title());
                    }
                }
            }

            rankNumText = (TextView) currentRankView.findViewById(R.id.rank_num);
            if (rankNumText != null) {
                // Appending "" turns the number into a string; setText with a bare int would be
                // read as a string resource id.
                rankNumText.setText(rankListInfo.getData().getEmp() + "");
            }
            totalExpText = (TextView) currentRankView.findViewById(R.id.total_exp);//总经验值
            if (totalExpText != null) {
                // Status 2 shows the first-place text when rank is 1 and the distance value
                // through rank_online_place otherwise; status 3 shows the final rank; status 1
                // leaves the text as it was.
                if (rankListInfo.getData().getAct_status() == 2) {//进行中
                    if (1 == rankListInfo.getData().getRank()) {//你当前为第一名
                        totalExpText.setText("你当前为第一名");
                    } else {
                        totalExpText.setText(Html.fromHtml(getResources().getString(R.string.rank_online_place, rankListInfo.getData().getDistance() + "")));
                    }
                } else if (rankListInfo.getData().getAct_status() == 3) {//已结束 ：你在本次活动中获得了XX名
                    totalExpText.setText(Html.fromHtml(getResources().getString(R.string.rank_over_place, rankListInfo.getData().getRank() + "")));
                }
            }
            priceIcon = (ImageView) currentRankView.findViewById(R.id.isprice);
            if (priceIcon != null) {
                if (rankListInfo.getData().getAct_status() == 3) {//已结束，才显示图标
                    priceIcon.setVisibility(View.VISIBLE);
                    // bingo 1 picks the prize drawable; any other value picks the no-prize one.
                    if (rankListInfo.getData().getBingo() == 1) {
                        priceIcon.setImageDrawable(getResources().getDrawable(R.drawable.rank_list_price));
                    } else {
                        priceIcon.setImageDrawable(getResources().getDrawable(R.drawable.rank_list_unprice));
                    }
                } else {
                    priceIcon.setVisibility(View.GONE);
                }
            }

            // Same navigation as the content click below: status 1 or a user who has not joined
            // opens the explanation page, while joined users at other statuses open
            // RankDetailActivity with the whole response as "bean".
            TextView checkBtn = (TextView) currentRankView.findViewById(R.id.check_btn);//查看按钮
            if (checkBtn != null) {
                checkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "btn_discovery_honor");
                        if (rankListInfo.getData().getAct_status() == 1) {
                            openRankExplain();
                        } else {
                            if (rankListInfo.getData().getIfjoin() == 1) {
                                Intent intent = new Intent(getActivity(), RankDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", rankListInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                openRankExplain();
                            }

                        }
                    }
                });
                // Only a joined user with an ended activity gets the redeem label; every other
                // case gets the plain view label.
                if (3 == rankListInfo.getData().getAct_status()) {//已结束
                    if (1 == rankListInfo.getData().getIfjoin()) {//已报名
                        checkBtn.setText("点击兑换小礼品");
                    } else {
                        checkBtn.setText("查看");
                    }

                } else {
                    checkBtn.setText("查看");
                }
            }

            // divider is not null-checked, so any rank layout with price_btn also needs a divider
            // view; both are shown only when bingo is not 0.
            View divider = currentRankView.findViewById(R.id.divider);//领奖按钮的分割线
            TextView priceBtn = (TextView) currentRankView.findViewById(R.id.price_btn);//领奖按钮
            if (priceBtn != null) {
                if (rankListInfo.getData().getBingo() == 0) {
                    priceBtn.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    priceBtn.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    priceBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GetRewardActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            TextView rankTitle = (TextView) currentRankView.findViewById(R.id.rank_list_title);//标题
            if (rankTitle != null) {
                rankTitle.setText(rankListInfo.getData().getNew_title());
            }

            // Unlike the other children, content is not null-checked, so each of the three rank
            // layouts needs a view with this id.
            LinearLayout content = (LinearLayout) currentRankView.findViewById(R.id.content);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "btn_discovery_honor");
                    if (rankListInfo.getData().getAct_status() == 1) {
                        openRankExplain();
                    } else {
                        if (rankListInfo.getData().getIfjoin() == 1) {
                            Intent intent = new Intent(getActivity(), RankDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", rankListInfo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            openRankExplain();
                        }
                    }
                }
            });
            // Shown only after its children are filled, then the empty state is judged again.
            currentRankView.setVisibility(View.VISIBLE);
            updateEmptyView();
        } else {//失败
            updateEmptyView();
        }
    }

    /**
     * 打开排行榜介绍页面
     */
    private void openRankExplain() {
        // Shared by the sign, check and content clicks; the explanation page receives the current
        // rankListInfo under the key "bean".
        Intent intent1 = new Intent(getActivity(), RankListExplainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", rankListInfo);
        intent1.putExtras(bundle);
        startActivity(intent1);
    }

    /**
     * Hides all four cards before a refresh; null checks skip any card reference not yet assigned,
     * such as a rank layout that was never chosen.
     */
    private void hideCards() {
        if (stakeholderCard != null) {
            stakeholderCard.setVisibility(View.GONE);
        }
        if (currentRankView != null) {
            currentRankView.setVisibility(View.GONE);
        }
        if (topicLayout != null) {
            topicLayout.setVisibility(View.GONE);
        }
        if (campLayout != null) {
            campLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化加载失败时显示的空视图
     */
    private void initEmptyView(View rootView) {
        // A ViewStub can be inflated only once, so the inflated view is kept in emptyView and its
        // text set here.
        this.emptyView = ((ViewStub) rootView.findViewById(R.id.viewStub_emptyView)).inflate();
        ((TextView) this.emptyView.findViewById(R.id.tv_empty)).setText(getLoadFailedTip());
    }

    /**
     * Does nothing until exactly REQUIRED_LOAD_COUNT responses are counted, then counts hidden
     * cards, treating a rank layout never chosen as hidden. E.g. stakeholder GONE, no rank layout,
     * topics VISIBLE and camp GONE gives 3, so the empty view is hidden; it shows only when the
     * count reaches 4.
     */
    private void updateEmptyView() {
        if (loadedCount == REQUIRED_LOAD_COUNT) {
            int count = 0;
            if (stakeholderCard.getVisibility() == View.GONE) {
                count += 1;
            }
            if (currentRankView == null) {
                count += 1;
            } else if (currentRankView.getVisibility() == View.GONE) {
                count += 1;
            }
            if (topicLayout.getVisibility() == View.GONE) {
                count += 1;
            }
            if (campLayout.getVisibility() == View.GONE) {
                count += 1;
            }

            if (count == REQUIRED_LOAD_COUNT) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private String getLoadFailedTip() {
        return getString(R.string.loading_failed_tip);
    }


    /**
     * Sets a horizontal, non-reversed layout with 14dp converted to device pixels as the item
     * spacing.
     */
    private void initTopicList(View rootView) {
        topicRecyclerView = ((RecyclerView) rootView.findViewById(R.id.rv_topic));
        topicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        topicRecyclerView.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14.0F), 0));
        topicLayout = ((LinearLayout) rootView.findViewById(R.id.ll_topic));
    }

    /**
     * A non-empty list gets a new TopicAdapter and shows the card; an empty or null list hides it.
     * A null bean or a failed request leaves the card's visibility as it was, which after a
     * refresh means hidden by hideCards.
     */
    public void onEventMainThread(DiscoverTopicEvent event) {
        loadedCount++;
        if (loadingView != null) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        }
        if (event.isSuccess()) {//成功
            TopicListBean topicListBean = event.getTopicList();
            if (topicListBean != null) {
                List<TopicListBean.DataBean> topicBeanList = topicListBean.getData();
                if (topicBeanList != null && topicBeanList.size() > 0) {
                    TopicAdapter topicAdapter = new TopicAdapter(topicBeanList, getActivity());
                    topicRecyclerView.setAdapter(topicAdapter);
                    topicLayout.setVisibility(View.VISIBLE);
                } else {
                    topicLayout.setVisibility(View.GONE);
                }
                updateEmptyView();
            } else {
                updateEmptyView();
            }
        } else {//失败
            updateEmptyView();
        }
    }

    private void initCampViews(View rootView) {
        campTitleText = ((TextView) rootView.findViewById(R.id.tv_camp_title));
        campWinnerText = ((TextView) rootView.findViewById(R.id.tv_camp_winner));
        campSubtitleText = ((TextView) rootView.findViewById(R.id.tv_camp_subtitle));
        campButton = ((Button) rootView.findViewById(R.id.btn_camp));
    }

    /**
     * Hides the card for camp_s 0 and for any value outside 1 to 4; otherwise sets title, subtitle
     * or winner line and button by stage and join state. A null bean or data, or a failure, leaves
     * visibility unchanged, and the click listener is attached for every non-zero camp_s.
     */
    public void onEventMainThread(SlimCampEntryEvent event) {
        loadedCount++;
        if (loadingView != null) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        }
        if (event.isSuccess()) {//成功
            final SlimCampEntryBean entryBean = event.getSlimCampEntry();
            if (entryBean != null && entryBean.getData() != null) {
                if (entryBean.getData().getCamp_s() == 0) {
                    campLayout.setVisibility(View.GONE);
                } else {
                    campLayout.setVisibility(View.VISIBLE);
                    campTitleText.setText(entryBean.getData().getGotitle());
                    if (1 == entryBean.getData().getCamp_s()) {// 报名中
                        campWinnerText.setVisibility(View.GONE);
                        campSubtitleText.setVisibility(View.VISIBLE);
                        campButton.setBackgroundResource(R.drawable.bg_discover_camp_green_btn);
                        // The stage 1 subtitle carries the start date, formatted by
                        // TimeUtils.formatChineseDate.
                        campSubtitleText.setText(getString(R.string.slim_camp_start_time, TimeUtils.formatChineseDate(entryBean.getData().getStart())));
                        if (1 == entryBean.getData().getIf_join()) {
                            campButton.setText("点击查看");
                        } else {
                            campButton.setText("点击报名");
                        }
                    } else if (2 == entryBean.getData().getCamp_s()) {// 活动中
                        campWinnerText.setVisibility(View.GONE);
                        campSubtitleText.setVisibility(View.VISIBLE);
                        campButton.setBackgroundResource(R.drawable.bg_discover_camp_green_btn);
                        campSubtitleText.setText(entryBean.getData().getGosubtitle());
                        if (1 == entryBean.getData().getIf_join()) {
                            campButton.setText("点击查看");
                        } else {
                            campButton.setText("参与活动");
                        }
                    } else if (3 == entryBean.getData().getCamp_s()) {
                        campWinnerText.setVisibility(View.GONE);
                        campSubtitleText.setVisibility(View.VISIBLE);
                        campSubtitleText.setText(entryBean.getData().getGosubtitle());
                        campButton.setText("点击查看");
                        campButton.setBackgroundResource(R.drawable.bg_discover_camp_green_btn);
                    } else if (4 == entryBean.getData().getCamp_s()) {//活动结束
                        // In stage 4 only a joined user with camp_prize1 or camp_prize2 equal to 1
                        // gets the winner line and a green button; everyone else sees the member
                        // count and a gray button.
                        if (1 == entryBean.getData().getIf_join()) {
                            if (1 == entryBean.getData().getCamp_prize1() || 1 == entryBean.getData().getCamp_prize2()) {//可以领奖
                                campSubtitleText.setVisibility(View.GONE);
                                campWinnerText.setVisibility(View.VISIBLE);
                                campButton.setText("开始领奖");
                                campButton.setBackgroundResource(R.drawable.bg_discover_camp_green_btn);
                            } else {
                                campSubtitleText.setVisibility(View.VISIBLE);
                                campWinnerText.setVisibility(View.GONE);
                                campSubtitleText.setText(Html.fromHtml(getString(R.string.slim_camp_people, entryBean.getData().getJoin_mems())));
                                campButton.setText("活动结束");
                                campButton.setBackgroundResource(R.drawable.bg_discover_camp_gray_btn);
                            }
                        } else {
                            campSubtitleText.setVisibility(View.VISIBLE);
                            campWinnerText.setVisibility(View.GONE);
                            campSubtitleText.setText(Html.fromHtml(getString(R.string.slim_camp_people, entryBean.getData().getJoin_mems())));
                            campButton.setText("活动结束");
                            campButton.setBackgroundResource(R.drawable.bg_discover_camp_gray_btn);
                        }
                    } else {
                        campLayout.setVisibility(View.GONE);
                    }

                    // Captures this response's entryBean, so a tap acts on the data that drew the
                    // card. Joined users: stage 1 opens sign-up, 2 and 3 open the detail by
                    // camp_id, and 4 opens it only with a prize. Users who have not joined open
                    // sign-up for any camp_s below 5, e.g. camp_s 4 with if_join 0.
                    campButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "in_camp_clk");
                            if (1 == entryBean.getData().getIf_join()) {//已报名
                                if (1 == entryBean.getData().getCamp_s()) {//报名页面
                                    SlimCampSignUpActivity.start(getActivity());
                                } else if (2 == entryBean.getData().getCamp_s() ||
                                        3 == entryBean.getData().getCamp_s()) {
                                    SlimCampDetailActivity.startWithCampId(getActivity(), entryBean.getData().getCamp_id());
                                } else if (4 == entryBean.getData().getCamp_s()) {//活动结束
                                    if (1 == entryBean.getData().getCamp_prize1() || 1 == entryBean.getData().getCamp_prize2()) {//可以领奖
                                        //跳领奖详情页面
                                        SlimCampDetailActivity.startWithCampId(getActivity(), entryBean.getData().getCamp_id());
                                    }
                                }
                            } else {
                                if (entryBean.getData().getCamp_s() < 5) {
                                    SlimCampSignUpActivity.start(getActivity());
                                }
                            }
                        }
                    });
                }
                updateEmptyView();
            } else {
                updateEmptyView();
            }
        } else {//fail
            updateEmptyView();
        }
    }
}
