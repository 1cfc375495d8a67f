/*
 * Shows the details of one sport: name, a calorie line, either an embedded video or a picture,
 * three HTML text sections, and a favorite toggle. The detail comes from the intent or from saved
 * state. When it is absent, initAfterData requests it by id through SearchManager, and the
 * SearchResultDetailEvent result fills the same views initView fills. Adding and removing
 * favorites is asynchronous: onClick disables the toggle, and the matching event handler updates
 * the state and re-enables it. Fullscreen video is handled by FullscreenChromeClient, which moves
 * the video view into the window content and back, while the landscape flag records which layout
 * is showing.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.event.AddFavoritesDataEvent;
import com.cyvofen.android.slimcoach.event.DeleteFavoritesDataEvent;
import com.cyvofen.android.slimcoach.event.SearchResultDetailEvent;
import com.cyvofen.android.slimcoach.event.StateLevelEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView.OnReloadingListener;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.RecordSyncManager;
import api.SearchManager;
import api.StartupManager;
import api.FavoritesApi;

import listener.EmptyActionBarListener;

import de.greenrobot.event.EventBus;

/**
 * 类描述：运动详情界面
 * 
 */
public class SportDetailsActivity extends BaseFragmentActivity implements OnClickListener, OnReloadingListener {

  public static final String TAG = SportDetailsActivity.class.getSimpleName();

  /**
   * Keys shared by the intent and saved state; EXTRA_SPORT_DATA holds a serialized SportDetail,
   * and when it is present no request is made.
   */
  public static final String EXTRA_SPORT_ID = "sport_id";
  public static final String EXTRA_RECORD_DATE = "record_date";
  public static final String EXTRA_SPORT_DATA = "sport_data";

  private TextView nameText;

  private TextView detailText;

  private ImageView picImage;

  private ImageView coverImage;

  private CheckedTextView collectCheckBox;

  private ViewGroup effectContainer;

  private ViewGroup noticeContainer;

  private ViewGroup actionContainer;

  private ViewGroup videoBlock;

  private ViewGroup picBlock;

  private ViewGroup videoContainer;

