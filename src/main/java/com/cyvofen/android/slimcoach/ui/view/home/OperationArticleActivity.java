/*
 * Shows an article or any web page in a WebView, with its own back stack, favorites, a share popup
 * and file-upload support. initData reads the launch extras, or a serialized OperationArticle,
 * into articleUrl, articleType, articleNid and articleTitle. initView then binds the views and
 * loads the page; initWebViews reads articleUrl, so initData must run before it. The WebViewClient
 * and WebChromeClient callbacks drive the progress bar, the error view and the urlHistory list.
 * isFirstPage reads the size of urlHistory, and isCollectableType reads currentType, which
 * onPageUrlChanged rewrites on each navigation.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.event.AddFavoritesDataEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.MediaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.FavoritesApi;
import api.OperationManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 文章详情
 */
public class OperationArticleActivity extends BaseShareActivity implements
		LoadingView.OnReloadingListener {
	public static final String TAG = OperationArticleActivity.class
			.getSimpleName();

	/**
	 * Extra keys shared by startWithExtras, initData, saveState and restoreState.
	 */
	public static final String EXTRA_OPERATION_ARTICLE = "operation_article";
	public static final String EXTRA_OPERATION_ACTION = "operation_action";
	public static final String EXTRA_ARTICLE_TYPE = "article_type";
	public static final String EXTRA_ARTICLE_NID = "article_nid";
	public static final String EXTRA_ARTICLE_URL = "article_url";
	public static final String EXTRA_ARTICLE_TITLE = "article_title";
	/**
	 * Request codes that route a picker result in onActivityResult to either the single-Uri
	 * callback or the Uri[] callback.
	 */
	public static final int REQUEST_IMAGE_CHOOSER = 1638;
	public static final int REQUEST_FILE_CHOOSER = 1640;

	protected View rootLayout;

	protected WebView panelWebView;
	protected WebView adWebView;
	protected ProgressBar progressBar;

	/**
	 * Set by the main-frame error callbacks and cleared in onPageStarted; while it is true,
	 * onProgressChanged skips recording history and the finish steps.
	 */
	private boolean loadFailed;
	/**
	 * False from onPageUrlChanged until onPageLoadFinished; read through isPageLoaded.
	 */
	private boolean pageLoaded;

	protected View headerView;

	private TextView titleView;
	protected View closeButton;
	protected View rightButton;

	protected View moduleNameSpacer;
	// 模块名称
	private TextView moduleNameView;

	/**
	 * URL as launched; currentUrl is what was actually loaded, possibly with token and version
	 * appended.
	 */
	private String articleUrl;
	protected String articleType = "url";
	protected String articleNid;
	private String articleTitle;

	/**
	 * 该值用来记录当前页面的真实类型，和{@link #articleType}是有区别的
	 * 当{@link #articleType} = "url" 时页面链接可能存在跳转
	 */
	protected String currentType;
	private String fromView;
	/**
	 * 实际加载的网址，用于重新加载
	 */
	private String currentUrl;
	// 所属module的名字
	private String moduleName;
	protected OperationArticle operationArticle;
	/**
	 * Looked up only for collectable types; carried through saveState and restoreState.
	 */
	protected int operationAction;
	private LoadingView loadingView;

	/**
	 * Holds the record found by loadFavoriteState or the one returned by the add call;
	 * onEventMainThread saves it on success.
	 */
	private FavoritesData favoritesData;
	private boolean favorited = false;

	/**
	 * At most one pending upload callback of each kind; an older one is answered with null before
	 * it is replaced.
	 */
	private ValueCallback<Uri> uploadCallback;
	private ValueCallback<Uri[]> uploadCallbacks;

	private PopupWindow morePopup;
	/**
	 * Popup button used as the collect action; its visibility is recomputed on each showMorePopup.
	 */
	private Button reportButton;

	/**
	 * URLs of pages whose progress reached 60 without an error, with consecutive duplicates
	 * dropped; a size of one or less means the first page.
	 */
	private ArrayList<String> urlHistory = new ArrayList<>();

	public static void startWithUrl(Context context, String url) {
		startWithExtras(context, OperationArticleActivity.class, null,
				"url", url, null);
	}

	/**
	 * An empty URL shows a toast and starts nothing. "fromview" records the caller's simple class
	 * name, which onPageLoadFinished compares with OperationMoreArticleActivity.TAG.
	 */
	public static void startWithExtras(Context context, Class cls,
			String articleNid, String articleType, String articleUrl,
			String articleTitle) {
		if (TextUtils.isEmpty(articleUrl)) {
			ToastUtil.showCenterToast(R.string.toast_error_url);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtra(EXTRA_ARTICLE_NID, articleNid);
		intent.putExtra(EXTRA_ARTICLE_TYPE, articleType);
		intent.putExtra(EXTRA_ARTICLE_URL, articleUrl);
		intent.putExtra(EXTRA_ARTICLE_TITLE, articleTitle);
		intent.putExtra("fromview", context.getClass()
				.getSimpleName());
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		super.initData();
		DeviceUtils2.disableAccessibilityStateForApi17(this);
		Intent intent = getIntent();
		operationArticle = (OperationArticle) intent
				.getSerializableExtra(EXTRA_OPERATION_ARTICLE);
		// A serialized article takes precedence over the separate extras.
		if (operationArticle != null) {
			createPasswordTipDialog();

			// After the fields are copied, a URL containing "token" is replaced by the content URL
			// with that parameter removed by ApiUrls.stripTokenParam.
			if (articleUrl.contains("token")) {
				articleUrl = ApiUrls.stripTokenParam(operationArticle
						.getContentUrl());
			}
		} else {
			articleUrl = intent.getStringExtra(EXTRA_ARTICLE_URL);
			articleType = intent.getStringExtra(EXTRA_ARTICLE_TYPE);
			// Plain "url" pages on this API host get the token and version here; collectable types
			// get them later, when the URL is loaded.
			if ("url".equals(articleType)
					&& articleUrl.contains("ssapi.vendor.example")) {
				articleUrl = ApiUrls.appendTokenAndVersion(articleUrl);
			}
			articleNid = intent.getStringExtra(EXTRA_ARTICLE_NID);
			articleTitle = intent.getStringExtra(EXTRA_ARTICLE_TITLE);
		}
		currentType = articleType;
		fromView = intent.getStringExtra("fromview");
		// The operation value and the favorite state are fetched only for collectable types, for
		// example articleType "mrss".
		if (isCollectableType()) {
			operationAction = OperationManager.getOperationValue(articleNid,
					articleType);
			loadFavoriteState();
		}
	}

	/**
	 * Copies the content URL, type, nid and title from operationArticle into the fields;
	 * operationArticle must be non-null.
	 */
	public void createPasswordTipDialog() {
		articleUrl = operationArticle.getContentUrl();
		articleType = operationArticle.getType();
		articleNid = operationArticle.getNid();
		articleTitle = operationArticle.getTitle();
	}

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		// Stores the loaded URL under "url" next to the launch fields; restoreState reads the same
		// keys back.
		outState.putString(EXTRA_ARTICLE_URL, articleUrl);
		outState.putString(EXTRA_ARTICLE_TYPE, articleType);
		outState.putString(EXTRA_ARTICLE_NID, articleNid);
		outState.putString(EXTRA_ARTICLE_TITLE, articleTitle);
		outState.putSerializable(EXTRA_OPERATION_ARTICLE, operationArticle);
		outState.putInt(EXTRA_OPERATION_ACTION, operationAction);
		outState.putString("fromview", fromView);
		outState.putString("url", currentUrl);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		articleUrl = savedInstanceState.getString(EXTRA_ARTICLE_URL);
		articleType = savedInstanceState.getString(EXTRA_ARTICLE_TYPE);
		articleTitle = savedInstanceState.getString(EXTRA_ARTICLE_TITLE);
		articleNid = savedInstanceState.getString(EXTRA_ARTICLE_NID);
		operationArticle = (OperationArticle) savedInstanceState
				.getSerializable(EXTRA_OPERATION_ARTICLE);
		operationAction = savedInstanceState.getInt(EXTRA_OPERATION_ACTION);
		fromView = savedInstanceState.getString("fromview");
		currentUrl = savedInstanceState.getString("url");
		super.restoreState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name joins the class name and articleType, for example
		// "OperationArticleActivityjfzs", so each type reports separately; onPause ends the same
		// name.
		MobclickAgent.onPageStart(getClass().getSimpleName() + articleType);
		panelWebView.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getClass().getSimpleName() + articleType);
		panelWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the WebViews are destroyed, so it is not left showing over
		// a finishing activity.
		dismissMorePopup();
		panelWebView.destroy();
		adWebView.destroy();
		super.onDestroy();
	}

	@Override
	protected void initView() {
		// The layout must be set before the find calls. initWebViews comes after the bindings
		// because its callbacks touch the progress bar, title, close button and module views.
		// onInitDone is a hook that runs last.
		setLayout();
		bindActionBar();
		bindProgressBar();
		bindModuleName();
		initWebViews();
		onInitDone();
	}

	/**
	 * Subclasses may swap the layout, but it must hold the same view ids.
	 */
	protected void setLayout() {
		setContentView(R.layout.activity_operation_lhyy);
	}

	private void bindActionBar() {
		titleView = (TextView) findViewById(R.id.actionbar_tv_title);
		// Set only when a title was given; otherwise onReceivedTitle fills it in.
		if (!TextUtils.isEmpty(articleTitle)) {
			titleView.setText(articleTitle);
		}
		findViewById(R.id.actionbar_ibtn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// Close finishes with RESULT_OK and skips the in-page history. It is shown only after
		// leaving the first page.
		closeButton = findViewById(R.id.actionbar_ibtn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		rightButton = findViewById(R.id.actionbar_ibtn_right);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMorePopup();
			}
		});
	}

	private void bindProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	private void bindModuleName() {
		moduleNameView = (TextView) findViewById(R.id.tv_module_name);
		moduleNameSpacer = findViewById(R.id.adjust_height_module_name);
		moduleNameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the module list using the category code of the title text; on collectable
				// pages that title is moduleName.
				MobclickAgent.onEvent(appContext, "clk_ContentFrom");
				Intent intent = new Intent(OperationArticleActivity.this,
						OperationMoreArticleActivity.class);
				intent.putExtra(
						EXTRA_ARTICLE_TYPE,
						DataUtils.toCategoryCode(titleView.getText().toString()));
				startActivity(intent);
			}
		});
	}

	private void initWebViews() {
		panelWebView = (WebView) findViewById(R.id.panel_webview);
		adWebView = (WebView) findViewById(R.id.ad_webview);
		// Default clients keep the ad page's own navigation inside the ad WebView.
		adWebView.setWebViewClient(new WebViewClient());
		adWebView.setWebChromeClient(new WebChromeClient());
		rootLayout = findViewById(R.id.llyt_root);

		ViewUtil2.configureWebSettings(panelWebView.getSettings());
		// Mixed-content mode is set only on API 21 and up.
		if (Build.VERSION.SDK_INT >= 21) {
			panelWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		ViewUtil2.configureWebSettings(adWebView.getSettings());
		panelWebView.setVerticalScrollBarEnabled(false);
		panelWebView.setVerticalScrollbarOverlay(false);
		panelWebView.setHorizontalScrollBarEnabled(false);
		panelWebView.setHorizontalScrollbarOverlay(false);

		panelWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Three paths. The short-link host, ".apk" links and non-network schemes go to an
				// external BROWSABLE VIEW activity, which is started only if one resolves. The
				// matching decoded URL opens the WeChat page through AdClickHandler. Anything else
				// loads in place and becomes currentUrl for reloading. Every path returns true, so
				// the WebView never navigates by itself.
				String decodeUrl = ApiUrls.decodeUrl(url);
				LogUtils.debug(TAG, "url := " + decodeUrl);
				System.out.println("decodeUrl=" + decodeUrl);
				if (url.contains("http://b.mashort.cn") || url.endsWith(".apk")
						|| !URLUtil.isNetworkUrl(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and selector leaves resolution to the action,
					// category and data alone; setSelector exists only from API 15.
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				} else {
					// The decoded URL is matched because the target string holds non-ASCII text
					// that would appear percent-encoded in the raw URL.
					if ((decodeUrl != null) && decodeUrl.contains("http://ss.vendor.example/weixin/?article_type=瘦瘦微信")) {
						AdClickHandler.openWeixinPage(OperationArticleActivity.this);
					} else {
						currentUrl = url;
						view.loadUrl(currentUrl);
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				// Each new load clears the error flag and returns the error view to the loaded
				// state, which hides a previous error.
				loadFailed = false;
				if (loadingView != null && loadingView.getStatus() != LoadingView.STATUS_LOADED) {
					loadingView.setStatus(LoadingView.STATUS_LOADED);
				}
				// Before KitKat, images are deferred; onProgressChanged turns them back on once
				// progress reaches 60.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					panelWebView.getSettings().setLoadsImagesAutomatically(true);
				} else {
					panelWebView.getSettings().setLoadsImagesAutomatically(false);
				}
				// Runs before this page enters urlHistory, so isFirstPage inside it still reflects
				// the earlier pages.
				onPageUrlChanged(url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				LogUtils.debug(TAG, "onReceivedError1 : " + error);
				// Sub-resource failures are ignored; only a main-frame failure shows the error
				// view. The view is created once and reports retries to reloading.
				if (!request.isForMainFrame()) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				loadFailed = true;
				if (loadingView == null) {
					loadingView = new LoadingView(OperationArticleActivity.this);
					loadingView.setOnReloadingListener(OperationArticleActivity.this);
					loadingView.attachTo(rootLayout);
				}
				loadingView.setStatus(LoadingView.STATUS_ERROR);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtils.debug(TAG, "onReceivedError2 : " + description);
				progressBar.setVisibility(View.GONE);
				loadFailed = true;
				if (loadingView == null) {
					loadingView = new LoadingView(OperationArticleActivity.this);
					loadingView.setOnReloadingListener(OperationArticleActivity.this);
					loadingView.attachTo(rootLayout);
				}
				loadingView.setStatus(LoadingView.STATUS_ERROR);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		panelWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LogUtils.debug(TAG, "onReceivedTitle := " + title);
				// Collectable pages show the module name instead of the document title.
				titleView.setText(isCollectableType() ? moduleName : title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress of 60 counts as done. The first callback at or above 60 while the bar
				// is visible hides the bar and runs the finish steps; later callbacks find it
				// hidden. Example: 30, 70, 100 means history is recorded at 70, and 100 does
				// nothing.
				if (newProgress < 60) {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				} else {
					if (progressBar.getVisibility() == View.VISIBLE) {
						progressBar.setVisibility(View.GONE);
						if (!loadFailed) {
							recordHistory(view.getUrl());
							onPageLoadFinished(view.getUrl());
							// The close button appears only once the history holds more than one
							// page.
							closeButton.setVisibility(isFirstPage() ? View.GONE
									: View.VISIBLE);
							rootLayout.scrollTo(0, 0);
							if (!panelWebView.getSettings()
									.getLoadsImagesAutomatically()) {
								panelWebView.getSettings()
										.setLoadsImagesAutomatically(true);
							}
						}
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// A pending callback is answered with null first. If no picker activity exists,
				// the callback is cleared and false is returned.
				if (uploadCallbacks != null) {
					uploadCallbacks.onReceiveValue(null);
					uploadCallbacks = null;
				}
				uploadCallbacks = filePathCallback;

				boolean success = true;
				try {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(
							Intent.createChooser(intent, "选择图片"),
							REQUEST_FILE_CHOOSER);
				} catch (ActivityNotFoundException e) {
					uploadCallbacks = null;
					success = false;
					LogUtils.error(appContext, TAG,
							"Cannot open file chooser", e);
				}
				return success;
			}

			// Both overloads store the single-Uri callback and open an image picker under
			// REQUEST_IMAGE_CHOOSER.
			public void chooseImage(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				if (uploadCallback != null) {
					uploadCallback.onReceiveValue(null);
					uploadCallback = null;
				}
				uploadCallback = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						REQUEST_IMAGE_CHOOSER);
			}

			public void chooseImage(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				if (uploadCallback != null) {
					uploadCallback.onReceiveValue(null);
					uploadCallback = null;
				}
				uploadCallback = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						REQUEST_IMAGE_CHOOSER);
			}

			// These overloads carry no @Override and are reached only if the WebView calls them by
			// name; they forward to chooseImage.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				chooseImage(uploadMsg, acceptType, capture);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				chooseImage(uploadMsg, acceptType);
			}
		});
		// Collectable types get the token and version appended before loading, and currentUrl
		// keeps that form for reloading.
		currentUrl = isCollectableType() ? ApiUrls
				.appendTokenAndVersion(articleUrl) : articleUrl;
		panelWebView.loadUrl(currentUrl);
		LogUtils.debug(TAG, "mArticleUrl() := " + panelWebView.getUrl());
		// The ad URL is looked up in AppRoot.getAdSet() by an id taken from the decoded article
		// URL.
		adWebView.loadUrl(DataUtils.getAdUrl(AppRoot.getAdSet(),
				ApiUrls.extractAdId(ApiUrls.decodeUrl(articleUrl))));
	}

	protected void onPageUrlChanged(String url) {
		// The right button and module label stay hidden until the load finishes. On the first page
		// the type comes from the launch and the name from the type. Later pages parse the name
		// from the URL and the type from the name, so collectability can change as the user
		// navigates.
		pageLoaded = false;
		rightButton.setVisibility(View.GONE);
		moduleNameView.setVisibility(View.GONE);
		moduleNameSpacer.setVisibility(View.GONE);
		if (isFirstPage()) {
			currentType = articleType;
			moduleName = DataUtils.toCategoryName(currentType);
		} else {
			moduleName = ApiUrls.getModuleNameFromUrl(url);
			currentType = DataUtils.toCategoryCode(moduleName);
		}
	}

	/**
	 * about:blank, which reloading loads first, is never recorded. Example: with [A], A again
	 * leaves [A], and B makes [A, B].
	 */
	private void recordHistory(String url) {
		if ("about:blank".equals(url)) {
			return;
		}
		if (urlHistory.isEmpty()
				|| (urlHistory.get(urlHistory.size() - 1) != null && !urlHistory
						.get(urlHistory.size() - 1).equals(url))) {
			urlHistory.add(url);
		}
	}

	protected void onPageLoadFinished(String url) {
		pageLoaded = true;
		// The right button appears only on non-"url" types, and only for URLs that
		// ApiUrls.isExternalShareUrl accepts.
		if (!"url".equals(articleType)) {
			rightButton.setVisibility(ApiUrls.isExternalShareUrl(url) ? View.VISIBLE : View.GONE);
		}

		if (isCollectableType()) {
			// The module label is skipped only on the first page when opened from
			// OperationMoreArticleActivity.
			if (!isFirstPage() || !OperationMoreArticleActivity.TAG.equals(fromView)) {
				moduleNameView.setText(Html.fromHtml(resources.getString(
						R.string.operation_module_name, moduleName)));
				moduleNameView.setVisibility(View.VISIBLE);
				moduleNameSpacer.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void onInitDone() {

	}

	@Override
	public void onBackPressed() {
		// Order: an open popup closes first; the first page finishes with RESULT_OK. Otherwise the
		// current URL's last entry is removed, and the previous entry is popped and loaded,
		// because recordHistory adds it back once loaded. Example: [A, B, C] at C becomes [A, B],
		// then [A] while B loads, then [A, B].
		panelWebView.stopLoading();
		synchronized (OperationArticleActivity.class) {
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();
			} else if (isFirstPage()) {
				setResult(RESULT_OK);
				super.onBackPressed();
			} else {
				int index = urlHistory.lastIndexOf(panelWebView.getUrl());
				if (index >= 0) {
					urlHistory.remove(index);
				}
				String url = urlHistory.get(urlHistory.size() - 1);
				urlHistory.remove(urlHistory.size() - 1);
				panelWebView.loadUrl(url);
			}
		}
	}

	//监听弹窗对话框点击时间
	private void showMorePopup() {
		// The popup is built once with the collect listener, while the report button's
		// visibility is recomputed on every show.
		if (morePopup == null) {
			View view = View.inflate(this,
					R.layout.popupwindow_articledetail_more, null);
			// -1 is MATCH_PARENT for both width and height; the popup is built only once.
			morePopup = new PopupWindow(view, -1, -1);
			Button cancelButton = (Button) view
					.findViewById(R.id.btn_del);
			Button cancelButton2 = (Button) view
					.findViewById(R.id.btn_cancel);
			cancelButton.setVisibility(View.GONE);
			reportButton = (Button) view.findViewById(R.id.btn_report);

				reportButton.setText(getResources().getString(
						R.string.food_details_collect));
				reportButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismissMorePopup();
						MobclickAgent.onEvent(appContext, "clk_collection2");
						// Uses the launch nid, title, URL and type; favorited is set later by
						// onEventMainThread, not here.
						if (!favorited) {
							favoritesData = FavoritesApi.getInstance()
									.addArticleFavorite(articleNid,
											articleTitle, articleUrl,
											articleType);
						} else {
							ToastUtil.showToast(R.string.food_details_have_collected);
						}
					}
				});

			cancelButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismissMorePopup();
				}
			});
		}

		// Collect is offered only on the first page of a collectable type, because the favorite
		// uses the launch fields.
		if (isFirstPage() && isCollectableType()) {
			reportButton.setVisibility(View.VISIBLE);
		} else {
			reportButton.setVisibility(View.GONE);
		}

		morePopup.showAtLocation(getRootContentView(this), Gravity.CENTER, 0,
				0);
	}

	/**
	 * Get root content view {@link ViewGroup} derived from activity instance
	 */
	private static View getRootContentView(Activity activity) {
		// The first child of android.R.id.content is the view set by setContentView.
		final ViewGroup contentViewGroup = (ViewGroup) activity
				.findViewById(android.R.id.content);
		final View rootView = contentViewGroup.getChildAt(0);
		return rootView;
	}

	/**
	 * Returns whether the popup was showing when called.
	 */
	private boolean dismissMorePopup() {
		boolean isShowing = false;
		if (morePopup != null && morePopup.isShowing()) {
			isShowing = true;
			morePopup.dismiss();
		}
		return isShowing;
	}

	public void onShare(View view) {
		MobclickAgent.onEvent(appContext, "clk_share1");
		// Shares the cleaned URL of the current page; an empty result shows a toast and shares
		// nothing.
		String shareUrl = ApiUrls.cleanUrl(panelWebView.getUrl());
		System.out.println("shareUrl=" + shareUrl);
		LogUtils.debug(TAG, "share url : " + shareUrl);
		if (TextUtils.isEmpty(shareUrl)) {
			ToastUtil.showCenterToast(R.string.toast_error_share_url);
			return;
		}
		//获取更多弹框对话框，然后根据弹窗对话框点击事件的id通过换转换的方式得出分享的平台
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
		}
		// Sets the inherited platform from the clicked view's id; an unknown id leaves the
		// previous platform in place.
		switch (view.getId()) {
		case R.id.iv_weixin:
			MobclickAgent.onEvent(this, "clk_ShareWechat");
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.iv_penyouquan:
			MobclickAgent.onEvent(this, "clk_ShareWechat2");
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.iv_qzone:
			MobclickAgent.onEvent(this, "clk_ShareQzone");
			platform = SHARE_MEDIA.QZONE;
			break;
		case R.id.iv_weibo:
			MobclickAgent.onEvent(this, "clk_ShareWebo");
			platform = SHARE_MEDIA.SINA;
			break;
		default:
			break;
		}
		shareLink(panelWebView.getTitle(), moduleName, shareUrl);
		checkAutoLogin();
	}

	/**
	 * favorited reflects whether a stored favorite exists for this nid and type.
	 */
	private void loadFavoriteState() {
		favoritesData = FavoritesApi.getInstance().findArticleFavorite(
				articleNid, articleType);
		favorited = favoritesData != null;
	}

	public void onEventMainThread(AddFavoritesDataEvent event) {
		// On success, marks the page favorited and saves the favoritesData kept from the add call.
		if (event.isSuccess()) {
			ToastUtil.showToast(R.string.food_details_collect_success);
			favorited = true;
			FavoritesApi.getInstance().saveFavorite(favoritesData);
		} else {
			ToastUtil.showToast(R.string.food_details_collect_failed);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A Uri is taken only with RESULT_OK. A cancel passes null, so the page's pending request
		// still ends, and the callback is then cleared.
		if (requestCode == REQUEST_IMAGE_CHOOSER) {
			if (uploadCallback != null) {
				Uri result = null;
				if (data != null && resultCode == Activity.RESULT_OK) {
					result = data.getData();
				}
				LogUtils.debug(TAG, "result: " + result);
				Uri finalUri = null;
				if (result != null) {
					// The picked content Uri is turned into a file path and then into the string
					// form built by NumberUtils before being handed back.
					String path = MediaUtils.getPathFromUri(result);
					finalUri = Uri.parse(NumberUtils.uriToBaseString(Uri
							.fromFile(new File(path))));
				}
				LogUtils.debug(TAG, "finalUri: " + finalUri);
				uploadCallback.onReceiveValue(finalUri);
				uploadCallback = null;
			}
		} else if (requestCode == REQUEST_FILE_CHOOSER) {
			// Uri[] results are parsed by FileChooserParams.parseResult, which exists from API 21.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (uploadCallbacks != null) {
					uploadCallbacks
							.onReceiveValue(WebChromeClient.FileChooserParams
									.parseResult(resultCode, data));
					uploadCallbacks = null;
				}
			}
		}
	}

	/**
	 * 是否是第一页面
	 */
	public boolean isFirstPage() {
		// Also true with zero entries, for example before the first page reaches 60 progress.
		return urlHistory.size() <= 1;
	}

	/**
	 * 重新加载网页，加载失败才会出来
	 */
	@Override
	public void reloading(View view) {
		// Loading about:blank first clears the error page; that blank URL is never recorded in
		// history.
		panelWebView.loadUrl("about:blank");
		panelWebView.stopLoading();
		panelWebView.loadUrl(currentUrl);
	}

	public boolean isCollectableType() {
		// Collectable means one of these five codes; currentType can change on each navigation.
		return "jfzs".equals(currentType)
				|| "ydtj".equals(currentType)
				|| "lizhi".equals(currentType)
				|| "mrss".equals(currentType)
				|| "jfdrx".equals(currentType);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is replaced before initData so the new extras are read. History is cleared so
		// the new article counts as the first page. articleUrl is loaded as initWebViews loads it.
		super.onNewIntent(intent);
		setIntent(intent);
		initData();
		if (panelWebView != null) {
			urlHistory.clear();
			currentUrl = isCollectableType() ? ApiUrls
					.appendTokenAndVersion(articleUrl) : articleUrl;
			panelWebView.loadUrl(currentUrl);
		}
	}

	/**
	 * Lets subclasses check whether the current page has finished loading.
	 */
	protected boolean isPageLoaded() {
		return pageLoaded;
	}

}
