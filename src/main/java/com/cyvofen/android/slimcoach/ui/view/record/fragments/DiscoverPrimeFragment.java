/*
 * Builds a discovery screen: a list of recommended share content below a header that holds an ad
 * banner, column entry cards, a daily article card and a share button, plus a horizontal interview
 * strip from the fragment's own layout. loadData only fires four requests through singleton
 * managers. Each result comes back as an EventBus event, and the matching onEventMainThread
 * overload fills its own part of the screen on the main thread; RecommendContentEvent also goes to
 * the base class's handleEvent to fill the list. The header stays hidden until a commerce or
 * article event arrives. The banner's ads are kept in the app-wide AppRoot ad set, and auto-scroll
 * is started or stopped only when that set has more than one entry.
 */
package com.cyvofen.android.slimcoach.ui.view.record.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.MyCirclePageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.event.CancleLikeResultEvent;
import com.cyvofen.android.slimcoach.event.CommerceListEvent;
import com.cyvofen.android.slimcoach.event.HomeLznsListEvent;
import com.cyvofen.android.slimcoach.event.LikeResultEvent;
import com.cyvofen.android.slimcoach.event.OperationMoreArticleEvent;
import com.cyvofen.android.slimcoach.event.RecommendContentEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.BaseListFragment;
import com.cyvofen.android.slimcoach.ui.view.home.HomeLzActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationLiZhiActivity;
import com.cyvofen.android.slimcoach.ui.view.home.OperationMoreArticleActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimShareArticleListActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SpecialColumnListActivity;
import com.cyvofen.android.slimcoach.ui.widget.CircleViewPager;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.ShareContentBiz;
import api.CommerceManager;
import api.LznsManager;
import api.OperationManager;

import adapter.ShareContentAdapter;
import adapter.HomeLznsAdapter;
import adapter.BannerPagerAdapter;
import adapter.GenericListAdapter;

import app.decoration.SpacingItemDecoration;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Every header click routes through onClick, which switches on the clicked view's id.
 */
public class DiscoverPrimeFragment extends BaseListFragment<ShareContentInfo> implements View.OnClickListener {
    private static final String TAG = DiscoverPrimeFragment.class.getSimpleName();

    private View headerView;
    private ViewGroup bannerContainer;
    private CircleViewPager bannerPager;
    private MyCirclePageIndicator bannerIndicator;
    private RelativeLayout jfzsLayout1;
    private ImageView jfzsIcon1;
    private RelativeLayout jfzsLayout2;
    private ImageView jfzsIcon2;
    private ImageView ydtjIcon1;
    private RelativeLayout ydtjLayout1;
    private ImageView ydtjIcon2;
    private RelativeLayout ydtjLayout2;
    private RelativeLayout shareButtonLayout;

    private LinearLayout lizhiCard;
    private TextView lizhiTitle;

    private List<OperationArticle> dailyArticles = new ArrayList<>();
    private List<OperationArticle> ydtjArticles = new ArrayList<>();
    private BannerPagerAdapter bannerAdapter;
    private ShareContentAdapter primeAdapter;
    /**
     * Extra keys under which openShareList hands the recommendation cache time and item list to
     * the share list screen.
     */
    public static final String RECOMMEND_CONTENT_TIME_KEY = "recommend_content_time";
    public static final String RECOMMEND_CONTENT_KEY = "recommend_content";
    /**
     * Cache time from the latest RecommendContentEvent; 0 until one arrives.
     */
    private long recommendTime;
    /**
     * Items from the latest RecommendContentEvent; null until one arrives, and passed on as they
     * are in openShareList.
     */
    private ArrayList<ShareContentInfo> shareContents;
    private DisplayImageOptions imageOptions;
    /**
     * Set only by the article event handler, when the first item carries the daily module name;
     * read when the card title is clicked.
     */
    private OperationArticle lizhiArticle;
    /**
     * Height in pixels given to the four column icons in initHeader; it is still 0 there unless
     * initItemSize has already run.
     */
    private int itemImageHeight;
    private RecyclerView lzRecyclerView;
    private TextView lzMoreView;
    private LinearLayout lzLayout;

