/*
 * Drives a home screen fragment that shows one day's diet, exercise and habit progress rings, a
 * weight badge, a calendar badge, a list of tips, and cards for an ad, activity entries, topics,
 * shared posts and a paired scale. A single static HomeData holds the displayed day. loadDate
 * switches it to another date and pushes it through every update method, while the static
 * accessors let other screens read or change it and post ReadOnlyResultEvent so the rings redraw.
 * onCreateView starts several asynchronous loads whose results arrive through the
 * onEventMainThread handlers, which receive events between registration in init and onDestroy.
 * onResume picks one of two layouts by user-info state and rebuilds the tips when HomeData asks
 * for it, and scrolling cross-fades the ring block against a compact tools bar.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeActionItem;
import com.cyvofen.android.slimcoach.bean.HomeActivityEntryBean;
import com.cyvofen.android.slimcoach.bean.HomeData;
import com.cyvofen.android.slimcoach.bean.HomeTip;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.bean.StakeholderNotice;
import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.event.CommerceListEvent;
import com.cyvofen.android.slimcoach.event.DeviceYolandaAddEvent;
import com.cyvofen.android.slimcoach.event.HomeActivityEntryEvent;
import com.cyvofen.android.slimcoach.event.HomeRecommendShareEvent;
import com.cyvofen.android.slimcoach.event.HomeTopicEvent;
import com.cyvofen.android.slimcoach.event.InsistDayEvent;
import com.cyvofen.android.slimcoach.event.LogoutEvent;
import com.cyvofen.android.slimcoach.event.ReadOnlyResultEvent;
import com.cyvofen.android.slimcoach.event.RankListInfoFromHomeEvent;
import com.cyvofen.android.slimcoach.event.StakeholderNoticeEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.view.home.CalendarActivity;
import com.cyvofen.android.slimcoach.ui.view.home.CurveDataActivity;
import com.cyvofen.android.slimcoach.ui.view.home.DietActivity;
import com.cyvofen.android.slimcoach.ui.view.home.HabitActivity;
import com.cyvofen.android.slimcoach.ui.view.home.HomeRecommendShareActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryAllResultActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SlimPlanActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportActivity;
import com.cyvofen.android.slimcoach.ui.view.home.TodayAnalysisActivity;
import com.cyvofen.android.slimcoach.ui.view.record.RankDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.RankListExplainActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SuperviseCampResultActivity;
import com.cyvofen.android.slimcoach.ui.view.record.TopicListActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DataCenterActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceBuyActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceWeighActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceYolandaBindActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceYolandaRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.user.ModifyCircumferenceActivity;
import com.cyvofen.android.slimcoach.ui.view.user.SettingFatRateActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionPopupWindow;
import com.cyvofen.android.slimcoach.ui.widget.AdImageView;
import com.cyvofen.android.slimcoach.ui.widget.EnergyAnnulus;
import com.cyvofen.android.slimcoach.ui.widget.ISlimScrollView;
import com.cyvofen.android.slimcoach.ui.widget.ObservableScrollView;
import com.cyvofen.android.slimcoach.ui.widget.OnScrollChangedListener;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.ui.widget.VerticalSelectDialog;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberEvaluator;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import adapter.HomeActionAdapter;
import adapter.HomeActivityAdapter;
import adapter.HomeTipsAdapter;
import adapter.TopicAdapter2;

import api.CommerceManager;
import api.HomeActivityService;
import api.RecommendShareManager;
import api.RecordSyncManager;
import api.SlimApi;
import api.StakeholderManager;
import api.TopicService;

import app.decoration.SpacingItemDecoration;
import app.prefs.AppPref;
import app.prefs.AppPrefs;

import listener.GestureListener;
import listener.OnItemClickListener;
import listener.TouchListener;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements the click, long-click, tip-scroll and menu-item callbacks itself, so this one
 * instance is the listener for most views, for the tip scroll view and for the weight popup menu,
 * and onClick dispatches by view id.
 */
