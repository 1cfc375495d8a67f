/*
 * Builds the discover screen: a list of the user's groups under one header view that holds a
 * banner pager, four article-category shortcuts, a recommended-share card, a rank-activity card
 * and a stakeholder card, plus a floating ad image over the list. Data arrives asynchronously.
 * initViews, onResume, onRefresh and reloading fire requests through singleton managers, and the
 * results come back as EventBus events handled on the main thread by the onEventMainThread
 * overloads. Those handlers store results in fields such as shareContents, operationInfos and
 * rankListInfo and update the views. Click handlers read the same fields later, so a click made
 * before the matching event arrives sees null or older data. registerEvents and onDestroy bracket
 * the event subscription, and lastRequestTime is shared by every request path.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.bean.OperationInfo;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.event.CommerceListEvent;
import com.cyvofen.android.slimcoach.event.GroupMultiAddEvent;
import com.cyvofen.android.slimcoach.event.GroupUserListEvent;
import com.cyvofen.android.slimcoach.event.NewMessageEvent;
import com.cyvofen.android.slimcoach.event.OperationInfoEvent;
import com.cyvofen.android.slimcoach.event.RankListInfoEvent;
import com.cyvofen.android.slimcoach.event.RecommendContentEvent;
import com.cyvofen.android.slimcoach.event.StakeholderLatestEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.service.SavePushDataService;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationMoreArticleActivity;
import com.cyvofen.android.slimcoach.ui.widget.AdImageView;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.ClickCountTouchListener;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.CommerceManager;
import api.RankListManager;
import api.StakeholderManager;
import api.GroupManager;
import api.OperationManager;
import api.ShareContentBiz;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

import adapter.BannerPagerAdapter;
import adapter.GroupAdapter;
import adapter.PraiseListAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 発見
 */
public class DiscoverFragment extends FragBase implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, LoadingView.OnReloadingListener {
    /**
     * Log tag passed to LogUtils by the debug and error calls below.
     */
    private static final String TAG = DiscoverFragment.class.getSimpleName();

    /**
     * Intent extra keys under which shareArticles hands the recommended list and its cache time to
     * SlimShareArticleListActivity.
     */
    public static final String RECOMMEND_CONTENT = "recommend_content";
    public static final String RECOMMEND_CONTENT_TIME = "recommend_content_time";

    /**
     * Item list of the last successful cached RecommendContentEvent. It is null until one arrives
     * and is passed whole to shareArticles.
     */
    private ArrayList<ShareContentInfo> shareContents;
    /**
     * Operation entries in the order the server sent them. reportOperationClick indexes this list
     * by the fixed 1-based order of the four shortcut views.
     */
    private ArrayList<OperationInfo> operationInfos;

    /**
     * Cache time of the event that filled shareContents. It is sent along with the list in
     * shareArticles.
     */
    private long recommendContentTime;
    /**
     * Timestamp of the latest request batch. It is set in initViews, in onRefresh, after a
     * successful GroupMultiAddEvent, and in onResume when TimeUtils.isJustNow rejects the old
     * value.
     */
    private long lastRequestTime;

    /**
     * Static, so every instance shares it and it outlives a recreated fragment in the same
     * process. true means the floating ad is expanded: the first scroll collapses it, and a tap on
     * the collapsed ad expands it again instead of opening it.
     */
    private static boolean adExpanded = true;

    /**
     * The rank-card view fields below are looked up again from currentRankView on every
     * RankListInfoEvent, so they always point into the layout chosen last.
     */
    private ImageView priceIcon;
    private ImageView alertIcon;

    /**
     * Three alternative rank-card layouts. At most one is made visible at a time, and
     * currentRankView tracks which one.
     */
    private View rankSignupView;
    private View rankProcessView;
    private View rankFinishView;
    /**
     * Null until the first successful RankListInfoEvent picks a layout. It is never reset to null
     * afterwards.
     */
    private View currentRankView;
    private RankListInfoBean rankListInfo;
    private TextView rankTimeText;
    private TextView rankNumText;
    private TextView totalExpText;
    private TextView rankStatusText;
    private TextView signButton;
    private TextView titleText;

    /**
     * Unread-message badge in the action bar, filled by updateMessageCount.
     */
    private TextView actionbarTipText;

    /**
     * The four category shortcuts. onClick maps each one to an article type, and
     * updateOperationIcons picks its top drawable.
     */
    private TextView jfzsView;
    private TextView ydtjView;
    private TextView lizhiView;
    private TextView pkView;

    private TextView stakeholderStateText;
    private TextView stakeholderDetailText;
    private TextView signInText;
    private View stakeholderCard;
    private View dividerMiddle;

    private ImageView coverImage;

    /**
     * Floating ad. It stays with its layout visibility until an "explore" CommerceListEvent
     * carries at least one service.
     */
    private AdImageView adImage;
    private XListView listView;

    /**
     * Banner container inside the header. It stays GONE until a "share" CommerceListEvent carries
     * services.
     */
    private ViewGroup bannerLayout;
    private AutoScrollViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;

    private LoadingView loadingView;

