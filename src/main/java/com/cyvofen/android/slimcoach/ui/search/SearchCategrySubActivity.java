/*
 * Shows one food or sport category as a server-fetched list, pages through food results and lets
 * the user reorder food between usual and energy order. onCreate reads the launching flags and
 * builds the list, and onStart reads the category id and kind and sends the first request unless
 * the activity is only restarting. reqData posts on a worker thread and hands the raw JSON to
 * handleResult, which parses it by kind and passes a list to handleResultData. That sends the list
 * to mHandler, where page 1 replaces mFoodList and later pages append to it. Tapping a row opens
 * the food or sport detail screen and forwards the record flags.
 */
package com.cyvofen.android.slimcoach.ui.search;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.syviza.manager.ErrorUtils;
import com.syviza.widget.LoadingView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.adapter.FoodItemAdapter;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.energy.FoodEnergySearchBean;
import com.cyvofen.android.slimcoach.bean.energy.FoodSearchBase;
import com.cyvofen.android.slimcoach.bean.energy.SportSearchBase;
import com.cyvofen.android.slimcoach.bean.energy.SportSearchBean;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.program.FoodInfoActivity;
import com.cyvofen.android.slimcoach.ui.program.SportInfoActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.gson.GsonError;

@SuppressLint("HandlerLeak")
public class SearchCategrySubActivity<T> extends SearchActivityBase implements
        CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {
    private String TAG = "FoodAndSportSearchCategryActivity";

    /**
     * Built in initlv; updateListData checks for null so a result arriving before then is dropped.
     */
    FoodItemAdapter<T> mAdapter = null;
    /**
     * Message codes for mHandler: INIT_LISTVIEW carries a List to display, SHOW_INFO carries a
     * String to toast.
     */
    public static final int INIT_LISTVIEW = 20;
    public static final int SHOW_INFO = 21;

    /**
     * Sent as "order" in food requests; holds USUAL or HEAT, starts at USUAL and is changed only
     * by the radio buttons.
     */
    private int mCheckedView = USUAL;

    ListView mSearchListView;
    RadioButton mUsualRadio;
    RadioButton mEnergyRadio;
    ProgressDialog mSearchDlg = null;

    // 1 = food, 2 = sport
    int mFoodOrSport = 1;
    /**
     * Category id from the "id" extra (default 1), sent as group_id for food or type_id for sport.
     */
    int mReqId;

    /**
     * From the "annal" extra; when true the activity registers with ActManager, and days and meals
     * are read and forwarded to the detail screen.
     */
    private boolean isAnnal;
    /**
     * Read in onCreate, but the detail intent always sends category_search as true whatever this
     * holds.
     */
    private boolean category_search;
    private boolean days;// 时间
    private int meals; // 餐段(早,晚,上下午)

    List<T> mFoodList = new ArrayList<T>();

    /**
     * Adapter position of the last visible row, counting the header, refreshed by onScroll and
     * compared in onScrollStateChanged.
     */
    private int visibleLastIndex;
    /**
     * One-based page number; reset to 1 on a sort change and raised by one each time the food list
     * is scrolled to its end.
     */
    private int page = 1;
    private final int PAGE_SIZE = 50;
    RadioGroup mBottomRadioGroup;
    /**
     * Set by onRestart so the onStart that follows skips reloading and keeps the list and page as
     * they were.
     */
    private boolean isActivityRestart = false;
    /**
     * Cleared when a food search reports no data, which stops further load-more requests.
     */
    private boolean isSrollEnable = true;
    /**
     * True while a next-page request is running; it selects the footer spinner instead of the
     * progress dialog.
     */
    private boolean isLoadingMore = false;

    LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.foodinfo_search_categry);

        isAnnal = getIntent().getBooleanExtra("annal", false);
        category_search = getIntent().getBooleanExtra("category_search", false);

        // days defaults to true and meals to 0 when the extras are absent.
        if (isAnnal) {
            ActManager.addActivityList(this);
            days = getIntent().getBooleanExtra("days", true);
            meals = getIntent().getIntExtra("meals", 0);
        }

        initBase();
        init();

        // A null keyword is given to the adapter here.
        initlv(null);
    }

    public void initlv(String keyword) {
        mSearchListView = (ListView) findViewById(R.id.foodinfo_search_categry_lv);
        // One-pixel hidden header; it shifts every row position by one, which onItemClick removes
        // with getHeaderViewsCount.
        View header = new TextView(this);//加head view
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        header.setLayoutParams(lp);
        header.setVisibility(View.GONE);
        mSearchListView.addHeaderView(header);
        // Footer spinner stays hidden until a load-more request starts.
        mLoadingView = new LoadingView(this);
        mSearchListView.addFooterView(mLoadingView);
        mLoadingView.setVisibility(View.GONE);
        mAdapter = new FoodItemAdapter<T>(this, keyword, false, true, true);
        mSearchListView.setAdapter(mAdapter);
        mSearchListView.setOnItemClickListener(this);
        mSearchListView.setOnScrollListener(this);
    }

    public void init() {
        mEnergyRadio = (RadioButton) findViewById(R.id.categry_engry);
        // Both radios share this listener; onCheckedChanged acts only on the one becoming checked.
        mEnergyRadio.setOnCheckedChangeListener(this);
        mEnergyRadio.setText(R.string.heat);
        mUsualRadio = (RadioButton) findViewById(R.id.categry_offen);
        mUsualRadio.setOnCheckedChangeListener(this);
        mUsualRadio.setText(R.string.usual);

        mBottomRadioGroup = (RadioGroup) findViewById(R.id.foodinfo_bottom_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();

        String name = getIntent().getStringExtra("name");
        // Defaults: id 1 and category 1 (food) when the extras are missing.
        mReqId = getIntent().getIntExtra("id", 1);
        mFoodOrSport = getIntent().getIntExtra("category", 1);

        setHeadText(name);
        // Returning from a detail screen runs onRestart then onStart, so the flag is consumed here
        // and no request is sent.
        if (!isActivityRestart) {
            if (NetWork.isConnected(this)) {
                reqData(mReqId, mFoodOrSport, page, PAGE_SIZE);
            } else {
                ToastManager.show(this, R.string.network_not_connected);
            }
        } else {
            isActivityRestart = false;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isActivityRestart = true;
    }

    public static final int USUAL = 1;
    public static final int HEAT = 2;

    /**
     * Starts the request on a new thread and returns true at once; the dialog or footer is shown
     * on the calling thread right after the thread starts.
     */
    boolean reqData(final int id, final int category, final int page, final int pageSize) {

        new Thread() {
            public void run() {
                super.run();
                Map<String, String> mapData = new HashMap<String, String>();
                mapData.put("page", String.valueOf(page));

                // category is 1 or 2 here, so HEAT's value 2 matches sport: sport requests send
                // pageSize "0", while food sends the given size, e.g. 50.
                if (category == HEAT) {
                    mapData.put("pageSize", String.valueOf(0));
                } else {
                    mapData.put("pageSize", String.valueOf(pageSize));
                }

                // Default URL; a category other than 1 or 2 keeps it and sends no id key.
                String url = ServerUrl.searchFoodgroup;

                if (category == 1) {
                    mBottomRadioGroup.setVisibility(View.VISIBLE);
                    mapData.put("group_id", String.valueOf(id));
                    // Only food requests carry the sort order.
                    mapData.put("order", String.valueOf(mCheckedView));
                    url = ServerUrl.searchFoodgroup;
                } else if (category == 2) {
                    mBottomRadioGroup.setVisibility(View.GONE);
                    mapData.put("type_id", String.valueOf(id));
                    url = ServerUrl.searchSportgroup;
                }

                // doPost blocks this worker thread, and handleResult then runs on the same thread,
                // which is why its toasts go through mHandler.
                NetTask task = new NetTask(SearchCategrySubActivity.this, SlimAuth
                        .getHttpHeader(SearchCategrySubActivity.this), false);
                String result = task.doPost(url, mapData);

                handleResult(result);

            };
        }.start();

        // The progress dialog appears only for a first load or a sort change, and not again while
        // one is already showing, so repeated requests don't stack dialogs.
        if (!isLoadingMore) {
            if (mSearchDlg == null || !mSearchDlg.isShowing()) {//如果不是加载更多  就弹出 加载中...
                mSearchDlg = DialogManager.showProgressDlg(SearchCategrySubActivity.this,
                        R.string.searching);
            }
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Parses the JSON as a food or sport bean according to mFoodOrSport and builds a list of
     * copies; any failure leaves the list null. handleResultData is still called with null, so the
     * dialog and footer are cleared either way.
     */
    void handleResult(String result) {
        SlimLog.i(TAG, "result json: " + result);
        Gson gson = new Gson();
        Type type = null;

        String errorMsg = null;
        boolean isSuccess = false;

        if (mFoodOrSport == 1) {
            type = new TypeToken<FoodEnergySearchBean>() {
            }.getType();

            FoodEnergySearchBean energyParser = null;
            // A parse exception is only logged; the null bean then yields the load_timeout
            // message.
            try {
                energyParser = gson.fromJson(result, type);
            } catch (JsonParseException e) {
                Log.e(TAG, "handleResult parse error: " + e);
            }
            List<FoodSearchBase> list = null;
            if (energyParser != null) {
                isSuccess = energyParser.isSuccess();
                FoodSearchBase[] data = energyParser.getData();
                // Success with data: each bean is copied through its copy constructor into a fresh
                // list.
                if (isSuccess && data != null) {
                    list = new ArrayList<FoodSearchBase>();
                    for (FoodSearchBase bean : data) {
                        FoodSearchBase sport = new FoodSearchBase(bean);
                        list.add(sport);
                    }
                } else {
                    GsonError error = energyParser.getError();
                    if (error != null) {
                        // A no-data error ends paging: scrolling stops requesting more and
                        // food_search_null is shown. Other errors show load_failed with the server
                        // message, and a missing error object shows no toast.
                        if (ErrorUtils.isNoNetworkData(error)) {
                            isSrollEnable = false;
                            isLoadingMore = false;
                            errorMsg = getString(R.string.food_search_null);
                        } else {
                            errorMsg = getString(R.string.load_failed) + ": " + error.getMsg();
                        }
                    }
                    Log.e(TAG, "handleResult error: " + error);
                }
            } else
                errorMsg = getString(R.string.load_timeout);

            handleResultData(list);
        } else if (mFoodOrSport == 2) {
            type = new TypeToken<SportSearchBean>() {
            }.getType();

            SportSearchBean sportParser = null;
            try {
                sportParser = gson.fromJson(result, type);
            } catch (JsonParseException e) {
                Log.e(TAG, "handleResult parse error: " + e);
            }

            List<SportSearchBase> list = null;
            if (sportParser != null) {
                isSuccess = sportParser.isSuccess();
                SportSearchBase[] data = sportParser.getData();
                if (isSuccess && data != null) {
                    list = new ArrayList<SportSearchBase>();
                    for (SportSearchBase bean : data) {
                        SportSearchBase food = new SportSearchBase(bean);
                        list.add(food);
                    }
                } else {
                    GsonError error = sportParser.getError();
                    if (error != null) {
                        // Unlike the food branch this leaves isSrollEnable unchanged; sport lists
                        // never load more pages anyway.
                        if (ErrorUtils.isNoNetworkData(error)) {
                            errorMsg = getString(R.string.food_search_null);
                        } else {
                            errorMsg = getString(R.string.load_failed) + ": " + error.getMsg();
                        }
                    }
                }
            } else
                errorMsg = getString(R.string.load_timeout);

            handleResultData(list);
        }

        // A toast appears only when one of the branches above set errorMsg.
        if (!TextUtils.isEmpty(errorMsg)) {
            toastMsg(errorMsg);
        }
    }

    /**
     * Posted to mHandler because this is called from the worker thread that ran the request.
     */
    private void toastMsg(final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                ToastManager.show(SearchCategrySubActivity.this, msg);
            }
        });
    }

    /**
     * Skipped while the app is exiting or before initlv has created the adapter.
     */
    public void updateListData(List<T> foodList) {
        if (!SlimApp.isExit() && mAdapter != null) {
            mAdapter.updateDataSet(foodList, null);
        }
    }

    /**
     * Sends the list to mHandler, then queues a step 300 ms later that dismisses the dialog
     * (unless loading more), hides the footer and clears isLoadingMore; both go through the same
     * handler, so the list message is handled first.
     */
    public <T> void handleResultData(final List<T> list) {
        new Thread(new Runnable() {
            public void run() {
                sendListToHandler(list, INIT_LISTVIEW);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isLoadingMore && mSearchDlg != null && mSearchDlg.isShowing()) {
                            mSearchDlg.dismiss();
                        }
                        mLoadingView.setVisibility(View.GONE);
                        isLoadingMore = false;
                    }
                }, 300);
            }

        }).start();
    }

    /**
     * Wraps the list as the message object under the given code and queues it on mHandler.
     */
    public <T> void sendListToHandler(final List<T> list, final int what) {
        Message message = mHandler.obtainMessage(what);
        message.obj = list;
        message.sendToTarget();
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper; every list
     * and error update goes through here.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_LISTVIEW:
                    List<T> list = (List<T>) msg.obj;
                    // Example: page 1 with 50 items clears and holds 50; page 2 with 50 more grows
                    // to 100. An empty page 2 leaves the list alone, while an empty page 1 clears
                    // it so the screen shows no rows.
                    if (list != null && !list.isEmpty()) {//先判断是否为空，再判断是否为第一页
                        if (page == 1) {
                            mFoodList.clear();
                        }
                        mFoodList.addAll(list);
                        updateListData(mFoodList);
                    } else {
                        if (page == 1) {
                            mFoodList.clear();
                            updateListData(mFoodList);
                        }
                    }
                    break;
                case SHOW_INFO:
                    String msgStr = (String) msg.obj;
                    ToastManager.show(SearchCategrySubActivity.this, msgStr);
                    break;
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // With the one header, position 1 maps to index 0; the footer's position maps to index
        // size and fails the check, so tapping it does nothing.
        int i = position - mSearchListView.getHeaderViewsCount();
        List<T> list = mAdapter.getDataSet();
        if (i < list.size()) {
            T food = list.get(i);

            Intent intent = new Intent();
            // The cast follows mFoodOrSport: food rows are FoodSearchBase and sport rows are
            // SportSearchBase.
            if (mFoodList != null) {
                if (mFoodOrSport == 1) {
                    intent.setClass(this, FoodInfoActivity.class);
                    intent.putExtra("food_id", ((FoodSearchBase) food).getFoodId());
                } else if (mFoodOrSport == 2) {
                    intent.setClass(this, SportInfoActivity.class);
                    intent.putExtra("sport_id", ((SportSearchBase) food).getId());
                }
            }

            // Forwards the record flags so the detail screen knows whether it was opened for a
            // diary entry.
            intent.putExtra("annal", isAnnal);
            intent.putExtra("category_search", true);
            if (isAnnal) {
                intent.putExtra("days", days);
                intent.putExtra("meals", meals);
            }
            intent.putExtra("sea_category", mFoodOrSport);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The unchecked side's event is ignored; a real change resets page to 1 so the handler
        // replaces the list instead of appending to it.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.categry_offen:
                    if (mCheckedView != USUAL) {
                        mCheckedView = USUAL;
                        page = 1;
                        reqData(mReqId, mFoodOrSport, page, PAGE_SIZE);
                    }
                    break;

                case R.id.categry_engry:
                    if (mCheckedView != HEAT) {
                        mCheckedView = HEAT;
                        page = 1;
                        reqData(mReqId, mFoodOrSport, page, PAGE_SIZE);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: first visible 10 with 8 visible gives index 17.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only food lists page; sport lists never request more.
        if (mFoodOrSport == 1) {//列表只有在食物时才能滚动
            int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
            int headerAndFooterCount = mSearchListView.getHeaderViewsCount()
                    + mSearchListView.getFooterViewsCount();
            // Example: 50 items plus one header and one footer give lastIndex 51; when scrolling
            // stops with row 51 visible and 51 > 8, the next page is requested.
            int lastIndex = itemsLastIndex + headerAndFooterCount;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex
                    && lastIndex > 8) {
                // page advances before isSrollEnable is checked.
                page++;
                if (isSrollEnable) {
                    isLoadingMore = true;
                    reqData(mReqId, mFoodOrSport, page, PAGE_SIZE);
                }
            }
        }

    }
}
