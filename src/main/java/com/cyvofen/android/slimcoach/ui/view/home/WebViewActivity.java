/*
 * Shows a web page inside the app and decides where each link the page opens should go. The
 * caller's URL arrives in the intent, gets a token appended when it points at the API host, and is
 * loaded by initWebView. The WebViewClient intercepts page-started navigations: it loads http(s)
 * pages itself, opens the payment screen, hands some links to an outside app, or runs an ad
 * action. The WebChromeClient treats 60% progress as loaded and records the URL in a private
 * history list, which back navigation, the close button's visibility and the title all read. Load
 * errors attach a LoadingView whose reload callback reloads the last URL, and file-chooser
 * requests from the page are answered in onActivityResult.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.LoginActivity;
import com.cyvofen.android.slimcoach.ui.view.service.ShoppingPayActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.MediaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.StartupManager;

import app.prefs.AppPref;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements OnReloadingListener so that the error view it attaches can call reloading() back.
 */
public class WebViewActivity extends BaseFragmentActivity implements
		LoadingView.OnReloadingListener {

	public static final String TAG = WebViewActivity.class.getSimpleName();
	
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	
	/**
	 * 传入此参数用于标记WebView中返回时设置回调结果码，设置结果码后可由回调Activity接收结果码处理自己的逻辑
	 */
	public static final String EXTRA_RESULT_CODE = "result_code";
	
	/**
	 * These two request codes let onActivityResult tell the single-Uri legacy chooser callback
	 * apart from the Uri[] Lollipop one.
	 */
	public static final int REQUEST_FILE_CHOOSER = 0x666;
	public static final int REQUEST_FILE_CHOOSER_LOLLIPOP = 0x668;
	
	/**
	 * The URL from the intent, with the token already appended; onNewIntent reloads from this
	 * value.
	 */
	private String currentUrl;
	private String title;
	private String fromView;
	protected WebView webView;
	protected ProgressBar progressBar;
	protected View closeButton;
	protected View rootView;
	private TextView titleView;
	/**
	 * URLs of pages that reached 60% progress, with no about:blank and no entry equal to the one
	 * before it; a size of one or less means the first page is showing.
	 */
	private ArrayList<String> history = new ArrayList<String>();
	/**
	 * Set by either error callback and cleared in onPageStarted; while it is true, a load that
	 * reaches 60% is not added to history.
	 */
	private boolean loadError;
	/**
	 * Created on the first main-frame error and reused for every later one.
	 */
	private LoadingView loadingView;
	
	/**
	 * Stores the caller's simple class name as "fromview", which becomes part of the analytics
	 * page name and switches off the login requirement when the caller is LoginActivity.
	 */
	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra("fromview", context.getClass().getSimpleName());
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		super.initData();
		DeviceUtils2.disableAccessibilityStateForApi17(this);
		Intent intent = getIntent();
		fromView = intent.getStringExtra("fromview");
		currentUrl = intent.getStringExtra(EXTRA_URL);
		title = intent.getStringExtra(EXTRA_TITLE);
		
		// API域名的链接需要拼接token，static/go路径除外
		if (needsToken(currentUrl)) {
			if (!currentUrl.contains("?")) {
				currentUrl += "?token=" + AppPref.getToken();
			} else {
				currentUrl += "&token=" + AppPref.getToken();
			}
		}

		if (LoginActivity.TAG.equals(fromView)) {
			setLoginRequired(false);
		}
		// Any URL that is not http or https closes the screen.
		if (!URLUtil.isNetworkUrl(currentUrl)) {
			finish();
		}
		LogUtils.debug(TAG, "mUrl := " + intent.getStringExtra(EXTRA_URL));
	}

	/**
	 * Matches only the one API host, ignoring case; paths under /static/go are excluded, and a URL
	 * with no path still counts as needing a token.
	 */
	private static boolean needsToken(String url) {
		Uri uri = Uri.parse(url);
		if (!"ssapi.coachsite.example".equalsIgnoreCase(uri.getHost())) {
			return false;
		}
		String path = uri.getPath();
		return path == null || !path.startsWith("/static/go");
	}

	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		outState.putString(EXTRA_URL, currentUrl);
		outState.putString(EXTRA_TITLE, title);
		outState.putStringArrayList("history", history);
		outState.putString("fromview", fromView);
		outState.putString("url", loadedUrl);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		// The fields are set before super.restoreState runs, so whatever the base class does from
		// there already sees them.
		currentUrl = savedInstanceState.getString(EXTRA_URL);
		title = savedInstanceState.getString(EXTRA_TITLE);
		history = savedInstanceState.getStringArrayList("history");
		fromView = savedInstanceState.getString("fromview");
		loadedUrl = savedInstanceState.getString("url");
		super.restoreState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name joins the class name and the caller, e.g. "WebViewActivity" plus
		// "HomeActivity" gives "WebViewActivityHomeActivity"; onPause ends the same name.
		MobclickAgent.onPageStart(getClass().getSimpleName() + fromView);
		webView.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getClass().getSimpleName() + fromView);
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void initView() {
		checkAutoLogin();
		initActionBar();
		initProgressBar();
		initWebView();
	}

	protected void checkAutoLogin() {
			// Sets the layout, which must happen before the other init steps look up their views
			// in it.
			setContentView(R.layout.activity_webview);
			findViewById(R.id.llyt_old_web).setVisibility(View.GONE);
	}

	private void initActionBar() {
		titleView = (TextView) findViewById(R.id.actionbar_tv_title);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		// Back goes through onBackPressed so that it steps through the in-page history before
		// leaving.
		findViewById(R.id.actionbar_ibtn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		closeButton = findViewById(R.id.actionbar_ibtn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// EXTRA_RESULT_CODE is read as a boolean; when it is true, the caller receives
				// RESULT_OK on close.
				if (getIntent().getBooleanExtra(EXTRA_RESULT_CODE, false)) {
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		});
	}

	private void initProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	/**
	 * The last URL this class asked the WebView to load; reloading() loads it again after an
	 * error.
	 */
	private String loadedUrl;

	private void initWebView() {
		webView = (WebView) findViewById(R.id.panel_webview);
		rootView = findViewById(R.id.llyt_root);
		ViewUtil2.configureWebSettings(webView.getSettings());
		// From Lollipop on, WebView blocks http resources inside https pages by default. This lets
		// the passive ones (pictures, media) load, but no http script.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String decodedUrl = ApiUrls.decodeUrl(url);
				LogUtils.debug(TAG, "url := " + decodedUrl);
				if (decodedUrl != null && decodedUrl.startsWith("pay://")) {
					String data = decodedUrl.substring("pay://".length());
					LogUtils.debug(TAG, "url data:" + data);
					ShoppingPayActivity.start(WebViewActivity.this, data);
					finish();
				} else if (url.contains("http://b.mashort.cn") || url.endsWith(".apk")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// 是否有浏览器APP
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					// This one article URL is not loaded; instead it copies the consult text and
					// runs the ad click action.
					if (decodedUrl != null && decodedUrl.contains("http://ss.coachsite.example/weixin/?article_type=瘦瘦微信")) {
						StartupManager.getInstance().copyConsultText(WebViewActivity.this);
						AdClickHandler.handleAdClick(WebViewActivity.this);
					} else {
						// Recording the URL here means a reload after an error targets the page
						// that failed.
						loadedUrl = url;
						view.loadUrl(loadedUrl);
					}
				} else {
					// 调用系统浏览器
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// 是否有浏览器APP
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}
				// Every branch returns true, so the WebView never navigates on its own; http(s)
				// pages load only through the explicit loadUrl above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				// Each new page starts with no error and with the error view hidden behind the
				// LOADED status.
				loadError = false;
				if (loadingView != null) {
					if (loadingView.getStatus() != LoadingView.STATUS_LOADED) {
						loadingView.setStatus(LoadingView.STATUS_LOADED);
					}
				}
				// Before KitKat, image loading is switched off while the page loads and switched
				// back on once progress reaches 60%.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				} else {
					webView.getSettings().setLoadsImagesAutomatically(false);
				}
				//更新标题
				updateTitle(url);
				super.onPageStarted(view, url, favicon);
			}

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
										WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (Build.VERSION.SDK_INT >= 23) {
					LogUtils.debug(TAG, "onReceivedError1 : " + error.getDescription());
				}
				// Errors in subresources are ignored; only a failed main page shows the error
				// view.
				if (request.isForMainFrame()) {
					progressBar.setVisibility(View.GONE);
					loadError = true;
					if (loadingView == null) {
						loadingView = new LoadingView(WebViewActivity.this);
						loadingView.setOnReloadingListener(WebViewActivity.this);
						loadingView.attachTo(rootView);
					}
					loadingView.setStatus(LoadingView.STATUS_ERROR);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// This older callback reports only main-page errors, so it shows the error view
				// without a frame check.
				LogUtils.debug(TAG, "onReceivedError2 : " + description);
				progressBar.setVisibility(View.GONE);
				loadError = true;
				if (loadingView == null) {
					loadingView = new LoadingView(WebViewActivity.this);
					loadingView.setOnReloadingListener(WebViewActivity.this);
					loadingView.attachTo(rootView);
				}
				loadingView.setStatus(LoadingView.STATUS_ERROR);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler, SslError sslError) {
			    // Cancelling means a page whose certificate fails does not load.
			    errorHandler.cancel();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String mTitle) {
				super.onReceivedTitle(view, mTitle);
				// The page title is used only when the bar is still empty, so a title from the
				// caller or from updateTitle is kept.
				if (TextUtils.isEmpty(titleView.getText().toString())) {
					titleView.setText(mTitle);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 60 the bar shows the progress. At 60 or more the bar is hidden and the
				// work in this branch runs, once per load, because the VISIBLE check fails on
				// later calls until onPageStarted shows the bar again.
				if (newProgress < 60) {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				} else if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
					if (!loadError) {
						addToHistory(view.getUrl());
						onFinishLoadUrl(view.getUrl());
						// The close button is hidden on the first page and shown once the user has
						// gone deeper.
						closeButton
								.setVisibility(createPasswordTipDialog() ? View.GONE
										: View.VISIBLE);
						rootView.scrollTo(0, 0);
						if (!webView.getSettings().getLoadsImagesAutomatically()) {
							webView.getSettings().setLoadsImagesAutomatically(
									true);
						}
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// A chooser request still pending is answered with null first, so the page's
				// earlier request does not stay open.
				if (uploadMessageLollipop != null) {
					uploadMessageLollipop.onReceiveValue(null);
					uploadMessageLollipop = null;
				}

				uploadMessageLollipop = filePathCallback;
				boolean ret = true;
				try {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_FILE_CHOOSER_LOLLIPOP);
				} catch (ActivityNotFoundException e) {
					// Returning false tells the WebView that no chooser was shown; the callback is
					// dropped so that onActivityResult ignores any result.
					ret = false;
					uploadMessageLollipop = null;
					LogUtils.error(appContext, TAG, "Cannot open file chooser", e);
				}
				return ret;
			}
			
			// These two openFileChooser variants carry no @Override because the public
			// WebChromeClient API does not declare them; older platform WebViews call them by
			// signature.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	            if (uploadMessage != null) {
	                uploadMessage.onReceiveValue(null);
	                uploadMessage = null;
	            }

	            uploadMessage = uploadMsg;
	            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	            intent.addCategory(Intent.CATEGORY_OPENABLE);
	            intent.setType("image/*");
	            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_FILE_CHOOSER);
	        }

			// 选择的图片在onActivityResult中回传
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
				uploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "选择图片"), REQUEST_FILE_CHOOSER);
			}
		});
		// Sets loadedUrl and starts the first load in one step.
		webView.loadUrl(loadedUrl = currentUrl);
	}
	
	//更新标题
	protected void updateTitle(String url) {
		// On the first page the caller's title is shown; deeper pages show the article type taken
		// from the URL, and the current text stays when there is none.
		if (createPasswordTipDialog()) {
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
		} else {
			String decodedUrl = ApiUrls.decodeUrl(url);
			String articleType = ApiUrls.extractArticleType(decodedUrl);
			if (!TextUtils.isEmpty(articleType)) {
				titleView.setText(articleType);
			}
		}
	}

	private void addToHistory(String url) {
		// Example: with [A,B], B loading again leaves the list unchanged, while A loading again
		// gives [A,B,A].
		if (!"about:blank".equals(url)) {
			if (history.isEmpty()
					|| (history.get(history.size() - 1) != null && !history
							.get(history.size() - 1).equals(url))) {
				history.add(url);
			}
		}
	}

	protected void onFinishLoadUrl(String url) {
		LogUtils.debug(TAG, "finishLoadUrl mFromView : " + fromView);
	}
	
	public  boolean createPasswordTipDialog() {
		// True while zero or one page is recorded, meaning the first page is showing.
		return history.size() <= 1;
	}

	@Override
	public void onBackPressed() {
		LogUtils.debug(TAG, "onBackPressed mFromView : " + fromView);
		webView.stopLoading();
		synchronized (WebViewActivity.class) {
			// On the first page, back leaves the screen, returning RESULT_OK when the caller asked
			// for a result code.
			if (createPasswordTipDialog()) {
				if (getIntent().getBooleanExtra(EXTRA_RESULT_CODE, false)) {
					setResult(Activity.RESULT_OK);
				}
				super.onBackPressed();
			} else {
				// Example: history [A,B,A] while showing A. Removing the last A leaves [A,B]; B is
				// taken and removed, leaving [A], and B is loaded. Once it loads it is added back,
				// giving [A,B]. If the current URL is not in the list, the last entry is reloaded
				// instead.
				int current = history.lastIndexOf(webView.getUrl());
				if (current >= 0) {
					history.remove(current);
				}
				// The list holds at least two entries here, so at least one is left after the
				// current page is removed.
				String url = history.get(history.size() - 1);
				history.remove(history.size() - 1);
				webView.loadUrl(url);
			}
		}
	}
	
	/**
	 * The pending chooser callback for older WebViews; it is cleared once it has been answered.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * The pending chooser callback from onShowFileChooser; it is cleared once it has been
	 * answered.
	 */
	private ValueCallback<Uri[]> uploadMessageLollipop;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_FILE_CHOOSER) {
			if (null == uploadMessage) {
				return;
			}
			// A cancelled pick or a missing intent gives null.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			
			LogUtils.debug(TAG, "result: " + result);
			if (result != null) {
				String path = MediaUtils.getPathFromUri(result);
				// MediaUtils resolves the picked content Uri to a file path, which is turned into
				// a file Uri and passed through NumberUtils.uriToBaseString before delivery.
				result = Uri.parse(NumberUtils.uriToBaseString(Uri.fromFile(new File(path))));
			}
			LogUtils.debug(TAG, "finalUri: " + result);
			// A null is delivered too, which closes the page's request so that it can ask again.
			uploadMessage.onReceiveValue(result);
			uploadMessage = null;
		} else if (requestCode == REQUEST_FILE_CHOOSER_LOLLIPOP) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (uploadMessageLollipop == null)
					return;
				// parseResult gives null on a cancelled pick.
				uploadMessageLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				uploadMessageLollipop = null;
			}
		}
	}

	@Override
	public void reloading(View loadingView) {
		// Loading about:blank first clears the error page; addToHistory never records about:blank.
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.loadUrl(loadedUrl);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Reads the new intent's extras again, including the token append.
		initData();
		if (webView != null) {
			// Clearing the history makes the new URL count as the first page, so back leaves the
			// screen from there.
			history.clear();
			webView.loadUrl(loadedUrl = currentUrl);
		}
	}
}