    private GroupAdapter groupAdapter;
    /**
     * Backing list handed to groupAdapter. It is final and refilled in place, so the adapter keeps
     * reading the same instance.
     */
    private final List<Group> groups = new ArrayList<>();

    @Override
    protected void registerEvents() {
        // After registration, the onEventMainThread overloads are called on the main thread for
        // each matching event type.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered to a fragment being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void saveState(Bundle out) {
        super.saveState(out);
        // Writes the shared static flag under the key that restoreState reads.
        out.putBoolean("AdvExpand", adExpanded);
    }

    @Override
    protected void restoreState(Bundle in) {
        // getBoolean returns false when the key is absent, so a bundle without it starts with the
        // ad collapsed. Because the field is static, this overwrites the flag for every instance.
        adExpanded = in.getBoolean("AdvExpand");
        super.restoreState(in);
    }

    /**
     * onResume.
     */
    @Override
    public void onResume() {
        // Nothing is requested without a logged-in user. Inside that check, the page tracking and
        // the stakeholder, group, operation and recommendation requests run only while the
        // fragment is visible. The rank list, banner scrolling, group recommendation and push
        // service run on every resume.
        super.onResume();
        if (AppRoot.getUser() != null) {
            if (isVisible()) {
                MobclickAgent.onPageStart(getClass().getSimpleName());
                StakeholderManager.getInstance().getLatestStakeholder();
                GroupManager.getInstance().loadUserGroups(lastRequestTime, lastRequestTime);
                OperationManager.getInstance().fetchOperationInfo(lastRequestTime);
                // lastRequestTime is renewed only here. The group and operation loads above
                // therefore still receive the previous request time. Recommended content is
                // fetched again only when TimeUtils.isJustNow rejects that time.
                if (!TimeUtils.isJustNow(lastRequestTime)) {
                    lastRequestTime = System.currentTimeMillis();
                    ShareContentBiz.getInstance().getRecommendContent(true, lastRequestTime, lastRequestTime, 1, 10);
                }
                // Rereads the cached unread count so the badge matches any messages that arrived
                // while paused.
                updateMessageCount();
            }
            RankListManager.getInstance().requestRankList();
            // Auto-scroll starts only with two or more ads, because a single page has nothing to
            // cycle to. onPause applies the same test when it stops scrolling.
            if(AppRoot.getAdSet() != null && AppRoot.getAdSet().size() > 1) {
                bannerPager.startAutoScroll();
            }

            // The flag is read twice. When it is false, the recommendation activity is launched
            // and active groups are not loaded on this pass.
            if(!AppPrefs.isRecommendGroup()) {
                startActivity(new Intent(getActivity(), RecommendGroupsActivity.class));
            }
            if(AppPrefs.isRecommendGroup()){
                GroupManager.getInstance().loadActiveGroups();
            }
            startPushService();
        }
    }

    /**
     *  Push情報取得サービス起動.
     */
    private void startPushService() {
        // The service is started only when the stored token is not the literal "string_default".
        if (!"string_default".equals(AppPref.getToken())) {
            // getActivity() is null while the fragment is detached. In that case the service is
            // skipped.
            if (getActivity() != null) {
                Intent intentPush = SavePushDataService.createIntent(getActivity(), 3);
                getActivity().startService(intentPush);
            }
        }
    }

