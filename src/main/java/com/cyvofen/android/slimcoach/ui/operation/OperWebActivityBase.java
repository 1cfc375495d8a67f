/*
 * Abstract base activity that shows an Operation's web page in an MWebView and lets the user
 * upload stars for it. onCreate finds the views, then reads the intent extras and picks a URL to
 * load; onNewIntent repeats the extra-reading and load step. When offline, or after a page error,
 * it loads the HTML cached on the operation instead. WebView callbacks hide the loader, set the
 * action button, mark the row read and save the page HTML back as cache. The shared mHandler
 * starts star uploads and receives their results, which update the user and operation records and
 * reload the page; a login detour goes through onActivityResult, and finish reports starUploaded
 * and resultCode to the caller.
 */
package com.cyvofen.android.slimcoach.ui.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.log.SlimLog;
import com.syviza.os.UIHelper;
import com.syviza.widget.MScrollView;
import com.syviza.widget.MWebView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.api.IOperations;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.OperManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.common.LogListActivity;
import com.cyvofen.android.slimcoach.ui.common.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;

import lib.queue.transaction.gson.GsonError;
import lib.queue.transaction.gson.parser.IntParser;

/**
 * The base activity for the [Operation] class of The [Module]
 */
public abstract class OperWebActivityBase extends ActivityBase implements MWebView.OnWebListener{
	private static final String TAG = "OperWebActivityBase";
	/**
	 * Extra key under which finish returns whether a star upload succeeded in this activity.
	 */
	public static final String STAR_UPLOADED = "star_uploaded";
	/**
	 * A message with this what code, sent to mHandler, starts startSaveStars.
	 */
	protected static final int START_SAVE_STARS_REQUEST_CODE = 1001;
	
	/**
	 * This activity, used as the Context inside anonymous listeners and runnables and in manager
	 * calls.
	 */
	protected OperWebActivityBase mAct;
	protected Button mMoreBtn = null;

	MScrollView mScrollView;
	/** 明细 */
	protected Operation operation;
	/**
	 * URL to load. It comes from the "url" extra and, when online, is replaced by the operation's
	 * content URL if that is non-empty.
	 */
	protected String mUrl = "";

	protected MWebView mWebView = null;
	protected ProgressDialog mProDlg = null;
	/**
	 * Passed to setResult in finish. It stays 0 until startSaveStars sets it to -1, the value of
	 * RESULT_OK.
	 */
	int resultCode = 0;
	
	protected IOperations mOperDao;
	protected OperManager mManager;
		
	/**
	 * nid, type and typeSub are copied from the operation in initDataBase; -1 means no operation
	 * was received, which onPostHtmlSource checks.
	 */
	int nid = -1;
	int type = -1;
	int typeSub = -1;
	protected String headText = "";
	protected TextView headRemarkTv;
	
	/**
	 * Gates output from log().
	 */
	protected boolean debug = true;
	/** 是否启用了网络连接 */
	protected boolean netEnable = true;
	/**是否启用缓存, 默认开启*/
	protected boolean cacheEnable = true;
	/**是否启用动作面板*/
	protected boolean actionEnable = false;
	
	/**
	 * Set only after a successful star upload and reported back in finish.
	 */
	protected boolean starUploaded = false;
	protected boolean isWebReceivedError = false;
	
	/**
	 * Caps how many times checkLoadCacheHtml loads cached HTML. A failing cached page would
	 * otherwise loop between handleWebError and the cache; with 2, the third attempt shows the
	 * reload view.
	 */
	int CACHE_LOAD_COUNT_MAX = 2;
	/**
	 * Never reset here, so once the cap is reached, later fallbacks show the reload view for the
	 * rest of the activity's life.
	 */
	int cacheLoadCount = 0;
	
