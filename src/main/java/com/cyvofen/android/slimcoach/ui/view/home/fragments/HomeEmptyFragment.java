/*
 * Builds the home screen shown before the user has a plan, with weight, device, activity, share,
 * topic, video and floating-ad sections. onCreateView finds the views, wires the click handlers
 * and starts several asynchronous requests. Each result comes back as an EventBus event to one of
 * the onEventMainThread overloads, which fills its section or hides it. onResume re-requests
 * weight records, rereads the device-binding preferences and theme, and may show a rating dialog.
 * Several click handlers choose their branch by comparing a label's current text with a string
 * resource, so they rely on refreshDeviceInfo having set those labels.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DeviceYolandaRecordBean;
import com.cyvofen.android.slimcoach.bean.FitVideoListBean;
import com.cyvofen.android.slimcoach.bean.HomeActivityEntryBean;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.bean.SlimCampEntryBean;
import com.cyvofen.android.slimcoach.bean.StakeholderNotice;
import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.event.CommerceListEvent;
import com.cyvofen.android.slimcoach.event.DeviceYolandaRecordEvent;
import com.cyvofen.android.slimcoach.event.FitVideoListHomeEvent;
import com.cyvofen.android.slimcoach.event.HomeActivityEntryEvent;
import com.cyvofen.android.slimcoach.event.HomeRecommendShareEvent;
import com.cyvofen.android.slimcoach.event.HomeTopicEvent;
import com.cyvofen.android.slimcoach.event.RankListInfoFromHomeEvent;
import com.cyvofen.android.slimcoach.event.SlimCampHomeEntryEvent;
import com.cyvofen.android.slimcoach.event.StakeholderNoticeEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FitVideoListActivity;
import com.cyvofen.android.slimcoach.ui.view.home.HomeLzActivity;
import com.cyvofen.android.slimcoach.ui.view.home.HomeRecommendShareActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryAllResultActivity;
import com.cyvofen.android.slimcoach.ui.view.home.ThemeActivity;
import com.cyvofen.android.slimcoach.ui.view.record.RankDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.RankListExplainActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimCampDetailActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SlimCampSignUpActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SuperviseCampResultActivity;
import com.cyvofen.android.slimcoach.ui.view.record.TopicListActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceBuyActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceWeighActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceYolandaBindActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceYolandaBindingActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DeviceYolandaRecordActivity;
import com.cyvofen.android.slimcoach.ui.widget.AdImageView;
import com.cyvofen.android.slimcoach.ui.widget.ExtremaLabelRenderer;
import com.cyvofen.android.slimcoach.ui.widget.ObservableScrollView;
import com.cyvofen.android.slimcoach.ui.widget.OnScrollChangedListener;
import com.cyvofen.android.slimcoach.ui.widget.VerticalSelectDialog;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.CommerceManager;
import api.DeviceApi;
import api.FitVideoApi;
import api.HomeActivityService;
import api.RecommendShareManager;
import api.StakeholderManager;
import api.TopicService;

import app.decoration.SpacingItemDecoration;
import app.prefs.AppPref;
import app.prefs.AppPrefs;

import adapter.FitVideoAdapter2;
import adapter.HomeActivityAdapter;
import adapter.TopicAdapter2;

import com.cyvofen.android.slimcoach.util.DeviceUtils;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;

import listener.GestureListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * user has not added plan yet
 */
public class HomeEmptyFragment extends FragBase {

    /**
     * Passed as the source tag to the binding, measuring and search screens, and used as the log
     * tag.
     */
    public static final String TAG = HomeEmptyFragment.class.getSimpleName();

    /**
     * No layout manager is set in bindViews; showActivityEntries sets a new one each time entries
     * arrive.
     */
    private RecyclerView activityEntryList;

    private ObservableScrollView scrollView;
    private LinearLayout topicEmptyLayout;
    private RecyclerView topicList;
    private TextView topicMoreView;
    private ImageView shareImageView;
    private TextView shareTitleView;
    private TextView shareTopicView;
    private LinearLayout searchLayout;
    private AdImageView adView;