    /**
     * onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking opened in onResume and stops banner auto-scroll under the same
        // more-than-one-ad rule.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        if(AppRoot.getAdSet() != null && AppRoot.getAdSet().size() > 1) {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * onCreateView.
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root takes no layout params from the container.
        // initViews wires every card before the view is returned.
        View view = View.inflate(context, R.layout.fragment_discover, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // A multi-click on the action bar goes to clickCountListener, which scrolls the list back
        // to the top.
        view.findViewById(R.id.rlyt_actionbar).setOnTouchListener(clickCountListener);
        actionbarTipText = (TextView) view.findViewById(R.id.actionbar_tv_left_tip);
        view.findViewById(R.id.actionbar_iv_left).setOnClickListener(this);

        // One header view holds the banner and all the cards. It is added to the list, so it
        // scrolls together with the group rows.
        final View headerView = ViewUtil2.inflateView(R.layout.card_discover_convenientbanner);
        bannerLayout = (ViewGroup)headerView.findViewById(R.id.llyt_banner);
        // Hidden until a "share" commerce event with a non-empty service list makes it visible.
        bannerLayout.setVisibility(View.GONE);

        bannerPager = (AutoScrollViewPager)bannerLayout.findViewById(R.id.viewPager);
        bannerIndicator = (CirclePageIndicator)bannerLayout.findViewById(R.id.indicator);
        // The adapter is built on the ad set held by AppRoot at creation time. A later "share"
        // event replaces that set through AppRoot.setAdSet and then notifies this adapter.
        BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(), AppRoot.getAdSet(), 1);
        bannerPager.setAdapter(adapter);
        // 5000 ms, so the pager moves on every five seconds while auto-scroll runs.
        bannerPager.setInterval(5000L);
        // The indicator is bound after the adapter is set, so it can read the page count from the
        // pager.
        bannerIndicator.setViewPager(bannerPager);

        adImage = (AdImageView)view.findViewById(R.id.iv_adv);

        // 減脂健康情報カード
        jfzsView = (TextView)headerView.findViewById(R.id.tv_jfzs);
        ydtjView = (TextView)headerView.findViewById(R.id.tv_ydtj);
        lizhiView = (TextView)headerView.findViewById(R.id.tv_lizhi);
        pkView = (TextView)headerView.findViewById(R.id.tv_pk);
        jfzsView.setOnClickListener(this);
        ydtjView.setOnClickListener(this);
        lizhiView.setOnClickListener(this);
        pkView.setOnClickListener(this);

        // 減脂シェアカード
        titleText = (TextView)headerView.findViewById(R.id.tv_title);
        coverImage = (ImageView)headerView.findViewById(R.id.iv_cover);
        // The whole share card area, not just the title or cover, opens shareArticles with
        // whatever recommended list has arrived so far.
        View ll_fixel_layout = headerView.findViewById(R.id.llyt_share_content);
        ll_fixel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "in_SlimmingShare");
                shareArticles();
            }
        });

        rankSignupView = headerView.findViewById(R.id.rank_list_signup);
        rankProcessView = headerView.findViewById(R.id.rank_list_process);
        rankFinishView = headerView.findViewById(R.id.rank_list_finish);

        // Shown or hidden by StakeholderLatestEvent. updateStakeholder fills the texts looked up
        // below.
        stakeholderCard = headerView.findViewById(R.id.rly_card_stakeholder);
        stakeholderStateText = (TextView) stakeholderCard.findViewById(R.id.tv_stakeholder_state);

        stakeholderDetailText = (TextView) stakeholderCard.findViewById(R.id.tv_stakeholder_detail);
        // Both the detail text and the look-up link open StakeHolderActivity and log the same
        // analytics event.
        stakeholderDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_discovery_ycj");
                startActivity(new Intent(getActivity(), StakeHolderActivity.class));
            }
        });

        dividerMiddle = stakeholderCard.findViewById(R.id.divider_middle);

        View lookUpStakeHolder = stakeholderCard.findViewById(R.id.tv_lookup);
        lookUpStakeHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_discovery_ycj");
                startActivity(new Intent(getActivity(), StakeHolderActivity.class));
            }
        });

        signInText = (TextView) stakeholderCard.findViewById(R.id.tv_sign_in);

        listView = (XListView) view.findViewById(R.id.lv_article);
        // Pull-up loading is disabled, which is why onLoadMore is empty. Only pull-down refresh
        // reaches onRefresh.
        listView.setPullLoadEnable(false);
        listView.setOnScrollListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        groupAdapter = new GroupAdapter(getActivity(), groups, null);
        // The header is added before setAdapter. On older Android releases, ListView rejects
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(groupAdapter);

        // The loading view overlays the list. Its reload action calls reloading, which reruns
        // onRefresh.
        loadingView = new LoadingView(context);
        loadingView.attachTo(listView);
        loadingView.setOnReloadingListener(this);

        // This initial request sets lastRequestTime, which the TimeUtils.isJustNow check in
        // onResume tests before asking again. Both commerce lists are requested once per view
        // creation.
        if (AppRoot.getUser() != null) {
            lastRequestTime = System.currentTimeMillis();
            ShareContentBiz.getInstance().getRecommendContent(true, lastRequestTime, lastRequestTime, 1, 10);
            CommerceManager.getInstance().loadCommerceByFocus("share");
            CommerceManager.getInstance().loadCommerceByFocus("explore");
        }
    }

    @Override
    public void onClick(View v) {
        // Each shortcut logs its own analytics event and opens the article list with its type. It
        // also reports the click with the order that matches the view's position in
        // operationInfos: jfzs 1, ydtj 2, lizhi 3, pk 4.
        Intent intent;
        switch (v.getId()) {
            // Opens the message box. The badge is refreshed later through NewMessageEvent or
            // onResume.
            case R.id.actionbar_iv_left:
                MobclickAgent.onEvent(getActivity(), "clk_MessageBox");
                MessageBoxActivity.start(getActivity());
                break;
            case R.id.tv_jfzs:
                MobclickAgent.onEvent(context, "in_knowledge");
                intent = new Intent(context,OperationMoreArticleActivity.class);
                intent.putExtra("article_type","jfzs");
                reportOperationClick(1, "jfzs");
                getActivity().startActivity(intent);
                break;
            case R.id.tv_ydtj:
                MobclickAgent.onEvent(context, "in_SportProposal");
                intent = new Intent(context,OperationMoreArticleActivity.class);
                intent.putExtra("article_type","ydtj");
                reportOperationClick(2, "ydtj");
                getActivity().startActivity(intent);
                break;
            case R.id.tv_lizhi:
                MobclickAgent.onEvent(context, "in_inspiring");
                intent = new Intent(context,OperationMoreArticleActivity.class);
                intent.putExtra("article_type","lizhi");
                reportOperationClick(3, "lizhi");
                getActivity().startActivity(intent);
                break;
            case R.id.tv_pk:
                MobclickAgent.onEvent(context, "in_PK");
                intent = new Intent(context,OperationMoreArticleActivity.class);
                intent.putExtra("article_type","pk");
                reportOperationClick(4, "pk");
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh takes a fresh timestamp and reissues every request, including both
        // commerce lists. It passes false as the first recommendation argument, where initViews
        // and onResume pass true. The spinner is stopped by the group-list handler and by the
        // cached recommendation handler.
        if (AppRoot.getUser() != null) {
            lastRequestTime = System.currentTimeMillis();
            StakeholderManager.getInstance().getLatestStakeholder();
            GroupManager.getInstance().loadUserGroups(lastRequestTime, lastRequestTime);
            ShareContentBiz.getInstance().getRecommendContent(false, lastRequestTime, lastRequestTime, 1, 10);
            OperationManager.getInstance().fetchOperationInfo(lastRequestTime);
            CommerceManager.getInstance().loadCommerceByFocus("share");
            CommerceManager.getInstance().loadCommerceByFocus("explore");
            RankListManager.getInstance().requestRankList();
        }
    }

    @Override
    public void onLoadMore() {
        // pull load not supported
    }

    @Override
    public void reloading(View view) {
        // Reload from the error overlay follows exactly the same path as a pull-down refresh.
        onRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll-state change collapses a visible, expanded ad once. Setting adExpanded to
        // false stops further shakes until a tap expands it again.
        if (adImage.getVisibility() == View.VISIBLE && adExpanded) {
            adExpanded = false;
            ViewUtil2.shakeView(adImage, adExpanded);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // Converts the list position to an adapter row by removing every header view the list
        // counts. For example, with two headers, a tap at list position 3 becomes row 1.
        position -= listView.getHeaderViewsCount();
        // Taps on a header or past the last row fall outside the adapter's range and are ignored.
        if (position < 0 || position >= groupAdapter.getCount()) {
            return;
        }
        // The handler treats row 0 as the "my posts" entry and the last row as "more groups". The
        // rows between map to groups shifted by one, so row 2 opens getItems().get(1).
        if (position == 0) {
            MobclickAgent.onEvent(getActivity(), "in_MyPost");
            intent = new Intent(getActivity(), UserPostActivity.class);
        } else if (position == groupAdapter.getCount() - 1) {
            MobclickAgent.onEvent(getActivity(), "in_MoreGroup");
            intent = new Intent(getActivity(), AddGroupActivity.class);
        } else if (position >= 1) {
            List<Group> lists = groupAdapter.getItems();
            position = position - 1;
            Group group = lists.get(position);
            GroupActivity.start(getActivity(), group);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    // --------------------------------------------------------------------------------
    // EventBus
    // --------------------------------------------------------------------------------
    public void onEventMainThread(GroupUserListEvent event) {
        LogUtils.debug(TAG, "event.isSuccess() : " + event.isSuccess());
        // The refresh spinner stops whether or not the load succeeded.
        listView.stopRefresh();
        if (event.isSuccess()) {
            // Clearing and refilling the same list keeps the adapter's reference valid before
            // notifyDataSetChanged.
            groups.clear();
            groups.addAll(event.getItems());
            groupAdapter.notifyDataSetChanged();
            // The refresh header shows the cache time reported by the event, not the current time.
            listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(event.getCacheTime()));
            loadingView.setStatus(LoadingView.STATUS_LOADED);
        } else {
            if (event.isNeedLogin() && getActivity() != null) {
                ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
            }
            // The error overlay is set only while the loading view is still loading. A failed
            // refresh after a successful load keeps the list on screen.
            if (loadingView != null && loadingView.getStatus() == LoadingView.STATUS_LOADING) {
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        }
    }

    /**
     * 発見推薦文章.
     * @param event event
     */
    public void onEventMainThread(RecommendContentEvent event) {
        // Events not from the cache (isFromCache() false) are ignored completely.
        if (event.isFromCache()) {
            listView.stopRefresh();
            if (event.isSuccess()) {
                // This time and list are what shareArticles later passes to the share list screen.
                recommendContentTime = event.getCacheTime();
                shareContents = event.getItems();
                // The card shows only the first item. An empty list leaves the previous title and
                // cover in place.
                if (!shareContents.isEmpty()) {
                    ShareContentInfo contentInfo = shareContents.get(0);
                    titleText.setText(contentInfo.getTitle());
                    ImageLoader.getInstance().displayImage(contentInfo.getCoverPic(), coverImage,
                            PraiseListAdapter.defaultOptions);
                }
            } else {
                if (event.isNeedLogin()) {
                    ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
                }
            }
        }
    }

