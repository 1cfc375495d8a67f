/*
 * Searches a server for food or sport entries by a typed or spoken keyword and lists them. When
 * the activity starts fresh or the category changes, it lists the user's saved past keywords
 * instead. A search starts on the UI thread in startSearchFood or in the scroll listener, and
 * reqData runs the POST on a worker thread. handleResult parses the reply and hands the list back
 * through mHandler, which changes mFoodList and refreshes the adapter. The flags isHistoryMode,
 * dataRequesting, isLoadingMore and isSrollLoadMore are shared between those threads and decide
 * whether paging runs. Tapping a row either re-runs a history keyword or, depending on intent
 * extras, adds the food to the shared recipe list or opens a detail screen.
 */
package com.cyvofen.android.slimcoach.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.syviza.log.SlimLog;
import com.syviza.manager.ErrorUtils;
import com.syviza.widget.LoadingView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.adapter.FoodItemAdapter;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.bean.energy.FoodEnergySearchBean;
import com.cyvofen.android.slimcoach.bean.energy.FoodSearchBase;
import com.cyvofen.android.slimcoach.bean.energy.SportSearchBase;
import com.cyvofen.android.slimcoach.bean.energy.SportSearchBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.api.ISearchLog;
import com.cyvofen.android.slimcoach.db.entity.SearchLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.program.FoodInfoActivity;
import com.cyvofen.android.slimcoach.ui.program.SportInfoActivity;
import com.cyvofen.android.slimcoach.ui.recipe.DiyRecipeAddActivity;
import com.cyvofen.android.slimcoach.ui.recipe.DiyRecipeModifyActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.VoiceInputField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.gson.GsonError;

