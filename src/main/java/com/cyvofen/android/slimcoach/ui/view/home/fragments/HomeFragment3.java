/*
 * Drives the home screen. On view creation it binds the views, wires the click handlers and sends
 * several network requests; their results come back as EventBus events, and the onEventMainThread
 * handlers fill the matching sections. One static HomeData holds the shown date and its plan,
 * weight, food, sport and habit figures. Static helpers let other screens change that data and
 * post a ReadOnlyResultEvent so the fragment redraws. loadDate is the central refresh path: it
 * switches the date, keeps today's tips apart from those of other dates, and redraws every card.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.FitVideoListBean;
import com.cyvofen.android.slimcoach.bean.HomeActivityEntryBean;
import com.cyvofen.android.slimcoach.bean.HomeData;
import com.cyvofen.android.slimcoach.bean.HomeTip;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.bean.SlimCampEntryBean;
import com.cyvofen.android.slimcoach.bean.StakeholderNotice;
import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.CommerceListEvent;
import com.cyvofen.android.slimcoach.event.DeviceYolandaAddEvent;
import com.cyvofen.android.slimcoach.event.FitVideoListHomeEvent;
import com.cyvofen.android.slimcoach.event.HomeActivityEntryEvent;
import com.cyvofen.android.slimcoach.event.HomeRecommendShareEvent;
import com.cyvofen.android.slimcoach.event.HomeTopicEvent;
import com.cyvofen.android.slimcoach.event.InsistDayEvent;
import com.cyvofen.android.slimcoach.event.LogoutEvent;
import com.cyvofen.android.slimcoach.event.ReadOnlyResultEvent;
import com.cyvofen.android.slimcoach.event.RecordBatchEvent;
import com.cyvofen.android.slimcoach.event.RankListInfoFromHomeEvent;
import com.cyvofen.android.slimcoach.event.SlimCampHomeEntryEvent;
import com.cyvofen.android.slimcoach.event.StakeholderNoticeEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.CalendarActivity;
import com.cyvofen.android.slimcoach.ui.view.home.CurveDataActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FitVideoListActivity;
import com.cyvofen.android.slimcoach.ui.view.home.HomeLzActivity;
import com.cyvofen.android.slimcoach.ui.view.home.HomeRecommendShareActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryAllResultActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordFoodActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordHabitActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordSportActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordWeightActivity;
import com.cyvofen.android.slimcoach.ui.view.home.ShowWeightActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SlimPlanActivity;
import com.cyvofen.android.slimcoach.ui.view.home.ThemeActivity;
import com.cyvofen.android.slimcoach.ui.view.home.TodayAnalysisActivity;
import com.cyvofen.android.slimcoach.ui.view.record.RankDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.RankListExplainActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimCampDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimCampSignUpActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SuperviseCampResultActivity;
import com.cyvofen.android.slimcoach.ui.view.record.TopicListActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DataCenterActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceBuyActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceYolandaBindActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceYolandaBindingActivity;
import com.cyvofen.android.slimcoach.ui.view.user.SettingFatRateActivity;
import com.cyvofen.android.slimcoach.ui.widget.AdImageView;
import com.cyvofen.android.slimcoach.ui.widget.CalorieScaleView;
import com.cyvofen.android.slimcoach.ui.widget.DayProgressView;
import com.cyvofen.android.slimcoach.ui.widget.ExtremaLabelRenderer;
import com.cyvofen.android.slimcoach.ui.widget.ListViewForScrollView;
import com.cyvofen.android.slimcoach.ui.widget.ObservableScrollView;
import com.cyvofen.android.slimcoach.ui.widget.OnScrollChangedListener;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.ui.widget.VerticalSelectDialog;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.CommerceManager;
import api.FitVideoApi;
import api.HomeActivityService;
import api.RecommendShareManager;
import api.RecordSyncManager;
import api.StakeholderManager;
import api.TopicService;
import api.SlimApi;

import listener.GestureListener;
import listener.TouchListener;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

import adapter.FitVideoAdapter2;
import adapter.HomeActivityAdapter;
import adapter.HomeTipsAdapter;
import adapter.TopicAdapter2;

import app.decoration.SpacingItemDecoration;

import com.cyvofen.android.slimcoach.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 首页 Fragment
 *
 * 1. 首页数据和UI设置
 * 2. 事件响应，根据事件数据设置UI
 */
public class HomeFragment3 extends FragBase implements View.OnClickListener {

    /**
     * Used as the log tag and also passed to started screens as the "fromview"/origin value, so
     * those screens can tell they were opened from here.
     */
    public static final String TAG = HomeFragment3.class.getSimpleName();

    /**
     * Bundle key for isFirstOpenApp in saveState/restoreState; it must match in both methods or
     * the flag is lost on recreation.
     */
    private static final String FIRST_OPEN_APP_KEY = "KEY_IS_FIRST_OPEN_APP";
    private static final String BUNDLE_KEY_HOME_DATA = "HomeData";
    /**
     * Request code handed to the device bind screen by startDeviceBind; onActivityResult only
     * matches the calendar and weight codes.
     */
    private static final int bindRequestCode = 2;

    /**
     * Matched in onActivityResult; a RESULT_OK from the calendar carries the picked date in the
     * "date" extra, which is then loaded if it differs from the shown date.
     */
    private static final int REQUEST_CODE_CALENDAR = 0x1234;
    /**
     * Shared by the show-weight and record-weight screens, so both results take the same reload
     * path in onActivityResult: re-read cached weight, then refresh weight, food, meal records and
     * sport.
     */
    private static final int REQUEST_CODE_WEIGHT = 0x1111;

    private LineChart weightChart;
    private TextView weightStateText;

    private LinearLayout videoLayout;
    private TextView videoMoreText;
    private RecyclerView videoList;

    private TextView deviceNameText;
    private TextView deviceModelText;
    private TextView buyDeviceText;
    private TextView bindDeviceText;
    private RecyclerView activityEntranceList;

    private ImageView shareImage;
    private TextView shareTopicText;
    private TextView shareTitleText;
    private TextView topicMoreText;

    private TextView bindFinishText;
    private RecyclerView topicList;

    private LinearLayout activityLayout;
    private LinearLayout shareLayout;
    private LinearLayout topicLayout;

    // 首页日期及数据
    private static HomeData homeData;

    // first open app
    private boolean isFirstOpenApp;

    // target weight
    private float goalWeight;

    /**
     * Static, so it outlives a single fragment instance. True means the floating ad is in its
     * active state, where a tap opens the ad. The first scroll sets it false and stops the shake,
     * and a later tap then only restores it instead of opening the ad.
     */
    private static boolean floatAdVisible = true;

    private ImageView changeSkinImage;
    private RelativeLayout searchBar;
    private AdImageView adImage;
    private LinearLayout searchLayout;
    private ListViewForScrollView tipsListView;
    /**
     * Created lazily by the first refreshTips call with an empty list; later calls only push
     * filtered tip lists into it.
     */
    private HomeTipsAdapter tipsAdapter;
    private TextView moreText;
    private LinearLayout moreLayout;
    private TextView dateText;
    private ObservableScrollView scrollView;

    // today eat and motion
    private RelativeLayout sportLayout;
    private RelativeLayout foodLayout;
    private LinearLayout dateLayout;

    // plan progress
    private ImageView tipsLineImage;
    private View planView;

    // 首页主题背景
    private ImageView themeImage;

    private RelativeLayout planProgressLayout;
    private TextView calorieLabelText;

    private TextView todayAnalyzeText;

    // base info
    private TextView weightNowText;
    private TextView targetWeightText;
    private RelativeLayout currentWeightLayout;

    private DayProgressView planProgressView;

    // food
    private TextView foodRecommendText;
    private TextView eatCalorieText;

    private TextView foodRiceText;

    private CalorieScaleView breakfastCalorieView;
    private CalorieScaleView lunchCalorieView;
    private CalorieScaleView dinnerCalorieView;
    private CalorieScaleView extraCalorieView;

    // sport
    private TextView sportCurrentCalorieText;
    private TextView sportTotalCalorieText;
    private TextView sportRiceText;
    private TextView sportNumberText;

    private TextView sportRecommendText;

    // habit
    private TextView habitPerfectText;
    private TextView habitCorrectText;
    private TextView habitCorrectNumText;
    private TextView habitUnitText;
    private TextView badHabitText;
    private RelativeLayout habitLayout;

    private TextView insistDaysText;
    private ImageView editWeightImage;
    private TextView recordWeightText;

    private TextView sportVideoText;
    private LinearLayout lzLayout;
    private TextView lzMoreText;
    private RecyclerView lzList;
    private ImageView showImage;

    private TextView bodyFatText;

    private TextView habitStateText;

    // current tips and tips backed up while another date is shown
    private final List<HomeTip> tips = new ArrayList<>();
    /**
     * Holds a copy of today's tips while a past or tomorrow date is shown, because those dates
     * replace the tips list with a single date tip. It is filled only when leaving today and
     * emptied on restore.
     */
    private final List<HomeTip> savedTips = new ArrayList<HomeTip>();