    public void onEventMainThread(CommerceListEvent event){
        LogUtils.debug("--------","onEventMainThread CommerceListEvent discover");
        // Only events whose getExtraMessage() is empty are handled. getErrorMessage() then routes them: "explore" drives the
        // floating ad and "share" drives the banner.
        if(TextUtils.isEmpty(event.getExtraMessage())){
            // A disabled event or a null service list skips both routes and only checks whether
            // login is needed.
            if(event.isEnabled()&&event.getServices()!=null) {
                if("explore".equals(event.getErrorMessage())){
                    if(!event.getServices().isEmpty()){
                        adImage.setVisibility(View.VISIBLE);
                        adImage.setAd(false);
                        // Only the first service is shown. Its info is captured for the click
                        // handler below.
                        final ServiceInfo info = event.getServices().get(0);
                        final String imageUrl = info.getImageUrl();
                        ImageLoader.getInstance().displayImage(imageUrl, adImage, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String loadingImageUrl, View view) {}

                            @Override
                            public void onLoadingFailed(String loadingImageUrl, View view, FailReason failReason) {}

                            @Override
                            public void onLoadingComplete(String loadingImageUrl, View view, Bitmap loadedImage) {
                                // animated GIFs are replaced by a drawable decoded from the disk cache
                                if(imageUrl.endsWith(".gif")) {
                                    try {
                                        // The file is looked up under the URL the loader reports.
                                        // When nothing is cached, the static bitmap the loader
                                        // already set stays.
                                        File f = ImageLoader.getInstance().getDiskCache().get(loadingImageUrl);
                                        if(f != null && f.exists()) {
                                            GifDrawable gdc = new GifDrawable(f);
                                            adImage.setImageDrawable(gdc);
                                        }
                                    } catch (IOException e) {
                                        // A GIF that fails to decode is only logged, and the
                                        // static first frame remains.
                                        LogUtils.error(context, TAG, "CommerceListEvent", e);
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String loadingImageUrl, View view) {}
                        });
                        // A tap on the expanded ad logs and hands the captured service to
                        // AdClickHandler. A tap on the collapsed ad only expands it, so the first
                        // tap never opens the ad.
                        adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adExpanded) {
                                    MobclickAgent.onEvent(getActivity(), "btn_discovery_floatad");
                                    AdClickHandler.handle(getActivity(), info);
                                } else {
                                    adExpanded = true;
                                    ViewUtil2.shakeView(adImage, adExpanded);
                                }
                            }
                        });
                    }
                }else if("share".equals(event.getErrorMessage())){
                    if(event.getServices().isEmpty()){
                        bannerLayout.setVisibility(View.GONE);
                    }else {
                        // Stored in AppRoot so the auto-scroll checks in onResume and onPause and
                        // the indicator below all see the new set.
                        AppRoot.setAdSet(event.getServices());
                        final int screenWidth = ViewUtil2.getScreenWidth(context);
                        final ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
                        // The banner height is one fifth of the screen width. A 1080 px screen,
                        // for example, gives a 1080 × 216 banner.
                        params.height = screenWidth / 5;
                        params.width = screenWidth;
                        bannerPager.setLayoutParams(params);
                        bannerLayout.setVisibility(View.VISIBLE);
                        bannerPager.getAdapter().notifyDataSetChanged();
                        // With a single ad the indicator dots are hidden, just as auto-scroll is
                        // skipped.
                        bannerIndicator.setVisibility(AppRoot.getAdSet().size() > 1 ? View.VISIBLE : View.GONE);
                    }
                }
            }else if (event.isNeedLogin()) {
                ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(OperationInfoEvent event) {
        // A success event whose item list is null is handled like a failure, so it only checks
        // whether login is needed.
        if (event.isSuccess() && event.getItems() != null) {
            operationInfos = event.getItems();
            updateOperationIcons();
        } else {
            if (event.isNeedLogin()) {
                ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(GroupMultiAddEvent event) {
        if (event.isSuccess()) {
            // Adding groups refreshes the user's groups with a new timestamp. That timestamp also
            // becomes the one onResume tests with TimeUtils.isJustNow.
            lastRequestTime = System.currentTimeMillis();
            GroupManager.getInstance().loadUserGroups(lastRequestTime, lastRequestTime);
        }
    }

    /**
     * StakeholderLatest.
     * @param event event
     */
    public void onEventMainThread(StakeholderLatestEvent event) {
        // On success the card is shown and then filled. On failure that needs login with an
        // attached activity, the card keeps its current visibility. On any other failure it is
        // hidden.
        if (event.isSuccess()) {
            stakeholderCard.setVisibility(View.VISIBLE);
            final Stakeholder stakeholder = event.getStakeholder();
            updateStakeholder(stakeholder);
        } else {
            if(event.isNeedLogin() && getActivity() != null) {
                ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
            } else {
                stakeholderCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * rank list info.
     * @param event RankListInfoEvent
     */
    public void onEventMainThread(RankListInfoEvent event) {
        // hads records whether a rank layout was already shown before this event. Since
        // currentRankView is never cleared, the alert icon can appear only on the first event that
        // shows a layout.
        boolean hads = false;
        // The previous layout is hidden first. On failure, on null data, or on has_act 0, the card
        // therefore stays hidden.
        if(currentRankView != null) {
            currentRankView.setVisibility(View.GONE);
            hads = true;
        }
        if(event.isSuccess()) {
            rankListInfo = event.getRankListInfo();
            if(rankListInfo != null && rankListInfo.getData() != null && rankListInfo.getData().getHas_act() != 0) {
                // The layout is chosen from act_status and ifjoin. For status 1, joined users get
                // the process layout and others the sign-up layout. For status 2 or 3, joined
                // users get the finish layout and others the process layout. Any other status
                // keeps the layout chosen before.
                switch(rankListInfo.getData().getAct_status()) {
                    case 1:
                        if(rankListInfo.getData().getIfjoin() == 1) {
                            currentRankView = rankProcessView;
                        } else {
                            currentRankView = rankSignupView;
                        }
                        break;
                    case 2:
                        if(rankListInfo.getData().getIfjoin() == 1) {
                            currentRankView = rankFinishView;
                        } else {
                            currentRankView = rankProcessView;
                        }
                        break;
                    case 3:
                        if(rankListInfo.getData().getIfjoin() == 1) {
                            currentRankView = rankFinishView;
                        } else {
                            currentRankView = rankProcessView;
                        }
                        break;
                    default:
                        break;
                }
                // Each layout may lack some of these ids, which is why most lookups below are
                // null-checked before use.
                alertIcon = (ImageView) currentRankView.findViewById(R.id.alert_icon);
                if (alertIcon != null) {
                    if(rankListInfo.getData().getIf_click() == 1 && !hads) {
                        alertIcon.setVisibility(View.VISIBLE);
                    } else {
                        alertIcon.setVisibility(View.GONE);
                    }
                }

                rankStatusText = (TextView) currentRankView.findViewById(R.id.rank_list_status);
                if (rankStatusText != null) {
                    // Joined users always see the joined label. Others see a label for status 3 or
                    // 2, or the prize text for status 1.
                    if(rankListInfo.getData().getIfjoin() == 1) {
                        rankStatusText.setText("已报名");
                    } else {
                        if(rankListInfo.getData().getAct_status() == 3) {
                            rankStatusText.setText("活动已结束");
                        } else if(rankListInfo.getData().getAct_status() == 2) {
                            rankStatusText.setText("活动进行中");
                        } else if (rankListInfo.getData().getAct_status() == 1) {
                            rankStatusText.setText(rankListInfo.getData().getPrize());
                        }
                    }
                }

                signButton = (TextView) currentRankView.findViewById(R.id.sign_btn);
                if (signButton != null) {
                    // The listener reads the rankListInfo field at click time, so it acts on the
                    // latest event's data. Status 1 shows the explanation, and any other status
                    // opens the ranking list with the joined flag.
                    signButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "btn_discovery_honor");
                            if(rankListInfo.getData().getAct_status() != 1) {
                                Intent intent = new Intent(getActivity(), ExpRankListActivity.class);
                                intent.putExtra("ifjoin", rankListInfo.getData().getIfjoin() == 1);
                                startActivity(intent);
                            } else {
                                showRankExplain();
                            }
                        }
                    });
                }

                // Month-day pattern in the China locale. getStart_time() is passed to Date as
                // epoch milliseconds.
                SimpleDateFormat sformat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                rankTimeText = (TextView) currentRankView.findViewById(R.id.rank_list_time);
                if (rankTimeText != null) {
                    // Joined users see the start date. Others see the participant count for status
                    // 2, the final count for status 3, and the subtitle for any other status.
                    if(rankListInfo.getData().getIfjoin() == 1) {
                        long startTime = rankListInfo.getData().getStart_time();
                        rankTimeText.setText(Html.fromHtml(getResources().getString(R.string.rank_start_time, sformat.format(new Date(startTime)))));
                    } else {
                        if(rankListInfo.getData().getAct_status() == 2) {
                            rankTimeText.setText(Html.fromHtml(getResources().getString(R.string.rank_people_number, "" + rankListInfo.getData().getTotal_num())));
                        } else if(rankListInfo.getData().getAct_status() == 3) {
                            rankTimeText.setText(Html.fromHtml(getResources().getString(R.string.rank_over_people_number, "" + rankListInfo.getData().getTotal_num())));
                        } else {
                            rankTimeText.setText(rankListInfo.getData().getSub_title());
                        }

                    }

                }

                rankNumText = (TextView) currentRankView.findViewById(R.id.rank_num);
                if (rankNumText != null) {
                    // The empty-string concatenation turns the numeric value into text for
                    // setText.
                    rankNumText.setText(rankListInfo.getData().getEmp() + "");
                }

                totalExpText = (TextView) currentRankView.findViewById(R.id.total_exp);
                if(totalExpText != null) {
                    // During status 2, rank 1 gets a fixed line and other ranks get their
                    // distance. Status 3 shows the final rank. Other statuses leave whatever text
                    // the view had.
                    if(rankListInfo.getData().getAct_status() == 2) {
                        if(1 == rankListInfo.getData().getRank()){
                            totalExpText.setText("你当前为第一名");
                        } else {
                            totalExpText.setText(Html.fromHtml(getResources().getString(R.string.rank_online_place, "" + rankListInfo.getData().getDistance())));
                        }
                    } else if(rankListInfo.getData().getAct_status() == 3) {
                        totalExpText.setText(Html.fromHtml(getResources().getString(R.string.rank_over_place, "" + rankListInfo.getData().getRank())));
                    }
                }
                priceIcon = (ImageView) currentRankView.findViewById(R.id.isprice);
                if(priceIcon != null) {
                    // The prize icon appears only after the activity ends, and getBingo() == 1
                    // picks the won image over the not-won one.
                    if(rankListInfo.getData().getAct_status() == 3) {
                        priceIcon.setVisibility(View.VISIBLE);
                        if(rankListInfo.getData().getBingo() == 1) {
                            priceIcon.setImageDrawable(getResources().getDrawable(R.drawable.rank_list_price));
                        } else {
                            priceIcon.setImageDrawable(getResources().getDrawable(R.drawable.rank_list_unprice));
                        }
                    } else {
                        priceIcon.setVisibility(View.GONE);
                    }
                }

                TextView checkBtn = (TextView) currentRankView.findViewById(R.id.check_btn);
                if (checkBtn != null) {
                    // Status 1 and users who have not joined get the explanation screen. Joined
                    // users in status 2 or 3 get RankDetailActivity with the whole bean serialized
                    // under "bean".
                    checkBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "btn_discovery_honor");
                            if(rankListInfo.getData().getAct_status() != 1) {
                                if(rankListInfo.getData().getIfjoin() == 1) {
                                    Intent intent = new Intent(getActivity(), RankDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", rankListInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    showRankExplain();
                                }
                            } else {
                                showRankExplain();
                            }
                        }
                    });
                    // The gift-redeem label appears only for joined users after the activity ends.
                    // Every other case shows the plain view label.
                    if(3 == rankListInfo.getData().getAct_status()) {
                        if(1 == rankListInfo.getData().getIfjoin()) {
                            checkBtn.setText("点击兑换小礼品");
                        } else {
                            checkBtn.setText("查看");
                        }
                    } else {
                        checkBtn.setText("查看");
                    }
                }
                View divider = currentRankView.findViewById(R.id.divider);
                TextView priceBtn = (TextView) currentRankView.findViewById(R.id.price_btn);
                if (priceBtn != null) {
                    // divider is used without a null check, so any layout that contains price_btn
                    // must also contain divider. Bingo 0 hides both; any other value shows them
                    // and links to GetRewardActivity.
                    if(rankListInfo.getData().getBingo() == 0) {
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

                TextView rankTitle = (TextView) currentRankView.findViewById(R.id.rank_list_title);
                if(rankTitle != null) {
                    rankTitle.setText(rankListInfo.getData().getNew_title());
                }

                // The content container is used without a null check, so each of the three layouts
                // must provide R.id.content. A tap on it follows the same routing as checkBtn.
                LinearLayout ll = (LinearLayout) currentRankView.findViewById(R.id.content);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "btn_discovery_honor");
                        if(rankListInfo.getData().getAct_status() != 1) {
                            if(rankListInfo.getData().getIfjoin() == 1) {
                                Intent intent = new Intent(getActivity(), RankDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", rankListInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                showRankExplain();
                            }
                        } else {
                            showRankExplain();
                        }
                    }
                });
                // The layout is made visible only after every field and listener above is in
                // place.
                currentRankView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showRankExplain() {
        // The explanation screen receives the current rankListInfo, which may be replaced by a
        // later RankListInfoEvent before the tap.
        Intent intent = new Intent(getActivity(), RankListExplainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", rankListInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void updateStakeholder(final Stakeholder stakeholder) {
        // Defaults are set first: the sign-in button and middle divider are hidden, and the prize
        // line uses the standard string. Only the four status literals below change these
        // defaults; any other status keeps them.
        stakeholderStateText.setText(stakeholder.getUserStatus());

        String prizeTotal = getString(R.string.stakeholder_total_prize);

        String prize = getString(R.string.stakeholder_prize, stakeholder.getPrize());
        signInText.setVisibility(View.GONE);
        dividerMiddle.setVisibility(View.GONE);
        if ("招募中".equals(stakeholder.getUserStatus())) {
            // For this status the prize part is cleared, and null is passed on to
            // buildTitleValueText.
            prize = null;
        } else if ("已报名".equals(stakeholder.getUserStatus())) {

            // This status shows the sign-in button, which opens the camp detail screen for this
            // stakeholder's name.
            signInText.setText(R.string.stakeholder_btn_my_sign_in);
            signInText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperviseCampDetailActivity.start(getActivity(), stakeholder.getName());
                }
            });

            signInText.setVisibility(View.VISIBLE);
            dividerMiddle.setVisibility(View.VISIBLE);
        } else if ("参与中".equals(stakeholder.getUserStatus())) {

            // The label depends on getSignIn() == 1. Either way, the tap logs the source and opens
            // the camp detail in auto-sign mode.
            signInText.setText(stakeholder.getSignIn() == 1 ?
                    R.string.stakeholder_btn_signed : R.string.stakeholder_btn_signing);
            signInText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("from", "discovery");
                    MobclickAgent.onEvent(getActivity(), "btn_ycj_sign", params);
                    SuperviseCampDetailActivity.startAutoSign(getActivity(), stakeholder.getName());
                }
            });

            signInText.setVisibility(View.VISIBLE);
            dividerMiddle.setVisibility(View.VISIBLE);
        } else if ("已结束".equals(stakeholder.getUserStatus())) {
            // The ended status switches both the total label and the prize line to their
            // reached-goal strings.
            prizeTotal = getString(R.string.stakeholder_live_reach_total_prize);
            prize = getString(R.string.stakeholder_live_reach_prize, stakeholder.getPrize());
        }

        // Two decimals with a fixed locale keep '.' as the decimal separator. A total of 1234.5,
        // for example, shows as "1234.50".
        String priceAll = String.format(Locale.CHINA, "%.2f", stakeholder.getTotalPrize());
        stakeholderDetailText.setText(ViewUtil2.buildTitleValueText(prizeTotal, priceAll, prize));
    }
    // --------------------------------------------------------------------------------
    // END EventBus
    // --------------------------------------------------------------------------------

    private void updateOperationIcons() {
        // For each entry, the matching shortcut gets a top drawable picked by status 0, 1 or 2.
        // Other statuses and unknown types change nothing, and when a type appears twice the later
        // entry wins.
        for (OperationInfo info : operationInfos) {
            if ("jfzs".equals(info.getType())) {
                switch (info.getStatus()) {
                    case 0:
                        jfzsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_jfzs_new, 0, 0);
                        break;
                    case 1:
                        jfzsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_jfzs_star, 0, 0);
                        break;
                    case 2:
                        jfzsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_jfzs, 0, 0);
                        break;
                }
            } else if ("ydtj".equals(info.getType())) {
                switch (info.getStatus()) {
                    case 0:
                        ydtjView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_ydtj_new, 0, 0);
                        break;
                    case 1:
                        ydtjView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_ydtj_star, 0, 0);
                        break;
                    case 2:
                        ydtjView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_ydtj, 0, 0);
                        break;
                }
            } else if ("lizhi".equals(info.getType())) {
                switch (info.getStatus()) {
                    case 0:
                        lizhiView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_lizhi_new, 0, 0);
                        break;
                    case 1:
                        lizhiView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_lizhi_star, 0, 0);
                        break;
                    case 2:
                        lizhiView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_lizhi, 0, 0);
                        break;
                }
            } else if ("pk".equals(info.getType())) {
                // The pk mapping differs from the other three: status 1 gives the plain icon and
                // status 2 the "now" icon.
                switch (info.getStatus()) {
                    case 0:
                        pkView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_pk_new, 0, 0);
                        break;
                    case 1:
                        pkView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_pk, 0, 0);
                        break;
                    case 2:
                        pkView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_pk_now, 0, 0);
                        break;
                }
            }
        }
    }

    private void shareArticles() {
        // The share list screen gets whatever list and cache time the last cached recommendation
        // event stored. Both may still be null and 0 when no event has arrived.
        Intent intent = new Intent(getActivity(), SlimShareArticleListActivity.class);
        intent.putExtra(RECOMMEND_CONTENT_TIME, recommendContentTime);
        intent.putParcelableArrayListExtra(RECOMMEND_CONTENT, shareContents);
        startActivity(intent);
    }

    // --------------------------------------------------------------------------------
    // Message Box
    // --------------------------------------------------------------------------------
    public void onEventMainThread(NewMessageEvent event) {
        // The count is refreshed on every message event, successful or not, because it is read
        // from AppRoot rather than from the event.
        LogUtils.debug(TAG, "NewMessageEvent : " + event.isSuccess());
        updateMessageCount();
    }

    private void updateMessageCount() {
        if (actionbarTipText != null) {
            // Only the first element of the shared count array drives the badge. 150 shows the
            // capped string, 7 shows "7", and 0 or less hides the badge.
            long count = AppRoot.getNewMessageCounts()[0];
            if (count > 99L) {
                actionbarTipText.setVisibility(View.VISIBLE);
                actionbarTipText.setText(AppRoot.getContext().getResources().getString(R.string.other_user_info_new_been_praised_max_number));
            } else if (count > 0) {
                actionbarTipText.setVisibility(View.VISIBLE);
                actionbarTipText.setText(String.valueOf(count));
            } else {
                actionbarTipText.setVisibility(View.GONE);
            }
        }
    }

    private void reportOperationClick(int order, String type) {
        // order is 1-based and is checked against the list size before indexing. The type must
        // also match, so a reordered list records nothing. For example, order 3 reads index 2 and
        // stores its nid only if that entry's type is "lizhi".
        if(operationInfos != null && order <= operationInfos.size()){
            OperationInfo info = operationInfos.get(order - 1);
            if(info != null && type.equals(info.getType())) {
                OperationManager.putSetting(type, info.getNid());
            }
        }
    }
    // --------------------------------------------------------------------------------
    // END Message Box
    // --------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------
    // UI Click
    // --------------------------------------------------------------------------------
    private final ClickCountTouchListener clickCountListener = new ClickCountTouchListener() {
        @Override
        public void onMultiClick(View v, MotionEvent event, int clickCount) {
            // Every multi-click reaches this handler, whatever its count, and scrolls to the top.
            scrollToTop();
        }
    };

    public void scrollToTop() {
        if (listView != null) {
            // Position 0 counts header views, so this jumps straight to the very top of the list
            // without animation. Before the view is created, listView is null and nothing happens.
            listView.setSelection(0);
        }
    }
    // --------------------------------------------------------------------------------
    // END UI Click
    // --------------------------------------------------------------------------------
}