    private LinearLayout activitySkipLayout;
    private LinearLayout shareLayout;
    private TextView goPlanView;
    /**
     * Request code handed to the binding screen by startDeviceBinding.
     */
    private static final int BIND_REQUEST_CODE = 2;
    private TextView deviceNameView;
    private TextView deviceModelView;
    private TextView bindFinishView;
    private TextView buyDeviceView;
    private TextView bindDeviceView;
    private TextView weightStateView;
    private LineChart weightChart;
    private TextView lzMoreView;
    private RecyclerView lzList;
    private LinearLayout lzLayout;
    private RecyclerView videoList;
    private TextView videoMoreView;
    /**
     * Static, so all instances share it for the life of the process. The first scroll while the ad
     * is visible shakes it with false and clears the flag. A tap while the flag is clear sets it
     * back, shakes with true and does not open the ad. A tap while it is set opens the ad.
     */
    private static boolean floatAdShown = true;
    private TextView bodyFatView;
    private ImageView changeSkinView;
    private ImageView themeImageView;
    private LinearLayout videoLayout;

    /**
     * Subscribes this fragment to the default EventBus so the onEventMainThread overloads get the
     * request results.
     */
    @Override
    protected void registerEvents() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call, so a destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout comes from ViewUtil2, not from the supplied inflater. bindViews must run
        // before bindClickListeners, because the listeners are attached to the fields bindViews
        // fills.
        final View view = ViewUtil2
                .inflateView(R.layout.fragement_home_empty);
        bindViews(view);
        bindClickListeners();

        //commerce
        CommerceManager.getInstance().loadCommerceByFocus("index");

        // fetch activity entry
        HomeActivityService.getInstance().fetchHomeActivityEntry();

        // fetch share content
        long current = System.currentTimeMillis();
        // The current time is passed for both time arguments. Only the first item of the result is
        // ever shown, in showShareContent.
        RecommendShareManager.getInstance().loadRecommendShares(false, current, current, 1, 1);

        // fetch notices
        StakeholderManager.getInstance().getStakeholderNotices();

        // fetch topic list
        TopicService.getInstance().getHomeTopics("6");

        // fetch videos
        FitVideoApi.getInstance().fetchFitVideoHome(1, 3);

        // Only the requests are started here; every section is filled later, once its event
        // arrives.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against running after the fragment has been detached, because the calls below use
        // getString, getResources and getActivity.
        if (!isAdded()) {
            return;
        }

        // refresh data
        refreshAdData();

        // refresh device status
        refreshDeviceInfo();

        // update theme image
        updateThemeImage();

