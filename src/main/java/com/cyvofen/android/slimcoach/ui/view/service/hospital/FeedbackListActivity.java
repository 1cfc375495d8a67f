/*
 * Shows the user's feedback records fetched by HospitalApi.getFeedbackList, in a mode given by an
 * optional "status" extra. The value "finish" hides the add button. Tapping a row opens
 * FeedbackUpdateActivity with the record id and the same status. The add button starts
 * FeedbackAddActivity for a result, and only a RESULT_OK reply clears the list and fetches it
 * again. The loading view covers the first fetch and offers a retry on error.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalFeedbackListBean;
import com.cyvofen.android.slimcoach.event.HospitalFeedbackListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.HospitalApi;

import listener.EmptyActionBarListener;

import adapter.FeedbackListAdapter;

public class FeedbackListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, LoadingView.OnReloadingListener {

    /**
     * This request code pairs the add screen's launch with the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    private LoadingView loadingView;
    private String statusFilter;


    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The status is kept for the whole screen, because it both hides or shows the add button and
     * is passed on to the update screen.
     */
    public static void start(Context context, String status) {
        Intent intent = new Intent(context, FeedbackListActivity.class);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // checkAutoLogin reads statusFilter, so this must run before initView. When the extra is
        // absent the field stays null.
        statusFilter = getIntent().getStringExtra("status");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback_list);
        createPasswordTipDialog();
        checkAutoLogin();

        loadingView = new LoadingView(this);
        loadingView.attachTo(findViewById(R.id.root));
        loadingView.setOnReloadingListener(this);
        loadingView.setStatus(LoadingView.STATUS_LOADING);

        HospitalApi.getInstance().getFeedbackList();
    }

    private ListView listView;
    private Button addButton;

    private void checkAutoLogin() {
        listView = (ListView) findViewById(R.id.lv_feedback);
        listView.setOnItemClickListener(this);
        addButton = (Button) findViewById(R.id.btn_add);
        // Only the exact value "finish" hides the add button; null or any other status shows it.
        if ("finish".equals(statusFilter)){
            addButton.setVisibility(View.GONE);
        }else {
            addButton.setVisibility(View.VISIBLE);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackAddActivity.start(FeedbackListActivity.this, REQUEST_CODE);
            }
        });

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_empty);
        // The empty layout appears whenever the adapter has no rows, including before the first
        // load completes.
        listView.setEmptyView(linearLayout);
    }

    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("记录饮食运动");
        actionBar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                FeedbackListActivity.this.finish();
            }
        });
    }

    @Override
    public void reloading(View v) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getFeedbackList();
    }

    public void onEventMainThread(HospitalFeedbackListEvent event) {
        // This removes the progress shown by the reload in onActivityResult. The loading view
        // separately covers the first fetch and retries.
        dismissLoading();
        if (event.isSuccess()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalFeedbackListBean bean = event.getResult();
            // A null body leaves the current list as it is. Otherwise the adapter is replaced, and
            // the button text switches between the empty-list and non-empty-list wording.
            if (bean != null) {
                FeedbackListAdapter adapter = new FeedbackListAdapter(FeedbackListActivity.this, bean.getData());
                listView.setAdapter(adapter);

                if (bean.getData() == null || bean.getData().isEmpty()) {
                    addButton.setText("开始记录");
                }else {
                    addButton.setText("添加执行情况");
                }
            }
        }
        else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are read back from the adapter by position, and the tap is ignored if there is no
        // adapter or no item at that position.
        FeedbackListAdapter adapter = (FeedbackListAdapter) parent.getAdapter();
        if (adapter != null) {
            HospitalFeedbackListBean.DataBean dataBean = (HospitalFeedbackListBean.DataBean) adapter.getItem(position);
            if (dataBean != null) {
                FeedbackUpdateActivity.start(this, dataBean.getId(), statusFilter);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful save triggers a reload. The list is cleared first so old rows do not
        // show while the fetch is running.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            listView.setAdapter(null);
            showLoading(R.string.loading_get_data);
            HospitalApi.getInstance().getFeedbackList();
        }
    }
}
