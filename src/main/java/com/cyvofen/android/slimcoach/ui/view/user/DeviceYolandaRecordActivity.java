/*
 * Lists the scale's stored measurement records. initView attaches a loading view, configures the
 * action bar, the plan button and an empty list, and then requests the records from DeviceApi. The
 * answer comes back as a DeviceYolandaRecordEvent in onEventMainThread, which either fills the
 * list or shows an error tip. Reloading from the error view sends the same request again.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DeviceYolandaRecordBean;
import com.cyvofen.android.slimcoach.event.DeviceYolandaRecordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.view.home.CurveDataActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import api.DeviceApi;

import listener.EmptyActionBarListener;

import adapter.DeviceRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceYolandaRecordActivity extends BaseFragmentActivity implements LoadingView.OnReloadingListener {
  private LoadingView loadingView;
  private RecyclerView recordList;
  private DeviceRecordAdapter recordAdapter;
  private List<DeviceYolandaRecordBean.DataBean> records;

  public static void start(Context context) {
    Intent intent = new Intent(context, DeviceYolandaRecordActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_device_yolanda_record);
    loadingView = new LoadingView(this);
    loadingView.setOnReloadingListener(this);
    // Loading status is set before the request so the view covers the empty list until the event
    // arrives.
    loadingView.setStatus(LoadingView.STATUS_LOADING);
    loadingView.attachTo(findViewById(R.id.rl_root));
    checkAutoLogin();
    createPasswordTipDialog();
    DeviceApi.getInstance().fetchYolandaRecords();
  }

  /**
   * Only configures the action bar: a visible right text that opens the curve data screen, and a
   * back button that finishes.
   */
  private void checkAutoLogin() {
    ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
    actionbar.rightTextView.setVisibility(View.VISIBLE);
    actionbar.rightTextView.setText("历史曲线");
    actionbar.setActionBarListener(new EmptyActionBarListener() {
      @Override
      public void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
      }

      @Override
      public void onRightTextClick() {
        super.onRightTextClick();
        CurveDataActivity.startCurveData(DeviceYolandaRecordActivity.this);
      }
    });
  }

  /**
   * Sets up the plan button and a list backed by an empty record list; fetched records later
   * replace the adapter instead of filling this list.
   */
  private void createPasswordTipDialog() {
    findViewById(R.id.btn_make_plan).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MobclickAgent.onEvent(DeviceYolandaRecordActivity.this, "btn_cbottomplan");
        Intent intent = new Intent(DeviceYolandaRecordActivity.this, HabitSurveyActivity.class);
        startActivity(intent);
        // Finishes after opening the habit survey so that going back skips this screen.
        finish();
      }
    });
    recordList = (RecyclerView) findViewById(R.id.rv_record);
    recordList.setLayoutManager(new LinearLayoutManager(this));
    records = new ArrayList<>();
    recordAdapter = new DeviceRecordAdapter(this, records);
    recordList.setAdapter(recordAdapter);
  }

  @Override
  public void reloading(View view) {
    loadingView.setStatus(LoadingView.STATUS_LOADING);
    DeviceApi.getInstance().fetchYolandaRecords();
  }

  public void onEventMainThread(DeviceYolandaRecordEvent event) {
    // A disabled event, a null bean and a null or empty list all lead to the same error state with
    // the no-record tip, so an empty history looks the same as a failed fetch.
    if (event.isEnabled()) {
      DeviceYolandaRecordBean recordBean = event.getYolandaRecord();
      if (recordBean != null) {
        records = recordBean.getData();
        if (records != null && !records.isEmpty()) {
          loadingView.setStatus(LoadingView.STATUS_LOADED);
          // A new adapter is built around the fetched list rather than updating the one created in
          // createPasswordTipDialog.
          recordAdapter = new DeviceRecordAdapter(this, records);
          recordList.setAdapter(recordAdapter);
        } else {
          loadingView.setStatus(LoadingView.STATUS_ERROR);
          loadingView.setTipText(getString(R.string.device_yolanda_no_record));
        }
      } else {
        loadingView.setStatus(LoadingView.STATUS_ERROR);
        loadingView.setTipText(getString(R.string.device_yolanda_no_record));
      }
    } else {
      loadingView.setStatus(LoadingView.STATUS_ERROR);
      loadingView.setTipText(getString(R.string.device_yolanda_no_record));
    }
  }
}