/**
 * food sport search activity
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("rawtypes")
public class SearchFoodSportActivity<T> extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {
	
	/**
	 * Message code used by showSearchHistory to make the handler re-attach the clear-history
	 * footer and show the stored keywords.
	 */
	public static final int HEADER_VISIBLE = 21;
	public static final int SEARCH_TYPE_FOOD = 1;// 食物搜索类别
	public static final int SEARCH_TYPE_SPORT = 2;// 运动搜索类别
	public static final String SEARCH_TYPE = "search_type"; //搜索活动搜索类别Itent名称
	private static final String TAG = "FoodSportSearchActivity";
	/**
	 * Rows asked for per request; a page shorter than this ends scroll loading (see handleResult).
	 */
	private static final int PAGE_SIZE = 50;
	/**
	 * Same instance as this, set in onCreate; used as the Context inside inner classes and worker
	 * threads.
	 */
	SearchFoodSportActivity mAct;
	InputMethodManager mInputManager;
	VoiceInputField mVifSearch;
	/**
	 * Index of the last visible list position, with headers and footers counted, refreshed by
	 * onScroll and compared in onScrollStateChanged.
	 */
	int visibleLastIndex;
	
	Vibrator vibrator;
	LoadingView mLoadingView;
	private View footer;
	/**
	 * May be replaced by the SEARCH_TYPE extra or the bottom radio buttons; selects the URL, the
	 * parser, the hint and which saved keywords are shown.
	 */
	private int mSearchType = SEARCH_TYPE_FOOD; // 搜索类别
	private boolean category_search;
	private boolean isAnnal;
	private boolean days;
	private int meals;
	
	int addDataCount = 0;
	/**
	 * Backing list for the adapter; it holds keyword strings in history mode and FoodSearchBase or
	 * SportSearchBase results otherwise, so T is cast according to the mode.
	 */
	List<T> mFoodList = new ArrayList<T>();
	T food;
	FoodItemAdapter<T> mAdapter = null;
	
	String mKeyword = null;
	/**
	 * Characters refused in a keyword; filled in init from a string resource plus an apostrophe.
	 */
	String ivalidKeywords = "";
	boolean isKeyboardMode = true;
	boolean isLastRow = false;
	boolean isFirstRow = false;
	
	// 是否来自选择饭"diy添加食物"
	boolean pickMode = false;
	
	// 是否modify模式
	boolean modifyMode;
	/**
	 * Set by reqData and its worker and cleared at the end of handleResult; while it is set,
	 * startSearchFood and the scroll listener start no new request.
	 */
	volatile boolean dataRequesting = false;
	/**
	 * True while the last page returned a full PAGE_SIZE rows; only then does reaching the bottom
	 * request the next page.
	 */
	private volatile boolean isSrollLoadMore = true; // 是否滚动加载更多

	/**
	 * 控件：
	 */
	EditText mKeywordEt = null;
	private ImageButton mIbtnSearch, mBack;
	ListView mListView = null;
	RadioButton mFoodSearchRadio;
	RadioButton mSportSearchRadio;
	RadioGroup mBottomGroup;
	RelativeLayout mFoodLayout;
	
	ProgressDialog mSearchDlg = null;
	/**
	 * True when the list holds saved keywords rather than results; it decides how a row click is
	 * handled and blocks scroll paging.
	 */
	private boolean isHistoryMode = true; // 是否显示搜索历史
	private boolean recordMode = false;
	private Button mClearHistoryBtn;
	/**
	 * Passed as the isScrollSearch argument and as Message.arg1; a scroll page adds to the current
	 * results, while a direct search replaces them.
	 */
	private final int SCROLEND_SEARCH_MODE = 1;
	private final int DIRECTSEARCH = 2;
	/**
	 * Set by onRestart so that the following onStart keeps the current results instead of
	 * reloading the history.
	 */
	private boolean isActivityRestart = false;
	/**
	 * True only while a scroll page is loading; it switches the progress indicator to the footer
	 * LoadingView and changes the failure toast.
	 */
	private volatile boolean isLoadingMore = false;
	/**
	 * Runs on the main thread and is where results from the worker threads reach mFoodList and the
	 * adapter.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 1:
					List<T> list = (List<T>) msg.obj;
					if(list != null && mFoodList != null) {
						mFoodList.addAll(list);
						updateListData(mFoodList);
						hideSoftInput();
					}
					break;
				// Result of a search. The footer is removed first. An empty or null list clears
				// the rows for a direct search but leaves them for a scroll page, so a failed page
				// 3 keeps pages 1 and 2 on screen.
				case 2:
					List<T> foodList = (List<T>) msg.obj;
					int isScrollSearch = msg.arg1;
					if(footer != null) {
						mListView.removeFooterView(footer);
					}
					if(foodList == null || foodList.isEmpty()) {
						// 数据为空的话
						if(isScrollSearch != SCROLEND_SEARCH_MODE) {
							mFoodList.clear();
						}
					} else {
						mFoodList.addAll(foodList);
					}
					updateListData(mFoodList);
					break;
				// Adds rows through the adapter without touching mFoodList.
				case 3:
					List<T> addList = (List<T>) msg.obj;
					addListData(addList);
					break;
				// Takes a prompt text from obj, falling back to the string resource id in arg2
				// when obj is empty.
				case 4:
					int textResId = msg.arg2;
					String text = (String) msg.obj;
					if(TextUtils.isEmpty(text)) {
						if(textResId > 0) {
							text = getString(textResId);
						}
					}
					break;
				case HEADER_VISIBLE:
					// Removing first keeps a single copy of the footer attached; any exception
					// from the removal is ignored, and the finally block still re-adds the footer
					// and shows it.
					try {
						//先remove原始的加载更多
						mListView.removeFooterView(footer);
					} catch(Exception e) {
					} finally {
						mListView.addFooterView(footer);
						if(Build.VERSION.SDK_INT >= 14) {
							mListView.setAdapter(mAdapter);
						}
						footer.setVisibility(View.VISIBLE);
				
						List<T> historyList = (List<T>) msg.obj;
						if(historyList == null || historyList.isEmpty()) {
							mFoodList.clear();
						} else {
							// mFoodList is replaced by the message list; when the message comes
							// from showSearchHistory this is the same object, so the keywords stay
							// in place.
							mFoodList = historyList;
						}
						updateListData(mFoodList);
					}
					break;
			}
		}
	};
	
	/**
	 * 监听关键字输入
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		// Holds the text from before each edit so handleKeyword can roll mKeyword back when the
		// edit adds a refused character.
		String beforeText;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeText = s.toString();
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			handleKeyword(beforeText, s.toString());
		}
	};
	
	/**
	 * 软键盘动作键
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Both the search action and the unspecified action hide the keyboard and start a new
			// search; send and done are only logged. The listener returns true in every case, so
			// the action counts as handled.
			switch(actionId) {
				case EditorInfo.IME_ACTION_UNSPECIFIED:
					hideSoftInput();
					startSearchFood(true);
					SlimLog.i(TAG, "null for default_content: " + v.getText());
					break;
				case EditorInfo.IME_ACTION_SEARCH:
					hideSoftInput();
					startSearchFood(true);
					break;
				case EditorInfo.IME_ACTION_SEND:
					SlimLog.i(TAG, "action send for email_content: " + v.getText());
					break;
				case EditorInfo.IME_ACTION_DONE:
					SlimLog.i(TAG, "action done for number_content: " + v.getText());
					break;
			}
			return true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_food_sport_search);
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mAct = this;
		
		// initRes must run before init, because getBundleExtras and init use the views it looks
		// up.
		initRes();
		
		init();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent first lets init read the new extras in getBundleExtras.
		setIntent(intent);
		init();
	}
	
	/**
	 * 初始化数据
	 */
	private void init() {
		
		// Reads the extras, empties the rows, takes the current field text as the keyword, builds
		// the refused-character set, then recreates the adapter and footer.
		getBundleExtras();
		mFoodList.clear();
		mKeyword = mKeywordEt.getText().toString();
		ivalidKeywords = getString(R.string.food_search_invalid_chars) + "'";
		showSoftInput();
		
		initListView();
		
		// 切换焦点
		mKeywordEt.requestFocus();
	}
	
	/**
	 * Empties the keyword and the rows and pushes the empty list to the adapter.
	 */
	void initListData() {
		
		mKeyword = "";
		mFoodList.clear();
		mAdapter.updateDataSet(mFoodList);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// On a first start or after onNewIntent the history is reloaded; after a restart the flag
		// is only reset, so the visible results remain.
		if(!isActivityRestart){
			// 查询历史
			showSearchHistory();
		} else {
			isActivityRestart = false;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		isActivityRestart = true;
	}
	
	/**
	 * 获取传递的参数
	 */
	private void getBundleExtras() {
		// Reads the mode extras; if any of pickMode, recordMode, fixMode or modifyMode is set, the
		// food/sport switch is hidden so the search stays on the type the caller gave.
		category_search = getIntent().getBooleanExtra("category_search", false);
		isAnnal = getIntent().getBooleanExtra("annal", false);
		if(isAnnal) {
			// Only when annal is set is this activity registered with ActManager and the days and
			// meals extras kept; onItemClick forwards them to the detail screen.
			ActManager.addActivityList(this);
			days = getIntent().getBooleanExtra("days", true);
			meals = getIntent().getIntExtra("meals", 0);
		}
		
		mSearchType = getIntent().getIntExtra(SEARCH_TYPE, SEARCH_TYPE_FOOD);
		//设置添加食物模式
		recordMode = getIntent().getBooleanExtra("recordMode", false);
		pickMode = getIntent().getBooleanExtra("pickMode", false);
		fixMode = getIntent().getBooleanExtra("fixMode", false);
		modifyMode = getIntent().getBooleanExtra("modifyMode", false);
		
		//根据条件隐藏底部食物运动功能的切换，隐藏饮食功能选择
		if(pickMode == true || recordMode == true || fixMode == true || modifyMode == true) {
			mBottomGroup.setVisibility(View.GONE);
		} else {
			mBottomGroup.setVisibility(View.VISIBLE);
		}
		if(mSearchType == SEARCH_TYPE_FOOD) {
			mKeywordEt.setHint(R.string.search_food_def);
		} else {
			mKeywordEt.setHint(R.string.search_sport_def);
		}
	}

	/**
	 * 展示搜索历史记录
	 */
	private void showSearchHistory() {
		// Resets paging and clears the field, which through the text watcher sets mKeyword to
		// empty, then loads the saved keywords for this user and search type.
		reqPage = 1;
		mKeywordEt.setText(null);
		List<SearchLog> list = Dao.getSearchLogDao().getByUidAndType(PrefConf.getUid(), mSearchType);
		if(list != null) {
			if(!list.isEmpty()) {
				isHistoryMode = true;
				mFoodList.clear(); //清除listview数据
				for (SearchLog searchLog : list) {
					// Keywords are stored as strings in the T list; onItemClick casts them back
					// while isHistoryMode is true.
					mFoodList.add((T)searchLog.getKeyword());
				}
			} else {
				isHistoryMode = false;
			}
			// Non-empty history goes through HEADER_VISIBLE so the clear-history footer is shown;
			// empty or null history sends a null result as a direct search, which clears the rows.
			if(isHistoryMode) {
				Message message = mHandler.obtainMessage(HEADER_VISIBLE);
				message.obj = mFoodList;
				message.sendToTarget();
			} else {
				//显示列表数据
				handleResultData(null, 2);
			}
		} else {
			//显示列表数据
			handleResultData(null, 2);
		}
	}

	/**
	 * 更新列表搜索数据
	 * @param foodList
	 */
	public void updateListData(List<T> foodList) {
		// Skipped while the app is exiting or before initListView has created the adapter;
		// mKeyword is passed along with the rows.
		if(!SlimApp.isExit() && mAdapter != null) {
			mAdapter.updateDataSet(foodList, mKeyword);
		}
	}
	
	/**
	 * 追加列表搜索数据
	 * 
	 * @param addList
	 */
	public void addListData(List<T> addList) {
		if(mAdapter != null && addList != null) {
			mAdapter.addData(addList);
		}
		mHandler.sendEmptyMessageDelayed(5, 500);
	}
	
	/**
	 * 初始化LISt
	 */
	public void initListView() {
		// Each init rebuilds the adapter and the history footer; the old footer is removed first
		// so only one clear-history footer is attached, and the new one stays hidden until
		// HEADER_VISIBLE shows it.
		addDataCount = 0;
		// The adapter's second flag is true only when pickMode and modifyMode are both set.
		if(pickMode && modifyMode) {
			mAdapter = new FoodItemAdapter<T>(mAct, mKeyword, true, true, false); //开启饭扣热量等类型
		} else {
			mAdapter = new FoodItemAdapter<T>(mAct, mKeyword, false, true, false);// 不显示标签
		}
		if(footer != null) {
			mListView.removeFooterView(footer);
		}
		footer = getLayoutInflater().inflate(R.layout.foodinfo_footer, null);
		footer.setVisibility(View.GONE);
		mClearHistoryBtn = (Button) footer.findViewById(R.id.foodinfo_clearbtn);
		mClearHistoryBtn.setOnClickListener(this);
		mListView.setFooterDividersEnabled(true);
		mListView.addFooterView(footer);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnScrollListener(this);
	}
	
	private void initRes() {
		mVifSearch = (VoiceInputField) findViewById(R.id.vif_search);
		mKeywordEt = (EditText) mVifSearch.findViewById(R.id.et_input);
		mListView = (ListView) findViewById(R.id.food_listview);
		mIbtnSearch = (ImageButton) findViewById(R.id.ibtn_search);
		mFoodSearchRadio = (RadioButton) findViewById(R.id.categry_offen);
		mFoodSearchRadio.setOnCheckedChangeListener(this);
		mSportSearchRadio = (RadioButton) findViewById(R.id.categry_engry);
		mSportSearchRadio.setOnCheckedChangeListener(this);
		mBottomGroup = (RadioGroup) findViewById(R.id.foodinfo_categry_radioGroup);
		mFoodLayout = (RelativeLayout) findViewById(R.id.food_layout);
		mBack = (ImageButton) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mKeywordEt.setOnClickListener(this);
		mIbtnSearch.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// The loading footer is added once, here, ahead of any history footer, and stays hidden
		// except while a scroll page loads.
		mLoadingView = new LoadingView(this);
		mListView.addFooterView(mLoadingView);
		mLoadingView.setVisibility(View.GONE);
		
		mKeywordEt.addTextChangedListener(textWatcher);
		mKeywordEt.setOnEditorActionListener(onEditorActionListener);
		mVifSearch.setVoiceOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Log.i("VoiceSearch","Onclick.....");
				// Hides the keyboard before the recognizer dialog opens.
				setInputMethodState(false);	
			    startVoiceInputView();	
			}	
		});
		// Any touch on the list hides the keyboard; returning false lets the list still scroll and
		// handle clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				return false;
			}
		});
	}
	
	/**
	 * @param resId
	 */
	private void toastMsg(int resId) {
		toastMsg(mAct.getString(resId));
	}

	/**
	 * @param msg
	 */
	private void toastMsg(final String msg) {
		// Posting to mHandler lets this be called from the worker threads in handleResult, since
		// the toast is shown on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastManager.show(mAct, msg);
			}
		});
	}
	
	/**
	 * Called after every edit. When the new text contains a refused character, mKeyword falls back
	 * to the text from before the edit and a toast is shown; typing an apostrophe after "rice"
	 * leaves mKeyword as "rice". Only mKeyword is changed here, not the field.
	 */
	private void handleKeyword(String beforeText, String afterText) {
		try {
			SlimLog.v(TAG, "beforeText= " + beforeText + ", afterText= " + afterText);
			mKeyword = afterText;
			if(!TextUtils.isEmpty(mKeyword) && isContainInvalidChar(mKeyword)) {
				mKeyword = beforeText;
				toastMsg(R.string.invalid_char);
			}
		} catch(Exception e) {
			// Unexpected errors while checking the keyword end up here.
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断无效字符
	 * 
	 * @param patternKey
	 * @return
	 */
	boolean isContainInvalidChar(String patternKey) {
		// Each character of the typed keyword is looked up in the invalid-character string. The
		// result is true when any of them is found there, for example the appended apostrophe.
		for (int i = 0; i < patternKey.length(); i++) {
			if(ivalidKeywords.indexOf(patternKey.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Static, so the page number is shared by every instance of this activity; each new search and
	 * showSearchHistory reset it to 1, and each scroll page adds one.
	 */
	private static int reqPage = 1;
	
	/**
	 * 请求搜索数据
	 * 
	 * @param keyword
	 *            搜索食物的关键字
	 * @param page
	 *            页数
	 * @return
	 */
	boolean reqData(final String keyword, final int page, final int pageSize, final int isScrollSearch) {
		// Saves the keyword to history. If online, it posts key, page and pageSize on a new
		// thread, which picks the URL from mSearchType and passes the raw reply to handleResult on
		// that same thread. Offline it only shows a toast; it returns true either way.
		SlimLog.i(TAG, "keyword ==" + keyword + ", page ==" + page + ", pageSize == " + pageSize);
		// 保存搜索记录到搜索历史
		saveKeyword(keyword);
		boolean netState = NetWork.isConnected(mAct);
		if(netState) {
			dataRequesting = true;
			new Thread() {
				public void run() {
					super.run();
					Map<String, String> mapData = new HashMap<String, String>();
					mapData.put("key", keyword);
					mapData.put("page", String.valueOf(page));
					mapData.put("pageSize", String.valueOf(pageSize));
					// searchEnergy is the URL that remains when mSearchType is neither food nor
					// sport.
					String url = ServerUrl.searchEnergy;
					if(mSearchType == SEARCH_TYPE_FOOD) {
						url = ServerUrl.searchFoodlist;
					} else if(mSearchType == SEARCH_TYPE_SPORT) {
						url = ServerUrl.searchSportlist;
					}
					dataRequesting = true;
					NetTask task = new NetTask(mAct, SlimAuth.getHttpHeader(mAct), false);
					String result = task.doPost(url, mapData);
					handleResult(result, keyword, isScrollSearch);
				};
			}.start();
			// A direct search shows a progress dialog, reusing one that is already showing; a
			// scroll page shows the footer LoadingView instead.
			if(!isLoadingMore) {
				if(mSearchDlg == null || !mSearchDlg.isShowing()) {
					mSearchDlg = DialogManager.showProgressDlg(mAct, R.string.searching, false);
				}
			} else {
				mLoadingView.setVisibility(View.VISIBLE);
			}
		} else {
			ToastManager.show(mAct, getString(R.string.network_not_connected));
		}
		return true;
	}
	
	void saveKeyword(String keyword) {
		// Empty keywords are skipped. Each log carries the search type, the current time in
		// milliseconds, the same time as an int date, and the user id.
		if(!TextUtils.isEmpty(keyword)) {
			ISearchLog dao = Dao.getSearchLogDao();
			SearchLog log = new SearchLog(this.mSearchType, keyword);
			long now = System.currentTimeMillis();
			log.setTime(now);
			log.setDate(DateTimeUtil.toIntDate(now));
			log.setUid(PrefConf.getUid());
			int rowId = dao.save(log);
			SlimLog.i(TAG, "keyword rowId= " + rowId + ", log: " + log);
		}
	}
	
	/**
	 * 处理搜索结果
	 * 
	 * @param result
	 * @param searchWord
	 *            搜索时，保存的关键字
	 */
	void handleResult(String result, final String searchWord, final int isScrollSearch) {
		// Runs on the worker thread started by reqData. It parses the JSON into the food or sport
		// bean by mSearchType, copies each entry into a new list and hands it to handleResultData.
		// The list stays null after a parse failure, a server failure or missing data, and the
		// handler treats null as empty.
		SlimLog.i(TAG, "result :" + result);
		Gson gson = new Gson();
		
		if(mSearchType == SEARCH_TYPE_FOOD) {
			Type type = new TypeToken<FoodEnergySearchBean>() {
			}.getType();
			FoodEnergySearchBean energyParser = null;
			try {
				energyParser = gson.fromJson(result, type);
			} catch(JsonParseException e) {
				SlimLog.e(TAG, "parse food result failed: " + e.getMessage());
			}
			List<FoodSearchBase> list = null;
			
			if(energyParser != null) {
				boolean isSuccess = energyParser.isSuccess();
				FoodSearchBase[] data = energyParser.getData();
				if(isSuccess) {
					if(data != null) {
						// Any successful data leaves history mode, so row clicks are handled as
						// results and scroll paging is allowed.
						isHistoryMode = false;
						list = new ArrayList<FoodSearchBase>();
						for (FoodSearchBase food : data) {
							FoodSearchBase foodSearch = new FoodSearchBase(food);
							list.add(foodSearch);
						}
						// A full page means more may follow: 50 rows keeps paging on, while 37
						// rows turns it off.
						isSrollLoadMore = data.length >= PAGE_SIZE;
						SlimLog.i(TAG, "download food length= " + data.length + ", PAGE_SIZE= " + PAGE_SIZE);
					} else {
						// No data on a scroll page only stops paging; on a direct search the user
						// is told that nothing was found.
						if(isScrollSearch == SCROLEND_SEARCH_MODE) {
							isSrollLoadMore = false;
							isLoadingMore = false;
						} else {
							toastMsg(getString(R.string.food_search_data_null));
						}
					}
				} else {
					SlimLog.e(TAG, "request net data failed !! ");
					GsonError error = energyParser.getError();
					if(error != null) {
						// A no-network-data error stops paging without a toast; any other error
						// shows a toast with the server's message.
						if(ErrorUtils.isNoNetworkData(error)) {
							isSrollLoadMore = false;
							isLoadingMore = false;
						} else {
							//食物管理搜索失败
							toastMsg(getString(R.string.food_mannalsearch_failed) + error.getMsg());
						}
					}
				}
			} else {
				SlimLog.e(TAG, "FoodParser data is null !!");
				// A null parser means the result was null, empty or not valid JSON. The toast depends on whether a
				// scroll page or a direct search failed.
				if(isLoadingMore) {
					toastMsg(getString(R.string.load_failed));
				} else {
					//食物管理搜索失败
					toastMsg(getString(R.string.searching_failed));
				}
			}
			handleResultData(list, isScrollSearch);
		} else if(mSearchType == SEARCH_TYPE_SPORT) {
			// Same flow as the food branch, using the sport bean and sport entries.
			Type type = new TypeToken<SportSearchBean>() {
			}.getType();
			SportSearchBean sportParser = null;
			try {
				sportParser = gson.fromJson(result, type);
			} catch(JsonParseException e) {
				SlimLog.e(TAG, "parse sport result failed: " + e.getMessage());
			}
			List<SportSearchBase> list = null;
			
			if(sportParser != null) {
				boolean isSuccess = sportParser.isSuccess();
				SportSearchBase[] data = sportParser.getData();
				if(isSuccess) {
					if(data != null) {
						isHistoryMode = false;
						list = new ArrayList<SportSearchBase>();
						for (SportSearchBase food : data) {
							SportSearchBase foodSearch = new SportSearchBase(food);
							list.add(foodSearch);
						}
						isSrollLoadMore = data.length >= PAGE_SIZE;
						SlimLog.i(TAG, "download sport length= " + data.length + ", PAGE_SIZE= " + PAGE_SIZE);
					} else {
						if(isScrollSearch == SCROLEND_SEARCH_MODE) {
							isSrollLoadMore = false;
							isLoadingMore = false;
						} else {
							toastMsg(getString(R.string.food_search_data_null));
						}
					}
				} else {
					SlimLog.e(TAG, "request net data failed !! ");
					GsonError error = sportParser.getError();
					if(error != null) {
						if(ErrorUtils.isNoNetworkData(error)) {
							isLoadingMore = false;
							isSrollLoadMore = false;
						} else {
							//食物管理搜索失败
							toastMsg(getString(R.string.food_mannalsearch_failed) + error.getMsg());
						}
					}
				}
			} else {
				SlimLog.e(TAG, "FoodParser data is null !!");
				if(isLoadingMore) {
					toastMsg(getString(R.string.load_failed));
				} else {
					//食物管理搜索失败
					toastMsg(getString(R.string.searching_failed));
				}
			}
			handleResultData(list, isScrollSearch);
		} 
		// Cleared for both types once the result has been handed over, even when parsing failed,
		// so the next search or page can start.
		isLoadingMore = false;
		dataRequesting = false;
	}
	
	/**
	 * @param list
	 */
	public <T> void handleResultData(final List<T> list, final int isScrollSearch) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendListToHandler(list, 2, isScrollSearch);

				// 延迟关闭对话框，等待handleMessage处理完成
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!isLoadingMore && mSearchDlg != null) {
							if(mSearchDlg.isShowing()) {
								mSearchDlg.dismiss();
							}
						}
						mLoadingView.setVisibility(View.GONE);
					}
				}, 300);
			}
		}).start();
	}
	
	/**
	 * 更新上拉加载更多的状态
	 * @param list
	 */
	public void updateLoadView(List<T> list) {
		// Sends message 4 with a loading prompt when the list has rows, and a no-data prompt when
		// it is null or empty.
		Message msg = mHandler.obtainMessage(4);
		msg.arg1 = 0;
		if(list != null && !list.isEmpty()) {
			msg.obj = getString(R.string.loading_prompt);
		} else {
			msg.obj = getString(R.string.data_null_prompt);
		}
		msg.sendToTarget();
	}
	
	/**
	 * 设置输入法显示状态
	 * 
	 * @param isKeyBoard
	 *            true 显示输入法， false显示 语音输入
	 */
	void setInputMethodState(boolean isKeyBoard) {
		// isKeyboardMode ends up as the opposite of the argument; passing false also hides the
		// keyboard.
		if(!isKeyBoard) {
			hideSoftInput();
		}
		isKeyboardMode = !isKeyBoard;
	}
	
	/***
	 * hide soft input if soft input is visible
	 */
	private void hideSoftInput() {
		// Hides the keyboard through the field's window token and also sets the window's soft
		// input state to hidden.
		mInputManager.hideSoftInputFromWindow(mKeywordEt.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/***
	 * show soft input re-display user input detail info
	 */
	private void showSoftInput() {
		// Sets the window's soft input state to visible and then forces the keyboard open for the
		// keyword field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mInputManager.showSoftInput(mKeywordEt, InputMethodManager.SHOW_FORCED);
	}
	
	public <T> void sendListToHandler(List<T> list, int what, int isScrollSearch) {
		// The list travels in obj and the scroll flag in arg1, matching what message 2 reads.
		Message msg = mHandler.obtainMessage(what);
		msg.obj = list;
		msg.arg1 = isScrollSearch;
		msg.sendToTarget();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.food_listview:
				hideSoftInput();
				break;
			// Deletes this user's saved keywords for the current type, then sends a null result as
			// a direct search (2), which empties the list.
			case R.id.foodinfo_clearbtn:
				// 清除数据 显示历史查询0条(预加载) 预加载“加载更多”不显示
				Dao.getSearchLogDao().delByUidAndType(PrefConf.getUid(), mSearchType);
				handleResultData(null, 2);
				break;
			case R.id.back:
				finish();
				break;
			case R.id.ibtn_search:
				startSearchFood(true);
				break;
		}
	}
	
	public boolean startSearchFood(boolean start) {
		// Returns true only when reqData was called. With start true, the page resets to 1 and the
		// rows are cleared before the keyword is read from the field. An empty keyword gives a
		// toast, and a search already in progress only hides the keyboard.
		boolean result = false;
		if(NetWork.isConnected(mAct)) {
			if(start) {
				reqPage = 1;
				mFoodList.clear();
			}
			mKeyword = mKeywordEt.getText().toString();
			if(TextUtils.isEmpty(mKeyword)) {
				toastMsg(R.string.food_search_keyword_null);
			} else {
				boolean netAvailable = NetWork.isConnected(mAct);
				if(!netAvailable) {
					toastMsg(R.string.network_not_connected);
				} else if(!dataRequesting) {
					
					reqPage = 1;
					result = reqData(mKeyword, reqPage, PAGE_SIZE, DIRECTSEARCH);
				} else {
					hideSoftInput();
				}
			}
		} else {
			ToastManager.show(mAct, getString(R.string.network_not_connected));
		}
		return result;
	}
	
	/**
	 * 语音输入
	 */
	void startVoiceInputView() {
		// The pattern {0, 100} waits 0 ms and then vibrates for 100 ms; a repeat index of -1 plays
		// it once.
		vibrator = (Vibrator)getSystemService(Activity.VIBRATOR_SERVICE);
        long[] pattern = {0,100};                 // 等待 振动
        vibrator.vibrate(pattern,-1);
		showVoiceDialog();
	}
	
	/**
	 * Each call creates a new dialog and listener, so the collected text starts empty for every
	 * dialog.
	 */
	public void showVoiceDialog() {
		// 1.创建RecognizerDialog对象
		RecognizerDialog mDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");  //appId 在讯飞注册的
		// 2.设置accent、language等参数
		mDialog.setEngine("wap_proxy=cmwap", null, null);
		mDialog.setEngine("sms", null, null);

		// 3.设置回调接口
		RecognizerDialogListener recoListener = new RecognizerDialogListener() {			
			String text = "";
			@Override
			public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
				int k;
				text += results.get(0).text;
				k = text.length();
				if ((text.length() > 1) && (String.valueOf(text.charAt(k - 1)).equals(getString(R.string.full_stop)) 
										||(String.valueOf(text.charAt(k - 1)).equals(".")))) {
					text = text.substring(0, k - 1);
				}
				if(!TextUtils.isEmpty(text)) {
					mKeywordEt.setText(text);
					mKeywordEt.setSelection(text.length());
					startSearchFood(true);
				}
			}

			// When the session ends with an error but some text was collected, that text is still
			// put in the field and searched.
			public void onEnd(SpeechError error) {
				if (null != error ) {
					if (!TextUtils.isEmpty(text)) {
						mKeywordEt.setText(text);
						mKeywordEt.setSelection(text.length());
						System.out.println("onEnd(SpeechError error)");
						startSearchFood(true);
					}
				}
			}
		};
		mDialog.setListener(recoListener);
		mDialog.show();
	}
	
	/**
	 * Set from the fixMode extra; when it is set, a tapped result is added to the DIY list and the
	 * activity finishes.
	 */
	private boolean fixMode = false;// 是否来自定量补录
	
	/**
	 * 点击列表项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Needs a network connection. The position minus the header count indexes the adapter's
		// data set, and rows without a FoodItemHolder tag are ignored.
		if(NetWork.isConnected(mAct)) {
			int i = position - mListView.getHeaderViewsCount();
			FoodItemAdapter.FoodItemHolder holder = (FoodItemAdapter.FoodItemHolder) view.getTag();
			if(holder != null) {
			List<T> list = mAdapter.getDataSet();
			food = list.get(i);
			// History rows hold keyword strings; the keyword is put back into the field with the
			// cursor at its end and searched.
			if(isHistoryMode) {
				mKeyword = (String) food;
				mFoodList.clear();
				if(!TextUtils.isEmpty(mKeyword)) {
					if(NetWork.isConnected(mAct)) {
						mKeywordEt.setText(mKeyword);
						mKeywordEt.setSelection(mKeyword.length());
						startSearchFood(true);
					}
				}
			} else {
				
				// pickMode, modifyMode and fixMode all treat the row as a FoodSearchBase and add a
				// 100 g entry to the shared RecipeInfo DIY list before finishing; they are checked
				// in that order.
				if(pickMode) {
					// diy diy添加食物,readio mount, rate默认保存为100g
					int size = RecipeInfo.get().getDiyList().size() + 1;
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("food_id", "" + ((FoodSearchBase) food).getFoodId());
					map.put("name", ((FoodSearchBase) food).getFoodName());
					map.put("energy", ((FoodSearchBase) food).getFoodEnergy() + getString(R.string.killc));
					map.put("mount", "100" + getString(R.string.gram));
					map.put("percent", "" + 100 / size);
					map.put("energy_per_gram", "" + ((FoodSearchBase) food).getFoodEnergy() / 100f);
					
					RecipeInfo.get().getDiyList().add(map);
					Intent intent = new Intent(mAct, DiyRecipeAddActivity.class);
					intent.putExtra("from", "calerysa");
					startActivity(intent);
					finish();
				} else if(modifyMode) {
					// diy修改食物,readio mount, rate默认保存为100g
					int size = RecipeInfo.get().getDiyList().size() + 1;
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("food_id", "" + ((FoodSearchBase) food).getFoodId());
					map.put("name", ((FoodSearchBase) food).getFoodName());
					map.put("energy", ((FoodSearchBase) food).getFoodEnergy() + getString(R.string.killc));
					map.put("mount", "100" + getString(R.string.gram));
					map.put("percent", "" + 100 / size);
					map.put("energy_per_gram", "" + ((FoodSearchBase) food).getFoodEnergy() / 100f);
					
					RecipeInfo.get().getDiyList().add(map);
					RecipeInfo.get().setFrom("calerysa");
					
					Intent intent = new Intent(mAct, DiyRecipeModifyActivity.class);
					intent.putExtra("from", "calerysa");
					startActivity(intent);
					finish();
				} else if(fixMode) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("food_id", "" + ((FoodSearchBase) food).getFoodId());
					map.put("name", ((FoodSearchBase) food).getFoodName());
					map.put("energy", ((FoodSearchBase) food).getFoodEnergy() + getString(R.string.killc));
					map.put("mount", "100" + getString(R.string.gram));
					
					RecipeInfo.get().getDiyList().add(map);

					finish();
				} else {
					// Opens FoodInfoActivity or SportInfoActivity with the entry id, returning
					// early if the row is not of the expected type. It forwards the category,
					// annal, days, meals and search type extras.
					Intent intent = new Intent();
					if(list != null) {
						if(mSearchType == SEARCH_TYPE_FOOD) {
							intent.setClass(this, FoodInfoActivity.class);
							if(!(list.get(i) instanceof FoodSearchBase)) {
								return;
							}
							int foodId = ((FoodSearchBase) list.get(i)).getFoodId();
							intent.putExtra("food_id", foodId);
						} else if(mSearchType == SEARCH_TYPE_SPORT) {
							if(!(list.get(i) instanceof SportSearchBase)) {
								Log.w(TAG, "The item is not instance of SportSearchBase !! ");
								return;
							}
							intent.setClass(this, SportInfoActivity.class);
							int sport_id = ((SportSearchBase) list.get(i)).getId();
							intent.putExtra("sport_id", sport_id);
						}
					}
					intent.putExtra("category_search", category_search);
					intent.putExtra("annal", isAnnal);
					if(isAnnal) {
						intent.putExtra("days", days);
						intent.putExtra("meals", meals);
					}
					intent.putExtra("sea_category", mSearchType);
					startActivity(intent);
				}
			}
		}
	} else {
			ToastManager.show(mAct, getString(R.string.network_not_connected));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the hint always updates, while the history reloads
		// only when the search type actually changes.
		if(isChecked) {
			switch(buttonView.getId()) {
				case R.id.categry_offen:
					mKeywordEt.setHint(R.string.search_food_def);
					if(mSearchType != SEARCH_TYPE_FOOD) {
						mSearchType = SEARCH_TYPE_FOOD;
						showSearchHistory();
					}
					break;
				case R.id.categry_engry:
					mKeywordEt.setHint(R.string.search_sport_def);
					if(mSearchType != SEARCH_TYPE_SPORT) {
						mSearchType = SEARCH_TYPE_SPORT;
						showSearchHistory();
					}
					break;
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// visibleLastIndex counts header and footer positions too: a first visible position of 42
		// with 10 visible gives 51.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pages only outside history mode, and only when scrolling stops with the last position
		// visible, more than 8 positions exist, the previous page was full and no request is
		// running.
		if(!isHistoryMode) {
			int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
			int headerAndFooterCount = mListView.getHeaderViewsCount() + mListView.getFooterViewsCount();
			// With 50 results, no headers and two footers (the LoadingView and the history
			// footer), lastIndex is 49 + 2 = 51, matching the onScroll example.
			int lastIndex = itemsLastIndex + headerAndFooterCount;
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex // 滚动到最底部
				&& lastIndex > 8 && isSrollLoadMore && !dataRequesting) {
				if(NetWork.isConnected(mAct)) {
					// isLoadingMore is set before reqData, so reqData shows the footer loader
					// rather than the dialog.
					isLoadingMore = true;
					reqPage += 1;
					reqData(mKeyword, reqPage, PAGE_SIZE, SCROLEND_SEARCH_MODE);
				} else {
					ToastManager.show(mAct, getString(R.string.network_not_connected));
				}
			}
		}
		
	}
}