public class HomeFragment2 extends FragBase implements View.OnClickListener,
                                                       View.OnLongClickListener,
                                                       ISlimScrollView.OnScrollListener,
                                                       OnItemClickListener {
    /**
     * Bundle key under which saveState stores the static HomeData, so restoreState can put the
     * same day back after the fragment is recreated.
     */
    private static final String homeDataKey = "HomeData";
    private static final String firstOpenKey = "KEY_IS_FIRST_OPEN_APP";
    /**
     * Only REQUEST_CALENDAR and REQUEST_WEIGHT_MARK are acted on in onActivityResult;
     * REQUEST_PERMISSION is read in onRequestPermissionsResult, REQUEST_DEVICE goes to the bind
     * screen and REQUEST_BLUETOOTH to the system enable request.
     */
    private static final int REQUEST_CALENDAR = 0x1234;
    private static final int REQUEST_WEIGHT_MARK = 0x1111;
    private static final int REQUEST_BLUETOOTH = 1;
    private static final int REQUEST_DEVICE = 2;
    private static final int REQUEST_PERMISSION = 3;
    public static final String TAG = HomeFragment2.class.getSimpleName();
    /**
     * Tips for the displayed day with the newest at index 0, because addTip inserts at the front;
     * refreshTipList renders either that head or the whole list.
     */
    private final List<HomeTip> tips = new ArrayList<>();
    /**
     * Copy of today's tips taken when the page leaves today, because the old-date and tomorrow
     * tips clear the tips list; restoreTips puts the copy back on return to today.
     */
    private final List<HomeTip> tipsBackup = new ArrayList<>();
    private LinearLayout planSkipLayout;
    private ISlimScrollView tipsScrollView;
    private LinearLayout activitySkipLayout;
    private LinearLayout activityLayout;
    private RecyclerView activitySkipRecycler;
    private RecyclerView activityRecycler;
    private LinearLayout shareLayout;
    private ImageView shareImage;
    private TextView shareTopic;
    private TextView shareTitle;
    private LinearLayout shareLayoutNoPlan;
    private ImageView shareImageNoPlan;
    private TextView shareTopicNoPlan;
    private TextView shareTitleNoPlan;
    /**
     * Static, so every instance and the static helpers at the bottom share one displayed day; it
     * outlives the view and stays null until loadHomeData or restoreState sets it.
     */
    private static HomeData homeData;
    private float goalWeight;
    private boolean firstOpen;
    private LinearLayout rootLayout;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private LinearLayout toolsLayout;
    private LinearLayout circleLayout;
    private LinearLayout circleLabelLayout;
    private LinearLayout calendarLayout;
    private TextView calendarMonthText;
    private TextView calendarDayText;
    private ViewGroup goalInsistLayout;
    private TextView goalWeightText;
    private TextView insistDaysText;
    private LinearLayout weightLayout;
    private TextView weightNameText;
    private TextView weightText;
    private TextView backTodayText;
    private TextView todayAnalyzeText;
    private EnergyAnnulus foodAnnulus;
    private EnergyAnnulus sportAnnulus;
    private EnergyAnnulus energyHabit;
    private ListView tipsListView;
    private HomeTipsAdapter tipAdapter;
    private AdImageView adView;
    /**
     * Static, so the collapsed state of the floating ad carries over between instances. It starts
     * expanded; scrolling, touching the plan-skip layout or tapping the tips area collapses it,
     * and tapping the collapsed ad expands it again.
     */
    private static boolean adExpanded = true;
    private TextView moreTipsText;
    private LinearLayout moreTipsLayout;
    private View tipsRootView;
    private ObservableScrollView scrollView;
    private ObservableScrollView scrollViewNoPlan;
    /**
     * Scroll distance at which the rings are fully swapped for the tools bar: the ring block's
     * height plus titleHeight. Both values stay 0 until the post() runnable in bindViews or a
     * scroll listener measures them.
     */
    private int scrollThreshold;
    private int titleHeight;
    private BluetoothAdapter bluetoothAdapter;
    private HomeActivityEntryBean activityEntryBean;
    /**
     * Last list from HomeRecommendShareEvent, kept so onResume can re-render it into whichever
     * share card matches the current user-info state.
     */
    private ArrayList<ShareContentInfo> shareContents;
    private ImageView grayLine;
    private LinearLayout topicLayout;
    private RecyclerView topicRecycler;
    private LinearLayout topicEmptyLayout;
    private RecyclerView topicEmptyRecycler;
    private TextView topicMoreText;
    private TextView topicMoreEmptyText;
    private TextView foodLabel;
    private TextView sportLabel;
    private TextView habitLabel;
    private TextView foodText;
    private TextView sportText;
    private TextView habitText;
    private TextView deviceStateEmptyText;
    private ImageView deviceEmptyImage;
    private TextView deviceNameEmptyText;
    private TextView deviceModelEmptyText;
    private TextView deviceActionEmptyText;
    private Button deviceActionEmptyButton;
    private TextView deviceStateFullText;
    private ImageView deviceFullImage;
    private TextView deviceNameFullText;
    private TextView deviceModelFullText;
    private TextView deviceActionFullText;
    private Button deviceActionButton;
    /**
     * Taken when the view is created and sent as both time arguments of the recommended-share
     * request.
     */
    private long lastOpenTime;

    @Override
    protected void init() {
        // Registration here and unregistration in onDestroy span the fragment's whole life, so
        // results of the loads started in onCreateView reach the handlers even while the page is
        // paused.
        EventBus.getDefault().register(this);
        // Read once per instance; buildTips uses it to add the first-open welcome tips, and
        // saveState keeps it across recreation.
        firstOpen = AppPrefs.isFirstOpenForVersion53();
        // Null on devices without Bluetooth; checkBluetoothAndBind tests for that before using it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // homeData is static but still written to the bundle, so that a recreated process gets the
        // same day back.
        outState.putSerializable(homeDataKey, homeData);
        outState.putBoolean(firstOpenKey, firstOpen);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Overwrites the shared static HomeData with the saved copy, so the restored page shows
        // the date it showed before.
        homeData = (HomeData) savedInstanceState.getSerializable(homeDataKey);
        firstOpen = savedInstanceState.getBoolean(firstOpenKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. bindViews must run before bindClickListeners and
        // refreshTipList, because both use the fields it assigns.
        View view = View.inflate(context, R.layout.fragment_home2, null);
        bindViews(view);
        bindClickListeners();
        // With no adapter yet, this installs an empty HomeTipsAdapter; tips are filled later by
        // buildTips and by the notice handler.
        refreshTipList();
        // These calls request data that the onEventMainThread handlers below render: activity
        // entries, the ad, notices, recommended shares and topics.
        HomeActivityService.getInstance().fetchHomeActivityEntry();
        // The focus string index is what the CommerceListEvent handler compares getErrorMessage
        // against, so only results for this focus fill the ad view.
        CommerceManager.getInstance().loadCommerceByFocus("index");
        StakeholderManager.getInstance().getStakeholderNotices();
        lastOpenTime = System.currentTimeMillis();
        RecommendShareManager.getInstance().loadRecommendShares(false, lastOpenTime, lastOpenTime, 1, 1);
        // Six topics are requested. The topic handler shows the more links only when more than
        // five arrive, so with this value they appear only when all six come back.
        TopicService.getInstance().getHomeTopics("6");
        return view;
    }

    /**
     * Finds every view and wires scroll and touch behaviour. The scroll and snap listeners read
     * circleLabelLayout and toolsLayout, which are assigned further down; this works because those
     * listeners only run after the view is laid out.
     */
    private void bindViews(View view) {
        bindTopicViews(view);
        bindDeviceViews(view);
        grayLine = (ImageView) view.findViewById(R.id.gray_line);
        activitySkipRecycler = (RecyclerView) view.findViewById(R.id.rv_activity_entrance_skip);
        // Each recycler gets its own manager because a LayoutManager can be attached to only one
        // RecyclerView.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        activitySkipRecycler.setLayoutManager(layoutManager1);
        activityRecycler = (RecyclerView) view.findViewById(R.id.rv_activity_entrance);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        activityRecycler.setLayoutManager(layoutManager2);
        shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        shareImage = (ImageView) view.findViewById(R.id.share_img);
        shareTopic = (TextView) view.findViewById(R.id.share_topic);
        shareTitle = (TextView) view.findViewById(R.id.share_title);
        shareLayoutNoPlan = (LinearLayout) view.findViewById(R.id.share_layout_noplan);
        shareImageNoPlan = (ImageView) view.findViewById(R.id.share_img_noplan);
        shareTopicNoPlan = (TextView) view.findViewById(R.id.share_topic_noplan);
        shareTitleNoPlan = (TextView) view.findViewById(R.id.share_title_noplan);
        planSkipLayout = (LinearLayout) view.findViewById(R.id.ll_skip_plan);
        tipsScrollView = (ISlimScrollView) view.findViewById(R.id.sl_tips);
        activitySkipLayout = (LinearLayout) view.findViewById(R.id.ll_activity_skip);
        activityLayout = (LinearLayout) view.findViewById(R.id.ll_activity);
        moreTipsLayout = (LinearLayout) view.findViewById(R.id.lly_more);
        moreTipsLayout.setOnClickListener(this);
        moreTipsText = (TextView) view.findViewById(R.id.tv_more);
        // Touching the plan-skip layout collapses the floating ad once. Returning false lets the
        // touch go on to the children and to normal click handling.
        planSkipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (adView.getVisibility() == View.VISIBLE && adExpanded) {
                    ViewUtil2.shakeView(adView, false);
                    adExpanded = false;
                }
                return false;
            }
        });
        view.findViewById(R.id.create_plan_btn).setOnClickListener(this);
        rootLayout = (LinearLayout) view.findViewById(R.id.lly_root);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        calendarLayout = (LinearLayout) view.findViewById(R.id.lly_calendar);
        calendarMonthText = (TextView) view.findViewById(R.id.tv_calendar_month);
        calendarDayText = (TextView) view.findViewById(R.id.tv_calendar_day);
        goalInsistLayout = (ViewGroup) view.findViewById(R.id.lly_goal_weight_insist_day);
        goalWeightText = (TextView) view.findViewById(R.id.tv_goal_weight);
        insistDaysText = (TextView) view.findViewById(R.id.tv_insist_days);
        weightLayout = (LinearLayout) view.findViewById(R.id.lly_weight);
        weightNameText = (TextView) view.findViewById(R.id.tv_weight_name);
        weightText = (TextView) view.findViewById(R.id.tv_weight);
        backTodayText = (TextView) view.findViewById(R.id.tv_back_today);
        todayAnalyzeText = (TextView) view.findViewById(R.id.tv_today_analyze);
        foodAnnulus = (EnergyAnnulus) view.findViewById(R.id.energy_annulus_food);
        sportAnnulus = (EnergyAnnulus) view.findViewById(R.id.energy_annulus_sport);
        energyHabit = (EnergyAnnulus) view.findViewById(R.id.energy_annulus_habit);
        tipsListView = (ListView) view.findViewById(R.id.lv_tips);
        circleLayout = (LinearLayout) view.findViewById(R.id.circle_layout);
        adView = (AdImageView) view.findViewById(R.id.iv_adv);
        tipsRootView = view.findViewById(R.id.fl_tips_root);
        // One evaluator is shared by the scroll listener for both fade directions.
        final NumberEvaluator evaluator = new NumberEvaluator();
        scrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
        // Cross-fades the ring block and its labels against the tools bar as the main scroll view
        // moves, and collapses the ad on any scroll.
        scrollView.setScrollViewListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                if (adView.getVisibility() == View.VISIBLE && adExpanded) {
                    ViewUtil2.shakeView(adView, false);
                    adExpanded = false;
                }
                // Fallback for the values the post() runnable sets. Here scrollThreshold is
                // computed before titleHeight, so on this path it can hold a titleHeight of 0
                // until the runnable computes both again.
                if (scrollThreshold == 0) {
                    scrollThreshold = circleLayout.getMeasuredHeight() + titleHeight;
                }
                if (titleHeight == 0) {
                    titleHeight = todayAnalyzeText.getMeasuredHeight();
                }
                // Scrolling up, with y growing. The fade starts only once y passes titleHeight, so
                // the first strip of scrolling leaves the alphas alone.
                if (y > oldy) {
                    // up
                    if (y > titleHeight) {
                        LogUtils.debug(TAG, "y is " + y);
                        // The offset is y divided by scrollThreshold, kept to four decimals with
                        // half-down rounding. For example, y 100 with a threshold of 300 gives
                        // 0.3333, and y 300 gives 1.0000. scrollThreshold must be non-zero for
                        // this division.
                        float offset = new BigDecimal(y).divide(new BigDecimal(scrollThreshold),
                                                                4,
                                                                BigDecimal.ROUND_HALF_DOWN).floatValue();
                        LogUtils.debug(TAG, "offset is " + offset);
                        // The ring block and its labels get the evaluator's result for endpoints 1
                        // to 0, and the tools bar gets endpoints 0 to 1, so one fades out as the
                        // other fades in.
                        float f1  = evaluator.interpolateNumber(offset, 1, 0);
                        LogUtils.debug(TAG, "f1 is " + f1);
                        setViewAlpha(circleLayout, f1);
                        setViewAlpha(circleLabelLayout, f1);
                        float f2 = evaluator.interpolateNumber(offset, 0, 1);
                        setViewAlpha(toolsLayout, f2);
                        if (f2 > 1) {
                            grayLine.setVisibility(View.VISIBLE);
                        } else {
                            grayLine.setVisibility(View.GONE);
                        }
                        // Past the threshold the tools bar gets an opaque green background, so
                        // content scrolling beneath it is covered.
                        if (y > scrollThreshold) {
                            toolsLayout.setBackgroundColor(getResources().getColor(R.color.green_2));
                        }
                    }
                } else {
                    // down
                    LogUtils.debug(TAG, "y is " + y);
                    // Scrolling down uses the remaining distance, (threshold − y) / threshold; y
                    // 100 of 300 gives 0.6667. The endpoints are swapped compared with the upward
                    // branch.
                    float offset = new BigDecimal(scrollThreshold - y).divide(new BigDecimal(scrollThreshold),
                                                                              4,
                                                                              BigDecimal.ROUND_HALF_DOWN).floatValue();
                    LogUtils.debug(TAG, "offset is " + offset);
                    float f1 = evaluator.interpolateNumber(offset, 0, 1);
                    LogUtils.debug(TAG, "f1 is " + f1);
                    setViewAlpha(circleLayout, f1);
                    setViewAlpha(circleLabelLayout, f1);
                    float f2 = evaluator.interpolateNumber(offset, 1, 0);
                    setViewAlpha(toolsLayout, f2);
                    if (f2 > 1) {
                        grayLine.setVisibility(View.VISIBLE);
                    } else {
                        grayLine.setVisibility(View.GONE);
                    }
                    // Back above the threshold, the tools bar's background becomes transparent
                    // again, undoing the upward branch.
                    if (y < scrollThreshold) {
                        toolsLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            }
        });
        // When the finger lifts, snaps a scroll position that sits partway through the ring block
        // to one end.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int y = scrollView.getScrollY();
                    int topY = titleHeight;
                    // Example: titleHeight 40, rings 200 and labels 30 give bottomY 270. Lifting
                    // at y 50 scrolls to 270, at y 30 back to 0, and at y 0 or y 300 leaves the
                    // position as it is.
                    int bottomY = titleHeight + circleLayout.getMeasuredHeight() + circleLabelLayout.getMeasuredHeight();
                    if (y > 0 && y < bottomY) {
                        if (y > topY) {
                            scrollView.scrollTo(0, bottomY);
                        } else {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                }
                // Returning false keeps the scroll view's own touch handling, so scrolling and
                // flinging still work.
                return false;
            }
        });
        scrollViewNoPlan = (ObservableScrollView) view.findViewById(R.id.scroll_view_noplan);
        // The scroll view of the other layout only collapses the ad and primes the two
        // measurements; it does no fading or snapping.
        scrollViewNoPlan.setScrollViewListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                if (adView.getVisibility() == View.VISIBLE && adExpanded) {
                    ViewUtil2.shakeView(adView, false);
                    adExpanded = false;
                }
                if (scrollThreshold == 0) {
                    scrollThreshold = circleLayout.getMeasuredHeight() + titleHeight;
                }
                if (titleHeight == 0) {
                    titleHeight = todayAnalyzeText.getMeasuredHeight();
                }
            }
        });
        toolsLayout = (LinearLayout) view.findViewById(R.id.tools_layout);
        // The tools bar starts fully transparent, and the scroll listener raises its alpha as the
        // rings scroll away.
        toolsLayout.setAlpha(0);
        circleLabelLayout = (LinearLayout) view.findViewById(R.id.circle_label);
        // Posted so that it runs after layout, when getMeasuredHeight returns real sizes instead
        // of 0.
        circleLayout.post(new Runnable() {
            @Override
            public void run() {
                titleHeight = todayAnalyzeText.getMeasuredHeight();
                scrollThreshold = circleLayout.getMeasuredHeight() + titleHeight;
            }
        });
        searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        foodLabel = (TextView) view.findViewById(R.id.food_label);
        sportLabel = (TextView) view.findViewById(R.id.sport_label);
        habitLabel = (TextView) view.findViewById(R.id.habit_label);
        foodText = (TextView) view.findViewById(R.id.food_tv);
        sportText = (TextView) view.findViewById(R.id.sport_tv);
        habitText = (TextView) view.findViewById(R.id.habit_tv);
    }

    private void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Routes the tappable views to onClick, which dispatches on view id. The weight layout also
     * gets a long-click that goes straight to weight entry.
     */
    private void bindClickListeners() {
        backTodayText.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        goalInsistLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        weightLayout.setOnLongClickListener(this);
        weightLayout.setOnClickListener(this);
        todayAnalyzeText.setOnClickListener(this);
        foodAnnulus.setOnClickListener(this);
        sportAnnulus.setOnClickListener(this);
        energyHabit.setOnClickListener(this);
        adView.setOnClickListener(this);
        tipsRootView.setOnClickListener(this);
        tipsScrollView.setOnScrollListener(this);
        shareLayout.setOnClickListener(this);
        shareLayoutNoPlan.setOnClickListener(this);
        foodLabel.setOnClickListener(this);
        sportLabel.setOnClickListener(this);
        habitLabel.setOnClickListener(this);
        foodText.setOnClickListener(this);
        sportText.setOnClickListener(this);
        habitText.setOnClickListener(this);
    }

    /**
     * TextView.setTextSize(float) takes sp, hence the px-to-sp conversion of the dimension
     * resources. Weights over 99, such as 100, use text_size_month; smaller ones use text_size_1.
     */
    @SuppressLint("SetTextI18n")
    private void setWeightText(int weight) {
        if (weight > 99) {
            weightText.setTextSize(ViewUtil2.pxToSp(context, getResources().getDimension(R.dimen.text_size_month)));
        } else {
            weightText.setTextSize(ViewUtil2.pxToSp(context, getResources().getDimension(R.dimen.text_size_1)));
        }
        weightText.setText(weight + "");
    }

    /**
     * The null check covers only the two views; homeData must already be set. parseDateParts fills
     * three ints from the date text, and index 1 is shown as a two-digit month while index 2 is
     * the day, so month 3 prints as 03.
     */
    private void updateCalendar() {
        if (calendarMonthText != null && calendarDayText != null) {
            int[] ints = new int[3];
            NumberUtils.parseDateParts(homeData.getDateText(), ints);
            calendarMonthText.setText(String.format(Locale.CHINA, "%02d月", ints[1]));
            calendarDayText.setText(String.valueOf(ints[2]));
            // The text is white in both branches; only the day's circle background differs, with a
            // green stroke for days that have a record and a gray one otherwise.
            if (homeData.isHasRecord()) {
                calendarMonthText.setTextColor(getResources().getColor(R.color.white));
                calendarDayText.setTextColor(getResources().getColor(R.color.white));
                calendarDayText.setBackgroundResource(R.drawable.sl_circle_white_with_green_stroke_pgreen);
            } else {
                calendarMonthText.setTextColor(getResources().getColor(R.color.white));
                calendarDayText.setTextColor(getResources().getColor(R.color.white));
                calendarDayText.setBackgroundResource(R.drawable.sl_circle_white_with_gray5_stroke_pgray4);
            }
        }
    }

    /**
     * The goal is written only for today and user-info state 2457; for today with any other state,
     * the text keeps whatever it held. goalWeight is also read by buildTips, which is why onResume
     * runs loadDate before buildTips.
     */
    private void updateGoalWeight() {
        if (homeData.isToday()) {
            if (AppRoot.getUserInfoState() == 2457) {
                goalWeight = AppRoot.getUser().getTargetWeight();
                goalWeightText.setText(String.format(getResources().getString(R.string.str_home_goal_weight),
                        NumberUtils.formatFloat(goalWeight)));
                goalWeightText.setVisibility(View.VISIBLE);
            }
        } else {
            goalWeightText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A weight recorded for the shown day (above 0) gets the green-stroke circle; otherwise the
     * most recent weight is shown on the gray circle. Only element 0 of splitDoubleToInts reaches
     * the badge.
     */
    private void updateCurrentWeight() {
        if (homeData.getCurrentWeight() > 0) {
            getResources().getColorStateList(R.color.sl_green_cwhite_pwhite_dbtnd);
            weightText.setBackgroundResource(R.drawable.sl_circle_white_with_green_stroke_pgreen);
            weightText.setTextColor(getResources().getColor(R.color.white));
            weightNameText.setTextColor(getResources().getColor(R.color.white));
            int[] ints = NumberUtils.splitDoubleToInts(homeData.getCurrentWeight());
            setWeightText(ints[0]);
        } else {
            getResources().getColorStateList(R.color.text_sub_body);
            weightText.setBackgroundResource(R.drawable.sl_circle_white_with_gray5_stroke_pgray4);
            weightText.setTextColor(getResources().getColor(R.color.white));
            weightNameText.setTextColor(getResources().getColor(R.color.white));
            int[] ints = NumberUtils.splitDoubleToInts(homeData.getRecentWeight());
            setWeightText(ints[0]);
        }
    }

    /**
     * Builds today's tips. Because addTip prepends, the screen shows them in reverse order of the
     * calls below, and the collapsed list shows only whichever tip was added last.
     */
    private void buildTips() {
        // recentUser and firstOpen pick the welcome tips: a recent user opening for the first time
        // gets the personalised one with insist days and goal weight, and any first open adds two
        // generic tips.
        boolean recentUser = FormulaUtils.isRecentUser(TimeUtils.getTodayDate());
        if (recentUser && firstOpen) {
            addTip(new HomeTip(getString(R.string.str_home_tip_new_user_first_in,
                                         homeData.getInsistDays(),
                    NumberUtils.formatFloat(goalWeight))));
        }

        if (firstOpen) {
            addTip(new HomeTip(getString(R.string.str_home_tip_new_user_tip1)));
            addTip(new HomeTip(getString(R.string.str_home_tip_new_user_tip2)));
        }

        // Users who are not recent get a tip only on the day their plan was reset.
        if (!recentUser) {
            if (TimeUtils.isTodayDate(AppPrefs.getResetSchemeDate())) {
                addTip(new HomeTip(getString(R.string.str_home_tip_old_user_tip1,
                                             homeData.getSchemeDays(),
                                             NumberUtils.formatFloat(goalWeight))));
                LogUtils.debug(TAG, "mGoalWeightV : " + goalWeight);
            }
        }

        // Status 2 skips both the progress tip and the random daily tip.
        boolean planOver = (2 == homeData.getSchemeStatus());
        if (!planOver) {
            if (1 == homeData.getSchemeStatus()) {
                if (homeData.getInsistDays() > 1) {
                    // Example: 30 plan days and 10 insist days leave 20. The tip also shows recent
                    // weight minus target weight. Only status 1 with more than one insist day and
                    // at least one day left qualifies.
                    int remainDays = homeData.getSchemeDays() - homeData.getInsistDays();
                    if (remainDays > 0) {
                        addTip(new HomeTip(getString(R.string.str_home_tip_every_day_tip1,
                                                     homeData.getInsistDays(),
                                                     remainDays,
                                                     NumberUtils.formatFloat(homeData.getRecentWeight() - AppRoot.getUser().getTargetWeight()))));
                    }
                }
            }

            String[] tipsPool = getResources().getStringArray(R.array.str_home_tip_every_day_tips);
            // Picks a random entry of the daily pool; only entry 0 gets an action, which opens the
            // cookbook tab of DietActivity.
            int pos = new Random().nextInt(tipsPool.length);
            HomeTip tip = new HomeTip(tipsPool[pos]);
            if (pos == 0) {
                tip.setActionText(getString(R.string.str_home_tip_see_cookbook));
                tip.setAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int before;
                        // Chooses the height of whatever sits above the content. The (int) cast
                        // truncates alpha, so only a fully opaque, visible tools bar counts; alpha
                        // 0.99 casts to 0 and takes the ring-block sum instead.
                        if ((int) toolsLayout.getAlpha() == 1 && toolsLayout.getVisibility() == View.VISIBLE) {
                            before = searchLayout.getMeasuredHeight()
                                    + toolsLayout.getMeasuredHeight();
                        } else {
                            before = searchLayout.getMeasuredHeight()
                                    + circleLayout.getMeasuredHeight()
                                    + circleLabelLayout.getMeasuredHeight()
                                    + todayAnalyzeText.getMeasuredHeight();
                        }
                        DietActivity.launchSecondTab(getActivity(), before, homeData.getDateText());
                    }
                });
            }
            addTip(tip);
        }

        // Status 0 counts the days since the plan start date; every other status uses the stored
        // insist days.
        int insist;
        if (homeData.getSchemeStatus() == 0) {
            insist = TimeUtils.daysBetweenTimestampAndToday(TimeUtils.parseDate(homeData.getSchemePlanStartDateText()));
        } else {
            insist = homeData.getInsistDays();
        }
        // Each whole week adds the weekly tip, for example day 7 or 14, while day 0 is excluded by
        // the second test.
        if (insist % 7 == 0 && insist > 0) {
            addTip(new HomeTip(getString(R.string.str_home_tip_seven_day_scheme_finish),
                               getString(R.string.str_home_tip_see_now),
                               new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       startActivity(new Intent(getActivity(), DataCenterActivity.class));
                                   }
                               }));
        }

        if (FormulaUtils.isNewUser(TimeUtils.getTodayDate())) {
            addTip(new HomeTip(getString(R.string.str_home_tip_new_user)));
        }

        if (isSchemeOver()) {
            addFullSchemeTip();
        }

        // Version-specific tips: one links to the fat-rate settings, the other switches the page
        // to tomorrow through loadDate.
        if (AppPrefs.isFirstOpenForVersion533()) {
            addTip(new HomeTip(getString(R.string.str_home_tip_auto_record_fat_rate_for_new_version),
                               getString(R.string.str_home_tip_see_auto_record_fat_rate),
                               new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       MobclickAgent.onEvent(context, "btn_tips_533tizhilv");
                                       SettingFatRateActivity.start(getActivity());
                                   }
                               }));
            addTip(new HomeTip(getString(R.string.str_home_tip_tomorrow_plan),
                               getString(R.string.str_home_tip_go_tomorrow_plan),
                               new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       MobclickAgent.onEvent(context, "btn_tips_533jhmt");
                                       loadDate(TimeUtils.getTomorrowDate());
                                   }
                               }));
        }

        // These three add a tip only when today equals the stored first-open date.
        addFoodTip();
        addSportTip();
        addHabitTip();
    }

    /**
     * Fills the insist-day text and the analysis button label by scheme status. Statuses 2 and 3
     * get the same finished texts, and any other value leaves both texts unchanged.
     */
    private void updateSchemeStatus() {
        switch (homeData.getSchemeStatus()) {
            case 0:
                insistDaysText.setText(Html.fromHtml(getResources().getString(R.string.str_home_insist_day, homeData.getInsistDays())));
                todayAnalyzeText.setText(getResources().getString(R.string.str_home_toady_analyze));
                break;
            case 1:
                // When plan days equal insist days, no remaining count is shown; otherwise the
                // absolute difference is, so 30 and 12 give 18.
                if (Math.abs(homeData.getSchemeDays() - homeData.getInsistDays()) == 0) {
                    insistDaysText.setText(Html.fromHtml(getResources().getString(R.string.str_home_scheme_day_insist1,
                            homeData.getInsistDays())));
                } else {
                    insistDaysText.setText(Html.fromHtml(getResources().getString(R.string.str_home_scheme_day_insist, homeData.getInsistDays(), Math.abs(homeData.getSchemeDays() - homeData.getInsistDays()))));
                }
                todayAnalyzeText.setText(getResources().getString(R.string.str_home_toady_analyze));
                break;
            case 2:
                insistDaysText.setText(getResources().getString(R.string.str_home_scheme_day_over));
                todayAnalyzeText.setText(getResources().getString(R.string.str_home_scheme_over));
                break;
            case 3:
                insistDaysText.setText(getResources().getString(R.string.str_home_scheme_day_over));
                todayAnalyzeText.setText(getResources().getString(R.string.str_home_scheme_over));
                break;
        }
    }

    /**
     * Reached when the plan is over, from the analysis button and from the full-plan tip action.
     * The host activity must be a BaseFragmentActivity for the cast below.
     */
    private void showLoadingDialog() {
        SlimApi.getInstance(context).resetAccount();
        ((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_save_data);
    }

    /**
     * Fills the ring with calories eaten against the recommended value. Colour 1 only when intake,
     * as read back from the ring, lies between the calorie target and the recommendation
     * inclusive. With a target of 1200 and a recommendation of 1500, intake 1300 gives 1, while
     * 1600 or 1000 give 0.
     */
    private void updateFoodCircle() {
        if (foodAnnulus != null) {
            int foodValue = homeData.getFoodCalorieValue();
            foodAnnulus.setProgress(foodValue);
            foodAnnulus.setProgressMax(homeData.getFoodRecommendValue());
            foodAnnulus.setSubTitle(homeData.getFoodRecommendValue() + "kCal");
            if (foodAnnulus.getProgress() <= foodAnnulus.getProgressMax()
                    && foodAnnulus.getProgress() >= FormulaUtils.getCalorieTarget(AppRoot.getUser().getCalorieBase())) {
                foodAnnulus.setColor(1);
            } else {
                foodAnnulus.setColor(0);
            }
            foodAnnulus.setTitle(String.valueOf(foodValue));
            foodAnnulus.activate();
        }
    }

    /**
     * The colour switches to 1 once burned calories reach the recommendation, for example 300 of
     * 300; below that it stays 0.
     */
    private void updateSportCircle() {
        if (sportAnnulus != null) {
            sportAnnulus.setProgressMax(homeData.getSportRecommendValue());
            sportAnnulus.setSubTitle(homeData.getSportRecommendValue() + "kCal");
            int sportValue = homeData.getSportCalorieValue();
            sportAnnulus.setProgress(sportValue);
            if (sportAnnulus.getProgress() < sportAnnulus.getProgressMax()) {
                sportAnnulus.setColor(0);
            } else {
                sportAnnulus.setColor(1);
            }
            sportAnnulus.setTitle(String.valueOf(sportValue));
            sportAnnulus.activate();
        }
    }

    /**
     * With no bad habits, the ring shows a check mark and the perfect subtitle, and onClick
     * compares against that subtitle to choose between a toast and opening HabitActivity.
     * Otherwise progress is corrected habits over bad ones: 2 of 3 gives colour 0 and title 2, and
     * 3 of 3 gives colour 1.
     */
    private void updateHabitCircle() {
        if (energyHabit != null) {
            if (homeData.getHabitBads() == 0) {
                energyHabit.setTag(getResources().getString(R.string.str_home_habit_good1));
                energyHabit.setTitle("√");
                energyHabit.setSubTitle(getResources().getString(R.string.str_home_habit_perfect));
                energyHabit.setColor(1);
                energyHabit.activate();
            } else {
                energyHabit.setTag(getResources().getString(R.string.str_home_habit_modify));
                energyHabit.setProgressMax(homeData.getHabitBads());
                energyHabit.setProgress(homeData.getHabitCorrects());
                if (energyHabit.getProgress() < energyHabit.getProgressMax()) {
                    energyHabit.setColor(0);
                } else {
                    energyHabit.setColor(1);
                }
                energyHabit.setTitle(String.valueOf(homeData.getHabitCorrects()));
                energyHabit.setSubTitle(energyHabit.getProgressMax() + "个");
                energyHabit.activate();
            }
        }
    }

    /**
     * Runs each time the page comes back. The device, activity and share cards are re-rendered
     * first because they depend on user-info state, which may have changed in the meantime.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDeviceCard();
        if (activityEntryBean != null) {
            refreshActivityEntry();
        }
        if (shareContents != null) {
            refreshRecommendShare();
        }
        // State 1 shows the plan-skip layout; any other state shows the ring page, which needs
        // HomeData.
        if (AppRoot.getUserInfoState() == 1) {
            planSkipLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            tipsScrollView.setVisibility(View.GONE);
        } else {
            planSkipLayout.setVisibility(View.GONE);
            rootLayout.setVisibility(View.VISIBLE);
            tipsScrollView.setVisibility(View.VISIBLE);
            // Created lazily for today, because the isToday call just below needs it non-null.
            if (homeData == null) {
                loadHomeData();
            }
            Map<String, String> event = new HashMap<>();
            event.put("from", homeData.isToday() ? "today" : "ago");
            MobclickAgent.onEvent(getActivity(), "pg_main", event);
            // Hides the progress of all three rings; the update methods called through loadDate
            // activate them again.
            refreshCircles();
            // A full rebuild runs when HomeData flags a refresh or the goal text is still empty,
            // as on the first resume after the view is created. Tips are cleared first because
            // buildTips only adds, and markRefresh is called once the rebuild is done.
            if (homeData.isNeedRefresh() || TextUtils.isEmpty(goalWeightText.getText().toString())) {
                tips.clear();
                loadDate(homeData.getDateText());
                if (homeData.isToday()) {
                    buildTips();
                }
                homeData.markRefresh();
            } else if (homeData.isToday()) {
                String today = TimeUtils.getTodayDate();
                if (!today.equals(homeData.getDateText())) {
                    loadDate(today);
                }
            }
            // The rating prompt is offered only while the fragment is visible.
            if (isVisible()) {
                showGradeDialog();
            }
        }
    }

    /**
     * Asks for an app-store rating when either AppPrefs counter is due and the prompt has not been
     * disabled. The top and middle choices disable it for good and open the store; the bottom
     * choice resets both counters so the prompt waits for the next due point.
     */
    private void showGradeDialog() {
        boolean todayFirstOpen = AppPrefs.isTodayAnalysisDue();
        boolean openCountLimit = AppPrefs.isAppEntryDue();
        if (!AppPrefs.isAppGradeDialogForbidden() && (openCountLimit || todayFirstOpen)) {
            final VerticalSelectDialog dialog = new VerticalSelectDialog(getActivity());
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContent(getResources().getString(R.string.dialog_app_grade_content));
            dialog.setTopText(getResources().getString(R.string.dialog_app_grade_good));
            dialog.setMidText(getString(R.string.dialog_app_grade_bad));
            dialog.setBottomText(getResources().getString(R.string.dialog_app_grade_cancel));
            dialog.setListener(new GestureListener() {
                @Override
                public void onStart(View view, int where, int action, Object obj) {
                    dialog.dismiss();
                    MobclickAgent.onEvent(getActivity(), "in_Vote");
                    AppPrefs.setAppGradeDialogForbidden();
                    openMarket(getActivity());
                }

                @Override
                public void onMove(View view, int where, int action, Object obj) {
                    dialog.dismiss();
                    AppPrefs.setAppGradeDialogForbidden();
                    openMarket(getActivity());
                }

                @Override
                public void onEnd(View view, int where, int action, Object obj) {
                    dialog.dismiss();
                    AppPrefs.resetAppEntryCount();
                    AppPrefs.resetTodayAnalysisCount();
                }
            });
            dialog.show();
            // Set after show and fired on every dismissal, including those made by the three
            // choices, so both counters are reset in all cases.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppPrefs.resetAppEntryCount();
                    AppPrefs.resetTodayAnalysisCount();
                }
            });
        }
    }

    /**
     * Opens this package's store page through the market URI scheme. The catch covers devices with
     * no app for that URI, where startActivity throws ActivityNotFoundException.
     */
    private static void openMarket(Context context) {
        try {
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(openIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshCircles() {
        foodAnnulus.hideProgress();
        sportAnnulus.hideProgress();
        energyHabit.hideProgress();
    }

    /**
     * On logout, only the habit ring is redrawn.
     */
    public void onEventMainThread(LogoutEvent event) {
        updateHabitCircle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Whether the list is collapsed or expanded is read from moreTipsText: the more-tips label
     * shows only the head, and the pack-up label shows every tip. The toggle link is visible only
     * with two or more tips, and the first call just installs an empty adapter.
     */
    private void refreshTipList() {
        if (tips.size() < 2) {
            moreTipsLayout.setVisibility(View.GONE);
        } else {
            moreTipsLayout.setVisibility(View.VISIBLE);
        }
        if (tipAdapter == null || tipsListView.getAdapter() == null) {
            tipAdapter = new HomeTipsAdapter(getActivity(), new ArrayList<HomeTip>());
            tipsListView.setAdapter(tipAdapter);
        } else {
            if (tips.size() > 0) {
                List<HomeTip> list = new ArrayList<>();
                if (moreTipsText.getText().toString().equals(getString(R.string.str_more_tips)) && tips.size() > 0) {
                    list.add(tips.get(0));
                } else if (moreTipsText.getText().toString().equals(getString(R.string.str_pack_up_tips))) {
                    list.addAll(tips);
                }
                tipAdapter.updateTips(list);
            }
        }
    }

    /**
     * Builds the weight menu from the string array paired with four fixed icons, so the array must
     * hold no more than four entries. Positions map onto the onItemClick cases below.
     */
    private void showMeasureMenu() {
        String[] actionTitles = getResources().getStringArray(R.array.home_weight_action);
        int[] actionDraw = new int[] {R.drawable.ic_home_weight, R.drawable.ic_home_girth, R.drawable.ic_home_body_fat_rate, R.drawable.ic_home_curve};
        ArrayList<HomeActionItem> list = new ArrayList<>();
        for (int i = 0; i < actionTitles.length; i++) {
            HomeActionItem item = new HomeActionItem();
            item.setTitle(actionTitles[i]);
            item.setDrawable(actionDraw[i]);
            list.add(item);
        }
        HomeActionAdapter adapter = new HomeActionAdapter(getActivity(), list);
        ActionPopupWindow window = new ActionPopupWindow(getActivity(), adapter, this);
        window.toggle(weightLayout);
    }

    /**
     * Positions follow the order of home_weight_action. Only position 0 is launched with a request
     * code, so onActivityResult refreshes the weight badge only after that entry.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (i) {
            case 0:
                MobclickAgent.onEvent(getActivity(), "btn_wtmark");
                ModifyCircumferenceActivity.launch(this, homeData.getDateText(), 5, REQUEST_WEIGHT_MARK);
                break;
            case 1:
                MobclickAgent.onEvent(getActivity(), "btn_girthmark");
                ModifyCircumferenceActivity.start(this, homeData.getDateText(), 6);
                break;
            case 2:
                ModifyCircumferenceActivity.start(this, homeData.getDateText(), 22);
                break;
            case 3:
                MobclickAgent.onEvent(getActivity(), "btn_markdata");
                CurveDataActivity.startCurveData(getActivity());
                break;
        }
    }

    private void openSlimPlan() {
        Intent intent = new Intent(getActivity(), SlimPlanActivity.class);
        intent.putExtra("fromview", TAG);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, 0);
    }

    /**
     * Dispatches by view id. The rings, their labels and the tools-bar texts lead to the same
     * screens, but the tools-bar entries pass a smaller offset (search plus tools bar), because by
     * then the ring block has scrolled away.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_layout_noplan:
                startActivity(new Intent(getActivity(), HomeRecommendShareActivity.class));
                break;
            case R.id.create_plan_btn:
                MobclickAgent.onEvent(getActivity(), "btn_inplan");
                Intent inputInfo = new Intent(getActivity(), HabitSurveyActivity.class);
                inputInfo.putExtra(HabitSurveyActivity.SKIP_THEN_SURVEY_HABIT_KEY, true);
                startActivity(inputInfo);
                break;
            case R.id.et_search:
                QueryAllResultActivity.start(this);
                break;
            case R.id.lly_calendar:
                CalendarActivity.start(this, homeData, REQUEST_CALENDAR);
                break;
            case R.id.lly_goal_weight_insist_day:
                MobclickAgent.onEvent(getActivity(), "btn_main_plan");
                openSlimPlan();
                break;
            case R.id.lly_weight:
                // Weight entry is blocked when the record status is 3, which is what
                // isTomorrowPlan tests.
                if (isTomorrowPlan()) {
                    ToastUtil.showCenterToast(R.string.str_tomorrow_plan_weight_record_forbit);
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_markmenu");
                    showMeasureMenu();
                }
                break;
            case R.id.tv_today_analyze:
                // Once the plan is over, the analysis button takes the loading path instead of
                // opening the analysis screen.
                if (isSchemeOver()) {
                    showLoadingDialog();
                } else {
                    TodayAnalysisActivity.launch(this, homeData);
                }
                break;
            case R.id.tv_back_today:
                // Switches the widgets to today mode first, then reloads today's data.
                setTodayMode(true);
                loadDate(TimeUtils.getTodayDate());
                break;
            case R.id.energy_annulus_food:
                openDiet();
                break;
            case R.id.energy_annulus_sport:
                if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_home_scheme_over));
                } else {
                    // Logs the ring tap with whether the ring was active, opens the sport screen,
                    // and leaves only the sport ring animating.
                    sendCircleEvent("fit", sportAnnulus.isActive());
                    openSport();
                    foodAnnulus.hideProgress();
                    sportAnnulus.playStartAnimation();
                    energyHabit.hideProgress();
                }
                break;
            case R.id.energy_annulus_habit:
                if (isTomorrowPlan()) {
                    ToastUtil.showCenterToast(getString(R.string.str_home_habit_scheme_disable_for_tomorrow_date));
                } else if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getString(R.string.str_home_scheme_over));
                } else {
                    sendCircleEvent("habit", energyHabit.isActive());
                    foodAnnulus.hideProgress();
                    sportAnnulus.hideProgress();
                    // The perfect subtitle, set by updateHabitCircle when there are no bad habits,
                    // decides both the animation here and the toast-or-screen choice just below.
                    if (getResources().getString(R.string.str_home_habit_perfect).equals(energyHabit.getSubTitle())) {
                        energyHabit.activate();
                    } else {
                        energyHabit.playStartAnimation();
                    }
                    if (energyHabit.getSubTitle().equals(getResources().getString(R.string.str_home_habit_perfect))) {
                        ToastUtil.showCenterToast(getResources().getString(R.string.str_home_habit_good2));
                    } else {
                        // measure(0, 0) passes UNSPECIFIED specs, so every child has a measured
                        // height before the heights are summed into the offset given to
                        // HabitActivity.
                        rootLayout.measure(0, 0);
                        int before = searchLayout.getMeasuredHeight()
                                + circleLayout.getMeasuredHeight()
                                + circleLabelLayout.getMeasuredHeight()
                                + todayAnalyzeText.getMeasuredHeight();
                        HabitActivity.start(getActivity(), before, homeData.getDateText());
                    }
                }
                break;
            case R.id.food_label:
                openDiet();
                break;
            case R.id.sport_label:
                if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_home_scheme_over));
                } else {
                    sendCircleEvent("fit", sportAnnulus.isActive());
                    openSport();
                    foodAnnulus.hideProgress();
                    sportAnnulus.playStartAnimation();
                    energyHabit.hideProgress();
                }
                break;
            case R.id.habit_label:
                if (isTomorrowPlan()) {
                    ToastUtil.showCenterToast(getString(R.string.str_home_habit_scheme_disable_for_tomorrow_date));
                } else if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getString(R.string.str_home_scheme_over));
                } else {
                    sendCircleEvent("habit", energyHabit.isActive());
                    foodAnnulus.hideProgress();
                    sportAnnulus.hideProgress();
                    if (getResources().getString(R.string.str_home_habit_perfect).equals(energyHabit.getSubTitle())) {
                        energyHabit.activate();
                    } else {
                        energyHabit.playStartAnimation();
                    }
                    if (energyHabit.getSubTitle().equals(getResources().getString(R.string.str_home_habit_perfect))) {
                        ToastUtil.showCenterToast(getResources().getString(R.string.str_home_habit_good2));
                    } else {
                        rootLayout.measure(0, 0);
                        int before = searchLayout.getMeasuredHeight()
                                + circleLayout.getMeasuredHeight()
                                + circleLabelLayout.getMeasuredHeight()
                                + todayAnalyzeText.getMeasuredHeight();
                        HabitActivity.start(getActivity(), before, homeData.getDateText());
                    }
                }
                break;
            case R.id.fl_tips_root:
                // Only collapses the ad; a collapsed ad is expanded again by tapping the ad
                // itself.
                if (adView.getVisibility() == View.VISIBLE && adExpanded) {
                    adExpanded = false;
                    ViewUtil2.shakeView(adView, adExpanded);
                }
                break;
            case R.id.lly_more:
                MobclickAgent.onEvent(getActivity(), "btn_tipsmore");
                // Toggles between the collapsed and expanded tip list. The label text set here is
                // what refreshTipList reads to decide how many tips to show.
                if (moreTipsText.getText().toString().equals(getString(R.string.str_more_tips))) {
                    moreTipsText.setText(getString(R.string.str_pack_up_tips));
                    moreTipsText.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                         null,
                                                                         context.getResources().getDrawable(R.drawable.ic_footer_up),
                                                                         null);
                    refreshTipList();
                } else if (moreTipsText.getText().toString().equals(getString(R.string.str_pack_up_tips))) {
                    moreTipsText.setText(getString(R.string.str_more_tips));
                    moreTipsText.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                         null,
                                                                         context.getResources().getDrawable(R.drawable.ic_footer_down),
                                                                         null);
                    refreshTipList();
                }
                break;
            case R.id.share_layout:
                startActivity(new Intent(getActivity(), HomeRecommendShareActivity.class));
                break;
            case R.id.food_tv:
                openDietFromTools();
                break;
            case R.id.sport_tv:
                if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_home_scheme_over));
                } else {
                    sendCircleEvent("fit", sportAnnulus.isActive());
                    openSportFromTools();
                    foodAnnulus.hideProgress();
                    sportAnnulus.playStartAnimation();
                    energyHabit.hideProgress();
                }
                break;
            case R.id.habit_tv:
                if (isTomorrowPlan()) {
                    ToastUtil.showCenterToast(getString(R.string.str_home_habit_scheme_disable_for_tomorrow_date));
                } else if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getString(R.string.str_home_scheme_over));
                } else {
                    sendCircleEvent("habit", energyHabit.isActive());
                    foodAnnulus.hideProgress();
                    sportAnnulus.hideProgress();
                    if (getResources().getString(R.string.str_home_habit_perfect).equals(energyHabit.getSubTitle())) {
                        energyHabit.activate();
                    } else {
                        energyHabit.playStartAnimation();
                    }
                    if (energyHabit.getSubTitle().equals(getResources().getString(R.string.str_home_habit_perfect))) {
                        ToastUtil.showCenterToast(getResources().getString(R.string.str_home_habit_good2));
                    } else {
                        rootLayout.measure(0, 0);
                        int before = searchLayout.getMeasuredHeight()
                                + toolsLayout.getMeasuredHeight();
                        HabitActivity.start(getActivity(), before, homeData.getDateText());
                    }
                }
                break;
        }
    }

    /**
     * Record status 3 is treated as tomorrow's plan. Without HomeData the status defaults to 2, so
     * this returns false.
     */
    private boolean isTomorrowPlan() {
        return 3 == getDateRecordStatus();
    }

    /**
     * Statuses 2 and 3 count as finished for every guard in onClick and in openDiet.
     */
    private boolean isSchemeOver() {
        return homeData.getSchemeStatus() == 2 || homeData.getSchemeStatus() == 3;
    }

    private void addHabitTip() {
        if (TimeUtils.getTodayDate().equals(AppPrefs.getFirstOpenAppDate())) {
            addTip(new HomeTip(getString(R.string.str_home_tip_open_habit)));
        }
    }

    /**
     * Skipped when no exercise is recommended (0 or less).
     */
    private void addSportTip() {
        if (TimeUtils.getTodayDate().equals(AppPrefs.getFirstOpenAppDate())) {
            int sport = homeData.getSportRecommendValue();
            if (sport > 0) {
                addTip(new HomeTip(getString(R.string.str_home_tip_open_sport, sport)));
            }
        }
    }

    /**
     * Shows the calorie target derived from the user's base next to the day's recommended intake.
     */
    private void addFoodTip() {
        if (TimeUtils.getTodayDate().equals(AppPrefs.getFirstOpenAppDate())) {
            int calorieTarget = FormulaUtils.getCalorieTarget(AppRoot.getUser().getCalorieBase());
            int foodValue = homeData.getFoodRecommendValue();
            addTip(new HomeTip(getString(R.string.str_home_tip_open_food, calorieTarget, foodValue)));
        }
    }

    /**
     * Route to DietActivity from the rings; the offset covers everything above the content while
     * the ring block is showing.
     */
    private void openDiet() {
        if (isSchemeOver()) {
            ToastUtil.showCenterToast(getResources().getString(R.string.str_home_scheme_over));
        } else {
            sendCircleEvent("diet", foodAnnulus.isActive());
            foodAnnulus.playStartAnimation();
            sportAnnulus.hideProgress();
            energyHabit.hideProgress();
            rootLayout.measure(0, 0);
            int before = searchLayout.getMeasuredHeight()
                    + circleLayout.getMeasuredHeight()
                    + circleLabelLayout.getMeasuredHeight()
                    + todayAnalyzeText.getMeasuredHeight();
            DietActivity.launch(getActivity(), before, homeData.getDateText());
        }
    }

    /**
     * Route from the tools bar: the rings have scrolled away, so only the search and tools-bar
     * heights are summed.
     */
    private void openDietFromTools() {
        if (isSchemeOver()) {
            ToastUtil.showCenterToast(getResources().getString(R.string.str_home_scheme_over));
        } else {
            sendCircleEvent("diet", foodAnnulus.isActive());
            foodAnnulus.playStartAnimation();
            sportAnnulus.hideProgress();
            energyHabit.hideProgress();
            rootLayout.measure(0, 0);
            int before = searchLayout.getMeasuredHeight()
                    + toolsLayout.getMeasuredHeight();
            DietActivity.launch(getActivity(), before, homeData.getDateText());
        }
    }

    /**
     * Has no plan-over check of its own; its callers in onClick make it.
     */
    private void openSport() {
        rootLayout.measure(0, 0);
        int before = searchLayout.getMeasuredHeight()
                + circleLayout.getMeasuredHeight()
                + circleLabelLayout.getMeasuredHeight()
                + todayAnalyzeText.getMeasuredHeight();
        SportActivity.start(getActivity(), before, homeData.getDateText());
    }

    private void openSportFromTools() {
        rootLayout.measure(0, 0);
        int before = searchLayout.getMeasuredHeight()
                + toolsLayout.getMeasuredHeight();
        SportActivity.start(getActivity(), before, homeData.getDateText());
    }

    /**
     * Today mode shows the analysis button and the goal block. Other dates show the back-to-today
     * link and make the goal block INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private void setTodayMode(boolean isTodayMode) {
        if (isTodayMode) {
            todayAnalyzeText.setVisibility(View.VISIBLE);
            backTodayText.setVisibility(View.GONE);
            goalInsistLayout.setVisibility(View.VISIBLE);
        } else {
            todayAnalyzeText.setVisibility(View.GONE);
            backTodayText.setVisibility(View.VISIBLE);
            goalInsistLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void addFullSchemeTip() {
        addTip(new HomeTip(getString(R.string.str_home_tip_full_day_scheme_finish),
                           getString(R.string.str_home_tip_create_new_play),
                           new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   showLoadingDialog();
                               }
                           }));
    }

    /**
     * Prepends, so the newest tip is at index 0 and is the one visible while collapsed; every
     * addition re-renders the list.
     */
    private void addTip(HomeTip tip) {
        tips.add(0, tip);
        refreshTipList();
    }

    private void backupTips() {
        tipsBackup.clear();
        tipsBackup.addAll(tips);
    }

    /**
     * Puts back the tips saved by backupTips, empties the backup and re-renders.
     */
    private void restoreTips() {
        tips.clear();
        tips.addAll(tipsBackup);
        tipsBackup.clear();
        refreshTipList();
    }

    /**
     * Replaces every tip with a single one built from the shown date's three parts.
     */
    private void addOldDateTip() {
        tips.clear();
        int[] parts = new int[3];
        NumberUtils.parseDateParts(homeData.getDateText(), parts);
        String text = getString(R.string.str_home_tip_old_date, parts[0], parts[1], parts[2]);
        addTip(new HomeTip(text));
    }

    private void addTomorrowTip() {
        tips.clear();
        addTip(new HomeTip(getString(R.string.str_home_tip_tomorrow_date)));
    }

    /**
     * A long press skips the menu and goes straight to weight entry. Returning true for every view
     * means no click fires after the long press.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.lly_weight:
                if (isTomorrowPlan()) {
                    ToastUtil.showCenterToast(R.string.str_tomorrow_plan_weight_record_forbit);
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_wtmark_sc");
                    ModifyCircumferenceActivity.launch(this,
                            homeData.getDateText(),
                            5,
                            REQUEST_WEIGHT_MARK);
                }
                break;
        }
        return true;
    }

    /**
     * Only successful results are handled. REQUEST_CALENDAR reloads when a different date was
     * picked. REQUEST_WEIGHT_MARK takes the saved weight for the shown date from the sync cache
     * and redraws the weight badge and the food and sport rings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CALENDAR) {
                String date = data.getStringExtra("date");
                if (!homeData.getDateText().equals(date)) {
                    loadDate(date);
                }
            } else if (requestCode == REQUEST_WEIGHT_MARK) {
                homeData.setCurrentWeight(RecordSyncManager.getCachedValue(homeData.getDateText()));
                updateCurrentWeight();
                updateFoodCircle();
                updateSportCircle();
            }
        }
    }

    /**
     * Switches the shared HomeData to date and redraws everything. Going from today to yesterday
     * backs up today's tips and then replaces them with the old-date tip; going from yesterday to
     * today restores them.
     */
    private void loadDate(String date) {
        if (!homeData.getDateText().equals(date)) {
            if (TimeUtils.isTodayDate(homeData.getDateText())) {
                backupTips();
            }
            homeData.refresh(date);
            if (homeData.isToday()) {
                restoreTips();
            }
        }
        // These run in every case, so calling loadDate with the current date works as a plain
        // redraw.
        updateGoalWeight();
        updateCurrentWeight();
        updateFoodCircle();
        updateSportCircle();
        updateHabitCircle();
        updateCalendar();
        updateSchemeStatus();
        setTodayMode(homeData.isToday());
        // A date other than today gets a single tip: the tomorrow tip when the record status is 3,
        // the old-date tip otherwise.
        if (!homeData.isToday()) {
            if (isTomorrowPlan()) {
                addTomorrowTip();
            } else {
                addOldDateTip();
            }
        }
    }

    /**
     * Resets the shared HomeData to today; onResume calls it when none exists yet.
     */
    public static void loadHomeData() {
        homeData = new HomeData(TimeUtils.getTodayDate());
    }

    /**
     * The static methods from here on let other screens read and change the displayed day without
     * an instance. Each getter returns 0 or false when HomeData is null.
     */
    public static void updateSchemeInfo() {
        if (homeData != null) {
            homeData.setSchemeDateInfo();
        }
    }

    public static float getRecentWeight() {
        if (homeData != null) {
            return homeData.getRecentWeight();
        } else {
            return 0;
        }
    }

    public static int getRecommendValue(boolean isSport) {
        if (homeData != null) {
            return isSport ? homeData.getSportRecommendValue() : homeData.getFoodRecommendValue();
        } else {
            return 0;
        }
    }

    public static int getSchemeValue(boolean isSport) {
        if (homeData != null) {
            return isSport ? homeData.getSportSchemeValue() : homeData.getFoodSchemeValue();
        }
        return 0;
    }

    public static int getRecordValue(boolean isSport) {
        if (homeData != null) {
            return isSport ? homeData.getSportRecordValue() : homeData.getFoodRecordValue();
        }
        return 0;
    }

    public static boolean hasRecord(boolean isSport) {
        return homeData != null && (isSport ? homeData.isHasSportRecord() : homeData.isHasFoodRecord());
    }

    public static boolean hasScheme(boolean isSport) {
        return homeData != null && (isSport ? homeData.isHasSportScheme() : homeData.isHasFoodScheme());
    }

    /**
     * Each setter updates HomeData and posts a ReadOnlyResultEvent. Its first argument is the
     * isSport flag (false for habit changes), and the string says what changed.
     */
    public static void setSchemeValue(boolean isSport) {
        if (homeData != null) {
            homeData.setSchemeValue(isSport);
            EventBus.getDefault().post(new ReadOnlyResultEvent(isSport, "scheme"));
        }
    }

    public static void setRecordValue(boolean isSport) {
        if (homeData != null) {
            homeData.setRecordValue(isSport);
            EventBus.getDefault().post(new ReadOnlyResultEvent(isSport, "record"));
        }
    }

    /**
     * Applies only while the shown date is today; setHabitBads below applies to any shown date.
     */
    public static void markHabitRecord(String date) {
        if (homeData != null && TimeUtils.isTodayDate(homeData.getDateText())) {
            homeData.setHabitBads(false, date);
            EventBus.getDefault().post(new ReadOnlyResultEvent(false, "habit"));
        }
    }

    public static void setHabitBads(boolean isSport, String date) {
        if (homeData != null) {
            homeData.setHabitBads(isSport, date);
            EventBus.getDefault().post(new ReadOnlyResultEvent(false, "habit"));
        }
    }

    /**
     * Defaults to 2 without data, a value isTomorrowPlan does not treat as tomorrow.
     */
    public static int getDateRecordStatus() {
        if (homeData != null) {
            return homeData.getDateRecordStatus();
        } else {
            return 2;
        }
    }

    /**
     * Redraws after the static setters post, but only for user-info state 2457. A true success
     * flag redraws the sport ring; otherwise a habit message redraws the habit ring and any other
     * message the food ring. The calendar is redrawn each time because its record marker can
     * change.
     */
    public void onEventMainThread(ReadOnlyResultEvent event) {
        if (AppRoot.getUserInfoState() == 2457) {
            if (event.getSuccess()) {
                updateSportCircle();
            } else {
                if ("habit".equals(event.getMessage())) {
                    updateHabitCircle();
                } else {
                    updateFoodCircle();
                }
            }
            updateCalendar();
        }
    }

    /**
     * A disabled or empty result matters only once the load is finished, when the host may show
     * login. Status 4 notices open a result screen at most once per day; every other notice
     * becomes a tip with its own action.
     */
    public void onEventMainThread(StakeholderNoticeEvent event) {
        List<StakeholderNotice> notices = event.getNotices();
        if (!event.isEnabled() || notices == null || notices.size() == 0) {
            if (event.isFinished()) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((BaseFragmentActivity) activity).showLoginIfNeeded();
                }
            }
        } else {
            for (StakeholderNotice notice : notices) {
                if ("4".equals(notice.getStatus())) {
                    boolean shown = AppPrefs.isActivityResultDialogShownToday();
                    if (!shown) {
                        try {
                            // The content must parse as a number. markActivityResultDialogShown
                            // runs after parsing, so a notice that fails to parse does not use up
                            // today's showing.
                            double success = Double.valueOf(notice.getContent());
                            AppPrefs.markActivityResultDialogShown();
                            SuperviseCampResultActivity.start(getActivity(), notice.getTerm_num(), success);
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                } else {
                    View.OnClickListener action = notice.getAcionListener(getActivity());
                    addTip(new HomeTip(notice.getContent(), notice.getAction(), action));
                }
            }
        }
    }

    /**
     * Fills the ad slot only for the index focus requested in onCreateView, and only the first
     * service is shown.
     */
    public void onEventMainThread(CommerceListEvent event) {
        LogUtils.debug("--------", "onEventMainThread CommerceListEvent");
        if ("index".equals(event.getErrorMessage())) {
            if (!event.isEnabled() || event.getServices() == null) {
                if (event.isFinished()) {
                    ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
                }
            } else {
                if (!event.getServices().isEmpty()) {
                    adView.setAd(false);
                    adView.setVisibility(View.VISIBLE);
                    final ServiceInfo serviceInfo = event.getServices().get(0);
                    ImageLoader.getInstance().displayImage(serviceInfo.getImageUrl(), adView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            // ignore
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // ignore
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                            // The image loader draws a static bitmap, so for a .gif URL the cached
                            // file is reopened as a GifDrawable to animate it; without a cache
                            // file the static image stays.
                            if (serviceInfo.getImageUrl().endsWith(".gif")) {
                                try {
                                    File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                    if (file != null && file.exists()) {
                                        GifDrawable gif = new GifDrawable(file);
                                        adView.setImageDrawable(gif);
                                    }
                                } catch (IOException ex) {
                                    LogUtils.error(context, TAG, "CommerceListEvent", ex);
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            // ignore
                        }
                    });
                    // Replaces the default click that went to onClick: an expanded ad opens its
                    // target, while a collapsed one only expands.
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adExpanded) {
                                MobclickAgent.onEvent(getActivity(), "btn_main_floatad");
                                AdClickHandler.handleClick(getActivity(), serviceInfo);
                            } else {
                                adExpanded = true;
                                ViewUtil2.shakeView(adView, adExpanded);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Only scheme status 0 recomputes the insist count here and redraws the status texts.
     */
    public void onEventMainThread(InsistDayEvent event) {
        if (homeData.getSchemeStatus() == 0) {
            homeData.setInsistDaysForOld();
            updateSchemeStatus();
        }
    }

    /**
     * Analytics for ring taps: type is diet, fit or habit, and open is whether the ring was active
     * at the time of the tap.
     */
    private void sendCircleEvent(String type, boolean open) {
        Map<String, String> event = new HashMap<>();
        event.put("type", type);
        event.put("open", String.valueOf(open));
        MobclickAgent.onEvent(getActivity(), "btn_circle", event);
    }

    /**
     * Scrolling the tip scroll view collapses the ad, as the main scroll view does.
     */
    @Override
    public void onScrolled(int scrollY) {
        if (adView.getVisibility() == View.VISIBLE && adExpanded) {
            ViewUtil2.shakeView(adView, false);
            adExpanded = false;
        }
    }

    /**
     * Disabled results are ignored, so entries shown earlier stay visible.
     */
    public void onEventMainThread(HomeActivityEntryEvent event) {
        if (event.isEnabled()) {
            activityEntryBean = event.getEntryBean();
            refreshActivityEntry();
        }
    }

    /**
     * Shows the entries in the recycler of the layout chosen by user-info state; missing or empty
     * data hides both layouts. A new adapter is built on every call, including each resume.
     */
    private void refreshActivityEntry() {
        if (activityEntryBean != null && activityEntryBean.getData() != null) {
            if (!activityEntryBean.getData().isEmpty()) {
                if (AppRoot.getUserInfoState() == 1) {
                    HomeActivityAdapter adapter = new HomeActivityAdapter(getActivity(), activityEntryBean.getData());
                    activitySkipRecycler.setAdapter(adapter);
                    activitySkipLayout.setVisibility(View.VISIBLE);
                } else {
                    HomeActivityAdapter adapter = new HomeActivityAdapter(getActivity(), activityEntryBean.getData());
                    activityRecycler.setAdapter(adapter);
                    activityLayout.setVisibility(View.VISIBLE);
                }
            } else {
                activitySkipLayout.setVisibility(View.GONE);
                activityLayout.setVisibility(View.GONE);
            }
        } else {
            activitySkipLayout.setVisibility(View.GONE);
            activityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The loading indicator is dismissed first, so it closes even when the result is disabled. An
     * act status of 1 always opens the explanation; otherwise joined users (ifjoin 1) get the
     * detail screen and everyone else the explanation.
     */
    public void onEventMainThread(RankListInfoFromHomeEvent event) {
        ((BaseFragmentActivity) getActivity()).dismissLoading();
        if (event.isEnabled()) {
            RankListInfoBean bean = event.getRankListInfo();
            if (bean != null && bean.getData() != null) {
                if (1 == bean.getData().getAct_status()) {
                    openRankExplain(bean);
                } else {
                    if (1 == bean.getData().getIfjoin()) {
                        Intent intent = new Intent(getActivity(), RankDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", bean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        openRankExplain(bean);
                    }
                }
            }
        }
    }

    public void onEventMainThread(HomeRecommendShareEvent event) {
        if (event.isEnabled()) {
            shareContents = event.getShareContents();
            refreshRecommendShare();
        }
    }

    /**
     * Works like refreshActivityEntry: the card that does not match user-info state is hidden, and
     * the matching one shows the first share, or hides when the list is empty.
     */
    private void refreshRecommendShare() {
        if (AppRoot.getUserInfoState() != 1) {
            shareLayoutNoPlan.setVisibility(View.GONE);
            if (shareContents.size() > 0) {
                shareLayout.setVisibility(View.VISIBLE);
                ShareContentInfo info = shareContents.get(0);
                if (!TextUtils.isEmpty(info.getCoverPic())) {
                    ImageLoader.getInstance().displayImage(info.getCoverPic(), shareImage, HomeActivityAdapter.displayOptions);
                }
                shareTopic.setText(info.getTopicName());
                shareTitle.setText(info.getTitle());
            } else {
                shareLayout.setVisibility(View.GONE);
            }
        } else {
            shareLayout.setVisibility(View.GONE);
            if (shareContents.size() > 0) {
                shareLayoutNoPlan.setVisibility(View.VISIBLE);
                ShareContentInfo info = shareContents.get(0);
                if (!TextUtils.isEmpty(info.getCoverPic())) {
                    ImageLoader.getInstance().displayImage(info.getCoverPic(), shareImageNoPlan, HomeActivityAdapter.displayOptions);
                }
                shareTopicNoPlan.setText(info.getTopicName());
                shareTitleNoPlan.setText(info.getTitle());
            } else {
                shareLayoutNoPlan.setVisibility(View.GONE);
            }
        }
    }

    private void openRankExplain(RankListInfoBean bean) {
        Intent intent = new Intent(getActivity(), RankListExplainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Two parallel device cards, one per layout. A stored MAC that is empty or equals the
     * string_default sentinel counts as no paired device, which sends taps to the buy screen.
     */
    private void bindDeviceViews(View view) {
        deviceStateEmptyText = (TextView) view.findViewById(R.id.tv_device_state_empty);
        deviceEmptyImage = (ImageView) view.findViewById(R.id.iv_device_empty);
        deviceNameEmptyText = (TextView) view.findViewById(R.id.tv_device_name_empty);
        deviceModelEmptyText = (TextView) view.findViewById(R.id.tv_device_model_empty);
        deviceActionEmptyText = (TextView) view.findViewById(R.id.tv_device_action_empty);
        deviceActionEmptyButton = (Button) view.findViewById(R.id.btn_device_action_empty);
        deviceStateFullText = (TextView) view.findViewById(R.id.tv_device_state_full);
        deviceFullImage = (ImageView) view.findViewById(R.id.iv_device_full);
        deviceNameFullText = (TextView) view.findViewById(R.id.tv_device_name_full);
        deviceModelFullText = (TextView) view.findViewById(R.id.tv_device_model_full);
        deviceActionFullText = (TextView) view.findViewById(R.id.tv_device_action_full);
        deviceActionButton = (Button) view.findViewById(R.id.btn_device_action);
        view.findViewById(R.id.ll_device_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "btn_clksmart");
                String deviceMac = AppPref.getString("device_yolanda_mac");
                if (TextUtils.isEmpty(deviceMac) || "string_default".equals(deviceMac)) {
                    DeviceBuyActivity.start(getActivity());
                } else {
                    DeviceYolandaRecordActivity.start(getActivity());
                }
            }
        });
        view.findViewById(R.id.ll_device_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "btn_clksmart");
                String deviceMac = AppPref.getString("device_yolanda_mac");
                if (TextUtils.isEmpty(deviceMac) || "string_default".equals(deviceMac)) {
                    DeviceBuyActivity.start(getActivity());
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_markdata");
                    CurveDataActivity.startCurveDataFrom(getActivity(), "from_device_yolanda");
                }
            }
        });
        deviceActionEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own text, set in refreshDeviceCard, decides its action: the bind
                // label starts binding, and any other label opens weighing.
                if (getString(R.string.device_bind_action).equals(deviceActionEmptyButton.getText().toString())) {
                    MobclickAgent.onEvent(getActivity(), "btn_binding");
                    startDeviceBind();
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_smartmeasure");
                    startActivity(new Intent(getActivity(), DeviceWeighActivity.class));
                }
            }
        });
        deviceActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getString(R.string.device_bind_action).equals(deviceActionButton.getText().toString())) {
                    MobclickAgent.onEvent(getActivity(), "btn_binding");
                    startDeviceBind();
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_smartmeasure");
                    startActivity(new Intent(getActivity(), DeviceWeighActivity.class));
                }
            }
        });
    }

    /**
     * Chooses the card by user-info state and fills it either for a paired scale (model from
     * preferences, measure action, gray hint) or for none (search hint in red, bind action).
     */
    private void refreshDeviceCard() {
        String deviceMac = AppPref.getString("device_yolanda_mac");
        String deviceModel = AppPref.getString("device_yolanda_model");
        if (AppRoot.getUserInfoState() == 1) {
            if (!TextUtils.isEmpty(deviceMac) && !"string_default".equals(deviceMac)) {
                deviceStateEmptyText.setVisibility(View.VISIBLE);
                deviceNameEmptyText.setText(getString(R.string.device_yolanda));
                deviceModelEmptyText.setText("Yolanda  " + deviceModel);
                deviceActionEmptyText.setText(getString(R.string.device_stand_home));
                deviceActionEmptyText.setTextColor(getResources().getColor(R.color.gray_5));
                deviceActionEmptyButton.setText(getString(R.string.device_measure_home));
            } else {
                deviceStateEmptyText.setVisibility(View.GONE);
                deviceNameEmptyText.setText(getString(R.string.device_name_home));
                deviceModelEmptyText.setText(getString(R.string.device_click_button_home));
                deviceActionEmptyText.setText(getString(R.string.device_search_home));
                deviceActionEmptyText.setTextColor(getResources().getColor(R.color.red_7));
                deviceActionEmptyButton.setText(getString(R.string.device_bind_action));
            }
        } else {
            if (!TextUtils.isEmpty(deviceMac) && !"string_default".equals(deviceMac)) {
                deviceStateFullText.setVisibility(View.VISIBLE);
                deviceNameFullText.setText(getString(R.string.device_yolanda));
                deviceModelFullText.setText("Yolanda  " + deviceModel);
                deviceActionFullText.setText(getString(R.string.device_stand_home));
                deviceActionFullText.setTextColor(getResources().getColor(R.color.gray_5));
                deviceActionButton.setText(getString(R.string.device_measure_home));
            } else {
                deviceStateFullText.setVisibility(View.GONE);
                deviceNameFullText.setText(getString(R.string.device_name_home));
                deviceModelFullText.setText(getString(R.string.device_click_button_home));
                deviceActionFullText.setText(getString(R.string.device_search_home));
                deviceActionFullText.setTextColor(getResources().getColor(R.color.red_7));
                deviceActionButton.setText(getString(R.string.device_bind_action));
            }
        }
    }

    /**
     * Passes REQUEST_DEVICE as the request code for the bind screen.
     */
    private void startDeviceBind() {
        DeviceYolandaBindActivity.start(getActivity(), REQUEST_DEVICE);
    }

    /**
     * A null adapter means the device has no Bluetooth. A disabled adapter first asks through a
     * dialog and, on confirm, requests enabling with REQUEST_BLUETOOTH; an enabled one goes
     * straight to binding.
     */
    private void checkBluetoothAndBind() {
        if (bluetoothAdapter == null) {
            ToastUtil.showToast("本地蓝牙不可用");
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            final SelectDialog2 dialog = new SelectDialog2(getActivity());
            dialog.setContent("打开蓝牙来让“瘦瘦”连接到云康宝体脂秤？");
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View view, int where, int action, Object obj) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View view, int where, int action, Object obj) {
                    dialog.dismiss();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH);
                }
            });
            dialog.show();
        } else {
            DeviceYolandaBindActivity.start(getActivity(), REQUEST_DEVICE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and only for REQUEST_PERMISSION: a grant starts
        // binding, while a denial shows a toast pointing to the settings.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceYolandaBindActivity.start(getActivity(), REQUEST_DEVICE);
            } else {
                ToastUtil.showToast("授权失败,请到设置中手动打开权限");
            }
        }
    }

    /**
     * A new scale measurement refreshes the weight badge from the sync cache for the shown date,
     * but only when HomeData exists.
     */
    public void onEventMainThread(DeviceYolandaAddEvent event) {
        if (event.isEnabled() && homeData != null) {
            homeData.setCurrentWeight(RecordSyncManager.getCachedValue(homeData.getDateText()));
            updateCurrentWeight();
        }
    }

    /**
     * Two horizontal topic strips, one per layout, each with 14dp item spacing; both more links
     * open TopicListActivity.
     */
    private void bindTopicViews(View view) {
        topicLayout = (LinearLayout) view.findViewById(R.id.ll_topic);
        topicRecycler = (RecyclerView) view.findViewById(R.id.rv_topic);
        topicRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        topicRecycler.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14.0F), 0));
        topicEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_topic_empty);
        topicEmptyRecycler = (RecyclerView) view.findViewById(R.id.rv_topic_empty);
        topicEmptyRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        topicEmptyRecycler.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14.0F), 0));
        topicMoreText = (TextView) view.findViewById(R.id.tv_topic_more);
        topicMoreEmptyText = (TextView) view.findViewById(R.id.tv_topic_more_empty);
        topicMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicListActivity.start(getActivity());
            }
        });
        topicMoreEmptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicListActivity.start(getActivity());
            }
        });
    }

    /**
     * A disabled result, a missing bean or an empty list hides both strips. Otherwise the strip
     * matching user-info state is filled and the other hidden, and the more links appear above
     * five topics: 6 shows them and 5 hides them.
     */
    public void onEventMainThread(HomeTopicEvent event) {
        if (event.isEnabled()) {
            TopicListBean topicList = event.getTopicList();
            if (topicList != null) {
                List<TopicListBean.DataBean> data = topicList.getData();
                if (data != null && data.size() > 0) {
                    if (AppRoot.getUserInfoState() == 1) {
                        TopicAdapter2 adapter = new TopicAdapter2(data, getActivity());
                        topicEmptyRecycler.setAdapter(adapter);
                        topicEmptyLayout.setVisibility(View.VISIBLE);
                        topicLayout.setVisibility(View.GONE);
                    } else {
                        TopicAdapter2 adapter = new TopicAdapter2(data, getActivity());
                        topicRecycler.setAdapter(adapter);
                        topicLayout.setVisibility(View.VISIBLE);
                        topicEmptyLayout.setVisibility(View.GONE);
                    }
                    if (data.size() > 5) {
                        topicMoreEmptyText.setVisibility(View.VISIBLE);
                        topicMoreText.setVisibility(View.VISIBLE);
                    } else {
                        topicMoreEmptyText.setVisibility(View.GONE);
                        topicMoreText.setVisibility(View.GONE);
                    }
                } else {
                    hideTopicViews();
                }
            } else {
                hideTopicViews();
            }
        } else {
            hideTopicViews();
        }
    }

    private void hideTopicViews() {
        topicLayout.setVisibility(View.GONE);
        topicEmptyLayout.setVisibility(View.GONE);
    }
}
