/*
 * Shows a patient's weight records in a list loaded through HospitalApi, with a LoadingView
 * overlay while the first request runs. The request is sent in initView. It is sent again on
 * reload, or after a child screen returns RESULT_OK. The answer arrives as a
 * HospitalWeightListEvent on the main thread, which sets the list adapter and the add button's
 * label. The "status" extra controls editing: the value "finish" hides the add button, and the
 * same value is passed on to WeightUpdateActivity when a row is opened.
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
import com.cyvofen.android.slimcoach.bean.HospitalWeightListBean;
import com.cyvofen.android.slimcoach.event.HospitalWeightListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import adapter.HospitalWeightAdapter;

import api.HospitalApi;

import listener.EmptyActionBarListener;

/**
 * 体重
 */
public class WeightListActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, LoadingView.OnReloadingListener {
    /**
     * Used for both the add and the update screen, so the single check in onActivityResult covers
     * results from either.
     */
    private static final int REQUEST_CODE = 1;

    private ListView listView;
    private LoadingView loadingView;
    /**
     * Null when the activity was started through the one-argument start, because no "status" extra
     * is set then.
     */
    private String status;
    private Button addButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, WeightListActivity.class);
        context.startActivity(intent);
    }
    public static void start(Context context,String status) {
        Intent intent = new Intent(context, WeightListActivity.class);
        intent.putExtra("status",status);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        status=getIntent().getStringExtra("status");
    }

    @Override
    protected void initView() {
        // The layout must be set before the helpers below, since they look up the views.
        setContentView(R.layout.activity_weight_list);
        createPasswordTipDialog();
        checkAutoLogin();
        loadingView = new LoadingView(this);
        loadingView.attachTo(findViewById(R.id.root));
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        loadingView.setOnReloadingListener(this);
        // The reply is handled in onEventMainThread; the overlay stays in STATUS_LOADING until
        // then.
        HospitalApi.getInstance().getWeightList();
    }

    private void checkAutoLogin() {

        addButton = (Button) findViewById(R.id.btn_add);
        // The constant is compared first, so a null status shows the add button rather than
        // throwing.
        if("finish".equals(status)){
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeightAddActivity.start(WeightListActivity.this,REQUEST_CODE);
            }
        });
        listView = (ListView) findViewById(R.id.lv_weight);
        listView.setOnItemClickListener(this);
        LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        // The ll_empty layout is shown instead of the list while the adapter has no rows.
        listView.setEmptyView(emptyLayout);

    }

    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("记录体重");
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                WeightListActivity.this.finish();
            }
        });

    }

    public void onEventMainThread(HospitalWeightListEvent event) {
        // Closes the dialog opened by showLoading in onActivityResult; on the first load the
        // overlay status is what changes.
        dismissLoading();
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalWeightListBean bean = event.getWeightList();
            // A success event with a null bean marks the overlay loaded but leaves the list and
            // button label as they were.
            if (bean != null) {
                HospitalWeightAdapter adapter = new HospitalWeightAdapter(this, bean.getData());
                listView.setAdapter(adapter);
                // A null or empty data list labels the button "开始记录"; one or more records label it
                // "添加信息".
                if(bean.getData()==null || bean.getData().isEmpty()){
                    addButton.setText("开始记录");
                }else{
                    addButton.setText("添加信息");
                }
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getWeightList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is set to null in onActivityResult while a refresh runs, so a tap in that
        // window finds no adapter.
        HospitalWeightAdapter adapter = (HospitalWeightAdapter) parent.getAdapter();
        if (adapter != null) {
            HospitalWeightListBean.DataBean bean = (HospitalWeightListBean.DataBean) adapter.getItem(position);
            // Passing status on lets the update screen also go read-only for "finish".
            WeightUpdateActivity.start(this, bean,REQUEST_CODE,status);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from a screen started with REQUEST_CODE reloads; a cancelled add or edit
        // keeps the current list.
        if (requestCode == REQUEST_CODE &&resultCode==RESULT_OK){
            // Drops the old rows so stale values are not shown while the new request is pending.
            listView.setAdapter(null);
            showLoading(R.string.loading_get_data);
            HospitalApi.getInstance().getWeightList();
        }
    }
}