        // The rating dialog is only considered while the fragment is visible.
        if (isVisible()) {
            showGradeDialog();
        }
    }

    private void bindViews(View view) {
        weightStateView = (TextView) view.findViewById(R.id.tv_weight_state);
        weightChart = (LineChart) view.findViewById(R.id.lineChart);
        // The chart must be configured before any record event can set data on it.
        setupWeightChart();

        videoLayout = (LinearLayout) view.findViewById(R.id.ll_video);
        videoMoreView = (TextView) view.findViewById(R.id.tv_video_more);
        videoList = (RecyclerView) view.findViewById(R.id.rv_video);
        // The video, topic and lz lists all scroll horizontally, with 14 dp spacing added by
        // SpacingItemDecoration.
        videoList.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));
        videoList.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14), 0));

        bodyFatView = (TextView) view.findViewById(R.id.tv_body_fat);
        changeSkinView = (ImageView) view.findViewById(R.id.iv_change_skin);
        goPlanView = (TextView) view.findViewById(R.id.tv_go_plan);
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);
        deviceModelView = (TextView) view.findViewById(R.id.tv_device_model);
        buyDeviceView = (TextView) view.findViewById(R.id.tv_buy_device);
        bindDeviceView = (TextView) view.findViewById(R.id.tv_bind_device);

        // Filled when HomeActivityEntryEvent arrives; until then it has no adapter.
        activityEntryList = (RecyclerView) view.findViewById(R.id.rv_activity_entrance_skip);

        shareImageView = (ImageView) view.findViewById(R.id.share_img_noplan);
        shareTopicView = (TextView) view.findViewById(R.id.share_topic_noplan);
        shareTitleView = (TextView) view.findViewById(R.id.share_title_noplan);

        topicMoreView = (TextView) view.findViewById(R.id.tv_topic_more_empty);
        topicList = (RecyclerView) view.findViewById(R.id.rv_topic_empty);
        topicList.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));
        topicList.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14), 0));

        activitySkipLayout = (LinearLayout) view.findViewById(R.id.ll_activity_skip);
        shareLayout = (LinearLayout) view.findViewById(R.id.share_layout_noplan);
        bindFinishView = (TextView) view.findViewById(R.id.tv_bind_finish);
        topicEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_topic_empty);

        scrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view_noplan);
        adView = (AdImageView) view.findViewById(R.id.iv_adv);
        themeImageView = (ImageView) view.findViewById(R.id.iv_theme);

        lzMoreView = (TextView) view.findViewById(R.id.tv_lz_more);
        lzLayout = (LinearLayout) view.findViewById(R.id.ll_lz);
        lzList = (RecyclerView) view.findViewById(R.id.rv_lz);
        lzList.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));
        lzList.addItemDecoration(new SpacingItemDecoration(ViewUtil2.dpToPx(getActivity(), 14), 0));

        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
    }

    private void bindClickListeners() {
        // Both the state text and the chart open the weight record screen and log the same
        // analytics event.
        weightStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_weight_curve");
                DeviceYolandaRecordActivity.start(getActivity());
            }
        });
        weightChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_weight_curve");
                DeviceYolandaRecordActivity.start(getActivity());
            }
        });

        videoMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_training_video");
                FitVideoListActivity.start(getActivity());
            }
        });

        bodyFatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends on the text refreshDeviceInfo set. With the unbound-state
                // label, a tap starts binding; otherwise it opens the measuring screen. Changing
                // either string in refreshDeviceInfo changes which branch runs.
                if (getString(R.string.device_bind_action_in_home_v645)
                        .equals(bodyFatView.getText().toString())) {
                    MobclickAgent.onEvent(getActivity(), "btn_binding");
                    startDeviceBinding();
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_smartmeasure");
                    DeviceYolandaBindingActivity.start(getActivity(), TAG);
                }
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "clk_direct_food");
                // The fragment itself is passed, not its activity, together with TAG as the
                // source.
                QueryAllResultActivity.startWithFromView(HomeEmptyFragment.this, TAG);
            }
        });

        lzMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "all_interview_pg");
                HomeLzActivity.start(getActivity());
            }
        });

        changeSkinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeActivity.launch(getActivity());
            }
        });

        goPlanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "btn_inplan");
                // The extra set to true is passed to the habit survey screen as its
                // skip-then-survey flag.
                Intent intent = new Intent(getActivity(), HabitSurveyActivity.class);
                intent.putExtra(HabitSurveyActivity.SKIP_THEN_SURVEY_HABIT_KEY, true);
                startActivity(intent);
            }
        });

        buyDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same test as refreshDeviceInfo: an empty MAC, or the literal
                // "string_default", counts as no bound device.
                String mac = AppPref.getString("device_yolanda_mac");
                if (TextUtils.isEmpty(mac) || "string_default".equals(mac)) {
                    DeviceBuyActivity.start(getActivity());
                } else {
                    // replace device buy action with history record for Yolanda device
                    DeviceYolandaRecordActivity.start(getActivity());
                }
            }
        });

        bindDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the body-fat button, this compares the label text with the unbound-state
                // string to choose between binding and measuring.
                if (getString(R.string.device_bind_action_in_home).equals(
                        bindDeviceView.getText().toString())) {
                    MobclickAgent.onEvent(getActivity(), "btn_binding");
                    startDeviceBinding();
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_smartmeasure");
                    DeviceYolandaBindingActivity.start(getActivity(), TAG);
                }

            }
        });

        topicMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicListActivity.start(getActivity());
            }
        });

        scrollView.setScrollViewListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The shake is only triggered when the ad is actually showing; hidden ads leave
                // the flag untouched.
                if (adView.getVisibility() == View.VISIBLE && floatAdShown) {
                    ViewUtil2.shakeView(adView, false);
                    floatAdShown = false;
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeRecommendShareActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * An empty URL, or "string_default", selects the built-in theme drawable; any other value is
     * loaded as a remote image.
     */
    private void updateThemeImage() {
        final String bgUrl = AppPrefs.getThemeBackground();
        if (TextUtils.isEmpty(bgUrl) || "string_default".equals(bgUrl)) {
            themeImageView.setImageResource(R.drawable.sl_theme_default);
            int position = AppPrefs.getThemeDefaultPosition();
            // A stored position of -9999999 is replaced with 0, so the drawable level becomes 1.
            if (-9999999 == position) {
                position = 0;
            }
            // The level is the position plus one. For example, a stored position of 2 gives level
            // 3.
            themeImageView.setImageLevel(position + 1);
        } else {
            ImageLoader.getInstance().displayImage(bgUrl, themeImageView);
        }
    }

    /**
     * Every binding entry point goes through here, so they all share the same request code and
     * source tag.
     */
    private void startDeviceBinding() {
        DeviceYolandaBindActivity.startWithSource(getActivity(), BIND_REQUEST_CODE, TAG);
    }

    /**
     * Sets the device name, model, finish marker and all three action labels in one pass. The
     * click handlers read those labels back, so both branches must keep using the exact strings
     * those handlers compare with.
     */
    private void refreshDeviceInfo() {
        String mac = AppPref.getString("device_yolanda_mac");
        String model = AppPref.getString("device_yolanda_model");
        if (!TextUtils.isEmpty(mac) && !"string_default".equals(mac)) {
            // already bound device
            deviceNameView.setText(getString(R.string.device_yolanda));
            // The stored model is appended after a fixed prefix and two spaces, exactly as read
            // from preferences.
            deviceModelView.setText("Yolanda  " + model);
            bindFinishView.setVisibility(View.VISIBLE);
            bindDeviceView.setText(getString(R.string.home_measure_weight));
            buyDeviceView.setText(getString(R.string.home_device_history));
            bodyFatView.setText(getString(R.string.home_measure_weight_v645));
        } else {
            // unbind device
            deviceNameView.setText(getString(R.string.device_name_home));
            deviceModelView.setText(getString(R.string.device_click_button_home));
            bindFinishView.setVisibility(View.GONE);
            bindDeviceView.setText(getString(R.string.device_bind_action_in_home));
            buyDeviceView.setText(getString(R.string.home_device_buy));
            bodyFatView.setText(getString(R.string.device_bind_action_in_home_v645));
        }
    }

    public void onEventMainThread(HomeActivityEntryEvent event) {
        // A failed response is ignored, so the section keeps whatever visibility it already had.
        if (event.isSuccess()) {
            HomeActivityEntryBean entryBean = event.getEntryBean();
            showActivityEntries(entryBean);
        }
    }

    private void showActivityEntries(HomeActivityEntryBean entryBean) {
        // A null bean, null data or an empty list all hide the whole activity block.
        if (entryBean != null && entryBean.getData() != null) {
            if (!entryBean.getData().isEmpty()) {
                // create recyclerview
                LinearLayoutManager linearLayoutManager =
                        new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
                activityEntryList.setLayoutManager(linearLayoutManager);
                // A new adapter is built from the event's list on every delivery, replacing any
                // earlier one.
                HomeActivityAdapter adapter = new HomeActivityAdapter(getActivity(),
                        entryBean.getData());
                activityEntryList.setAdapter(adapter);
                activitySkipLayout.setVisibility(View.VISIBLE);
            } else {
                // hide it
                activitySkipLayout.setVisibility(View.GONE);
            }
        } else {
            activitySkipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the host to BaseFragmentActivity to dismiss its loading indicator before looking at
     * the result.
     */
    public void onEventMainThread(RankListInfoFromHomeEvent event) {
        ((BaseFragmentActivity) getActivity()).dismissLoading();
        if (event.isSuccess()) {
            RankListInfoBean rankListInfoBean = event.getRankListInfo();
            if (rankListInfoBean != null && rankListInfoBean.getData() != null) {
                // When act_status is 1 the explanation screen opens whether or not the user
                // joined. Otherwise ifjoin equal to 1 opens the detail screen, and any other value
                // opens the explanation.
                if (1 == rankListInfoBean.getData().getAct_status()) {
                    showRankExplain(rankListInfoBean);
                } else {

                    if (1 == rankListInfoBean.getData().getIfjoin()) {
                        Intent i = new Intent(getActivity(), RankDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Both target screens receive the whole bean as a Serializable under the
                        // key "bean".
                        bundle.putSerializable("bean", rankListInfoBean);
                        i.putExtras(bundle);
                        startActivity(i);
                    } else {
                        // haven't joined
                        showRankExplain(rankListInfoBean);
                    }
                }
            }
        }
    }

    private void showRankExplain(RankListInfoBean rankListInfoBean) {
        Intent detailIntent = new Intent(getActivity(), RankListExplainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", rankListInfoBean);
        detailIntent.putExtras(bundle);
        startActivity(detailIntent);
    }

    /**
     * Like the rank handler, this assumes the host is a BaseFragmentActivity and dismisses its
     * loading indicator first.
     */
    public void onEventMainThread(SlimCampHomeEntryEvent event) {
        ((BaseFragmentActivity) getActivity()).dismissLoading();
        if (event.isSuccess()) {
            SlimCampEntryBean slimCamp = event.getSlimCampEntry();
            if (slimCamp != null && slimCamp.getData() != null) {
                // When if_join is 1, camp_s selects the target. A value of 1 opens sign-up, 2 or 3
                // opens the detail screen, and 4 opens the detail screen only if either prize flag
                // is 1. Any other camp_s does nothing. A non-joined user always goes to sign-up.
                if (1 == slimCamp.getData().getIf_join()) {
                    // have already signed up
                    if (1 == slimCamp.getData().getCamp_s()) {
                        SlimCampSignUpActivity.start(getActivity());
                    } else if (2 == slimCamp.getData().getCamp_s() || 3 == slimCamp.getData().getCamp_s()) {
                        SlimCampDetailActivity.startWithCampId(getActivity(), slimCamp.getData().getCamp_id());
                    } else if (4 == slimCamp.getData().getCamp_s()) {
                        if (1 == slimCamp.getData().getCamp_prize1()
                                || 1 == slimCamp.getData().getCamp_prize2()) {
                            SlimCampDetailActivity.startWithCampId(getActivity(), slimCamp.getData().getCamp_id());
                        }
                    }
                } else {
                    SlimCampSignUpActivity.start(getActivity());
                }
            }
        }
    }

    public void onEventMainThread(HomeRecommendShareEvent event) {
        if (event.isSuccess()) {
            ArrayList<ShareContentInfo> shareList = event.getShareList();
            showShareContent(shareList);
        }
    }

    /**
     * The list must not be null, because size is called without a check. An empty list hides the
     * share block.
     */
    private void showShareContent(ArrayList<ShareContentInfo> shareList) {
        if (shareList.size() > 0) {
            shareLayout.setVisibility(View.VISIBLE);
            // Only the first item is displayed, even if the list holds more.
            ShareContentInfo info = shareList.get(0);
            String imgUrl = info.getCoverPic();
            // With an empty cover URL the image view keeps its previous content.
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.getInstance().displayImage(imgUrl, shareImageView,
                        HomeActivityAdapter.displayOptions);
            }
            shareTopicView.setText(info.getTopicName());
            shareTitleView.setText(info.getTitle());
        } else {
            shareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every failure path (failed event, null bean, null or empty list) calls hideTopicList, so a
     * stale list never stays visible after a bad response.
     */
    public void onEventMainThread(HomeTopicEvent event) {
        if (event.isSuccess()) {
            TopicListBean topicBean = event.getTopicList();
            if (topicBean != null) {
                List<TopicListBean.DataBean> dataBeans = topicBean.getData();
                if (dataBeans != null && dataBeans.size() > 0) {
                    TopicAdapter2 adapter = new TopicAdapter2(dataBeans, getActivity());
                    topicList.setAdapter(adapter);
                    topicEmptyLayout.setVisibility(View.VISIBLE);
                    // The "more" link appears only above five items. With the request asking for
                    // six, it shows only when the full six come back.
                    if (dataBeans.size() > 5) {
                        topicMoreView.setVisibility(View.VISIBLE);
                    } else {
                        topicMoreView.setVisibility(View.GONE);
                    }
                } else {
                    hideTopicList();
                }
            } else {
                hideTopicList();
            }
        } else {
            hideTopicList();
        }
    }

    /**
     * Hides the whole topic block, not just the list.
     */
    private void hideTopicList() {
        topicEmptyLayout.setVisibility(View.GONE);
    }

    public void onEventMainThread(StakeholderNoticeEvent event) {

        final List<StakeholderNotice> notices = event.getNotices();
        // A successful response with notices is handled first. Only when that does not apply is
        // the login-expired flag checked.
        if (event.isSuccess() && notices != null && notices.size() != 0) {
            for (final StakeholderNotice notice : notices) {
                // Only notices whose status is the string "4" trigger the result screen.
                if ("4".equals(notice.getStatus())) {
                    if (!AppPrefs.isActivityResultDialogShownToday()) {
                        try {
                            // The content must parse as a double before the day is marked as
                            // shown. Non-numeric content logs an error and leaves the day
                            // unmarked, so a later notice can still open the screen.
                            double contentVal = Double.valueOf(notice.getContent());
                            AppPrefs.markActivityResultDialogShown();
                            SuperviseCampResultActivity.start(getActivity(),
                                    notice.getTerm_num(), contentVal);
                        } catch (Exception e) {
                            LogUtils.error(getActivity(), TAG, "StakeholderNoticeEvent error", e);
                        }
                    }
                }
            }
        } else if (event.isLoginExpired()) {
            FragmentActivity activity = getActivity();
            // The null check guards against the fragment being detached when the event arrives.
            if (activity != null) {
                ((BaseFragmentActivity) activity).showLoginIfNeeded();
            }
        }
    }

    public void onEventMainThread(CommerceListEvent event) {
        // Logged on every CommerceListEvent, including those meant for other focus values.
        LogUtils.debug("--------", "onEventMainThread CommerceListEvent");
        // The error-message field carries the focus string here, so responses requested for other
        // pages are dropped.
        if (!"index".equals(event.getErrorMessage())) {
            return;
        }
        // An empty service list leaves the ad untouched, neither shown nor hidden.
        if (event.isSuccess() && event.getServices() != null) {
            if (!event.getServices().isEmpty()) {
                adView.setAd(false);
                adView.setVisibility(View.VISIBLE);
                // Only the first service is used, for both the image and the click action.
                final ServiceInfo serviceInfo = event.getServices().get(0);
                ImageLoader.getInstance().displayImage(
                        serviceInfo.getImageUrl(),
                        adView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The image loader shows a still bitmap. For URLs ending in .gif,
                                // the file the loader stored in its disk cache under the same URI
                                // is reopened as a GifDrawable so it animates.
                                if (serviceInfo.getImageUrl().endsWith(".gif")) {
                                    try {
                                        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                                        File gifFile = diskCache.get(imageUri);
                                        // If the cached file is missing, the still bitmap stays in
                                        // place.
                                        if (gifFile != null && gifFile.exists()) {
                                            GifDrawable drawable = new GifDrawable(gifFile);
                                            adView.setImageDrawable(drawable);
                                        }
                                    } catch (IOException e) {
                                        LogUtils.error(context, TAG, "CommerceListEvent", e);
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String i, View v) {
                            }
                        });

                // The listener captures serviceInfo, so a later event replaces it with a listener
                // for the new first service.
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (floatAdShown) {
                            MobclickAgent.onEvent(getActivity(), "btn_main_floatad");
                            AdClickHandler.handle(getActivity(), serviceInfo);
                        } else {
                            floatAdShown = true;
                            ViewUtil2.shakeView(adView, floatAdShown);
                        }
                    }
                });
            }
        } else if (event.isLoginExpired()) {
            ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
        }
    }

    private void showGradeDialog() {
        // Both checks are read first. The dialog appears if either is due and the user has not
        // turned it off for good.
        boolean eventDue1 = AppPrefs.isTodayAnalysisDue();
        boolean eventDue2 = AppPrefs.isAppEntryDue();
        if (!AppPrefs.isAppGradeDialogForbidden()) {
            if (eventDue2 || eventDue1) {
                final VerticalSelectDialog dialog = new VerticalSelectDialog(getActivity());
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContent(getResources().getString(R.string.dialog_app_grade_content));
                dialog.setTopText(getResources().getString(R.string.dialog_app_grade_good));
                dialog.setMidText(getString(R.string.dialog_app_grade_bad));
                dialog.setBottomText(getResources().getString(R.string.dialog_app_grade_cancel));
                // The first two callbacks dismiss the dialog, turn the prompt off for good and
                // open the store page; only the first also logs an analytics event. The third
                // callback just dismisses it and resets both counters.
                dialog.setListener(new GestureListener() {
                    @Override
                    public void onStart(View v, int downX, int downY, Object obj) {
                        dialog.dismiss();
                        MobclickAgent.onEvent(getActivity(), "in_Vote");
                        AppPrefs.setAppGradeDialogForbidden();
                        openMarketPage(getActivity());
                    }

                    @Override
                    public void onMove(View v, int upX, int upY, Object obj) {
                        dialog.dismiss();
                        AppPrefs.setAppGradeDialogForbidden();
                        openMarketPage(getActivity());
                    }

                    @Override
                    public void onEnd(View v, int upX, int upY, Object obj) {
                        dialog.dismiss();
                        AppPrefs.resetAppEntryCount();
                        AppPrefs.resetTodayAnalysisCount();
                    }
                });
                // The dismiss listener is set after show, and it also runs on the dismiss calls
                // made from the gesture callbacks.
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal resets both counters, so the next prompt waits until one
                        // of the due checks becomes true again.
                        AppPrefs.resetAppEntryCount();
                        AppPrefs.resetTodayAnalysisCount();
                    }
                });
            }
        }
    }

    /**
     * Builds a market: URI from the app's own package name. A device with nothing to handle that
     * URI throws, and the exception is caught and printed.
     */
    private static void openMarketPage(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed event leaves the video section as it is. A null bean or an empty list hides it.
     */
    public void onEventMainThread(FitVideoListHomeEvent event) {
        if (event.isSuccess()) {
            FitVideoListBean videoList = event.getVideoList();
            if (videoList == null) {
                this.videoLayout.setVisibility(View.GONE);
            } else {
                List<FitVideoListBean.DataBean> dataBean = videoList.getData();
                if (dataBean != null && !dataBean.isEmpty()) {
                    this.videoLayout.setVisibility(View.VISIBLE);
                    FitVideoAdapter2 adapter = new FitVideoAdapter2(getActivity(), dataBean);
                    this.videoList.setAdapter(adapter);
                } else {
                    this.videoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * All three axes are disabled, so nothing is drawn for them. The later axis minimum and
     * maximum calls only set the vertical range of the line.
     */
    private void setupWeightChart() {
        weightChart.setDrawBorders(false);

        // no description text
        weightChart.getDescription().setEnabled(false);
        weightChart.setPinchZoom(false);
        weightChart.getXAxis().setEnabled(false);
        weightChart.getAxisLeft().setEnabled(false);
        weightChart.getAxisRight().setEnabled(false);
        // set x axis
        weightChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        weightChart.getLegend().setEnabled(false);

        // Touch stays enabled, while dragging, scaling and tap or drag highlighting are all turned
        // off.
        weightChart.setTouchEnabled(true);
        weightChart.setDragEnabled(false);
        weightChart.setScaleEnabled(false);

        weightChart.setHighlightPerTapEnabled(false);
        weightChart.setHighlightPerDragEnabled(false);

        // The default renderer is replaced with ExtremaLabelRenderer, which is built from the
        // chart's animator and view-port handler.
        final ExtremaLabelRenderer renderer = new ExtremaLabelRenderer(weightChart, weightChart.getAnimator(),
                weightChart.getViewPortHandler());
        weightChart.setRenderer(renderer);
    }

    /**
     * Starts the weight-record request; the result arrives as DeviceYolandaRecordEvent.
     */
    private void refreshAdData() {
        DeviceApi.getInstance().fetchYolandaRecords();
    }

    /**
     * The number of records picks the view. None shows a fixed gray prompt, one shows a green text
     * with that weight, and two or more show the chart.
     */
    public void onEventMainThread(DeviceYolandaRecordEvent event) {
        if (event.isSuccess()) {
            DeviceYolandaRecordBean yolandaRecord = event.getYolandaRecord();
            if (yolandaRecord != null) {
                List<DeviceYolandaRecordBean.DataBean> records = yolandaRecord.getData();
                if (records == null || records.isEmpty()) {
                    this.weightChart.setVisibility(View.GONE);
                    this.weightStateView.setVisibility(View.VISIBLE);
                    this.weightStateView.setTextColor(getResources().getColor(R.color.gray_7));
                    this.weightStateView.setText("还未记录体重，点击查看历史曲线");
                } else {
                    if (records.size() == 1) {
                        this.weightChart.setVisibility(View.GONE);
                        this.weightStateView.setVisibility(View.VISIBLE);

                        // A weight that cannot be parsed gives 0, which is then formatted into the
                        // string resource.
                        Float weight = NumberUtils.parseFloatOrZero(records.get(0).getWeight());
                        this.weightStateView.setTextColor(getResources().getColor(R.color.green_2));
                        this.weightStateView.setText(getString(R.string.home_line_chart_one_data, weight));
                    } else {
                        this.weightChart.setVisibility(View.VISIBLE);
                        this.weightStateView.setVisibility(View.GONE);

                        List<DeviceYolandaRecordBean.DataBean> weightRecords = records;
                        // Only the first seven records are used, both for the axis range and for
                        // the plotted points.
                        if (records.size() > 7) {
                            weightRecords = records.subList(0, 7);
                        }
                        float minvalue = minWeight(weightRecords);
                        // The range is padded 10 below the lowest weight and 5 above the highest.
                        // For example, weights 58, 60 and 62 give an axis from 48 to 67.
                        this.weightChart.getAxisLeft().setAxisMinimum(minvalue - 10);
                        this.weightChart.getAxisRight().setAxisMinimum(minvalue - 10);
                        float maxValue = maxWeight(weightRecords);
                        this.weightChart.getAxisLeft().setAxisMaximum(maxValue + 5);
                        this.weightChart.getAxisRight().setAxisMaximum(maxValue + 5);

                        // length ends up as the smaller of the record count and seven.
                        int length = 7;
                        if (records.size() > 7) {
                            length = 7;
                        } else {
                            length = records.size();
                        }

                        final ArrayList<Entry> values = new ArrayList<>();
                        // The list is walked backwards and record i is placed at x = 8 - i. With
                        // seven records the x values run from 2 to 8; with three they are 6, 7 and
                        // 8. Record 0 always lands at x 8, the right end.
                        for (int i = length - 1; i >= 0; i--) {
                            // An empty weight becomes 0. Any other text goes through
                            // parseFloatOrZero here, like the min and max helpers.
                            float val = TextUtils.isEmpty(records.get(i).getWeight()) ? 0
                                    : NumberUtils.parseFloatOrZero(records.get(i).getWeight());
                            values.add(new Entry(8 - i, val));
                        }

                        // If the chart already has a data set, it is cleared and refilled and the
                        // chart is notified, which keeps the styling set earlier. Otherwise a new
                        // styled data set is created.
                        if (weightChart.getData() != null &&
                                weightChart.getData().getDataSetCount() > 0) {
                            LineDataSet set1 = (LineDataSet) weightChart.getLineData().getDataSetByIndex(0);
                            set1.clear();
                            set1.setValues(values);
                            set1.notifyDataSetChanged();
                            weightChart.getData().notifyDataChanged();
                            weightChart.notifyDataSetChanged();
                        } else {
                            // create a dataset and give it a type
                            LineDataSet set1 = new LineDataSet(values, "");
                            set1.setDrawCircles(true);

                            set1.setMode(LineDataSet.Mode.LINEAR);

                            set1.setValueTextSize(12f);
                            set1.setColor(Color.parseColor("#29c2cc"));
                            set1.setCircleColor(Color.parseColor("#29c2cc"));
                            set1.setValueTextColor(Color.parseColor("#29c2cc"));
                            set1.setLineWidth(4f);
                            set1.setCircleRadius(3f);
                            set1.setDrawCircleHole(false);
                            set1.setDrawFilled(true);

                            // A gradient drawable is used on API 18 and above; below that the fill
                            // is plain white.
                            if (DeviceUtils2.getSdkVersion() >= 18) {
                                // fill drawable only supported on api level 18 and above
                                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_green);
                                set1.setFillDrawable(drawable);
                            } else {
                                set1.setFillColor(Color.WHITE);
                            }

                            // create a data object with the datasets
                            LineData mLineData = new LineData(set1);
                            weightChart.setData(mLineData);
                            // invalidate redraws the chart with the newly attached data.
                            weightChart.invalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the highest parsed weight, counting unparseable values as 0. The list must not be
     * empty, because element 0 seeds the result; the chart path only calls this with two to seven
     * records.
     */
    private float maxWeight(List<DeviceYolandaRecordBean.DataBean> records) {
        float maxValue = NumberUtils.parseFloatOrZero(records.get(0).getWeight());
        for (int i = 0; i < records.size(); i++) {
            float value = NumberUtils.parseFloatOrZero(records.get(i).getWeight());
            if (value > maxValue) {
                maxValue = value;
            }
        }
        return maxValue;
    }

    /**
     * Mirror of maxWeight. An unparseable entry parses to 0 and becomes the minimum, which puts
     * the axis floor at -10.
     */
    private float minWeight(List<DeviceYolandaRecordBean.DataBean> records) {
        float minValue = NumberUtils.parseFloatOrZero(records.get(0).getWeight());
        for (int i = 0; i < records.size(); i++) {
            float value = NumberUtils.parseFloatOrZero(records.get(i).getWeight());
            if (value < minValue) {
                minValue = value;
            }
        }
        return minValue;
    }
}