    /**
     * Registration here is what makes every onEventMainThread method below receive events;
     * onDestroy unregisters. The first-open flag read here decides which welcome tips
     * buildTodayTips adds.
     */
    @Override
    protected void initEventsAndState() {
        EventBus.getDefault().register(this);
        isFirstOpenApp = AppPrefs.isFirstOpenForVersion53();
    }


    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        // homeData is static, but it is still written into the bundle so that a recreated process
        // gets the shown date and its figures back.
        bundle.putSerializable(BUNDLE_KEY_HOME_DATA, homeData);
        bundle.putBoolean(FIRST_OPEN_APP_KEY, isFirstOpenApp);
    }

    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // Overwrites the static homeData with the saved copy, so a restored fragment reopens on
        // the date that was shown before.
        homeData = (HomeData) bundle.getSerializable(BUNDLE_KEY_HOME_DATA);
        isFirstOpenApp = bundle.getBoolean(FIRST_OPEN_APP_KEY);
    }


    /**
     * Every resume refreshes the device card and theme, may show the rating dialog, records an
     * analytics page event, and either fully reloads the shown date or handles a day change. The
     * weight chart is redrawn last.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Detached fragments skip everything below, since the refresh code reads resources and
        // bound views.
        if (!isAdded()) {
            return;
        }

        // Device information refresh
        refreshDeviceInfo();

        // refresh theme image
        refreshThemeImage();

        // The rating dialog is only offered while the fragment is actually on screen, so a hidden
        // tab does not pop it.
        if (isVisible()) {

            // check whether app grade dialog
            showAppGradeDialog();
        }
        // Creates today's data if nothing was restored or set yet; every line below dereferences
        // homeData.
        if (homeData == null) {
            initHomeData();
        }
        // The analytics event records whether the user lands on today ("today") or on another date
        // ("ago").
        Map<String, String> data = new HashMap<String, String>();
        data.put("from", homeData.isToday() ? "today" : "ago");
        MobclickAgent.onEvent(getActivity(), "pg_main", data);

        // A full reload happens when the data asks for one, or when the target weight label is
        // still blank, which refreshTargetWeight fills only for today.
        if (homeData.isNeedRefresh() || TextUtils.isEmpty(targetWeightText.getText().toString())) {
            // Tips are cleared first so that buildTodayTips rebuilds them without duplicates.
            // loadDate with the already shown date skips the backup/switch step and only redraws.
            tips.clear();
            loadDate(homeData.getDateText());
            if (homeData.isToday()) {
                buildTodayTips();
            }
            // Called after the reload, so a later resume without new changes takes the cheaper
            // branch.
            homeData.markRefresh();
        } else if (homeData.isToday()) {
            String today = TimeUtils.getTodayDate();
            if (!today.equals(homeData.getDateText())) {
                loadDate(today);
            }
        }

        // The weight curve is rebuilt on every resume from RecordSyncManager's weight records, so
        // records added on other screens show up here.
        refreshWeightChart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initEventsAndState; without it the bus would keep
        // delivering to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * bindViews must run before setClickListeners, because the listeners are attached to the
     * fields it fills. refreshTips then creates the empty tips adapter. The requests sent
     * afterwards answer through the CommerceListEvent, HomeActivityEntryEvent,
     * HomeRecommendShareEvent, StakeholderNoticeEvent, HomeTopicEvent and FitVideoListHomeEvent
     * handlers.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated through ViewUtil2 rather than the supplied inflater and container.
        View view = ViewUtil2.inflateView(R.layout.fragment_home3);

        // view bind

        bindViews(view);

        // At this point the tips list is usually empty; this call mainly creates the adapter and
        // hides the more toggle, which needs at least two tips.
        setClickListeners();
        refreshTips();
        // commerce request
        CommerceManager.getInstance().loadCommerceByFocus("index");

        // HomeActivityEntry request
        HomeActivityService.getInstance().fetchHomeActivityEntry();

        // share content request
        long timestamp = System.currentTimeMillis();
        // Uses the same timestamp for both time arguments. The answer arrives as
        // HomeRecommendShareEvent, and showShareContent shows only its first entry.
        RecommendShareManager.getInstance()
                .loadRecommendShares(false, timestamp, timestamp, 1, 1);

        // get notice for user
        StakeholderManager.getInstance().getStakeholderNotices();

        // get topic info
        TopicService.getInstance().getHomeTopics("6");

        // get fit video list
        FitVideoApi.getInstance().fetchFitVideoHome(1, 3);

        // The returned view is the one inflated above; the chart inside it was already configured
        // during bindViews.
        return view;
    }


    /**
     * Looks up each view once and keeps it in a field; every later refresh writes to these fields.
     * The three horizontal recycler lists (video, topic, interview) get their layout manager and
     * spacing here, while the activity entry list gets its layout manager later in
     * showActivityEntries.
     */
    private void bindViews(View view) {

        // lib chart
        weightStateText = (TextView) view.findViewById(R.id.tv_weight_state);
        weightChart = (LineChart) view.findViewById(R.id.lineChart);
        // The chart is configured right after lookup so that later refreshWeightChart calls only
        // need to supply data.
        setupWeightChart();

        // fit video
        videoLayout = (LinearLayout) view.findViewById(R.id.ll_video);
        videoMoreText = (TextView) view.findViewById(R.id.tv_video_more);
        videoList = (RecyclerView) view.findViewById(R.id.rv_video);
        // Horizontal, non-reversed list; FitVideoListHomeEvent later sets its adapter.
        videoList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        // 14dp is converted to pixels for the current screen density before it is given to the
        // decoration as spacing.
        videoList.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14.0F), 0));

        // device info binding layout
        deviceNameText = (TextView) view.findViewById(R.id.tv_device_name);
        deviceModelText = (TextView) view.findViewById(R.id.tv_device_model);
        buyDeviceText = (TextView) view.findViewById(R.id.tv_buy_device);
        bindDeviceText = (TextView) view.findViewById(R.id.tv_bind_device);
        // No layout manager is set here; showActivityEntries creates a new one each time entries
        // arrive.
        activityEntranceList = (RecyclerView) view.findViewById(R.id.rv_activity_entrance);

        // share content
        shareImage = (ImageView) view.findViewById(R.id.share_img);
        shareTopicText = (TextView) view.findViewById(R.id.share_topic);
        shareTitleText = (TextView) view.findViewById(R.id.share_title);
        topicMoreText = (TextView) view.findViewById(R.id.tv_topic_more);

        // topic info
        topicList = (RecyclerView) view.findViewById(R.id.rv_topic);
        // Same horizontal layout and 14dp spacing as the video list; HomeTopicEvent sets its
        // adapter.
        topicList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        topicList.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14.0F), 0));

        // activity ad
        activityLayout = (LinearLayout) view.findViewById(R.id.ll_activity);

        // share recommend
        shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);

        bindFinishText = (TextView) view.findViewById(R.id.tv_bind_finish);

        // topic layout
        topicLayout = (LinearLayout) view.findViewById(R.id.ll_topic);

        // Its scroll callbacks, set in setClickListeners, fade in the search bar background and
        // settle the floating ad.
        scrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);

        // floating ad
        adImage = (AdImageView) view.findViewById(R.id.iv_adv);
        // change skin
        changeSkinImage = (ImageView) view.findViewById(R.id.iv_change_skin);

        // top search tips
        searchBar = (RelativeLayout) view.findViewById(R.id.rl_search);
        // Adapter attached lazily in refreshTips.
        tipsListView = (ListViewForScrollView) view.findViewById(R.id.lv_tips);

        // more
        moreLayout = (LinearLayout) view.findViewById(R.id.lly_more);
        moreText = (TextView) view.findViewById(R.id.tv_more);

        // search view
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);

        // date
        dateText = (TextView) view.findViewById(R.id.tv_date);

        // current weight
        weightNowText = (TextView) view.findViewById(R.id.tv_weight_now);
        // Tapping this layout toggles whether the weight is masked.
        currentWeightLayout = (RelativeLayout) view.findViewById(R.id.rl_current_weight);
        targetWeightText = (TextView) view.findViewById(R.id.tv_target_weight);
        planProgressView = (DayProgressView) view.findViewById(R.id.view_plan_progress);
        todayAnalyzeText = (TextView) view.findViewById(R.id.tv_today_analyze);
        calorieLabelText = (TextView) view.findViewById(R.id.tv_calorie_label);

        // food section
        foodRecommendText = (TextView) view.findViewById(R.id.tv_food_recommend);
        eatCalorieText = (TextView) view.findViewById(R.id.tv_eat_calorie);
        foodRiceText = (TextView) view.findViewById(R.id.tv_food_rice);
        breakfastCalorieView = (CalorieScaleView) view.findViewById(R.id.view_breakfast_calorie);
        lunchCalorieView = (CalorieScaleView) view.findViewById(R.id.view_lunch_calorie);
        dinnerCalorieView = (CalorieScaleView) view.findViewById(R.id.view_dinner_calorie);
        extraCalorieView = (CalorieScaleView) view.findViewById(R.id.view_extra_calorie);

        // sport section
        sportCurrentCalorieText = (TextView) view.findViewById(R.id.tv_sport_current_calorie);
        sportTotalCalorieText = (TextView) view.findViewById(R.id.tv_sport_total_calorie);
        sportRiceText = (TextView) view.findViewById(R.id.tv_sport_rice);
        sportNumberText = (TextView) view.findViewById(R.id.tv_sport_number);
        sportRecommendText = (TextView) view.findViewById(R.id.tv_sport_recommend);

        // habit
        habitPerfectText = (TextView) view.findViewById(R.id.tv_habit_perfect);
        habitCorrectText = (TextView) view.findViewById(R.id.tv_habit_correct);
        habitCorrectNumText = (TextView) view.findViewById(R.id.tv_habit_correct_num);
        habitUnitText = (TextView) view.findViewById(R.id.tv_habit_unit);
        badHabitText = (TextView) view.findViewById(R.id.tv_bad_habit);

        // home date view
        dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);

        // plan progress
        tipsLineImage = (ImageView) view.findViewById(R.id.iv_tips_line);
        // Shown together with planProgressView and hidden together with it, opposite to
        // insistDaysText, by setPlanProgressVisible.
        planView = view.findViewById(R.id.ll_plan);
        themeImage = (ImageView) view.findViewById(R.id.iv_theme);

        foodLayout = (RelativeLayout) view.findViewById(R.id.rl_food);
        sportLayout = (RelativeLayout) view.findViewById(R.id.rl_sport);
        habitLayout = (RelativeLayout) view.findViewById(R.id.rl_habit);

        // Hidden with INVISIBLE for non-today dates, so it keeps its space in the layout.
        planProgressLayout = (RelativeLayout) view.findViewById(R.id.rl_plan_progress);
        insistDaysText = (TextView) view.findViewById(R.id.tv_insist_days);
        // Its icon mirrors the hide-weight preference; refreshCurrentWeight swaps between the
        // visible and gone drawables.
        editWeightImage = (ImageView) view.findViewById(R.id.cb_edit_weight);
        recordWeightText = (TextView) view.findViewById(R.id.tv_record_weight);

        sportVideoText = (TextView) view.findViewById(R.id.tv_sport_video);
        lzMoreText = (TextView) view.findViewById(R.id.tv_lz_more);
        lzList = (RecyclerView) view.findViewById(R.id.rv_lz);
        // Interview list; this file sets no adapter for it.
        lzList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        lzList.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14.0F), 0));
        lzLayout = (LinearLayout) view.findViewById(R.id.ll_lz);
        showImage = (ImageView) view.findViewById(R.id.iv_show);

        // Its text doubles as state: the bind and measure click paths are chosen by comparing the
        // displayed text, which refreshDeviceInfo sets.
        bodyFatText = (TextView) view.findViewById(R.id.tv_body_fat);

        habitStateText = (TextView) view.findViewById(R.id.tv_habit_state);


    }


    /**
     * Only attaches listeners; nothing runs until a view is tapped. Several handlers read
     * homeData, so they rely on onResume having created it before the first tap.
     */
    private void setClickListeners() {

        // weight chart

        weightStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_weight_curve");
                CurveDataActivity.startCurveData(getActivity());
            }
        });

        // The chart and its status text open the same curve screen and send the same analytics
        // event, so either one can be visible at a time without losing the entry point.
        weightChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_weight_curve");
                CurveDataActivity.startCurveData(getActivity());
            }
        });


        // fit video

        videoMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_training_video");
                FitVideoListActivity.start(getActivity());
            }
        });

        // With no stored device this label shows the v645 bind action text, and tapping starts
        // binding; any other text means a device is stored, so tapping opens measuring.
        bodyFatText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // no mac address, to bind device
                if (getString(R.string.device_bind_action_in_home_v645).equals(bodyFatText.getText().toString())) {
                    MobclickAgent.onEvent(getActivity(), "btn_binding");
                    startDeviceBind();
                } else {
                    // has mac address, measure
                    MobclickAgent.onEvent(getActivity(), "btn_smartmeasure");
                    DeviceYolandaBindingActivity.start(getActivity(), TAG);
                }
            }
        });

        // Started for a result with REQUEST_CODE_WEIGHT, so coming back with RESULT_OK reloads the
        // cached weight and the calorie cards.
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "show_clk");
                ShowWeightActivity.startForResult(HomeFragment3.this, REQUEST_CODE_WEIGHT);
            }
        });

        lzMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "all_interview_pg");
                HomeLzActivity.start(getActivity());
            }
        });

        sportVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_training_video");
                FitVideoListActivity.start(getActivity());
            }
        });

        // change theme skin

        changeSkinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_home_theme");
                ThemeActivity.launch(getActivity());

            }
        });

        // 搜索

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment rather than the activity, along with TAG as the origin.
                QueryAllResultActivity.startWithFromView(HomeFragment3.this, TAG);
            }
        });

        // 日期

        dateLayout.setOnClickListener(new View.OnClickListener() {
            // The current homeData goes to the calendar so it can start from the shown date; the
            // chosen date comes back through onActivityResult.
            @Override
            public void onClick(View v) {
                // start for result
                CalendarActivity.start(HomeFragment3.this, homeData, REQUEST_CODE_CALENDAR);
            }
        });

        // 当前体重

        currentWeightLayout.setOnClickListener(new View.OnClickListener() {
            // The hide flag is stored in preferences, so the masked or visible state survives
            // restarts. Each tap flips it and redraws at once.
            @Override
            public void onClick(View v) {
                boolean isHide = AppPref.getBoolean("home_hide_weight");
                LogUtils.debug(TAG, "rl_current_weight isHide = " + isHide);
                if (isHide) {
                    AppPref.putBoolean("home_hide_weight", false);
                } else {
                    AppPref.putBoolean("home_hide_weight", true);
                }
                refreshCurrentWeight();
            }
        });

        // Weight entry is refused for the tomorrow status; otherwise the record screen gets the
        // shown date and reports back under REQUEST_CODE_WEIGHT.
        recordWeightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_markmenu");
                if (isTomorrowDateStatus()) {
                    ToastUtil.showCenterToast(R.string.str_tomorrow_plan_weight_record_forbit);
                } else {
                    // start record weight page
                    RecordWeightActivity.launchForResult(HomeFragment3.this, homeData.getDateText(), REQUEST_CODE_WEIGHT);
                }
            }
        });

        // The plan view and the insist-days text open the same plan screen. Only one of them is
        // visible at a time, depending on plan status.
        planView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_main_plan");
                Intent intent = new Intent(getActivity(), SlimPlanActivity.class);
                intent.putExtra("fromview", TAG);
                startActivity(intent);
                // The transition override must come right after startActivity to apply to that
                // launch.
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, 0);
            }
        });

        insistDaysText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_main_plan");
                Intent intent = new Intent(getActivity(), SlimPlanActivity.class);
                intent.putExtra("fromview", TAG);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, 0);
            }
        });

        // The label's current text decides the action: the go-today text jumps back to today;
        // otherwise a finished plan offers a restart; otherwise today's analysis opens.
        todayAnalyzeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // return to today
                if (getString(R.string.home_go_today).equals(todayAnalyzeText.getText().toString())) {
                   // Sets the label before loadDate runs; loadDate sets it again from homeData
                   // once the date has switched.
                   updateAnalyzeText(true);
                    loadDate(TimeUtils.getTodayDate());
                } else if (isSchemeOver()) {
                    showRestartPlanDialog();
                } else {
                    // daily analysis
                    if (homeData != null) {
                       // Skipped while homeData is null.
                       TodayAnalysisActivity.launch(HomeFragment3.this, homeData);
                    }
                }
            }
        });

        // food record

        foodRecommendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs which card was tapped; all four food and sport handlers pass true as the
                // second value.
                trackCircleClick("diet", true);
                if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.home_scheme_over));
                } else {
                    // The text link opens the food page with page index 1 as an extra argument,
                    // while the card below opens it without a page; both pass the food
                    // recommendation and the shown date.
                    RecordFoodActivity.startWithSuggestDatePage(getActivity(), getRecommendValue(false), homeData.getDateText(), 1);
                }
            }
        });

        foodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackCircleClick("diet", true);
                if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.home_scheme_over));
                } else {
                    RecordFoodActivity.startWithSuggestAndDate(getActivity(), getRecommendValue(false), homeData.getDateText());
                }
            }
        });

        // sport record

        sportRecommendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackCircleClick("fit", true);
                if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.home_scheme_over));
                } else {
                    // The sport link passes page index 1; the card below uses the variant without
                    // a page. Both get the shown date and the sport recommendation.
                    RecordSportActivity.startWithDateCaloriePage(getActivity(), homeData.getDateText(), getRecommendValue(true), 1);
                }
            }
        });

        sportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackCircleClick("fit", true);
                if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.home_scheme_over));
                } else {
                    RecordSportActivity.startWithDateAndCalorie(getActivity(), homeData.getDateText(), getRecommendValue(true));
                }
            }
        });

        // habit

        habitLayout.setOnClickListener(new View.OnClickListener() {
            // Checks run in order: tomorrow status, finished plan, no bad habits (a congratulation
            // toast), and only then the habit record screen for the shown date.
            @Override
            public void onClick(View v) {
                trackCircleClick("habit", true);
                if (isTomorrowDateStatus()) {
                    ToastUtil.showCenterToast(getString(R.string.str_home_habit_scheme_disable_for_tomorrow_date));
                } else if (isSchemeOver()) {
                    ToastUtil.showCenterToast(getString(R.string.home_scheme_over));
                } else if (homeData.getHabitBads() == 0) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.str_home_habit_good2));
                } else {
                    RecordHabitActivity.startWithDate(getActivity(), homeData.getDateText());
                }
            }
        });


        // device buy / history
        buyDeviceText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty value or the literal "string_default" both count as no bound device,
                // the same test refreshDeviceInfo uses, so this link's text and action stay in
                // step.
                String mac = AppPref.getString("device_yolanda_mac");
                if (TextUtils.isEmpty(mac) || "string_default".equals(mac)) {
                    DeviceBuyActivity.start(getActivity());
                } else {
                    // device bound, go to data curve page
                    MobclickAgent.onEvent(getActivity(), "btn_markdata");
                    CurveDataActivity.startCurveDataFrom(getActivity(), "from_device_yolanda");
                }
            }
        });

        // 设备绑定
        bindDeviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same text-as-state test as bodyFatText, but compared with the non-v645 bind
                // string that refreshDeviceInfo puts on this label.
                if (getString(R.string.device_bind_action_in_home).equals(bindDeviceText.getText().toString())) {
                    MobclickAgent.onEvent(getActivity(), "btn_binding");
                    startDeviceBind();
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_smartmeasure");
                    DeviceYolandaBindingActivity.start(getActivity(), TAG);
                }
            }
        });

        // Topic 更多
        topicMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicListActivity.start(getActivity());
            }
        });

        // Any scroll movement first stops the floating ad shaking once and clears floatAdVisible,
        // then tints the search bar by the scroll offset.
        scrollView.setScrollViewListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView sv, int x, int y, int oldX, int oldY) {
                if (adImage.getVisibility() == View.VISIBLE && floatAdVisible) {
                    // cancel shake view
                    ViewUtil2.shakeView(adImage, false);
                    floatAdVisible = false;
                }
                // The vertical offset in pixels is used directly as alpha and capped at 255.
                // Example: y = 100 gives a partly see-through bar, and any y of 255 or more gives
                // a fully opaque one.
                y = y > 255 ? 255 : y;
                searchBar.setBackgroundColor(Color.argb(y, 41, 204, 177));
            }
        });

        // The label text is the toggle's state. Switching it and then calling refreshTips makes
        // the adapter show either only the newest tip or all tips.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_tipsmore");
                if (moreText.getText().toString().equals(getString(R.string.str_more_tips))) {
                    moreText.setText(getString(R.string.str_pack_up_tips));

                    // A compound drawable set without bounds would not show, so the
                    // intrinsic-bounds setter is used.
                    Drawable upDrawable = context.getResources().getDrawable(R.drawable.ic_home_tips_up);
                    // Drawable默认设置Bounds为0，所以会导致图片没有显示
                    moreText.setCompoundDrawablesWithIntrinsicBounds(upDrawable, null, null, null);
                    refreshTips();
                } else if (moreText.getText().toString().equals(getString(R.string.str_pack_up_tips))) {
                    moreText.setText(getString(R.string.str_more_tips));
                    Drawable downDrawable = context.getResources().getDrawable(R.drawable.ic_home_tips_down);
                    // Drawable默认设置Bounds为0，所以会导致图片没有显示
                    moreText.setCompoundDrawablesWithIntrinsicBounds(downDrawable, null, null, null);
                    refreshTips();
                }
            }
        });

        // Opens the full share list no matter which share is shown in the card.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeRecommendShareActivity.class);
                startActivity(intent);

            }
        });

    }



    /**
     * With no stored URL (or the "string_default" placeholder) a level-list default drawable is
     * used, and its level is the stored position plus one. Example: position 2 selects level 3.
     */
    private void refreshThemeImage() {
        String url = AppPrefs.getThemeBackground();
        // default background drawable resource
        if (TextUtils.isEmpty(url) || "string_default".equals(url)) {
            themeImage.setImageResource(R.drawable.sl_theme_default);
            int position = AppPrefs.getThemeDefaultPosition();
            // This value from preferences is mapped to position 0, which selects level 1.
            if (-9999999 == position) {
                position = 0;
            }
            themeImage.setImageLevel(position + 1);
        } else {
            // A stored URL is loaded asynchronously by the image loader instead of the default
            // resource.
            ImageLoader.getInstance().displayImage(url, themeImage);
        }
    }

    /**
     * start device bind
     */

    private void startDeviceBind() {
        // Uses bindRequestCode, but its result is not matched in onActivityResult; the device card
        // is refreshed on the next onResume instead.
        DeviceYolandaBindActivity.start(getActivity(), bindRequestCode);
    }

    /**
     * 显示已绑定设备或绑定入口
     */
    private void refreshDeviceInfo() {

        // Both branches set the exact texts that the bind and measure click handlers compare
        // against, so changing a string here also changes which branch a tap takes.
        String mac = AppPref.getString("device_yolanda_mac");
        String model = AppPref.getString("device_yolanda_model");
        if (!TextUtils.isEmpty(mac) && !"string_default".equals(mac)) {
            deviceNameText.setText(getString(R.string.device_yolanda));
            deviceModelText.setText("Yolanda" + "  " + model);
            bindFinishText.setVisibility(View.VISIBLE);
            bindDeviceText.setText(getString(R.string.home_measure_weight));
            buyDeviceText.setText(getString(R.string.home_device_history));

            bodyFatText.setText(getString(R.string.home_measure_weight_v645));

            Drawable dra = getResources().getDrawable(R.drawable.ic_home_weight_measure);
            bodyFatText.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
        } else {
            deviceNameText.setText(getString(R.string.device_name_home));
            deviceModelText.setText(getString(R.string.device_click_button_home));
            bindFinishText.setVisibility(View.GONE);
            bindDeviceText.setText(getString(R.string.device_bind_action_in_home));
            buyDeviceText.setText(getString(R.string.home_device_buy));

            bodyFatText.setText(getString(R.string.device_bind_action_in_home_v645));

            Drawable dra = getResources().getDrawable(R.drawable.ic_home_weight_bind);
            bodyFatText.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
        }
    }

    /**
     * After a device adds a weight, the cached value for the shown date replaces homeData's
     * current weight and the weight label is redrawn.
     */
    public void onEventMainThread(DeviceYolandaAddEvent event) {
        if (event.isEnabled()) {
            homeData.setCurrentWeight(RecordSyncManager.getCachedValue(homeData.getDateText()));
            refreshCurrentWeight();
        }
    }

    public void onEventMainThread(HomeActivityEntryEvent event) {
        if (event.isEnabled()) {
            showActivityEntries(event.getEntryBean());
        }
    }

    /**
     * A null bean, null data or an empty list hides the whole activity section. Otherwise each
     * event gets a new horizontal layout manager and adapter, replacing the previous entries.
     */
    private void showActivityEntries(HomeActivityEntryBean homeActivityEntry) {
        if (homeActivityEntry == null || homeActivityEntry.getData() == null
                || homeActivityEntry.getData().isEmpty()) {
            activityLayout.setVisibility(View.GONE);
            return;
        }

        // layout manager

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        activityEntranceList.setLayoutManager(layoutManager);

        HomeActivityAdapter adapter = new HomeActivityAdapter(getActivity(), homeActivityEntry.getData());
        activityEntranceList.setAdapter(adapter);
        activityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The loading indicator is dismissed before the enabled check, so a failed request still
     * clears it.
     */
    public void onEventMainThread(RankListInfoFromHomeEvent event) {
        // dismiss loading for rank list home
        ((BaseFragmentActivity) getActivity()).dismissLoading();

        if (event.isEnabled()) {
            RankListInfoBean rankListInfoBean= event.getRankListInfo();
            if (rankListInfoBean != null && rankListInfoBean.getData() != null) {
                // Status 1 of the activity goes straight to the explanation page. Otherwise a
                // joined user (ifjoin 1) sees the detail page and everyone else the explanation
                // page. A null bean or null data opens nothing.
                if (1 == rankListInfoBean.getData().getAct_status()) {
                    openRankListExplain(rankListInfoBean);
                } else if (1 == rankListInfoBean.getData().getIfjoin()) {
                    // show rank list detail
                    Intent intent = new Intent(getActivity(), RankDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", rankListInfoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    openRankListExplain(rankListInfoBean);
                }
            }
        }

    }

    /**
     * The whole bean is passed as a Serializable extra under "bean", the same key the detail
     * branch uses.
     */
    private void openRankListExplain(RankListInfoBean rankListInfoBean) {
        Intent intent = new Intent(getActivity(), RankListExplainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", rankListInfoBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * SlimCampHomeEntryEvent
     * @param event
     */
    public void onEventMainThread(SlimCampHomeEntryEvent event) {
        // dismiss loading for slim camp home
        ((BaseFragmentActivity) getActivity()).dismissLoading();
        // For joined users the camp state picks the page: 1 opens sign-up, 2 or 3 open the camp
        // detail, and 4 opens the detail only if either prize flag is 1. Any other state opens
        // nothing. Users who have not joined always get sign-up.
        if (event.isEnabled()) {
            SlimCampEntryBean slimCampEntryBean = event.getSlimCampEntry();
            if (slimCampEntryBean != null && slimCampEntryBean.getData() != null) {
                // 已经报名参加减肥营
                if (1 == slimCampEntryBean.getData().getIf_join()) {

                    if (1 == slimCampEntryBean.getData().getCamp_s()) {

                        SlimCampSignUpActivity.start(getActivity());

                    } else if (2 == slimCampEntryBean.getData().getCamp_s() || 3 == slimCampEntryBean.getData().getCamp_s()) {
                        // open slim Camp detail page
                        SlimCampDetailActivity.startWithCampId(getActivity(), slimCampEntryBean.getData().getCamp_id());
                    } else if (4 == slimCampEntryBean.getData().getCamp_s()) {
                        if (1 == slimCampEntryBean.getData().getCamp_prize1() || 1 == slimCampEntryBean.getData().getCamp_prize2()) {
                            SlimCampDetailActivity.startWithCampId(getActivity(), slimCampEntryBean.getData().getCamp_id());
                        }
                    }

                } else {
                    // 报名参加减肥营
                    SlimCampSignUpActivity.start(getActivity());
                }

            }

        }
    }

    /**
     * HomeRecommendShareEvent
     * @param event
     */
    public void onEventMainThread(HomeRecommendShareEvent event) {
        // Failed events leave the share card as it was.
        if (event.isEnabled()) {
            showShareContent(event.getShareList());
        }
    }

    /**
     * Expects a non-null list; an empty one hides the card. Only the first share is shown, and its
     * cover loads only when a URL is present, otherwise the previous image stays.
     */
    private void showShareContent(ArrayList<ShareContentInfo> shareList) {
        if (shareList.size() > 0) {
            shareLayout.setVisibility(View.VISIBLE);
            ShareContentInfo shareContentInfoBean = shareList.get(0);
            if (!TextUtils.isEmpty(shareContentInfoBean.getCoverPic())) {
                ImageLoader.getInstance().displayImage(shareContentInfoBean.getCoverPic(), shareImage, HomeActivityAdapter.displayOptions);
            }
            shareTopicText.setText(shareContentInfoBean.getTopicName());
            shareTitleText.setText(shareContentInfoBean.getTitle());
        } else {
            shareLayout.setVisibility(View.GONE);
        }

    }

    /**
     * HomeTopicEvent
     * @param event
     */
    public void onEventMainThread(HomeTopicEvent event) {
        // A failed event, a null bean, or a null or empty data list all hide the topic section;
        // any real list replaces the adapter.
        if (event.isEnabled()) {
            TopicListBean topicList = event.getTopicList();

            if (topicList != null) {
                List<TopicListBean.DataBean> dataBeens = topicList.getData();
                if (dataBeens == null || dataBeens.size() <= 0) {
                    hideTopics();
                    return;
                }
                TopicAdapter2 adapter = new TopicAdapter2(dataBeens, getActivity());
                this.topicList.setAdapter(adapter);
                // The more link shows only beyond five topics. Example: 6 topics show it, 5 hide
                // it.
                topicLayout.setVisibility(View.VISIBLE);

                // 6个以上话题时候显示更多
                if (dataBeens.size() > 5) {
                    topicMoreText.setVisibility(View.VISIBLE);
                } else {
                    topicMoreText.setVisibility(View.GONE);
                }

            } else {
                hideTopics();
            }
        } else {
            hideTopics();
        }
    }

    private void hideTopics() {
        topicLayout.setVisibility(View.GONE);
    }
    /**
     * StakeholderNoticeEvent
     * @param event
     */
    public void onEventMainThread(StakeholderNoticeEvent event) {
        // Only status "4" notices are acted on, and only while the per-day flag is unset. A failed
        // or empty event that is finished may instead show the login prompt.
        List<StakeholderNotice> notices = event.getNotices();
        if (event.isEnabled() && notices != null && notices.size() != 0) {
            for (StakeholderNotice notice : notices) {
                if ("4".equals(notice.getStatus()) && !AppPrefs.isActivityResultDialogShownToday()) {

                    try {
                        // The flag is marked only after the content parses as a number. A notice
                        // with non-numeric content is logged and does not use up the day's slot.
                        double result = Double.valueOf(notice.getContent());
                        AppPrefs.markActivityResultDialogShown();
                        // open result page
                        SuperviseCampResultActivity.start(getActivity(), notice.getTerm_num(), result);
                    } catch (Exception e) {
                        LogUtils.error(getActivity(), TAG, "StakeholderNoticeEvent error", e);
                    }

                }
            }
        } else if (event.isFinished()) {
            // Reached when the event is not enabled or carries no notices, once it reports
            // finished. getActivity may be null after detach, hence the check.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((BaseFragmentActivity) activity).showLoginIfNeeded();
            }
        }
    }

    /**
     * CommerceListEvent
     * @param event
     */
    public void onEventMainThread(CommerceListEvent event) {
        LogUtils.debug("--------", "onEventMainThread CommerceListEvent");

        // The commerce events are matched by the focus string that onCreateView requested
        // ("index"); events for other focuses return here untouched.
        if (!"index".equals(event.getErrorMessage())) {
            return;
        }
        if (event.isEnabled() && event.getServices() != null) {
            if (!event.getServices().isEmpty()) {
                // The floating ad view is made visible only when at least one service comes back,
                // and only the first service is used.
                adImage.setAd(false);
                adImage.setVisibility(View.VISIBLE);
                final ServiceInfo serviceInfo = event.getServices().get(0);
                ImageLoader.getInstance().displayImage(serviceInfo.getImageUrl(), adImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // For GIF URLs the still bitmap is replaced by an animated drawable
                        // decoded from the loader's disk cache. If the cached file is missing, the
                        // still image stays. A decode IOException is only logged.
                        if (serviceInfo.getImageUrl().endsWith(".gif")) {
                            try {
                                File cacheFile  = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                if (cacheFile == null || !cacheFile.exists()) {
                                    return;
                                }
                                GifDrawable drawable = new GifDrawable(cacheFile);
                                adImage.setImageDrawable(drawable);
                            } catch (IOException e) {
                                LogUtils.error(context, TAG, "CommerceListEvent", e);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                // In the active state (floatAdVisible true) a tap logs and opens the ad. After
                // scrolling set it false, the first tap only restores the active state and
                // restarts the shake.
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (floatAdVisible) {
                            MobclickAgent.onEvent(getActivity(), "btn_main_floatad");
                            AdClickHandler.handleClick(getActivity(), serviceInfo);
                        } else {
                            floatAdVisible = true;
                            ViewUtil2.shakeView(adImage, floatAdVisible);
                        }

                    }
                });
            }
        } else if (event.isFinished()) {
            ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
        }
    }


    /**
     * Only for plan status 0 are the insist days recomputed and the progress area redrawn; other
     * statuses ignore the event.
     */
    public void onEventMainThread(InsistDayEvent event) {
        if (homeData.getSchemeStatus() == 0) {
            homeData.setInsistDaysForOld();
            refreshPlanProgress();
        }
    }

    /**
     * 处理 homeData.schemeStatus 状态
     */
    private void refreshPlanProgress() {
        // 非当天：隐藏计划进度
        if (!TimeUtils.isTodayDate(homeData.getDateText())) {
            // Dates other than today hide the progress area, keep its space (INVISIBLE), and reset
            // the analysis label.
            planProgressLayout.setVisibility(View.INVISIBLE);
            todayAnalyzeText.setText(getString(R.string.home_today_analysis));
            return;
        }

        planProgressLayout.setVisibility(View.VISIBLE);

        // Status 0 shows the insist-days text. Status 1 shows a bar of insistDays / schemeDays
        // with the days left. Statuses 2 and 3 show a full bar marked finished. Other values leave
        // the widgets as they were. Example: scheme 30, insist 12 gives a bar of 0.4 and 18 days
        // left.
        switch (homeData.getSchemeStatus()) {
            case 0:
                setPlanProgressVisible(false);
                insistDaysText.setText(getResources().getString(R.string.user_insist_days, homeData.getInsistDays()));
                todayAnalyzeText.setText(getString(R.string.home_today_analysis));
                break;
            case 1:
                setPlanProgressVisible(true);
                // When insist days equal scheme days, the last-day label and a full bar are shown
                // instead of the fraction.
                if (Math.abs(homeData.getSchemeDays() - homeData.getInsistDays()) == 0) {

                    planProgressView.setProgress(1.00f,
                            getString(R.string.str_home_scheme_day_insist2, homeData.getInsistDays()),
                            "最后一天 >");
                } else {
                    float progress = (float) homeData.getInsistDays() / homeData.getSchemeDays();
                    planProgressView.setProgress(progress,
                            getString(R.string.str_home_scheme_day_insist2, homeData.getInsistDays()),
                            getString(R.string.str_home_scheme_day_surplus, homeData.getSchemeDays() - homeData.getInsistDays()));
                }
                todayAnalyzeText.setText(getResources().getString(R.string.home_today_analysis));
                break;
            case 2:
                setPlanProgressVisible(true);
                planProgressView.setProgress(1.00f, "", "计划完成 >");
                todayAnalyzeText.setText(getResources().getString(R.string.str_home_scheme_over));
                break;
            case 3:
                setPlanProgressVisible(true);
                planProgressView.setProgress(1.00f, "", "计划完成 >");
                todayAnalyzeText.setText(getResources().getString(R.string.str_home_scheme_over));
                break;
        }
    }

    /**
     * The insist-days text and the progress pair are mutually exclusive: exactly one of them is
     * visible after this call.
     */
    private void setPlanProgressVisible(boolean progressVisible) {
        if (progressVisible) {
            insistDaysText.setVisibility(View.GONE);
            planProgressView.setVisibility(View.VISIBLE);
            planView.setVisibility(View.VISIBLE);
        } else {
            insistDaysText.setVisibility(View.VISIBLE);
            planProgressView.setVisibility(View.GONE);
            planView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化首页数据（今天）
     */
    public static void initHomeData() {
        // Static, so other screens can reset the home data to today before this fragment resumes;
        // onResume also calls it when homeData is null.
        LogUtils.debug(TAG, "initHomeData");
        homeData = new HomeData(TimeUtils.getTodayDate());
    }

    /**
     * 更新计划日期信息
     */
    public static void updateSchemeDateInfo() {
        // No-op while homeData is null.
        if (homeData != null) {
            homeData.setSchemeDateInfo();
        }
    }

    /**
     * 刷新贴士数据
     */
    private void refreshTips() {
        // The more toggle appears only with two or more tips. The very first call just creates an
        // empty adapter. Later calls with no tips leave the adapter's previous contents in place.
        if (tips.size() < 2) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }

        if (tipsAdapter == null) {
            tipsAdapter = new HomeTipsAdapter(getActivity(), new ArrayList<HomeTip>());
            tipsListView.setAdapter(tipsAdapter);
        } else if (tips.size() > 0){
            List<HomeTip> homeTipList = new ArrayList<>();

            // The collapsed label shows only tips.get(0), the newest tip, and hides the divider.
            // The expanded label shows all tips with the divider. Any other label text pushes an
            // empty list.
            if (moreText.getText().toString().equals(getString(R.string.str_more_tips)) && tips.size() > 0) {
                homeTipList.add(tips.get(0));
                tipsLineImage.setVisibility(View.GONE);
            } else if (moreText.getText().toString().equals(getString(R.string.str_pack_up_tips))) {
                homeTipList.addAll(tips);
                tipsLineImage.setVisibility(View.VISIBLE);
            }
            tipsAdapter.updateTips(homeTipList);
        }

    }

    /**
     * Every tip goes through addTipAtTop, which prepends it, so the tips added last end up first.
     * The closing food, sport and habit tips therefore head the list, and in collapsed mode only
     * the last one added is visible.
     */
    private void buildTodayTips() {

        // === Tip Section Zero ===
        boolean isNewUser = FormulaUtils.isRecentUser(TimeUtils.getTodayDate());
        // The welcome tip needs both a recent user and a first open for this version. goalWeight
        // is whatever refreshTargetWeight last set, so this runs after loadDate.
        if (isNewUser && isFirstOpenApp) {
            addTipAtTop(new HomeTip(getString(R.string.str_home_tip_new_user_first_in,
                    homeData.getInsistDays(),
                    NumberUtils.formatFloat(goalWeight))));
        }

        // === Tip Section First ===
        // 首次启动
        if (isFirstOpenApp) {
            // The second tip is prepended after the first, so tip2 is shown above tip1.
            addTipAtTop(new HomeTip(getString(R.string.str_home_tip_new_user_tip1)));
            addTipAtTop(new HomeTip(getString(R.string.str_home_tip_new_user_tip2)));
        }

        // === Tip Section First [End] ===

        // === Tip Section Second ===
        if (!isNewUser &&
                TimeUtils.isTodayDate(AppPrefs.getResetSchemeDate())) {
            // For non-recent users whose plan was reset today, the tip names the scheme length and
            // the goal weight.
            addTipAtTop(new HomeTip(getString(R.string.str_home_tip_old_user_tip1,
                    homeData.getSchemeDays(),
                    NumberUtils.formatFloat(goalWeight))));
            LogUtils.debug(TAG,"mGoalWeightV : " + goalWeight);
        }

        // === Tip Section Second [End] ===


        // === Tip Section Third ===
        if (2 != homeData.getSchemeStatus()) {
            // Only for active plans (status 1) past day one. Example: scheme 30, insist 10 gives
            // 20 days left, plus the recent weight minus the target weight. A zero or negative
            // remainder adds no tip.
            if (1 == homeData.getSchemeStatus() && homeData.getInsistDays() > 1) {
                int resetDay = homeData.getSchemeDays() - homeData.getInsistDays();
                if (resetDay > 0) {
                    addTipAtTop(new HomeTip(getString(R.string.str_home_tip_every_day_tip1,
                            homeData.getInsistDays(),
                            resetDay,
                            NumberUtils.formatFloat(homeData.getRecentWeight() - AppRoot.getUser().getTargetWeight().floatValue()))));
                }
            }

            // === Tip Section Fourth ===

            // 每日随机添加一条健康资讯 Tip
            String[] infos = getResources().getStringArray(R.array.str_home_tip_every_day_tips);
            // Picks one random tip per build from the string array, which must be non-empty for
            // nextInt. Only the tip at index 0 gets a cookbook action.
            Random random = new Random();
            int index = random.nextInt(infos.length);
            HomeTip infoTip = new HomeTip(infos[index]);
            if (index == 0) {
                infoTip.setActionText(getString(R.string.str_home_tip_see_cookbook));
                infoTip.setAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordFoodActivity.startWithSuggestDatePage(getActivity(), getRecommendValue(false), homeData.getDateText(), 1);
                    }
                });
            }
            addTipAtTop(infoTip);
            // === Tip Section Fourth [End] ===
        }

        // === Tip Section Third [End] ===

        // === Tip Section Fifth ===
        int day = 0;
        // With plan status 0 the day count comes from the plan start date up to today; otherwise
        // the stored insist days are used.
        if (homeData.getSchemeStatus() == 0) {
            day = TimeUtils.daysBetweenTimestampAndToday(TimeUtils.parseDate(homeData.getSchemePlanStartDateText()));
        } else {
            day = homeData.getInsistDays();
        }


        // 每满7天的计划完成提示
        if (day % 7 == 0 && day > 0) {
            // Fires on every positive multiple of seven. Example: day 14 adds the tip, day 0 and
            // day 15 do not.
            String str = getString(R.string.str_home_tip_seven_day_scheme_finish);
            HomeTip scholar = new HomeTip(str,
                    getString(R.string.str_home_tip_see_now),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), DataCenterActivity.class));
                        }
                    });
            addTipAtTop(scholar);
        }


        // 新用户提示
        if (FormulaUtils.isNewUser(TimeUtils.getTodayDate())) {
            addTipAtTop(new HomeTip(getString(R.string.str_home_tip_new_user)));

        }

        // A finished plan (status 2 or 3) adds a tip with a restart action.
        if (isSchemeOver()) {
            addFullDayFinishTip();
        }

        // Two feature tips are shown while this version flag is set. The tomorrow-plan action
        // switches the home screen to tomorrow's date through loadDate.
        if (AppPrefs.isFirstOpenForVersion533()) {

            addTipAtTop(new HomeTip(
                    getString(R.string.str_home_tip_auto_record_fat_rate_for_new_version),
                    getString(R.string.str_home_tip_see_auto_record_fat_rate),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context, "btn_tips_533tizhilv");
                            SettingFatRateActivity.start(getActivity());
                        }
                    })
            );
            addTipAtTop(new HomeTip(
                    getString(R.string.str_home_tip_tomorrow_plan),
                    getString(R.string.str_home_tip_go_tomorrow_plan),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context, "btn_tips_533jhmt");
                            loadDate(TimeUtils.getTomorrowDate());
                        }
                    })
            );
        }

            // === Tip Section Fifth [End] ===

         //=== Tip Section Sixth ===

        addFoodTip();
        // These run last, so when they apply their tips sit at the top of the list.
        addSportTip();
        addHabitTip();

        // === Tip Section Sixth [End] ===
    }

    /**
     * Only on the date stored as the first app open. The tip shows the calorie target from the
     * user's base value next to the food recommendation.
     */
    private void addFoodTip() {
        // 添加饮食数据提示
        if (TimeUtils.getTodayDate().equals(AppPrefs.getFirstOpenAppDate())) {
            int intake = FormulaUtils.getCalorieTarget(AppRoot.getUser().getCalorieBase());
            int ingestion = homeData.getFoodRecommendValue();
            String foodTips = getString(R.string.str_home_tip_open_food,
                    intake,
                    ingestion);
            addTipAtTop(new HomeTip(foodTips));
        }
    }

    private void addSportTip() {
        // 添加运动提示
        if (TimeUtils.getTodayDate().equals(AppPrefs.getFirstOpenAppDate())) {
            // No sport tip is added when the recommendation is zero or less.
            int winner = homeData.getSportRecommendValue();
            if (winner > 0) {
                String sportTips = getString(R.string.str_home_tip_open_sport, winner);
                addTipAtTop(new HomeTip(sportTips));
            }

        }
    }

    private void addHabitTip() {
        // 添加坏习惯提示
        if (TimeUtils.getTodayDate().equals(AppPrefs.getFirstOpenAppDate())) {
            // Same first-open-date condition as the food and sport tips; no data is involved.
            String habit = getString(R.string.str_home_tip_open_habit);
            addTipAtTop(new HomeTip(habit));
        }
    }



    /**
     * Switching dates: leaving today first backs up today's tips; arriving at today restores them.
     * A move between two non-today dates takes no new backup, so today's copy survives. Then every
     * card is redrawn, and non-today dates replace the tips with one date tip.
     */
    private void loadDate(String date) {

        // 日期不相同才进行刷新
        if (!homeData.getDateText().equals(date)) {

            if (TimeUtils.isTodayDate(homeData.getDateText())) {
                backupTips();
            }
            // Changes homeData to the new date before any refresh below reads from it; the backup
            // check above must run first, while the old date is still in place.
            homeData.refresh(date);

            // 回到当天的日期, 恢复备份的贴士
            if (homeData.isToday()) {
                restoreTips();
            }
        }
        // Only sets a value for today; for other dates the previous target text stays.
        refreshTargetWeight();

        // 日期
        refreshDateText();

        // 计划进度
        refreshPlanProgress();

        // 当前体重
        refreshCurrentWeight();

        // 饮食卡路里
        refreshFoodCalorie();

        // This and refreshSportCalorie each start an async record load for the shown date, one
        // with false and one with true. Both answer through RecordBatchEvent, which updates the
        // meal bars or the sport count.
        updateHabitRecord();

        refreshSportCalorie();

        // 刷新习惯
        refreshHabitView(1);

        // For non-today dates the label becomes the go-today text, which the analysis click
        // handler checks for.
        updateAnalyzeText(homeData.isToday());

        // The tomorrow status (3) gets the tomorrow tip; any other non-today date gets a tip
        // naming that date. Both clear the list first.
        if (!homeData.isToday()) {
            if (isTomorrowDateStatus()){
                addTomorrowDateTip();
            } else {
                addOldDateTip();
            }
        }
    }


    /**
     * 根据是否为今天设置分析按钮文字
     * @param today
     */
    private void updateAnalyzeText(boolean today) {
        // For today a finished plan shows the over text; otherwise the normal analysis text is
        // shown.
        if (today) {
            if (isSchemeOver()) {
                todayAnalyzeText.setText(getString(R.string.str_home_scheme_over));
            } else {
                todayAnalyzeText.setText(getString(R.string.home_today_analysis));
            }

        } else {
            todayAnalyzeText.setText(getString(R.string.home_go_today));
        }
    }

    private void refreshDateText() {
        // Guarded because this can also run from ReadOnlyResultEvent.
        if (dateText != null) {
            dateText.setText(homeData.getDateText());
        }
    }

    /**
     * Prepends and redraws at once, so the collapsed view always shows the tip added most
     * recently.
     */
    private void addTipAtTop(HomeTip homeTip) {
        tips.add(0, homeTip);
        refreshTips();
    }


    /**
     * Replaces any earlier backup with the current list.
     */
    private void backupTips() {
        // 备份老的数据
        savedTips.clear();
        savedTips.addAll(tips);
    }

    /**
     * The backup is emptied after being copied back, so a second restore without a new backup
     * would leave the tips empty.
     */
    private void restoreTips() {

        tips.clear();
        tips.addAll(savedTips);

        // 清空已经备份的老数据
        savedTips.clear();

        refreshTips();
    }

    /**
     * The three integers parsed from the date text fill the tip's format placeholders in order.
     */
    private void addOldDateTip() {
        tips.clear(); // 清空所有Tips
        int[] fields = new int[3];
        NumberUtils.parseDateParts(homeData.getDateText(), fields);
        String str = getString(R.string.str_home_tip_old_date, fields[0], fields[1], fields[2]);
        HomeTip tip = new HomeTip(str);
        addTipAtTop(tip);
    }

    /**
     * Discards all current tips in favour of the single tomorrow notice; today's tips were backed
     * up in loadDate before the switch.
     */
    private void addTomorrowDateTip() {
        tips.clear(); // 清空所有Tips
        String str = getString(R.string.str_home_tip_tomorrow_date);
        HomeTip tip = new HomeTip(str);
        addTipAtTop(tip);
    }

    /**
     * Status value 3 from the data is the one treated as the tomorrow date here.
     */
    private boolean isTomorrowDateStatus() {
        return 3 == getDateRecordStatus();
    }

    /**
     * Static so other screens can read it; returns 2 while no home data exists.
     */
    public static int getDateRecordStatus() {
        return homeData != null ? homeData.getDateRecordStatus() : 2;
    }


    /**
     * ReadOnlyResultEvent
     * @param event
     */
    public void onEventMainThread(ReadOnlyResultEvent event) {

        // Handled only when the user info state equals 2457. On success only the sport card is
        // redrawn. A failed "habit" event redraws the habit card, and any other failed event
        // redraws food and reloads the meal records. Example: setSchemeValue(false) reaches the
        // food branch, while setSchemeValue(true) redraws sport.
        if (AppRoot.getUserInfoState() == 2457) {
            if (event.getSuccess()) {
                refreshSportCalorie();
            } else {
                String from = event.getMessage();
                if ("habit".equals(from)) {
                    refreshHabitView(2);
                } else {
                    refreshFoodCalorie();
                    updateHabitRecord();
                }
            }
            refreshDateText();
        }

    }


    /**
     * 设置方案数据属性
     */
    public static void setSchemeValue(boolean schemeValue) {
        // Ignored while homeData is null. The posted event carries schemeValue as its success
        // flag, which picks the branch in the ReadOnlyResultEvent handler.
        if (homeData != null) {
            homeData.setSchemeValue(schemeValue);
            EventBus.getDefault().post(new ReadOnlyResultEvent(schemeValue, "scheme"));
        }
    }

    /**
     * False while no home data exists; otherwise reports the sport or food scheme flag.
     */
    public static boolean hasScheme(boolean isSport){
        return homeData == null ? false : isSport ? homeData.isHasSportScheme() : homeData.isHasFoodScheme();
    }

    /**
     * 习惯记录保存或删除后更新首页的不良习惯数
     */
    public static void updateHabitRecord(boolean isHasRecord, String note) {
        // The habit event is posted with success false, so the handler takes the habit branch and
        // redraws the habit card.
        if (homeData != null) {
            homeData.setHabitBads(isHasRecord, note);
            EventBus.getDefault().post(new ReadOnlyResultEvent(false, "habit"));
        }
    }

    /**
     * Returns 0 while homeData is null.
     */
    public static float getRecentWeight(){
        return homeData == null ? 0.0f : homeData.getRecentWeight();
    }

    /**
     * 设置记录数据属性
     */
    public static void setRecordValue(boolean recordValue) {
        // Like setSchemeValue, the flag doubles as the event's success value and decides whether
        // sport or food is redrawn.
        if (homeData != null) {
            homeData.setRecordValue(recordValue);
            EventBus.getDefault().post(new ReadOnlyResultEvent(recordValue, "record"));
        }

    }

    /**
     * Statuses 2 and 3 both count as finished; the click handlers use this to block food, sport
     * and habit entry.
     */
    private boolean isSchemeOver() {
        return homeData.getSchemeStatus() == 2 || homeData.getSchemeStatus() == 3;
    }

    /**
     * The tip's action opens the same restart dialog as the analysis label on a finished plan.
     */
    private void addFullDayFinishTip() {
        // full day finished for scheme
        String str = getString(R.string.str_home_tip_full_day_scheme_finish);
        HomeTip tip = new HomeTip(str,
                getString(R.string.str_home_tip_create_new_play),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRestartPlanDialog();
                    }
                }
        );
        addTipAtTop(tip);
    }

    /**
     * show dialog for scheme restart
     */

    private void showRestartPlanDialog() {
        // The onDown callback only closes the dialog. onUp closes it, asks the API to reset the
        // account and shows a saving indicator; this class does not dismiss that indicator.
        final SelectDialog2 dialog = new SelectDialog2(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContent("您确定重新制定计划吗？");
        dialog.setLeftTextRes(R.string.btn_think_twice);
        dialog.setRightTextRes(R.string.btn_confirm);
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View child, int pointerIndex, int buttonId, Object customData) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View child, int pointerIndex, int buttonId, Object customData) {
                dialog.dismiss();
                SlimApi.getInstance(context).resetAccount();
                ((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_save_data);
            }
        });
        dialog.show();
    }


    // 刷新目标体重
    private void refreshTargetWeight() {
        // The target is read and shown only for today and only when the user info state equals
        // 2457; goalWeight keeps its last value otherwise, and the tip builders use it.
        if (homeData.isToday() && AppRoot.getUserInfoState() == 2457) {
            goalWeight = AppRoot.getUser().getTargetWeight();
            targetWeightText.setText(getResources().getString(R.string.str_slim_plan_total_tip2, NumberUtils.formatFloat(goalWeight)));
        }
    }


    /*
    * 刷新当前体重
    * */
    private void refreshCurrentWeight() {
        // When hidden, a fixed mask text is shown and the icon changes. Otherwise today's measured
        // weight is shown if it is positive, else the first part returned by splitDoubleToInts for
        // the recent weight, followed by "kg".
        boolean isHide = AppPref.getBoolean("home_hide_weight");
        if (!isHide) {
            if (homeData.getCurrentWeight() > 0) { // 当天有数据
                weightNowText.setText(getResources().getString(R.string.str_slim_plan_total_tip2, NumberUtils.formatFloat(homeData.getCurrentWeight())));
            } else {
                // 取最近数据
                weightNowText.setText(NumberUtils.splitDoubleToInts((double) homeData.getRecentWeight())[0] + "kg");
            }

            editWeightImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_weight_visible));
        } else {
            weightNowText.setText("**.*kg");
            editWeightImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_weight_gone));
        }
    }


    /**
     * The dialog appears only if it was never forbidden and at least one of the two counters is
     * due.
     */
    private void showAppGradeDialog() {
        boolean isTodayAnalysisDue = AppPrefs.isTodayAnalysisDue();
        boolean isAppEntryDue = AppPrefs.isAppEntryDue();

        if (AppPrefs.isAppGradeDialogForbidden() || !(isAppEntryDue || isTodayAnalysisDue)) {
            return;
        }

        final VerticalSelectDialog dialog = new VerticalSelectDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContent(getResources().getString(R.string.dialog_app_grade_content));
        dialog.setTopText(getResources().getString(R.string.dialog_app_grade_good));
        dialog.setMidText(getString(R.string.dialog_app_grade_bad));
        dialog.setBottomText(getResources().getString(R.string.dialog_app_grade_cancel));
        dialog.setListener(new GestureListener() {
            // The first two options both forbid the dialog for good and open the app store page;
            // the third only resets the counters so the dialog can come back later.
            @Override
            public void onStart(View child, int pointerIndex, int buttonId, Object customData) {
                dialog.dismiss();
                // start app store to give grade
                MobclickAgent.onEvent(getActivity(), "in_Vote");
                AppPrefs.setAppGradeDialogForbidden();
                openMarket(getActivity());
            }

            @Override
            public void onMove(View child, int pointerIndex, int buttonId, Object customData) {
                dialog.dismiss();
                AppPrefs.setAppGradeDialogForbidden();
                openMarket(getActivity());
            }

            @Override
            public void onEnd(View child, int pointerIndex, int buttonId, Object customData) {
                dialog.dismiss();

                AppPrefs.resetAppEntryCount();
                AppPrefs.resetTodayAnalysisCount();

            }
        });
        dialog.show();

        // The listener is set after show, but it still runs on any later dismissal, whether by an
        // option or by an outside touch, and resets both counters.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppPrefs.resetAppEntryCount();
                AppPrefs.resetTodayAnalysisCount();
            }
        });

    }


    /**
     * Opens the store page for this app's own package. Any failure, such as no app handling the
     * market URI, is caught and printed.
     */
    private static void openMarket(Context context) {
        try {
            Intent i = new Intent("android.intent.action.VIEW");
            i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results are handled. A calendar result reloads only when the picked date
     * differs from the shown one. A weight result re-reads the cached weight for the shown date
     * before redrawing the weight, food, meals and sport.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CALENDAR) {
                // 重新刷新数据
                String date = data.getStringExtra("date");
                if (!homeData.getDateText().equals(date)) {
                    loadDate(date);
                }
            } else if (requestCode == REQUEST_CODE_WEIGHT) {
                homeData.setCurrentWeight(RecordSyncManager.getCachedValue(homeData.getDateText()));
                refreshCurrentWeight();
                refreshFoodCalorie();
                updateHabitRecord();
                refreshSportCalorie();
            }
        }
    }


    /**
     * 饮食卡路里数据处理
     * 1.ReadOnlyResultEvent 回调处理
     * 2.loadDate(String date) 刷新数据
     */
    private void refreshFoodCalorie() {
        // Over the recommendation shows the excess in red; otherwise the remaining amount is shown
        // in green. Example: recommend 1500, eaten 1700 gives 200 over and 173 g of rice; eaten
        // 1200 gives 300 left and 259 g.
        int totalCalorie = homeData.getFoodCalorieValue();
        int recommendCalorie = homeData.getFoodRecommendValue();
        LogUtils.debug(TAG,"totalCalorie = "+totalCalorie);
        LogUtils.debug(TAG,"recommendCalorie = "+recommendCalorie);

        if (totalCalorie > recommendCalorie) { // 超标

            calorieLabelText.setText("您已超标");

            eatCalorieText.setTextColor(getResources().getColor(R.color.red_2));
            eatCalorieText.setText(getResources().getString(R.string.str_slim_plan_sport_content, (totalCalorie - recommendCalorie)));

            foodRiceText.setText(formatRiceEquivalent(totalCalorie - recommendCalorie));
        } else {

            calorieLabelText.setText("还可摄入");

            eatCalorieText.setTextColor(getResources().getColor(R.color.green_2));
            eatCalorieText.setText(getResources().getString(R.string.str_slim_plan_sport_content, (recommendCalorie - totalCalorie)));
            foodRiceText.setText(formatRiceEquivalent(recommendCalorie - totalCalorie));
        }
    }


    /**
     * The burnt value is red while below the recommendation and blue once it is reached. The rice
     * text converts the burnt calories, and an async record load is then started for the shown
     * date.
     */
    private void refreshSportCalorie() {
        if (homeData != null) {
            int recommend = homeData.getSportRecommendValue();
            int burnt = homeData.getSportCalorieValue();
            if (recommend > burnt) {
                sportCurrentCalorieText.setTextColor(getResources().getColor(R.color.red_2));
            } else {
                sportCurrentCalorieText.setTextColor(getResources().getColor(R.color.blue_1));
            }
            sportCurrentCalorieText.setText(String.valueOf(burnt));
            sportTotalCalorieText.setText(getResources().getString(R.string.home_sport_recommend_calorie, recommend));
            sportRiceText.setText(formatRiceEquivalent(burnt));
            RecordSyncManager.getInstance().loadRecordsAsync(homeData.getDateText(), true);
        }
    }


    /**
     * RecordBatchEvent for record scheme and habit
     *
     * @param event
     */
    public void onEventMainThread(RecordBatchEvent event) {
        // Only loaded batches are used. The synced branch reads sport records at index 0 for the
        // count; the other branch reads meal lists at indexes 1 to 4 for the four meal bars.
        if (event.getLoaded()) {
            SparseArray<List<Record>> array = event.getRecordsByDay();
            if (event.getSynced()) {
                // 运动次数处理
                int calorieTarget = homeData.getSportRecommendValue();
                List<Record> sportRecords = array.get(0);
                // With no sport records and no sport scheme, the count is blank when there is no
                // sport target and a prompt when there is one.
                if (sportRecords.size() == 0 && !homeData.isHasSportScheme()) {
                    if (calorieTarget == 0) {
                        sportNumberText.setText("");
                    } else {
                        sportNumberText.setText("请您记录运动");
                    }
                } else {
                    // An existing sport scheme counts as one extra entry. Example: 2 records plus
                    // a scheme show 3.
                    int sportCount = homeData.isHasSportScheme() ? sportRecords.size() + 1 : sportRecords.size();
                    sportNumberText.setText(Html.fromHtml(getString(R.string.home_sport_record_number, sportCount)));
                }
            } else {
                // 各餐进度条处理
                String gender = AppRoot.getUser().getProfile();

                // 饮食推荐值
                int target = getRecommendValue(false);
                for (int i = 0; i < 4; ++i) {
                    // Each meal's progress is its summed calories over that meal's share of the
                    // food target for the user's profile. Example: 300 eaten against a 600 share
                    // gives 0.5. Index i+1 maps 1 to breakfast, 2 to lunch, 3 to dinner and 4 to
                    // extras.
                    float progress = (float) DataUtils.sumCalories(array.get(i + 1)) / FormulaUtils.getJsonIntValue(target, gender, i + 1);
                    if (i == 0) {
                        breakfastCalorieView.setProgress(progress);
                    } else if (i == 1) {
                        lunchCalorieView.setProgress(progress);
                    } else if (i == 2) {
                        dinnerCalorieView.setProgress(progress);
                    } else if (i == 3) {
                        extraCalorieView.setProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * On logout the habit card is redrawn from whatever homeData still holds.
     */
    public void onEventMainThread(LogoutEvent event) {
        refreshHabitView(2);
    }

    /**
     * With no bad habits the perfect state is shown. Otherwise the remaining count is bad minus
     * corrected habits. Example: 3 bad, 1 corrected shows 2 left; 3 and 3 shows the all-corrected
     * text; 0 corrected shows 0 in red.
     */
    private void refreshHabitView(int from) {
        if (homeData!=null) {
            if (homeData.getHabitBads() == 0) {
                habitPerfectText.setVisibility(View.VISIBLE);
                habitCorrectText.setVisibility(View.GONE);
                habitCorrectNumText.setVisibility(View.GONE);
                habitUnitText.setVisibility(View.GONE);
                badHabitText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (1 == from) {
                    badHabitText.setText("非常完美");
                } else {
                    badHabitText.setText("非常完美");
                }
                habitStateText.setText(getString(R.string.home_habit_perfect));
                habitStateText.setCompoundDrawables(null,null,null,null);
            } else {
                Drawable rightDraw = getResources().getDrawable(R.drawable.ic_right_arrow);
                // setCompoundDrawables uses the bounds it is given, so the arrow gets explicit
                // bounds here; the badHabitText call below uses the intrinsic-bounds variant
                // instead.
                rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                habitStateText.setCompoundDrawablePadding(ViewUtil2.dpToPx(getActivity(), 5.0F));
                habitPerfectText.setVisibility(View.GONE);
                habitCorrectText.setVisibility(View.VISIBLE);
                habitCorrectNumText.setVisibility(View.VISIBLE);
                habitUnitText.setVisibility(View.VISIBLE);
                badHabitText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_right_arrow), null);
                if (homeData.getHabitCorrects() == 0) {
                    habitCorrectNumText.setText("0");
                    habitCorrectNumText.setTextColor(getResources().getColor(R.color.red_8));
                    badHabitText.setText(Html.fromHtml(getString(R.string.home_bad_habit_number, homeData.getHabitBads())));
                    habitStateText.setText(Html.fromHtml(getString(R.string.home_habit_correct_number, 0, homeData.getHabitBads())));
                    habitStateText.setCompoundDrawables(null, null, rightDraw, null);
                } else {
                    habitCorrectNumText.setText(String.valueOf(homeData.getHabitCorrects()));
                    habitCorrectNumText.setTextColor(getResources().getColor(R.color.gray_7));
                    int targetValue = homeData.getHabitBads() - homeData.getHabitCorrects();
                    if (targetValue == 0) {
                        badHabitText.setText("您已改掉所有不良习惯");
                        habitStateText.setText(Html.fromHtml(getString(R.string.home_habit_correct_all, homeData.getHabitBads())));
                        habitStateText.setCompoundDrawables(null,null,rightDraw,null);
                    } else {
                        badHabitText.setText(Html.fromHtml(getString(R.string.home_bad_habit_number, targetValue)));
                        habitStateText.setText(Html.fromHtml(getString(R.string.home_habit_correct_number, homeData.getHabitCorrects(), targetValue)));
                        habitStateText.setCompoundDrawables(null, null, rightDraw, null);
                    }
                }
            }
        }

    }

    /**
     * 坏习惯变化, 数据直接设置
     * @param result
     */
    public static void setHabitValue(String result) {

        // Applies only while the shown date is today, unlike setHabitBads below, which applies to
        // any shown date.
        if (homeData != null && TimeUtils.isTodayDate(homeData.getDateText())) {
            homeData.setHabitBads(false, result);
            EventBus.getDefault().post(new ReadOnlyResultEvent(false, "habit"));
        }
    }

    /**
     * Passes isClearAll through to HomeData and posts the habit event, so the habit card redraws
     * on the main thread.
     */
    public static void setHabitBads(boolean isClearAll, String result) {
        LogUtils.debug(TAG, "setHabitBads hasRecord = " + isClearAll + " habitValue = " + result);
        if (homeData != null) {
            homeData.setHabitBads(isClearAll, result);
            EventBus.getDefault().post(new ReadOnlyResultEvent(false, "habit"));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Converts calories to grams of rice at 116 per 100 g, rounding up. Example: 200 gives 172.41,
     * shown as 173. ROUND_UP rounds away from zero, so negative input would round downward.
     */
    private String formatRiceEquivalent(int value) {
        double result = value / 116.0 * 100.0;
        BigDecimal bigDecimal = new BigDecimal(result);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_UP);
        return "相当于" + bigDecimal + "克米饭";
    }

    /**
     * Starts the records load whose unsynced answer fills the per-meal bars in the
     * RecordBatchEvent handler.
     */
    private void updateHabitRecord() {
        RecordSyncManager.getInstance().loadRecordsAsync(homeData.getDateText(), false);
    }

    /**
     * Returns 0 while homeData is null; otherwise the sport or food recommendation.
     */
    public int getRecommendValue(boolean isSport) {

        return homeData != null ? isSport ? homeData.getSportRecommendValue() : homeData.getFoodRecommendValue() : 0;
    }

    /**
     * Sends one analytics event with the tapped card type and the flag as the string "true" or
     * "false".
     */
    private void trackCircleClick(String action, boolean is3D) {
        Map<String, String> data = new HashMap<>();
        data.put("type", action);
        data.put("open", String.valueOf(is3D));
        MobclickAgent.onEvent(getActivity(), "btn_circle", data);
    }

    /**
     * Failed events leave the section unchanged; a null bean, null data or an empty list hides it;
     * otherwise a new adapter replaces the list.
     */
    public void onEventMainThread(FitVideoListHomeEvent event) {
        if (event.isEnabled()) {
            FitVideoListBean fitVideoListBean = event.getVideoList();
            if (fitVideoListBean == null) {
                videoLayout.setVisibility(View.GONE);
            } else {
                List<FitVideoListBean.DataBean> list = fitVideoListBean.getData();
                if (list == null || list.isEmpty()) {
                    videoLayout.setVisibility(View.GONE);
                    return;
                }
                // show fit video
                videoLayout.setVisibility(View.VISIBLE);
                FitVideoAdapter2 adapter = new FitVideoAdapter2(getActivity(), list);
                videoList.setAdapter(adapter);
            }

        }
    }


    //---------------------lib chart---------------------
    private void setupWeightChart() {
        //设置是否绘制边框
        weightChart.setDrawBorders(false);
        // The chart works as a compact preview: borders, description, all axes and the legend are
        // off, and drag, scale and highlights are disabled while touch stays on for the click
        // listener. A custom renderer labels the extreme points.
        weightChart.getDescription().setEnabled(false);
        //设置是否可以捏住缩放
        weightChart.setPinchZoom(false);
        weightChart.getXAxis().setEnabled(false);
        weightChart.getAxisLeft().setEnabled(false);
        weightChart.getAxisRight().setEnabled(false);
        //设置X轴位置
        weightChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        weightChart.getLegend().setEnabled(false);
        weightChart.setTouchEnabled(true);
        weightChart.setDragEnabled(false);
        weightChart.setScaleEnabled(false);
        weightChart.setHighlightPerTapEnabled(false);
        weightChart.setHighlightPerDragEnabled(false);
        weightChart.setRenderer(new ExtremaLabelRenderer(weightChart, weightChart.getAnimator(), weightChart.getViewPortHandler()));
    }

    /**
     * No records shows a gray prompt, and one record shows its value as text. Two or more draw a
     * line of at most seven points, taken from the start of the list.
     */
    private void refreshWeightChart() {
        List<Record> records = RecordSyncManager.getInstance().getWeightRecords();
        if (records == null || records.isEmpty()) {
            weightChart.setVisibility(View.GONE);
            weightStateText.setVisibility(View.VISIBLE);
            weightStateText.setTextColor(getResources().getColor(R.color.gray_7));
            weightStateText.setText("还未记录体重，点击查看历史曲线");
        } else if (records.size() == 1) {
            weightChart.setVisibility(View.GONE);
            weightStateText.setVisibility(View.VISIBLE);

            Record weightRecord = records.get(0);

            Float weightValue = NumberUtils.parseFloatOrZero(weightRecord.getNote());
            weightStateText.setTextColor(getResources().getColor(R.color.green_2));
            weightStateText.setText(getString(R.string.home_line_chart_one_data, weightValue));
        } else {
            weightChart.setVisibility(View.VISIBLE);
            weightStateText.setVisibility(View.GONE);
            List<Record> records2;
            if (records.size() > 7) {
                records2 = records.subList(0,7);
            } else {
                records2 = records;
            }
            float minValue = minWeight(records2);

            // The visible range is padded 10 below the minimum and 5 above the maximum. Example:
            // weights 60 to 65 give an axis from 50 to 70.
            weightChart.getAxisLeft().setAxisMinimum(minValue - 10);
            weightChart.getAxisRight().setAxisMinimum(minValue - 10);

            float maxValue = maxWeight(records2);

            weightChart.getAxisLeft().setAxisMaximum(maxValue + 5);
            weightChart.getAxisRight().setAxisMaximum(maxValue + 5);
            int size;
            if (records.size() > 7) {
                size = 7;
            } else {
                size = records.size();
            }

            ArrayList<Entry> yValues = new ArrayList<Entry>();
            // Points run from index size-1 down to 0 with x = 8 - i, so list item 0 sits
            // rightmost. Example: seven records give x values 2 to 8.
            for (int i = size - 1; i >= 0; --i) {
                Entry entry = new Entry(8 - i, NumberUtils.parseFloatOrZero(records.get(i).getNote()));
                yValues.add(entry);
            }

            // An existing data set is refilled and the chart notified in order. Otherwise a styled
            // data set is created once and attached.
            if (weightChart.getData() != null && weightChart.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) weightChart.getLineData().getDataSetByIndex(0);
                set1.clear();
                set1.setValues(yValues);
                set1.notifyDataSetChanged();
                weightChart.getData().notifyDataChanged();
                weightChart.notifyDataSetChanged();
                weightChart.invalidate();
            } else {

                LineDataSet set1 = new LineDataSet(yValues, ""/* 显示在比例图上*/);
                set1.setDrawCircles(true);
                // 折线模式
                set1.setMode(LineDataSet.Mode.LINEAR);
                set1.setValueTextSize(12f);
                set1.setColor(Color.parseColor("#29c2cc"));
                set1.setCircleColor(Color.parseColor("#29c2cc"));
                set1.setValueTextColor(Color.parseColor("#29c2cc"));
                set1.setLineWidth(4.0f);
                set1.setCircleRadius(3.0f);
                set1.setDrawCircleHole(false);
                set1.setDrawFilled(true);
                // API 18 and later get a gradient drawable fill; older versions get a plain white
                // fill.
                if (DeviceUtils.getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    set1.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.fade_green));
                } else {
                    set1.setFillColor(Color.WHITE);
                }

                // create a data object with the datasets
                LineData data = new LineData(set1);
                // set data
                weightChart.setData(data);
            }

        }
    }

    /**
     * Starts from the first element, so the list must not be empty; refreshWeightChart only calls
     * it with two or more records. Notes that do not parse count as 0.
     */
    private float maxWeight(List<Record> list) {
        float max = NumberUtils.parseFloatOrZero(list.get(0).getNote());
        for (int i = 0; i < list.size(); i++) {
            float weight = NumberUtils.parseFloatOrZero(list.get(i).getNote());
            if (weight > max) {
                max = weight;
            }
        }
        return max;
    }

    /**
     * Mirror of maxWeight with the same non-empty precondition. A note that does not parse reads
     * as 0 and would become the minimum.
     */
    private float minWeight(List<Record> list) {
        float min = NumberUtils.parseFloatOrZero(list.get(0).getNote());
        for (int i = 0; i < list.size(); i++) {
            float weight = NumberUtils.parseFloatOrZero(list.get(i).getNote());
            if (weight < min) {
                min = weight;
            }
        }
        return min;
    }

    //---------------------lib chart over---------------------


}