    /**
     * Delegates so the adapter is also kept in primeAdapter, which the like event handlers use.
     */
    @Override
    protected GenericListAdapter createAdapter() {
        return createPrimeAdapter();
    }

    /**
     * Set in onCreate so that visibility-hint calls arriving before it log no analytics.
     */
    private boolean created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        setPageSize(20);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            // Page start and page end tracking are paired on visibility changes, and an extra
            // event is logged each time the page becomes visible.
            if (isVisibleToUser) {
                MobclickAgent.onEvent(getActivity(), "pg_discover_collage");
                MobclickAgent.onPageStart(getClass().getSimpleName());
            } else {
                MobclickAgent.onPageEnd(getClass().getSimpleName());
            }
        }
    }

    /**
     * Worked example of the formula below: a 1080 px wide screen at density 3 turns 60 dp into 180
     * px, so (1080 - 180) / 2 = 450, times 0.75 = 337.5, stored as 337 after the int cast.
     */
    @Override
    protected void initItemSize() {
        super.initItemSize();
        //文章图片高度为两列中单列宽度的3/4
        itemImageHeight = (int) ((ViewUtil2.getScreenWidth(getActivity()) - ViewUtil2.dpToPx(getActivity(), 60.0F)) / 2 * 0.75);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the view first; initHeader then looks up the interview strip in
        // that view and attaches the header to listView, so this order is needed.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initHeader(view);
        return view;
    }

    @Override
    protected int getEmptyStringRes() {
        return R.string.empty;
    }

    protected ShareContentAdapter createPrimeAdapter() {
        primeAdapter = new ShareContentAdapter(getActivity(), items);
        return primeAdapter;
    }

    /**
     * Each call only starts a request. page and the boolean are not used, and start and end go
     * only to the daily-article request; results return through the onEventMainThread handlers
     * below.
     */
    @Override
    protected void loadData(long start, long end, int page, boolean b) {
        // The focus name "share" is the value the commerce handler looks for in the event's
        // error-message field before it fills the banner.
        CommerceManager.getInstance().loadCommerceByFocus("share");
        OperationManager.getInstance().loadMoreArticles(1, 1, "lizhi", start, end);
        // Asks for five interviews, the same count at which the interview handler shows the more
        // link.
        LznsManager.getInstance().loadHomeLzns(1, 5, lastId, lastId);
        // Its result arrives as RecommendContentEvent, which fills the list; categoryId and lastId
        // are inherited from the base list fragment.
        ShareContentBiz.getInstance().getRecommendContent(true, categoryId, lastId, 1, 12);
    }

    /**
     * Row taps do nothing in this fragment.
     */
    @Override
    protected void onItemClick(ShareContentInfo item) {
    }

    /**
     * Builds the list header from its own layout and attaches it. The header and the banner both
     * start GONE, and the event handlers show them once data arrives.
     */
    private void initHeader(View parentView) {
        headerView = ViewUtil2.inflateView(R.layout.fragement_prime_header);
        headerView.setVisibility(View.GONE);
        bannerContainer = (ViewGroup) headerView.findViewById(R.id.llyt_banner);
        bannerPager = (CircleViewPager) bannerContainer.findViewById(R.id.viewPager);
        bannerIndicator = (MyCirclePageIndicator) bannerContainer.findViewById(R.id.indicator);
        // Once started, auto-scroll moves to the next banner page every 5000 ms.
        bannerPager.setInterval(5000L);
        bannerContainer.setVisibility(View.GONE);

        listView.addHeaderView(headerView);
        // Pull-up and automatic loading of further pages are turned off, so the list shows only
        // what a refresh loads.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);

        listView.setVerticalScrollBarEnabled(false);

        jfzsIcon1 = (ImageView) headerView.findViewById(R.id.jfzs_icon1);
        jfzsLayout1 = (RelativeLayout) headerView.findViewById(R.id.jfzs_1);
        jfzsLayout1.setOnClickListener(this);

        jfzsIcon2 = (ImageView) headerView.findViewById(R.id.jfzs_icon2);
        jfzsLayout2 = (RelativeLayout) headerView.findViewById(R.id.jfzs_2);
        jfzsLayout2.setOnClickListener(this);
        // One LayoutParams object is shared by all four icons, so its height of itemImageHeight
        // applies to each of them, and any later change to it would affect them all.
        ViewGroup.LayoutParams params = jfzsIcon1.getLayoutParams();
        params.height = itemImageHeight;
        jfzsIcon1.setLayoutParams(params);
        jfzsIcon2.setLayoutParams(params);

        ydtjLayout1 = (RelativeLayout) headerView.findViewById(R.id.ydtj_1);
        ydtjLayout1.setOnClickListener(this);
        ydtjIcon1 = (ImageView) headerView.findViewById(R.id.ydtj_icon1);
        ydtjIcon2 = (ImageView) headerView.findViewById(R.id.ydtj_icon2);
        ydtjLayout2 = (RelativeLayout) headerView.findViewById(R.id.ydtj_2);
        ydtjLayout2.setOnClickListener(this);
        ydtjIcon1.setLayoutParams(params);
        ydtjIcon2.setLayoutParams(params);

        lizhiCard = (LinearLayout) headerView.findViewById(R.id.lizhi_card);
        lizhiTitle = (TextView) headerView.findViewById(R.id.lizhi_title);
        lizhiTitle.setOnClickListener(this);
        headerView.findViewById(R.id.tv_today_more).setOnClickListener(this);

        // Image options with 4 dp rounded corners, placeholders for loading, empty and failed
        // images, memory and disk caching, power-of-two downsampling, and RGB_565, which uses two
        // bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_network_error)
                .showImageOnLoading(R.drawable.ic_none_picture)
                .showImageForEmptyUri(R.drawable.ic_none_picture)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ViewUtil2.dpToPx(getActivity(), 4.0F)))
                .build();

        shareButtonLayout = (RelativeLayout) headerView.findViewById(R.id.share_btn);
        shareButtonLayout.setOnClickListener(this);

        // Every scroll-state change asks CommerceManager to post its expand ad, whether scrolling
        // starts, flings or stops; per-frame scroll callbacks are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                CommerceManager.getInstance().postExpandAd();
            }
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        // 栏目区
        lzMoreView = (TextView) parentView.findViewById(R.id.tv_lz_more);
        lzMoreView.setOnClickListener(this);
        // Unlike the views above, the interview strip is looked up in parentView, the fragment
        // layout, and not in the header; it scrolls horizontally with 14 dp gaps between items.
        lzRecyclerView = (RecyclerView) parentView.findViewById(R.id.rv_lz);
        lzRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        lzRecyclerView.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14.0F), 0));
        lzLayout = (LinearLayout) parentView.findViewById(R.id.ll_lz);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll is started only when there are two or more ads; onPause stops it under the
        // same test, so it does not run while the page is off screen.
        if (AppRoot.getAdSet() != null && AppRoot.getAdSet().size() > 1) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppRoot.getAdSet() != null && AppRoot.getAdSet().size() > 1) {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * Three ids start their screens through static start helpers or openShareList. The rest build
     * an intent that is started once after the switch, so any case that leaves intent null starts
     * nothing there.
     */
    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_lz_more:
                MobclickAgent.onEvent(getActivity(), "all_interview_pg");
                HomeLzActivity.start(getActivity());
                break;
            case R.id.jfzs_1:
                MobclickAgent.onEvent(context, "clk_dietician_forum");
                // The number passed selects which column list opens: 1 for this card and 2 for the
                // ydtj_1 card below.
                SpecialColumnListActivity.start(getActivity(), 1);
                break;
            case R.id.ydtj_1:
                MobclickAgent.onEvent(context, "clk_sport_coaching_forum");
                SpecialColumnListActivity.start(getActivity(), 2);
                break;
            case R.id.jfzs_2:
                MobclickAgent.onEvent(context, "in_knowledge");
                // The three more-article cases open the same screen and differ only in the
                // article_type extra: jfzs, ydtj or lizhi.
                intent = new Intent(context, OperationMoreArticleActivity.class);
                intent.putExtra("article_type", "jfzs");
                break;
            case R.id.ydtj_2:
                MobclickAgent.onEvent(context, "in_SportProposal");
                intent = new Intent(context, OperationMoreArticleActivity.class);
                intent.putExtra("article_type", "ydtj");
                break;
            case R.id.tv_today_more:
                MobclickAgent.onEvent(context, "in_inspiring");
                intent = new Intent(context, OperationMoreArticleActivity.class);
                intent.putExtra("article_type", "lizhi");
                break;
            case R.id.lizhi_title:
                // Marks the stored article with type lizhi before passing it as an extra; this
                // relies on lizhiArticle having already been set by the article event.
                intent = new Intent();
                intent.setClass(activity, OperationLiZhiActivity.class);
                lizhiArticle.setType("lizhi");
                intent.putExtra("operation_article", lizhiArticle);
                break;
            case R.id.share_btn:
                MobclickAgent.onEvent(getActivity(), "in_SlimmingShare");
                openShareList();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Hands the next screen the cache time and items from the latest RecommendContentEvent, so it
     * gets 0 and null if no such event has arrived yet.
     */
    private void openShareList() {
        Intent intent = new Intent(getActivity(), SlimShareArticleListActivity.class);
        intent.putExtra(RECOMMEND_CONTENT_TIME_KEY, recommendTime);
        intent.putParcelableArrayListExtra(RECOMMEND_CONTENT_KEY, shareContents);
        startActivity(intent);
    }

    /*******************************************************************
     * EventBus
     *******************************************************************/
    public void onEventMainThread(CommerceListEvent event) {
        // Either header event makes the header visible, whichever arrives first.
        headerView.setVisibility(View.VISIBLE);
        showPasswordTip();
        LogUtils.debug("--------", "onEventMainThread CommerceListEvent discover");
        // Only events with an empty extra message are handled at all.
        if (TextUtils.isEmpty(event.getExtraMessage())) {
            // If the event is not enabled or has no services, and the request has finished, the
            // host activity decides whether to show login; the cast requires the host to be a
            // BaseFragmentActivity.
            if (event.isEnabled() && event.getServices() != null) {
                // Only the response to the "share" focus requested in loadData fills this banner,
                // and an empty service list hides it.
                if ("share".equals(event.getErrorMessage())) {
                    if(event.getServices().isEmpty()) {
                        bannerContainer.setVisibility(View.GONE);
                    } else {
                        // Stores the ads in the app-wide AppRoot set, which onResume, onPause and
                        // ImageRatioTask also read; the adapter is rebuilt on every event.
                        AppRoot.setAdSet(event.getServices());
                        bannerContainer.setVisibility(View.VISIBLE);
                        bannerAdapter = new BannerPagerAdapter(getActivity(), AppRoot.getAdSet(), 1);
                        bannerPager.setAdapter(bannerAdapter);
                        // The indicator is hidden for a single ad, and setRealCount gives it the
                        // ad count, so 3 ads set a count of 3.
                        bannerIndicator.setVisibility(AppRoot.getAdSet().size() <= 1 ? View.GONE : View.VISIBLE);
                        bannerIndicator.setRealCount(AppRoot.getAdSet().size());
                        bannerIndicator.setViewPager(bannerPager);
                        if (AppRoot.getAdSet() != null && AppRoot.getAdSet().size() > 1) {
                            bannerPager.startAutoScroll();
                        }
                    }
                }
            } else if (event.isFinished()) {
                ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(OperationMoreArticleEvent event) {
        headerView.setVisibility(View.VISIBLE);
        showPasswordTip();
        List<OperationArticle> operationArticles;
        // When the event is enabled, getItems must not be null because its size is read. A
        // disabled event that has finished hands the login check to the host activity, as in the
        // commerce handler.
        if (event.isEnabled()) {
            operationArticles = event.getItems();
            // Only the first article is checked. It fills the card only when its module name
            // equals the daily literal; otherwise the card is left as it was.
            if (operationArticles.size() != 0 && "每日励志".equals(operationArticles.get(0).getModuleName())) {
                lizhiArticle = operationArticles.get(0);
                lizhiCard.setVisibility(View.VISIBLE);
                lizhiTitle.setText(lizhiArticle.getTitle());
            }
        } else if (event.isFinished()) {
            ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
        }
    }

    public void onEventMainThread(RecommendContentEvent event) {
        // Both fields are saved before handleEvent so openShareList can pass them on. The share
        // button is shown for a non-empty list but never hidden here.
        recommendTime = event.getCacheTime();
        shareContents = event.getItems();
        if (null != shareContents && shareContents.size() > 0) {
            shareButtonLayout.setVisibility(View.VISIBLE);
        }
        // The base class's handleEvent fills the list with these items.
        handleEvent(event);
    }

    /**
     * Shows the interview strip with a fresh adapter for a non-empty result and hides it
     * otherwise. The more link shows only when at least five items came back, the number loadData
     * asks for.
     */
    public void onEventMainThread(HomeLznsListEvent event) {
        if (event.isEnabled()) {
            if (event.getItems() != null && !event.getItems().isEmpty()) {
                lzLayout.setVisibility(View.VISIBLE);
                HomeLznsAdapter adapter = new HomeLznsAdapter(getActivity(), event.getItems());
                lzRecyclerView.setAdapter(adapter);
                if (event.getItems().size() >= 5) {
                    lzMoreView.setVisibility(View.VISIBLE);
                } else {
                    lzMoreView.setVisibility(View.GONE);
                }
            } else {
                lzLayout.setVisibility(View.GONE);
            }
        } else {
            lzLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A successful like calls pauseAll on the list adapter, and a successful cancel calls
     * releaseAll; both are skipped while the adapter does not exist yet.
     */
    public void onEventMainThread(LikeResultEvent event) {
        if (event.isEnabled() && primeAdapter != null) {
            primeAdapter.pauseAll();
        }
    }

    public void onEventMainThread(CancleLikeResultEvent event) {
        if (event.isEnabled() && primeAdapter != null) {
            primeAdapter.releaseAll();
        }
    }

    /******************************************************************
     * DATA
     *****************************************************************/
    private class ImageRatioTask extends AsyncTask {
        /**
         * In the background the task reads the first banner URL's image size over the network.
         * Then, on the main thread, it sizes the banner to screen width times height/width and
         * rebuilds it from the AppRoot ad set.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return computeRatio((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyBannerRatio((Float) o);
        }

        /**
         * Only the first URL is used. With inJustDecodeBounds set, the decoder reads just the
         * width and height, so no bitmap is kept in memory; on a URL or IO error both stay 0.
         */
        protected Float computeRatio(String... bannerUrl) {
            InputStream is = null;
            BitmapFactory.Options options = null;
            int srcWidth = 0;
            int srcHeight = 0;
            try {
                URL url = new URL(bannerUrl[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                is = conn.getInputStream();
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                srcWidth = options.outWidth;
                srcHeight = options.outHeight;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            float ratio = 0;
            // A zero dimension leaves the ratio at 0, which then gives the banner zero height.
            if(srcHeight != 0 && srcWidth != 0){
                BigDecimal heightBig = new BigDecimal(srcHeight);
                BigDecimal widthBig = new BigDecimal(srcWidth);
                // Height over width, rounded half-up to two places: 400 / 1080 = 0.370 becomes
                // 0.37, and 300 / 750 gives 0.40.
                ratio = heightBig.divide(widthBig, 2, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            return ratio;
        }

        /**
         * Runs from onPostExecute on the main thread. For example, a 1080 px screen with ratio
         * 0.37 gives a banner 1080 wide and (int) 399.6 = 399 high.
         */
        protected void applyBannerRatio(Float ratio) {
            super.onPostExecute(ratio);
            int screenWidth = ViewUtil2.getScreenWidth(context);
            ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenWidth * ratio);
            bannerPager.setLayoutParams(params);
            bannerContainer.setVisibility(View.VISIBLE);
            bannerAdapter = new BannerPagerAdapter(getActivity(), AppRoot.getAdSet(), 1);
            bannerPager.setAdapter(bannerAdapter);
            // Follows the same indicator and auto-scroll rules as the commerce handler.
            bannerIndicator.setVisibility(AppRoot.getAdSet().size() <= 1 ? View.GONE : View.VISIBLE);
            bannerIndicator.setRealCount(AppRoot.getAdSet().size());
            bannerIndicator.setViewPager(bannerPager);

            if (AppRoot.getAdSet() != null && AppRoot.getAdSet().size() > 1) {
                bannerPager.startAutoScroll();
            }

        }
    }
}