	protected TextView mReloadTv;
	/** 加载布局 */
	protected View mLoadLayout;
	/**加载进度条*/
	protected ProgressBar mWebProBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = this;
		mManager = OperManager.get();
		mOperDao = Dao.getOperationsDao();
		// Must run after mManager and mOperDao are set, because loadWebData can call
		// mManager.statistics.
		init();
	}

	private void init() {
		// View setup comes first because initDataBase reads mMoreBtn, mWebView and the progress
		// views.
		initResBase();
		initDataBase();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets initIntentExtra read the new extras. The old operation is kept
		// if the new intent carries none.
		setIntent(intent);
		initDataBase();
	}
	/** 设置和获取Res相关的变量数据, android相关. */
	protected void initResBase(){
		// The subclass layout supplies the views looked up below. Views that are missing come back
		// null and are skipped where checked.
		setContentView(getContentLayout());
		initBase();
		
		mReloadTv = (TextView)findViewById(R.id.click_reload_tv);
		headRemarkTv = (TextView)findViewById(R.id.head_remark); 
		mLoadLayout =findViewById(R.id.web_loading_layout);
		mWebProBar = (ProgressBar)findViewById(R.id.loading_progressbar);
		
		mWebView = (MWebView)findViewById(R.id.panel_webview);
		mScrollView = (MScrollView)findViewById(R.id.scroll_view);
		if(null != mWebView){
			mWebView.setOnWebListener(this);
		}else{
			Log.w(TAG, "The WebView is null !! ");
		}
		mMoreBtn =(Button)findViewById(R.id.action_btn_3);
		if(null != mMoreBtn){
		    mMoreBtn.setVisibility(View.VISIBLE);
		    mMoreBtn.setText(R.string.more);
		    mMoreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// type and headText are read at click time, so they reflect the most recent
					// initDataBase.
					Intent intent = new Intent(mAct, LogListActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("head_text", headText);
					startActivity(intent);
				}
			});
		}
		
		if(mReloadTv != null){
			mReloadTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Re-running init calls setContentView again and re-finds every view, then
					// re-reads extras, re-checks the network and reloads, before the subclass
					// refreshes its own views.
					init();
					updateViewData(operation);
				}
			});
		}
	}
	
	protected void showProDlg() {
		// The dialog is created once through DialogManager and only re-shown afterwards.
		if(null == mProDlg){
			mProDlg = DialogManager.showProgressDlg(mAct, R.string.uploading_prompt);
		}else if(!mProDlg.isShowing()){
			mProDlg.show();
		}
	}
	
	protected void cancelProDlg(){
		if(null != mProDlg && mProDlg.isShowing()){
			mProDlg.cancel();
		}
	}
	
	protected void initIntentExtra(){
		// The action panel defaults to visible when the extra is absent.
		actionEnable = getIntent().getBooleanExtra("action_panel_visible", true);
		mUrl = getIntent().getStringExtra("url");
		Operation oper = (Operation)getIntent().getSerializableExtra("intent_extra");
		SlimLog.i(TAG, "received Operation: "+oper);
		// operation is replaced only when the extra holds one, so a previous value survives an
		// intent without it.
		if(null != oper){
			this.operation = oper;
		}
	}
	
	protected void initDataBase(){
		initIntentExtra();
		initUI();
		// Connectivity is sampled here only; loadWebInfo and reloadWebView use this snapshot.
		netEnable = NetWork.isConnected(mAct);
		if(null != operation){
			nid = operation.getNid();
			type = operation.getType();
			typeSub = operation.getTypeSub();
		}
		loadWebData();
	}
	
	private void loadWebData() {
		// With no operation, a non-empty url extra is loaded directly. With both missing, the
		// IllegalArgumentException propagates out of onCreate or onNewIntent.
		if(null != operation){
			// TYPE_PK loads no URL and only records statistics. Every other type loads its content
			// URL.
			if(type != Operation.TYPE_PK){
				loadWebInfo();
			}else{
				Log.e(TAG, "PK not need URL ");
			}
			if(type == Operation.TYPE_PK){
				mManager.statistics(mAct, nid, type, typeSub);
			}
		}else{
			if(!TextUtils.isEmpty(mUrl)){
				loadWebUrl(mUrl);
			}else{
				throw new IllegalArgumentException("## The Operation can not be null !! ");
			}
		}
	}
	
	protected void requestOperationDetails(){
		// The manager is given mHandler as the reply target for either request.
		switch(type){
		// TYPE_TIPS requests a tip keyed by typeSub. Every other type requests details by type and
		// nid.
		case Operation.TYPE_TIPS:
			mManager.requestTip(mAct, typeSub, mHandler);
			break;
		default:
			mManager.requestDetails(mAct, type, nid, mHandler);
			break;
		}
	}
	
	private void loadWebInfo() {
		// Offline: try the cached HTML, and toast about the network only when no cache could be
		// loaded.
		if(!netEnable){
			boolean result = checkLoadCacheHtml();
			if(!result){
				ToastManager.showNetworkNotConnected(mAct);
			}
		}else{
			Operation oper = operation;
			if(null != oper){
				final String contentUrl = oper.getContenturl();
				if(!TextUtils.isEmpty(contentUrl)){
					mUrl = contentUrl;
				}else{
					Log.w(TAG, "contentUrl is null !!, type= "+type);
				}
			
				SlimLog.i(TAG, "loadWebInfo Type= "+oper.getType() + ", TypeSub= "+oper.getTypeSub()+", url: "+mUrl);
				// Loads the content URL if present, otherwise any url extra. If both are empty,
				// the progress bar is faded out unless type is 4.
				if(!TextUtils.isEmpty(mUrl)){
					loadWebUrl(mUrl);
				}else if(type != 4){
					Log.e(TAG, "url is null, type= "+type);
					disapearProgressView();
				}
			}
		}
	}

	private void initUI() {
		// A non-empty head_text extra replaces headText; otherwise the previous title stays.
		String text = getIntent().getStringExtra("head_text");
		if(!TextUtils.isEmpty(text)){
			headText = text;
		}
		if(!TextUtils.isEmpty(headText)){
			setHeadText(headText);
		}
		if(null != mMoreBtn){
			// The more button defaults to visible when the extra is absent.
			boolean moreVisible = getIntent().getBooleanExtra("more_visible", true);
			mMoreBtn.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * @param url the web loading URL
	 * @return true if load success else false
	 */
	protected boolean loadWebUrl(String url) {
		if(!TextUtils.isEmpty(url)){
			SlimLog.i(TAG, "LOADING url: "+mUrl);
			if(null != mWebView){
				appearProgressView();
				if(mScrollView != null){
					// Bounce is enabled only when mUrl contains ServerUrl.siteUrl.
					mScrollView.setBounceEnable(isScrollReboundEnable(mUrl));
				}
				mWebView.loadUrl(url);
				// true means loadUrl was issued, not that the page loaded; it is false for an
				// empty URL or a missing WebView.
				return true;
			}
		}else{
			Log.e(TAG, "loading url is null !! ");
		}
		return false;
	}
	
	protected boolean isScrollReboundEnable(String url){
		return !TextUtils.isEmpty(url) && mUrl.contains(ServerUrl.siteUrl);
	}
	
	protected void setHeadRemark(String text){
		if(null != headRemarkTv){
			headRemarkTv.setText(text);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back steps through web history first and finishes only at its start. The key is always
		// consumed here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if( mWebView != null ){
				boolean goBack = mWebView.canGoBack();
				if(goBack){
					mWebView.goBack();
				}else{
					finish();
				}
			}else{
				finish();
			}
			handled = true;
		}
		return handled ? handled : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onWebReceivedError(WebView view, int errorCode, String errorMsg, String failingUrl) {
		SlimLog.e(TAG, "onWebReceivedError errorCode= " + errorCode + ", errorMsg: " + errorMsg + ", failingUrl: " + failingUrl);
		isWebReceivedError = true;
	}

	@Override
	public void onWebPageStarted(WebView view,String  url, Bitmap favicon) {
		SlimLog.d(TAG, "onWebPageStarted url: " + url + ", favicon: " + favicon);
	}

	@Override
	public void onWebPageFinished(WebView view, String url, int errorCode, String errorMsg, String titleText) {
		SlimLog.w(TAG, "onWebPageFinished url: "+url + ", errorCode= " + errorCode + ", errorMsg: " + errorMsg+", titleText= "+titleText);
		// A negative errorCode from MWebView means the load failed and sends control to the cache
		// or reload path.
		if(errorCode >= 0){
			handleWebFinish(url, errorCode, errorMsg);
		}else{
			handleWebError();
		}
	}
	
	@Override
	public void onWebFinish(WebView view, String url, int errorCode, String errorMsg, Object data) {
		SlimLog.i(TAG, "onWebFinish errorCode= " + errorCode + ", errorMsg: " + errorMsg+", url: "+url);
	}
	
	private void handleWebFinish(final String url, final int errorCode, final String errorMsg) {
		SlimLog.i(TAG, "handleWebFinish: url= " + url+", errorCode= "+errorCode+", errorMsg= "+errorMsg);
		if(errorCode >= 0){
			// Posted so the view and database work runs on the handler's thread.
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					mLoadLayout.setVisibility(View.GONE);
					SlimLog.w(TAG, "Web finish Done= " + operation.isDone() + ", actionEnable= " + actionEnable);
					int visibility = actionEnable ? View.VISIBLE : View.GONE;
					int uid = PrefConf.getUid();
					SparseBooleanArray doneNidMap = Dao.getUserDao().getDoneOperState(uid);
					// The button shows only if actionEnable is set, and is enabled only if the
					// user's done set lacks this nid. Example: actionEnable true and nid already
					// done gives a visible but disabled button.
					enableActionBtn(visibility, doneNidMap.get(operation.getNid()) ? false : actionEnable);
					// Marks rows matching the selection "nid=<nid>" as read, e.g. "nid=12".
					int markCount = mOperDao.markAsRead(true, "nid="+nid);
					SlimLog.i(TAG, "markAsRead  markCount= "+markCount);
				}
			});
		}
	}
	
	private void handleWebError(){
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				// The action button is hidden and the progress bar faded out before the cache is
				// tried.
				enableActionBtn(View.GONE, false);
				disapearProgressView();
				checkLoadCacheHtml();
			}
		});
	}
	
	/**
	 * Requires a non-null operation. Returns true when cached HTML was loaded; otherwise it shows
	 * the reload view and returns false. Example: count 0 loads, count 1 loads, count 2 shows the
	 * reload view.
	 */
	private boolean checkLoadCacheHtml() {
		boolean result = true;
		String cacheHtml = operation.getContent();
		if(cacheEnable && cacheLoadCount < CACHE_LOAD_COUNT_MAX && MWebView.isValidHtml(cacheHtml)){
			Log.i(TAG, "WEB loading cache html: " + cacheHtml);
			mWebView.loadHtmlData(cacheHtml);
			cacheLoadCount ++;
		}else{
			showReloadView(true, null);
			result = false;
		}
		return result;
	}

	/**
	 * Does nothing without a reload TextView. A null or empty text keeps the current label.
	 */
	protected void showReloadView(boolean isShow, String text) {
		if(null != mReloadTv){
			if(isShow){
				mLoadLayout.setVisibility(View.VISIBLE);
				mReloadTv.setVisibility(View.VISIBLE);
				mWebProBar.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(text)){
					mReloadTv.setText(text);
				}
			}else{
				mReloadTv.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(null != mProDlg){
			mProDlg.cancel();
		}
		if(null != mWebView){
			// Stops the web view's pending timeout task before the activity is torn down.
			mWebView.cancelTimeoutTask();
		}
		super.onDestroy();
	}
	
	public void disapearProgressView() {
		if(null != mWebProBar){
			// Waits 100 ms, then fades the bar out over 500 ms.
			mHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					if(null != mWebProBar){
						UIHelper.setAlphaDisappearAnimation(mWebProBar, 500);
					}
				}
			}, 100);
		}
	}
	
	public void appearProgressView() {
		if(null != mWebProBar){
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					if(null != mWebProBar){
						// Fades the bar in over 200 ms.
						UIHelper.setAlphaAnimation(mWebProBar, 200);
					}
				}
			});
		}
	}
	
	@Override
	public void onWebProgressChanged(WebView view, int newProgress) {
		SlimLog.v(TAG, "web load newProgress= "+newProgress);
	}
	
	/**
	 * Created during activity construction, so it binds to the main looper and every posted
	 * runnable runs on the UI thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_SAVE_STARS_REQUEST_CODE:
				startSaveStars();
				break;
			// result of the star upload
			case OperManager.SAVE_STARS_REQ_CODE:
				// msg.obj is cast to IntParser; a null result is treated as a timeout by
				// handleSaveStarResult.
				IntParser saveStarParser = (IntParser)msg.obj;
				SlimLog.i(TAG, "saveStarParser: "+saveStarParser);
				handleSaveStarResult(saveStarParser, true);
				disapearProgressView();
				break;
			default:
				break;
			}
		};
	};

	private void startSaveStars() {
		// Needs a connection and a logged-in user. Without login, the user is sent to
		// LoginActivity2 and onActivityResult retries here.
		SlimLog.i(TAG, "startSaveStars:nid= "+nid);
		if(NetWork.isConnected(mAct)){
			if(PrefConf.getLoginState()){
				// The progress dialog shows only if the manager reports that the upload started.
				boolean started = mManager.uploadSaveStars(mAct, nid, mHandler, OperManager.SAVE_STARS_REQ_CODE);
				if(started){
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							showProDlg();
						}
					});
				}
				// Set whenever a logged-in attempt is made, whether or not the upload started.
				resultCode = -1;
			}else{
				// Request code LOGIN_REQUEST_CODE is matched in onActivityResult, which retries startSaveStars
				// after a successful login.
				LoginActivity2.startMustLogin(mAct, LoginActivity2.LOGIN_REQUEST_CODE);
			}
		}else{
			toastMsg(getString(R.string.network_disabled));
		}
	}
	
	protected void handleSaveStarResult(IntParser parser, boolean needToastStar) {
		SlimLog.i(TAG, "save Star Result type: " + type + ", parser: " + parser);
		final boolean toastStar = needToastStar;
		// The dialog is cancelled on every outcome, including failure and a null parser.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				cancelProDlg();
			}
		});
		String errMsg = null;
		if (null != parser) {
			// The in-memory done flag follows the upload result in both directions.
			operation.setDone(parser.isSuccess());
			if (parser.isSuccess()) {
				starUploaded = true;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						enableActionBtn(View.VISIBLE, false);
						if (toastStar) {
							toastObtainStar();
						}
					}
				});
				// The parser's data is taken as the user's star count; a value below 0 skips the
				// star and done updates in updateUserDoneNids.
				int starNum = parser.getData();
	            mHandler.post(new Runnable() {
					@Override
					public void run() {
						reloadWebView();
					}
				});
				int uid = PrefConf.getUid();
				SlimLog.i(TAG, "update user= " + uid + ", starNum= " + starNum);
				updateUserDoneNids(uid, nid, starNum);
			} else {
				GsonError error = parser.getError();
				if (null != error) {
					errMsg = error.getMsg();
				} else {
					errMsg = getString(R.string.connect_timeout);
				}
				Log.e(TAG, "handleSaveStarResult failed, parser: " + parser);
			}
		} else {
			errMsg = getString(R.string.connect_timeout);
			Log.e(TAG, "handleUploadStarResult Parser is null !! ");
		}

		if (!TextUtils.isEmpty(errMsg)) {
			toastMsg(errMsg);
		}
	}

	protected void updateUserDoneNids(int uid, int nid, int stars) {
		// The nid is always appended to the user's done list. Stars and the operation's done
		// column are written only when stars is 0 or more. Example: stars -1 appends only.
		int userCount = Dao.getUserDao().appendDoneOperNids(uid, "" + nid);
		if(stars > -1){
			Dao.getUserDao().updateStars(uid, stars);
			ContentValues values = new ContentValues();
			values.put("done", 1);
			mOperDao.updateByNid(nid, values);
		}
		SlimLog.i(TAG, "update user done oper failed: uid="+uid+",nid= " + nid+",stars="+stars+",userCount="+userCount);
	}
	
	protected void toastObtainStar() {
		int msgId;
		// TYPE_KNOWNLADGE gets the correct-answer message. All other types get the star congratulation.
		if(type == Operation.TYPE_KNOWNLADGE){
			msgId = R.string.answer_correct;
		}else{
			msgId = R.string.congratulation_star;
		}
		ToastManager.show(mAct, msgId, R.drawable.ic_star_checked, Toast.LENGTH_LONG);
	}
	
	protected abstract void updateViewData(Operation oper);
	protected abstract int getContentLayout();
	
	protected void toastMsg(String msg) {
		ToastManager.show(mAct, msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Empty here, so the calls above have no effect unless a subclass overrides it.
	 */
	protected void enableActionBtn(int visibility, boolean enable){
		
	}
	
	protected void reloadWebView() {
    	// Uses the netEnable value from the last initDataBase rather than re-checking the network.
    	loadWebInfo();
    }

	protected void log(String tag, String msg) {
		if(debug){
			Log.d(tag, msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// login requested by startSaveStars
		case LoginActivity2.LOGIN_REQUEST_CODE:
			// Only a successful login retries the upload; a cancel just logs.
			if(resultCode == RESULT_OK){
				startSaveStars();
			}else{
				Log.e(TAG, "login RESULT_CANCELED !! ");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Runs on every exit, including the back key, so the caller always gets STAR_UPLOADED and
		// resultCode.
		cancelProDlg();
		Intent data = new Intent();
		data.putExtra(STAR_UPLOADED, starUploaded);
		setResult(resultCode, data);
		super.finish();
	}
	
	public static void openOperation(Activity srcAct, Class<?> destAct, Operation operation, String headText, boolean moreVisible){
		// The action panel is visible by default.
		openOperation(srcAct, destAct, operation, headText, moreVisible, true);
	}
	
	public static void openOperation(Activity srcAct, Class<?> destAct, Operation operation, String headText, boolean moreVisible, boolean actionPanelVisible){
		if(null != operation){
			// An empty title falls back to the operation's module name. A null operation throws
			// instead of starting anything.
			headText = TextUtils.isEmpty(headText) ? operation.getModuleName() : headText;
			Intent intent = new Intent(srcAct, destAct);
			intent.putExtra("intent_extra", operation);
			intent.putExtra("url", operation.getContenturl());
			intent.putExtra("head_text", headText);
			intent.putExtra("more_visible", moreVisible);
			intent.putExtra("action_panel_visible",actionPanelVisible );
			srcAct.startActivity(intent);
		}else{
			throw new IllegalArgumentException("The Operation must not null !! ");
		}
	}
	
	@Override
	public void onWebReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		
	}

	@Override
	public void onOverrideUrlLoading(WebView view, String url) {
		SlimLog.i(TAG, "onOverrideUrlLoading url: "+url);
		// Every intercepted link opens in WebViewActivity titled with the operation's title, so
		// operation must be non-null here.
		final String title = operation.getTitle();
		WebViewActivity.openWebView(mAct, url, null, title);
	}
	
	@Override
	public void onPostHtmlSource(int errorCode, String errorMsg, String html) {
		SlimLog.d(TAG, "onPostHtmlSource errorCode: " + errorCode+", errorMsg= "+errorMsg+", type= "+type);
		// Saves the page HTML as the row's content only when an operation set type, caching is on
		// and the load reported no error.
		if(type != -1 && cacheEnable && errorCode >= 0){
			ContentValues values = new ContentValues();
			values.put("content", html);
			int count = mOperDao.updateByNid(nid, values);
			SlimLog.v(TAG, "update db count: "+count+", nid= "+nid+", html: \n" + html);
		}
	}

}
