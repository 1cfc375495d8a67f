/*
 * Shows one list in one of two modes chosen by the intent's "type" extra: the user's weight
 * history from the local database, or the items of one content category. For a category, the list
 * always shows what the local operations table holds. Server requests go through OperManager, and
 * its replies arrive on handler, are parsed into that table and trigger a re-read. The fields
 * page, hasMoreData and mType are shared by the pull callbacks, the reply handler and
 * dispathLogType, which resets them whenever a new intent arrives.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.syviza.log.SlimLog;
import com.syviza.widget.MListView;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.LogItemAdapter;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.LogItem;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.OperManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.operation.CelebritySlimActivity;
import com.cyvofen.android.slimcoach.ui.operation.InspirationalActivity;
import com.cyvofen.android.slimcoach.ui.operation.KnowlagdeActivity;
import com.cyvofen.android.slimcoach.ui.operation.OperWebActivity;
import com.cyvofen.android.slimcoach.ui.operation.OperWebActivityBase;
import com.cyvofen.android.slimcoach.ui.operation.PkVoteActivity;
import com.cyvofen.android.slimcoach.ui.operation.SportRecommendActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LogListActivity extends ActivityBase implements MListView.OnPullListener {
    private static final String TAG = "LogListActivity";

    /**
     * The "type" value that selects the weight history. Every other value is treated as a category
     * code.
     */
    public static final int LOG_TYPE_WEIGHT = 17;

    MListView mListView = null;

    OperManager operMg;

    int mType = -1;
    String typeStr = null;

    LogItemAdapter adapter = null;

    List<LogItem> listData = null;

    String headText = null;

    /**
     * Highest page requested so far. Pulling up asks for the next one, and updateOperListViewData
     * raises it to match the rows already stored.
     */
    int page = 1;

    /**
     * Turns false once a reply brings fewer than 10 items, which disables pull-up loading.
     */
    boolean hasMoreData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list);
        operMg = OperManager.get();
        initBase();
        initRes();
        dispathLogType();
    }

    private void initRes() {
        mListView = (MListView) findViewById(R.id.log_list);
        mListView.setOnPullListener(this);
        // The list is paged in steps of 10 items, matching the checks in updateOperListViewData
        // and handleGetMoreLogsResultData.
        mListView.setLoadViewText(getString(R.string.loading_item_num, Integer.valueOf(10)));
        listData = new ArrayList<LogItem>();
        adapter = new LogItemAdapter(this);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes dispathLogType read the new extras instead of those that first started
        // the activity.
        setIntent(intent);
        dispathLogType();
    }

    /**
     * Resets paging, pull states and click listeners before choosing a mode, so a reused activity
     * keeps no listener from the previous type. A category code without a matching case gets no
     * tap handler, no request and no list update.
     */
    private void dispathLogType() {
        mType = getIntent().getIntExtra("type", -1);
        headText = getIntent().getStringExtra("head_text");
        if (!TextUtils.isEmpty(headText)) {
            setHeadText(getString(R.string.more_value, headText));
        }

        listData.clear();
        page = 1;
        hasMoreData = true;
        mListView.setRefreshEnable(true);
        mListView.setLoadEnable(true);
        mListView.setOnItemClickListener(null);
        mHeadTv.setOnLongClickListener(null);

        if (mType == LOG_TYPE_WEIGHT) {
            initWeightList();
        }
        else {
            boolean valid = true;

            typeStr = OperManager.decodeServerCatagory(mType);
            SlimLog.i(TAG, "operation type= " + typeStr + ", headText= " + headText);

            // Each category chooses the detail screen that a tapped item opens in.
            switch (mType) {
                case Operation.TYPE_KNOWNLADGE: {
                    dispatchOperListener(KnowlagdeActivity.class);
                    break;
                }
                case Operation.TYPE_INSPIRATIONAL: {
                    dispatchOperListener(InspirationalActivity.class);
                    break;
                }
                case Operation.TYPE_SPORT_REC: {
                    dispatchOperListener(SportRecommendActivity.class);
                    break;
                }
                case Operation.TYPE_CELEBRITY: {
                    dispatchOperListener(CelebritySlimActivity.class);
                    break;
                }
                case Operation.TYPE_PK: {
                    dispatchOperListener(PkVoteActivity.class);
                    break;
                }
                case Operation.TYPE_FLEXIBLE: {
                    dispatchOperListener(OperWebActivity.class);
                    break;
                }
                default:
                    valid = false;
                    break;
            }

            if (valid) {
                // 2 = header in refreshing state
                mListView.updateHeaderViewState(2);

                // Cached rows are shown from the database straight away on the next line, while
                // the page 1 request runs; its reply refreshes them.
                requestYunyingData(mType, 1);

                updateOperListViewData(mType, true);
            }
        }
    }

    private void dispatchOperListener(final Class<?> destAct) {
        dispatchOperListener(mType, destAct);
    }

    /**
     * Maps taps to adapter positions by subtracting the list's header views. For example, position
     * 1 with one header opens item 0. The operation opens in destAct, which also receives
     * headText.
     */
    private void dispatchOperListener(final int type, final Class<?> destAct) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                position = position - mListView.getHeaderViewsCount();
                if (adapter == null || adapter.isEmpty()) {
                    return;
                }

                Operation operation = (Operation) adapter.getItem(position);
                if (operation != null) {
                    OperWebActivityBase.openOperation(LogListActivity.this, destAct, operation, headText, false, false);
                }
            }
        });
    }

    /**
     * Builds the list from the current user's weight logs with pulling turned off. Each item takes
     * the date as its text and the formatted time plus status as its remark. If the query returns
     * null, listData keeps its previous contents.
     */
    void initWeightList() {
        mListView.setRefreshEnable(false);
        mListView.setLoadEnable(false);

        mHeadTv.setText(getString(R.string.history_weight));

        List<WeightLog> logList = Dao.getWeightLogDao().getLogList(PrefConf.getUid());

        if (logList != null) {
            listData = new ArrayList<LogItem>();

            for (WeightLog log : logList) {
                String time = DateTimeUtil.formatTime(log.getTime());
                log.setDateText("" + log.getDate());
                log.setRemark("  " + time + "  " + log.getStatus());
                listData.add(log);
            }
        }
        adapter.setArrowVisible(false);
        adapter.updateDataSet(listData);

        // Long-pressing the title deletes all stored weight logs through the DAO and empties the
        // list, with no confirmation step.
        mHeadTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Dao.getWeightLogDao().deleteAll();
                adapter.clear();
                return false;
            }
        });
    }

    /**
     * Reloads the category's rows matching real_time=0 into the adapter. With more than 10 rows,
     * page becomes rows / 10; for example, 25 rows give page 2, so the next pull-up asks for page
     * 3. After a server reply, the refresh and load indicators end one second later.
     */
    private void updateOperListViewData(int operType, boolean isOnlyLocalData) {
        String wh = "real_time=0";

        List<Operation> opers = Dao.getOperationsDao().getByType(operType, wh);
        if (opers != null) {
            if (opers.size() > 10) {
                page = opers.size() / 10;
            }

            listData = new ArrayList<LogItem>();
            for (Operation oper : opers) {
                oper.setRemark(null);
                listData.add(oper);
            }
        }

        adapter.updateDataSet(listData);
        SlimLog.i(TAG, "operType= " + operType + ", count = " + adapter.getCount());

        if (!isOnlyLocalData) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    mListView.onLoadComplete();
                }
            }, 1 * 1000);
        }
    }

    private void requestYunyingData(int type, int page) {
        SlimLog.i(TAG, "requestYunyingData: type= " + type + ", page= " + page);
        operMg.requestMoreLogsData(this, type, page, handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // server response to the "more logs" request
                case OperManager.GET_OPERATION_MORE_REQ_CODE: {
                    handleGetMoreLogsResultData(msg);
                    break;
                }
            }
        }
    };

    /**
     * parseMoreLogs returns how many items the reply held; the list itself is then re-read from
     * the database.
     */
    private void handleGetMoreLogsResultData(Message msg) {
        int type = msg.arg2;
        // Results are stored under msg.arg2, the requested category, and shown only if it is
        // still the category on screen.
        int count = operMg.parseMoreLogs(this, type, -1, msg.obj);
        if (type != mType) {
            return;
        }

        // For example, a reply of 7 items sets false and disables pull-up; 10 or more keeps
        // loading possible.
        hasMoreData = count >= 10;
        mListView.setLoadEnable(hasMoreData);

        String typeStr = OperManager.decodeServerCatagory(type);
        SlimLog.i(TAG, "parse type= " + typeStr + ", count: " + count);

        // Even with no items, the list is re-read below, so the pending indicators still end.
        if (count <= 0) {
            Log.w(TAG, "obtain net data failed, parser : " + msg.obj);
        }

        updateOperListViewData(mType, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Returning to the screen reloads only local data, with no server request.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mType == LOG_TYPE_WEIGHT) {
            initWeightList();
        }
        else {
            updateOperListViewData(mType, true);
        }
    }

    @Override
    public void onPulldownRefresh() {
        SlimLog.i(TAG, "onPulldownRefresh first page always: type == " + mType);
        requestYunyingData(mType, 1);
    }

    @Override
    public void onPullupLoadMore(View loadView) {
        // Loading is toggled from hasMoreData first. When more exists, page is incremented before
        // the request, so it asks for the page after the last one requested.
        mListView.setLoadEnable(hasMoreData);
        if (hasMoreData) {
            page++;
            SlimLog.i(TAG, "onPullupLoadMore: page == " + page);
            loadOperMoreData(mType);
            mListView.setLoadViewVisibility(View.VISIBLE);
        }
        else {
            mListView.setLoadViewVisibility(View.GONE);
        }
    }

    private void loadOperMoreData(int type) {
        requestYunyingData(type, page);
    }
}