  /**
   * Picture loading uses the loading drawable while downloading and for empty URIs and the error
   * drawable on failure. Images are cached in memory and on disk, downsampled by powers of two and
   * decoded as RGB_565.
   */
  private DisplayImageOptions options =
      new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_network_error).showImageOnLoading(
          R.drawable.sport_detail_pic_loading).showImageForEmptyUri(R.drawable.sport_detail_pic_loading).cacheInMemory(
          true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

  /**
   * Mirrors the favorite toggle; it changes only through refreshFavorite and setFavoriteState.
   */
  private boolean collected = false;

  private LoadingView loadingView;

  /**
   * 运动ID
   */
  private long sportId;
  private String mRecordDate;
  private SportDetail mSportDetail;
  /**
   * Favorite record for the current sport, or null when not collected; removal and the local save
   * after a successful add both use this instance.
   */
  private FavoritesData favorites;
  /**
   * True while the video is fullscreen; it is saved so a recreated activity re-enters fullscreen
   * in showMedia.
   */
  private boolean landscape;

  /**
   * Passes only id and date, never a SportDetail, so screens opened this way fetch the detail in
   * initAfterData.
   */
  public static void start(Context context, long sportId, String mRecordDate) {
    Intent intent = new Intent(context, SportDetailsActivity.class);
    intent.putExtra(EXTRA_RECORD_DATE, mRecordDate);
    intent.putExtra(EXTRA_SPORT_ID, sportId);
    context.startActivity(intent);
  }

  @Override
  protected void initBeforeData() {
    // Created before initData so initHeader can attach it and its reload callback can call
    // requestSport.
    loadingView = new LoadingView(appContext);
    loadingView.setOnReloadingListener(this);
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    mRecordDate = intent.getStringExtra(EXTRA_RECORD_DATE);
    // A missing id reads as 0.
    sportId = intent.getLongExtra(EXTRA_SPORT_ID, 0);
    mSportDetail = (SportDetail) intent.getSerializableExtra(EXTRA_SPORT_DATA);
    LogUtils.debug(appContext, TAG, "mSportId = " + sportId + "==============================");
  }

  @Override
  protected void initAfterData() {
    // Skips the request when the intent or saved state already carried the detail.
    if (mSportDetail == null)
      requestSport(sportId);
  }

  @Override
  protected void saveState(Bundle outState) {
    outState.putString(EXTRA_RECORD_DATE, mRecordDate);
    outState.putLong(EXTRA_SPORT_ID, sportId);
    // Saving the detail lets a recreated activity render immediately without fetching again.
    outState.putSerializable(EXTRA_SPORT_DATA, mSportDetail);
    outState.putBoolean("landscape", landscape);
  }

  @Override
  protected void restoreState(Bundle savedInstanceState) {
    mRecordDate = savedInstanceState.getString(EXTRA_RECORD_DATE);
    sportId = savedInstanceState.getLong(EXTRA_SPORT_ID);
    mSportDetail = (SportDetail) savedInstanceState.getSerializable(EXTRA_SPORT_DATA);
    landscape = savedInstanceState.getBoolean("landscape");
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_sport_details);
    // rootView is kept so onHideCustomView can restore the normal layout after fullscreen replaced
    // the content view.
    rootView = (ViewGroup) findViewById(R.id.llyt_root);
    scrollView = (ScrollView) findViewById(R.id.scrollview);
    // Order matters: views and the chrome client must exist before showSportInfo, showMedia and
    // refreshFavorite use them; those three do nothing while mSportDetail is null.
    initActionBar();
    initHeader();
    initVideo();
    initContainers();
    showSportInfo();
    showMedia();
    refreshFavorite();
  }

  private void initActionBar() {
    ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
    // The right text is hidden; its click handler would open the record screen.
    actionbar.setShowRightText(false);
    actionbar.setActionBarListener(new EmptyActionBarListener() {
      @Override
      public void onLeftBtnClick() {
        finish();
      }

      @Override
      public void onRightTextClick() {
        openRecord();
      }
    });
  }

  private void initHeader() {
    loadingView.attachTo(findViewById(R.id.scrollview));
    // The loading view covers the scroll view; status 0 is used when no detail is present yet, 1
    // when one already is.
    loadingView.setStatus(mSportDetail == null ? 0 : 1);

    View view = findViewById(R.id.rlyt_detail_header);
    nameText = (TextView) view.findViewById(R.id.tv_name);
    detailText = (TextView) view.findViewById(R.id.tv_detail);

    View icon = view.findViewById(R.id.iv_icon);
    // 不显示图标
    icon.setVisibility(View.GONE);

    collectCheckBox = (CheckedTextView) findViewById(R.id.ctv_collect);
    collectCheckBox.setOnClickListener(this);
  }

  private void initVideo() {
    videoBlock = (ViewGroup) findViewById(R.id.rlyt_video);
    videoContainer = (ViewGroup) findViewById(R.id.llyt_video_container);
    videoWebView = (WebView) videoContainer.findViewById(R.id.wv_video);

    View fullscreenIcon = findViewById(R.id.iv_fullscreen);
    fullscreenIcon.setOnClickListener(this);

    WebSettings webSetting = videoWebView.getSettings();
    configureWebSettings(webSetting);

    chromeClient = new FullscreenChromeClient();
    videoWebView.setWebChromeClient(chromeClient);
    // UrlLoadingClient returns false, so navigations load inside this WebView instead of leaving
    // the app.
    videoWebView.setWebViewClient(new UrlLoadingClient());

  }

  private void initContainers() {
    picBlock = (ViewGroup) findViewById(R.id.flyt_pic);
    picImage = (ImageView) picBlock.findViewById(R.id.iv_pic);
    coverImage = (ImageView) picBlock.findViewById(R.id.iv_cover);

    effectContainer = (ViewGroup) findViewById(R.id.lly_effect);
    noticeContainer = (ViewGroup) findViewById(R.id.lly_notice);
    actionContainer = (ViewGroup) findViewById(R.id.lly_action);

    effectWebView = (WebView) effectContainer.findViewById(R.id.wv_effect_content);
    noticeWebView = (WebView) noticeContainer.findViewById(R.id.wv_notice_content);
    actionWebView = (WebView) actionContainer.findViewById(R.id.wv_action_content);
  }

  private void showSportInfo() {
    if (mSportDetail == null)
      return;

    String name = NumberUtils.formatSportName(mSportDetail.getName(), mSportDetail.getLaborDescription());
    nameText.setText(name);

    // The calorie text is computed from the METs and the user's weight on the record date, falling
    // back to today's date when none was given, and is followed by the formatted METs.
    String detailText =
        NumberUtils.getSportDetailsContent(mSportDetail.getMets(), RecordSyncManager.getInstance().getWeightOn(
            TextUtils.isEmpty(mRecordDate) ? TimeUtils.getTodayDate() : mRecordDate).floatValue()) + " "
            + FormulaUtils.formatMets((float) mSportDetail.getMets());
    this.detailText.setText(detailText);
  }

  private void showMedia() {
    if (mSportDetail == null)
      return;

    // Only one media block is shown: without iframe code the picture is displayed and the video
    // block hidden; with it the picture block is hidden and the code is loaded into the video
    // WebView as a URL.
    if (TextUtils.isEmpty(mSportDetail.getVideoIframeCode())) {
      videoBlock.setVisibility(View.GONE);
      ImageLoader.getInstance().displayImage(mSportDetail.getActionPicture(), picImage, options);

      // The cover over the picture is clickable only when a video URL exists, opening the separate
      // video screen; otherwise it is hidden.
      boolean hasCover = !TextUtils.isEmpty(mSportDetail.getVideoUrl());
      if (hasCover)
        coverImage.setOnClickListener(this);
      else
        coverImage.setVisibility(View.GONE);
    } else {
      picBlock.setVisibility(View.GONE);
      videoWebView.loadUrl(mSportDetail.getVideoIframeCode());
    }

    // Each HTML section is hidden when its text is empty and rendered otherwise.
    if (TextUtils.isEmpty(mSportDetail.getEffect()))
      effectContainer.setVisibility(View.GONE);
    else
      loadHtml(effectWebView, mSportDetail.getEffect());

    if (TextUtils.isEmpty(mSportDetail.getNoticeDescription()))
      noticeContainer.setVisibility(View.GONE);
    else
      loadHtml(noticeWebView, mSportDetail.getNoticeDescription());

    if (TextUtils.isEmpty(mSportDetail.getActionDescription()))
      actionContainer.setVisibility(View.GONE);
    else
      loadHtml(actionWebView, mSportDetail.getActionDescription());

    // After recreation in landscape, fullscreen is entered again with the stored callback.
    if (landscape) {
      chromeClient.onShowCustomView(videoWebView, mCustomViewCallback);
    }
  }

  /**
   * Wraps the fragment into a page via NumberUtils and loads it with no base URL; any exception is
   * logged and the WebView keeps its previous content.
   */
  private void loadHtml(WebView webview, String html) {
    try {
      webview.getSettings().setDefaultTextEncodingName("UTF-8");

      String data = NumberUtils.buildSportDetailsHtml(html);
      webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    } catch (Exception e) {
      LogUtils.error(this, TAG, "refreshWebViewContent error", e);
    }
  }



  /**
   * Zoom and zoom controls are turned off and a narrow-column layout is used; JavaScript, DOM
   * storage and database storage are turned on.
   */
  private void configureWebSettings(WebSettings webSetting) {
    webSetting.setSupportZoom(false);
    webSetting.setBuiltInZoomControls(false);
    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

    webSetting.setDisplayZoomControls(false);
    webSetting.setSupportZoom(false);
    webSetting.setJavaScriptEnabled(true);

    webSetting.setDomStorageEnabled(true);
    webSetting.setDatabaseEnabled(true);
  }

  /**
   * Reached only from the cover, which is wired only when mSportDetail exists and has a video URL.
   */
  private void openVideo() {
    String endpointUrl = mSportDetail.getVideoUrl();

    Intent intent = new Intent(this, SportDetailsVideoActivity.class);
    intent.putExtra(SportDetailsVideoActivity.EXTRA_SPORT_NAME, mSportDetail.getName());
    intent.putExtra(SportDetailsVideoActivity.EXTRA_VIDEO_URL, endpointUrl);
    startActivity(intent);
  }

  private void openRecord() {
    Intent intent = new Intent(this, SportRecordActivity.class);
    intent.putExtra(SportRecordActivity.EXTRA_RECORD_DATE, mRecordDate);
    intent.putExtra(SportRecordActivity.EXTRA_SPORT_INFO, mSportDetail);
    startActivity(intent);
  }

  private void requestSport(long sportId) {
    // Asynchronous; the answer arrives in the SearchResultDetailEvent handler below.
    SearchManager.getInstance().loadDetail("sport", sportId);
  }

  public void onEventMainThread(SearchResultDetailEvent<SportDetail> event) {
    if (event.isSuccess()) {
      // Successful results that are not marked selected are ignored.
      if (event.isSelected()) {
        loadingView.setStatus(LoadingView.STATUS_LOADED);
        mSportDetail = event.getDetail();
        LogUtils.debug(appContext, TAG, "mSportDetail.getTypeId() = " + mSportDetail.getTypeId() + "==============================");
        LogUtils.debug(appContext, TAG, "mSportDetail.getId() = " + mSportDetail.getId() + "==============================");
        showSportInfo();
        showMedia();
        refreshFavorite();
      }
    } else {
      // On failure, a login prompt is shown if the event asks for relogin, and the error status
      // lets the user retry through reloading.
      if (event.needRelogin()) {
        showLoginIfNeeded();
      }
      loadingView.setStatus(LoadingView.STATUS_ERROR);
    }
  }

  public void onEventMainThread(AddFavoritesDataEvent event) {
    if (event.isSuccess()) {
      ToastUtil.showToast(R.string.food_details_collect_success);
      // Saves the favorite created in onClick locally, then posts a StateLevelEvent on the default
      // bus.
      setFavoriteState(true);
      FavoritesApi.getInstance().saveFavorite(favorites);
      EventBus.getDefault().post(new StateLevelEvent(true, 2));
    } else {
      ToastUtil.showToast("添加收藏失败");
    }
    // Re-enabled on both outcomes, ending the lock set in onClick.
    collectCheckBox.setEnabled(true);
  }

  public void onEventMainThread(DeleteFavoritesDataEvent event) {
    if (event.isSuccess()) {
      FavoritesApi.getInstance().deleteFavorite(favorites);
      ToastUtil.showToast("取消收藏成功");
      setFavoriteState(false);
      // Cleared so the next add creates a new record.
      favorites = null;
      EventBus.getDefault().post(new StateLevelEvent(true, 2));
    } else {
      ToastUtil.showToast("取消收藏失败");
    }
    collectCheckBox.setEnabled(true);
  }

  @Override
  protected void onDestroy() {
    if (videoWebView != null) {
      // The video WebView is destroyed before the activity's own teardown.
      videoWebView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void reloading(View reloadView) {
    requestSport(sportId);
    // Shows the loading state while the repeated request is pending.
    loadingView.setStatus(LoadingView.STATUS_LOADING);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_cover:
        openVideo();
        break;
      case R.id.iv_fullscreen:
        // Ignored when already fullscreen; the WebView itself is handed to the chrome client as
        // the fullscreen view, and swipe back stays off until back leaves fullscreen.
        if (!landscape) {
          StartupManager.initLockTimeout();
          chromeClient.onShowCustomView(videoWebView, mCustomViewCallback);
          setSwipeBackEnabled(false);
        }
        break;
      case R.id.ctv_collect:
        // Disabled until the Add or Delete favorites event arrives, so a second tap cannot start
        // another request meanwhile.
        collectCheckBox.setEnabled(false);
        if (!collected) {
          // 执行收藏
          MobclickAgent.onEvent(appContext, "clk_collection1");
          favorites = FavoritesApi.getInstance().addSportFavorite(mSportDetail);
        } else {
          // 执行取消收藏
          FavoritesApi.getInstance().removeFavorite(favorites);
        }
        break;
    }

  }

  private void refreshFavorite() {
    if (mSportDetail == null)
      return;

    // Looks up an existing favorite; collected is true only when one is found.
    favorites = FavoritesApi.getInstance().findSportFavorite(mSportDetail);

    collected = favorites != null;
    collectCheckBox.setEnabled(true);
    setFavoriteState(collected);
  }

  private void setFavoriteState(boolean isCollect) {
    collected = isCollect;

    collectCheckBox.setChecked(collected);
    collectCheckBox.setText(collected ? R.string.food_details_collected : R.string.food_details_collect);
  }

  @Override
  public void onBackPressed() {
    // While fullscreen, back only leaves fullscreen and turns swipe back on again.
    if (landscape) {
      StartupManager.initLockTimeout();
      chromeClient.onHideCustomView();
      setSwipeBackEnabled(true);
    } else {
      // Otherwise the visible video WebView is paused and loads about:blank to stop playback
      // before the activity finishes.
      if (videoWebView != null && videoWebView.getVisibility() == View.VISIBLE) {
        try {
          videoWebView.onPause();
        } catch (Exception e) {
          LogUtils.error(appContext, TAG, e.getMessage(), e);
        }
        videoWebView.loadUrl("about:blank");
      }
      finish();
      super.onBackPressed();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onEvent(this, "pg_sport_detail");
    MobclickAgent.onPageStart(this.getClass().getSimpleName());

    // Resume and pause are forwarded only while the video WebView is visible; failures are logged
    // and ignored.
    if (videoWebView != null && videoWebView.getVisibility() == View.VISIBLE) {
      try {
        videoWebView.onResume();
      } catch (Exception e) {
        LogUtils.error(appContext, TAG, e.getMessage(), e);
      }
    }
  }

  @Override
  protected void onPause() {
    MobclickAgent.onPageEnd(this.getClass().getSimpleName());

    if (videoWebView != null && videoWebView.getVisibility() == View.VISIBLE) {
      try {
        videoWebView.onPause();
      } catch (Exception e) {
        LogUtils.error(appContext, TAG, e.getMessage(), e);
      }
    }
    super.onPause();
  }

  /**
   * Callback from the last onShowCustomView, reused by showMedia when restoring fullscreen.
   */
  private WebChromeClient.CustomViewCallback mCustomViewCallback;
  private FullscreenChromeClient chromeClient;
  /** The custom view. */
  private View customView;
  private ViewGroup rootView;
  private ScrollView scrollView;
  private WebView videoWebView;
  private WebView effectWebView;
  private WebView noticeWebView;
  private WebView actionWebView;

  /**
   * onShowCustomView forces landscape, detaches the given view from videoContainer and makes it
   * the whole content view. onHideCustomView restores portrait, puts the view back and reinstalls
   * rootView. customView is non-null only between these two calls.
   */
  public class FullscreenChromeClient extends WebChromeClient {

    private Bitmap defaultPoster;

    @Override
    public Bitmap getDefaultVideoPoster() {
      LogUtils.debug(TAG, "here in on getDefaultVideoPoster");
      // The launcher icon is decoded once and cached as the default video poster.
      if (defaultPoster == null) {
        defaultPoster = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
      }
      return defaultPoster;
    }

    @Override
    public View getVideoLoadingProgressView() {
      // Returning null leaves the loading progress view to the WebView's default.
      return null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      LogUtils.debug(TAG, "view.getId = " + view.getId());
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      landscape = true;

      // If a fullscreen view is already active, the new callback is told right away that its view
      // is hidden, though landscape is still set.
      if (customView != null) {
        callback.onCustomViewHidden();
      } else {
        videoContainer.removeView(view);
        customView = view;
        mCustomViewCallback = callback;
        setContentView(customView);
      }
    }

    @Override
    public void onHideCustomView() {
      if (customView != null) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        landscape = false;

        ((ViewGroup) customView.getParent()).removeView(customView);
        // The view returns to its original container before the normal layout is reinstalled.
        videoContainer.addView(customView);
        customView = null;
        setContentView(rootView);
        // The restored layout is scrolled back to the top.
        scrollView.scrollTo(0, 0);
        LogUtils.debug(TAG, "set it to webVew");
      }
    }

    @Override
    public void onReceivedTitle(WebView webview, String newTitle) {
      // The loaded page's title becomes the activity title.
      setTitle(newTitle);
    }
  }

  public class UrlLoadingClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      LogUtils.debug(appContext, "webviewtest", "shouldOverrideUrlLoading: " + url);
      return false;
    }

  }

}
