/*
 * Searches food energy values by a keyword taken from the edit box, which is either typed or
 * filled in by a speech recognition dialog. The search button and pull-to-refresh both send the
 * keyword to the server through a post task. The parsed result reaches post, becomes a list of
 * FoodEnergy items and is handed to the UI handler on a worker thread. The handler's message codes
 * replace or append list data and drive the list's load footer. dataRequesting keeps a second
 * request from starting while one runs, and pickMode decides whether a tapped item is sent to the
 * DIY recipe screen.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.syviza.log.SlimLog;
import com.syviza.os.UIHandler;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.syviza.transaction.gson.GsonError;
import com.syviza.widget.PullListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.adapter.FoodItemAdapter;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.db.entity.FoodEnergy;
import com.cyvofen.android.slimcoach.bean.energy.FoodParser;
import com.cyvofen.android.slimcoach.bean.energy.FoodParserBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.recipe.DiyRecipeActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FoodEnergyActivity extends ActivityBase implements Observer,
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullListView.OnRefreshListener {
	private static final String TAG = "FoodEnergyActivity";
	/**
	 * When true, handleResultData saves each fetched item to the local database before the list is
	 * shown; it starts false.
	 */
	private boolean cacheEnable = false;
	/**
	 * Page index for loadCacheData, 30 rows per page: each code-3 load increments it before the
	 * query, and initListView resets it to 0.
	 */
	int addDataCount = 0;
	/** 数据源列表 **/
	List<FoodEnergy> mFoodList = new ArrayList<FoodEnergy>();
	/** 列表适配器 **/
	FoodItemAdapter mAdapter = null;
	/** 关键词 **/
	String keyword = null;
	/** 非法输入字符 **/
	String ivalidKeywords = "";
	/** 当前是否为键盘模式 **/
	boolean isKeyboardMode = true;
	/** 是否滚动到底部 **/
	boolean isLastRow = false;
	/** 是否滚动到顶部 **/
	boolean isFirstRow = false;
	/** 是否为止食谱选择模式 **/
	boolean pickMode = false;
	/** 数据请求中标记 **/
	boolean dataRequesting = false;
	// Views
	EditText mKeywordEt = null;
	private TextWatcher mKeywordWatcher;
	PullListView mListView = null;
	/** 语音输入按钮 **/
	private ImageButton mVoiceBtn;
	/** 搜索按钮 **/
	private ImageButton mSearchBtn;
	/** 清空关键字按钮 **/
	private ImageButton mClearBtn;
	/** 手动开启键盘按钮 **/
	private ImageButton mOpenKeyboardBtn;
	/** 输入法切换按钮 **/
	private ImageButton mInputMethodBtn;
	/** 检索数据中提示 **/
	ProgressDialog mSearchDlg = null;
	/** 数据为空提示 **/
	TextView mNullListMsgTv;
	/** 下方按键栏　**/
	RelativeLayout mBottomLayout;
	/** 整个食谱相关的主布局 **/
	RelativeLayout mFoodLayout;
	/** 输入法管理器 **/
	InputMethodManager mInputManager;
	/** 查询提示 **/
	RelativeLayout mQueryTipsView;
	/** 查询提示详细 **/
	TextView mQueryTipItem;
	/** 震动 **/
	Vibrator vibrator;
	/** 界面信息处理中心 **/
	UIHandler mHandler = new UIHandler() {
		// Message codes: 1 appends to mFoodList and refreshes, 2 replaces the data, 3 appends to
		// the adapter only, 4 shows the load footer (arg1 visibility, obj text or arg2 string
		// resource), and 5 hides it. Nothing runs once the app has exited.
		public void handleMessage(android.os.Message msg, boolean appExited) {
			if (!appExited) {
				switch (msg.what) {
				case 1:
					List<FoodEnergy> list = (List<FoodEnergy>) msg.obj;
					if (list != null && mFoodList != null) {
						mFoodList.addAll(list);
						updateListData(mFoodList);
					}
					break;
				case 2:
					List<FoodEnergy> listQueryData = (List<FoodEnergy>) msg.obj;
					// A non-empty result replaces the list reference itself, so later clear()
					// calls act on that list. A null or empty result clears the current data, so
					// the empty-list message appears.
					if (listQueryData != null && !listQueryData.isEmpty())
						mFoodList = listQueryData;
					else
						mFoodList.clear();
					updateListData(mFoodList);
					break;
				case 3:
					List<FoodEnergy> addList = (List<FoodEnergy>) msg.obj;
					addListData(addList);
					break;
				case 4:
					int visibility = msg.arg1;
					int resId = msg.arg2;
					String text = (String) msg.obj;
					mListView.setLoadViewVisibility(visibility);
					// 优先显示文本
					if (!TextUtils.isEmpty(text)) {
						mListView.setLoadViewText(text);
					} else if (resId > 0) {
						mListView.setLoadViewText(resId);
					}
					break;
				case 5:
					mListView.setLoadViewVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_energy);
		mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent must be stored first, so that init reads pickMode from it and not from
		// the first intent.
		setIntent(intent);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mKeywordEt.requestFocus();
	}

	/**
	 * initRes must run first because keyword and the clear button come from the views it binds.
	 * The list is then emptied and a fresh adapter is built; this runs again for each new intent.
	 */
	private void init() {
		initRes();
		mFoodList.clear();
		pickMode = getIntent().getBooleanExtra("pickMode", false);
		keyword = mKeywordEt.getText().toString();
		// 设置非法字符
		ivalidKeywords = getString(R.string.food_search_invalid_chars) + "'";

		// 设置清楚按钮的状态
		mClearBtn.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE
				: View.VISIBLE);

		initListView();
	}

	/** 初始化数据 **/
	void initData() {
		// 清空查询文本内容
		mKeywordEt.setText("");
		// 清空数据缓存
		keyword = "";
		mFoodList.clear();
		// 刷新数据列表
		mAdapter.updateDataSet(mFoodList);
		// 隐藏空数据提示
		mNullListMsgTv.setVisibility(View.GONE);
		// 显示软键盘
		showSoftInput();
	}

	/** 根据数据刷新列表 **/
	public void updateListData(List<FoodEnergy> foodList) {
		// After exit only the adapter update is skipped; the empty message, keyboard and refresh
		// indicator are still updated.
		if (!SlimApp.isExit()) {
			if (mAdapter != null) {
				mAdapter.updateDataSet(foodList, keyword);
			}
		}
		// This runs after the adapter update so that isEmpty reflects the new data.
		setDataListState(false);
		hideSoftInput();
		mListView.onRefreshComplete();
	}

	/**
	 * 分页读取数据成功后，添加新数据至列表
	 * 
	 * @param addList
	 */
	public void addListData(List<FoodEnergy> addList) {
		if (mAdapter != null && addList != null) {
			mAdapter.addData(addList);
		}
		// The load footer is hidden 1.5 s after the new page is appended, via message 5.
		mHandler.sendEmptyMessageDelayed(5, 1500);
	}

	private void setDataListState(boolean forceGone) {
		// forceGone hides the message whatever the data; this class only passes false.
		if (forceGone || !mAdapter.isEmpty()) {
			mNullListMsgTv.setVisibility(View.GONE);
		} else {
			mNullListMsgTv.setVisibility(View.VISIBLE);
		}
	}

	/** 初始化食谱列表 **/
	public void initListView() {
		// The new adapter starts empty, so paging restarts from the first page.
		addDataCount = 0;
		if (!pickMode) {
			// The two modes build the adapter with different constructors; pick mode passes only
			// the keyword.
			mAdapter = new FoodItemAdapter(this, keyword, false, false, true);
		} else {
			mAdapter = new FoodItemAdapter(this, keyword);
		}
		mListView.setAdapter(mAdapter);
	}

	/** 初始化所有View **/
	private void initRes() {
		initBase();
		mHeadText.setText(R.string.food_title);
		mKeywordEt = (EditText) findViewById(R.id.keyword_et);
		mListView = (PullListView) findViewById(R.id.food_listview);
		mVoiceBtn = (ImageButton) findViewById(R.id.voice_btn);
		mSearchBtn = (ImageButton) findViewById(R.id.search_btn);
		mClearBtn = (ImageButton) findViewById(R.id.clear_keyword_btn);
		mOpenKeyboardBtn = (ImageButton) findViewById(R.id.open_keyboard_btn);
		mInputMethodBtn = (ImageButton) findViewById(R.id.operate_keyboard_btn);
		mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		mNullListMsgTv = (TextView) findViewById(R.id.null_list_msg_tv);
		mFoodLayout = (RelativeLayout) findViewById(R.id.food_layout);
		// 设置背景
		try {
			mFoodLayout.setBackgroundResource(R.drawable.appintr_bg720);
		} catch (OutOfMemoryError e) {
			mFoodLayout.setBackgroundColor(getResources().getColor(
					R.color.cyvofen));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mQueryTipsView = (RelativeLayout) findViewById(R.id.query_tips_view);
		mQueryTipItem = (TextView) findViewById(R.id.query_tips_item);
		// 获取查询提示设置
		boolean queryTipsFlag = PrefConf.getBoolean(
				"QueryTipsEnable", true);
		// The tips stay visible until the tip item is tapped, which stores false under this key.
		if (queryTipsFlag) {
			mQueryTipsView.setVisibility(View.VISIBLE);
		} else {
			mQueryTipsView.setVisibility(View.GONE);
		}

		// Listeners
		mOpenKeyboardBtn.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
		mVoiceBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mKeywordEt.setOnClickListener(this);
		mInputMethodBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnSoftInputListener(new PullListView.OnSoftInputStateListener() {

			@Override
			public void onShow(boolean isShow) {
				setInputMethodState(isShow);
			}
		});
		mQueryTipItem.setOnClickListener(this);

		// 监听文本输入
		if (mKeywordWatcher != null) {
			mKeywordEt.removeTextChangedListener(mKeywordWatcher);
		}
		mKeywordWatcher = new TextWatcher() {
			String beforeText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean isEmpty = TextUtils.isEmpty(s);
				// Search is enabled only for non-empty text; INVISIBLE hides the clear button but
				// keeps its space in the layout.
				mSearchBtn.setEnabled(!isEmpty);
				mClearBtn.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Kept so that handleKeyword can fall back to the text from before an edit.
				beforeText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String afterText = s.toString();
				// 处理输入的关键字
				handleKeyword(beforeText, afterText);
			}
		};
		mKeywordEt.addTextChangedListener(mKeywordWatcher);

		mKeywordEt.requestFocus();
		showSoftInput();
	}

	private void toastMsg(int resId) {
		ToastManager.show(this, resId);
	}

	private void toastMsg(String msg) {
		ToastManager.show(this, msg);
	}

	/**
	 * 处理输入 ＊　特殊字符
	 * 
	 * @param beforeText
	 * @param afterText
	 */
	private void handleKeyword(String beforeText, String afterText) {
		try {
			SlimLog.i(TAG, "beforeText= " + beforeText + ", afterText= "
					+ afterText);
			// keyword takes the new text; if it holds an invalid character, keyword goes back to
			// the text from before the edit and a toast is shown. Example: "beef" becomes "beef'",
			// and the apostrophe is always invalid, so keyword stays "beef". Only the field
			// changes; the edit box keeps its text.
			keyword = afterText;
			if (!TextUtils.isEmpty(keyword) && isContainInvalidChar(keyword)) {
				keyword = beforeText;
				toastMsg(R.string.invalid_char);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断特殊字符
	 * 
	 * @param patternKey
	 * @return
	 */
	boolean isContainInvalidChar(String patternKey) {
		// Each character of the keyword is looked up in ivalidKeywords; one found there is invalid.
		for (int i = 0; i < patternKey.length(); i++) {
			if (ivalidKeywords.indexOf(patternKey.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 查询食谱数据
	 * 
	 * @param keyword
	 *            搜索关键词
	 * @return
	 */
	boolean reqData(final String keyword) {
		// Posts {"keyword": keyword} to the energy search URL and parses the reply as FoodParser.
		// This activity is passed as the Observer, and post below is its callback.
		ReqPostTask req = new ReqPostTask(this, this) {

			@Override
			public Map<String, String> formatData() {
				Map<String, String> data = new HashMap<String, String>();
				data.put("keyword", keyword);
				return data;
			}

			@Override
			public Type parseType() {
				return new TypeToken<FoodParser>() {
				}.getType();
			}
		};
		String url = ServerUrl.searchEnergy;
		req.execute(url);
		// Set after execute and cleared in post; while it is true, startSearchFood only hides the
		// keyboard.
		dataRequesting = true;
		// A dialog that is already showing is reused, so repeated searches don't stack dialogs.
		if (mSearchDlg == null || !mSearchDlg.isShowing()) {
			mSearchDlg = DialogManager.showProgressDlg(this,
					R.string.searching);
		}
		// Always returns true, so callers call onRefreshComplete themselves only when
		// startSearchFood refuses earlier.
		return true;
	}

	@Override
	public void post(int id, Object result) {
		FoodParser parser = (FoodParser) result;
		// list stays null when the parser is null, the request failed or the data is missing.
		// handleResultData is still called, so message 2 clears the list and the dialog closes.
		List<FoodEnergy> list = null;
		if (parser != null) {
			FoodParserBean[] data = parser.getData();
			if (parser.isSuccess() && data != null) {
				list = new ArrayList<FoodEnergy>();
				for (FoodParserBean foodParserBean : data) {
					FoodEnergy food = new FoodEnergy(foodParserBean);
					list.add(food);
				}
			} else {
				SlimLog.e(TAG, "request net data failed !! ");
				GsonError error = parser.getError();
				if (error != null) {
					toastMsg(getString(R.string.search_failed)
							+ error.toString());
				}
			}
		} else {
			SlimLog.e(TAG, "FoodParser data is null !!");
		}
		// dataRequesting is cleared once the list is handed off, before the handler has shown it.
		handleResultData(list);
		dataRequesting = false;
	}

	public void handleResultData(final List<FoodEnergy> list) {
		// The worker thread keeps optional saving, which takes 50 ms per item, off the UI thread.
		// The list and the dialog dismissal reach the UI through mHandler, and the dismissal comes
		// 300 ms later.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (cacheEnable) {
					saveData(list);
				}
				sendListToHandler(list, 2);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (mSearchDlg != null && mSearchDlg.isShowing()) {
							mSearchDlg.dismiss();
						}
					}
				}, 300);
			}
		}).start();
	}

	/** 数据缓存保存至本地 **/
	private void saveData(List<FoodEnergy> list) {
		if (list != null) {
			for (FoodEnergy foodEnergy : list) {
				try {
					Dao.getFoodEnergyDao().save(foodEnergy);
					// With a 50 ms pause per item, 20 items take at least one second to save.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 从缓存中读取出数据并更新显示 **/
	void loadCacheData(final String keyword, final int what,
			final boolean isInterrupted) {
		// Reads from the local database, matching the name with LIKE '%keyword%' after doubling
		// single quotes. Code 3 shows the load footer first; other codes hide it. isInterrupted
		// delays delivery by 500 ms.
		new Thread() {
			public void run() {
				if (what == 3) {
					// The count is incremented before the limit is built, so the first code-3 load
					// starts at offset 30, after the first page.
					addDataCount++;
				}
				String where = null;
				if (!TextUtils.isEmpty(keyword))
					where = "name" + " LIKE " + "'%"
							+ keyword.trim().replace("'", "''") + "%'";
				// Example: addDataCount 2 gives "60, 30", which skips 60 rows and returns rows 61
				// to 90.
				String limit = (addDataCount * 30) + ", " + 30;
				List<FoodEnergy> list = Dao.getFoodEnergyDao().getOrderByLimit(
						where, null, limit);
				int count = 0;
				if (list != null)
					count = list.size();
				SlimLog.d(TAG, "loadData: keyword= " + keyword + ", where= "
						+ where + ", limit= " + limit + ", result count= "
						+ count);
				if (what == 3)
					updateLoadView(list);
				else
					mHandler.sendEmptyMessage(5);
				if (isInterrupted) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				sendListToHandler(list, what);
			};
		}.start();
	}

	/**
	 * Shows the load footer with the loading prompt when rows came back, or with the no-data
	 * prompt when the list is null or empty.
	 */
	public void updateLoadView(List<FoodEnergy> list) {
		Message msg = mHandler
				.obtainMessage(4);
		msg.arg1 = View.VISIBLE;
		if (list != null && !list.isEmpty())
			msg.obj = getString(R.string.loading_prompt);
		else
			msg.obj = getString(R.string.data_null_prompt);
		msg.sendToTarget();
	}

	/** 显示或隐藏输入法 **/
	void setInputMethodState(boolean isKeyBoard) {
		if (!isKeyBoard)
			hideSoftInput();
		else
			showSoftInput();
		// Stores the opposite of the state just applied, so the toggle buttons, which pass this
		// value back, switch it on each tap. With the start value true, the first tap shows the
		// keyboard and sets false, and the next tap hides it.
		isKeyboardMode = !isKeyBoard;
	}

	private void hideSoftInput() {
		// 隐藏输入法
		mInputManager.hideSoftInputFromWindow(
				mKeywordEt.getWindowToken(), 0);
		// 软键盘状态设置为隐藏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 隐藏输入法面板
		mVoiceBtn.setBackgroundResource(R.drawable.voice);
		// The bottom bar gets its background only while the keyboard is hidden; showSoftInput
		// clears it with 0.
		mBottomLayout.setBackgroundResource(R.drawable.convex_bottom_bar);
		mInputMethodBtn
				.setBackgroundResource(R.drawable.calery_positive);
	}

	private void showSoftInput() {
		// 显示输入法
		mInputManager.showSoftInput(mKeywordEt, 0);
		// 显示输入法面板
		mBottomLayout.setBackgroundResource(0);
		mInputMethodBtn
				.setBackgroundResource(R.drawable.calery_negative);
	}

	/** 向主线程ＵＩ handler传递消息 **/
	public void sendListToHandler(List<FoodEnergy> list, int what) {
		// The message is bound to mHandler, so sendToTarget delivers it on the handler's thread
		// even when called from a worker thread.
		Message message = mHandler.obtainMessage(what);
		message.obj = list;
		message.sendToTarget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice_btn:
			// 隐藏键盘
			setInputMethodState(false);
			// 语音输入
			startVoiceInputView();
			break;
		case R.id.open_keyboard_btn:
		case R.id.operate_keyboard_btn:
			// Passing the current mode makes each tap switch between keyboard and hidden.
			setInputMethodState(isKeyboardMode);
			break;
		case R.id.search_btn:
			boolean started = startSearchFood();
			// A search that doesn't start must end the pull-refresh indicator here.
			if (!started) {
				mListView.onRefreshComplete();
			}
			break;
		case R.id.clear_keyword_btn:
			// Clears the text, keyword and list, hides the empty message and opens the keyboard.
			initData();
			break;
		case R.id.keyword_et:
			showSoftInput();
			break;
		case R.id.food_listview:
			hideSoftInput();
			break;
		case R.id.query_tips_item:
			mQueryTipsView.setVisibility(View.GONE);
			// Stored so that initRes hides the tips on later starts.
			PrefConf.setBoolean("QueryTipsEnable", false);
			break;
		default:
			break;
		}
	}

	/** 开始搜索食谱 ，是否开始成功**/
	public boolean startSearchFood() {
		boolean ret = false;
		keyword = mKeywordEt.getText().toString();
		// Checks run in order: empty keyword, then network, then a request already running; only
		// the last path returns reqData's result.
		if (TextUtils.isEmpty(keyword)) {
			toastMsg(R.string.food_search_keyword_null);
		} else {
			boolean netAvailable = NetWork.isConnected(this);
			if (!netAvailable) {
				toastMsg(R.string.network_not_connected);
			} else if (!dataRequesting) {
				ret = reqData(keyword);
			} else {
				hideSoftInput();
			}
		}
		return ret;
	}

	/** 启动语音输入控件view **/
	void startVoiceInputView() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// No delay, then 100 ms on; repeat index -1 plays the pattern once.
		long[] pattern = { 0, 100 }; // OFF/ON/OFF/ON...
		vibrator.vibrate(pattern, -1);
		showVoiceDialog();
	}

	/**
	 * Each result batch is appended to the text, and a trailing full stop (the resource character
	 * or ".") is cut when the text is longer than one character, so "apple." becomes "apple".
	 * Setting the edit box fires the text watcher, so recognized text goes through the keyword
	 * check as well.
	 */
	public void showVoiceDialog() {
		// 初始化识别对话框
		RecognizerDialog isrDialog = new RecognizerDialog(this,
				"appid=YOUR_APP_ID");
		// 设置引擎
		isrDialog.setEngine("wap_proxy=cmwap", null, null);
		isrDialog.setEngine("sms", null, null);
		RecognizerDialogListener recoListener = new RecognizerDialogListener() {
			// Each dialog gets a new listener, so the text always starts empty and builds up
			// across its onResults calls.
			String text = "";

			/**
			 * @param results
			 */
			public void onResults(ArrayList<RecognizerResult> results,
					boolean isLast) {
				// Only the first result of each batch is used.
				text += results.get(0).text;
				int k = text.length();
				if (text.length() > 1
						&& (String.valueOf(text.charAt(k - 1)).equals(
								getString(R.string.full_stop)) || String
								.valueOf(text.charAt(k - 1)).equals("."))) {
					text = text.substring(0, k - 1);
				}
				if (!TextUtils.isEmpty(text)) {
					// 设置编辑框文本内容
					mKeywordEt.setText(text);
				}
			}

			// The box is set here only when an error is reported and some text was recognized.
			public void onEnd(SpeechError error) {
				if (error != null && !TextUtils.isEmpty(text)) {
					// 设置编辑框文本内容
					mKeywordEt.setText(text);
				}
			}

		};
		// 设置回调接口
		isrDialog.setListener(recoListener);
		// 显示对话框
		isrDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include header rows, so they are subtracted; with one header, position 3 is
		// data index 2.
		position = position - mListView.getHeaderViewsCount();
		FoodItemAdapter.FoodItemHolder holder = (FoodItemAdapter.FoodItemHolder) view.getTag();
		// The checkbox toggles in both modes; only pick mode goes further.
		holder.selectCb.toggle();
		if (pickMode) {
			List<FoodEnergy> list = mAdapter.getDataSet();
			FoodEnergy food = list.get(position);

			Map<String, String> map = new HashMap<String, String>();
			map.put("name", food.getName());
			map.put("energy",
					food.getEnergy() + getString(R.string.killc));
			map.put("mount", food.getUnit());
			// The item is added to the shared DIY list; this screen then opens DiyRecipeActivity
			// with the from extra and finishes.
			RecipeInfo.get().getDiyList().add(map);
			Intent intent = new Intent(this, DiyRecipeActivity.class);
			intent.putExtra("from", "calerysa");
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh runs the same search with the edit box's current text.
		boolean started = startSearchFood();
		if (!started) {
			mListView.onRefreshComplete();
		}
	}
}
