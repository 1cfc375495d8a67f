/*
 * Finds an already bound scale again and opens weighing on it. initView creates the manager and
 * its scan listener, sets up the action bar and views, and shows the model that the binding screen
 * stored. Tapping the weigh button checks coarse location and then Bluetooth; only when both are
 * in place does startScan show a loading indicator and start scanning. A discovery opens
 * DeviceWeighActivity with that device and finishes this screen, while a scan stop or failure only
 * removes the loading indicator.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.CurveDataActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeEmptyFragment;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.a_2;

import log.Logger;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import ble.BleMeasureListener;
import ble.BleScanListener;

import app.prefs.AppPref;

public class DeviceYolandaBindingActivity extends BaseFragmentActivity implements View.OnClickListener {
  private static final String TAG = DeviceYolandaBindingActivity.class.getSimpleName();
  /**
   * Used only for the single permission requested in requestScan; onRequestPermissionsResult acts
   * only on this code.
   */
  private static final int REQUEST_CODE_PERMISSIONS = 0x01;
  private static final int REQUEST_STATE_TWO = 0x02;

  private BluetoothAdapter bluetoothAdapter;
  private TextView statusText;
  private Button weighButton;
  private TextView modelText;
  private a_2 bleManager;
  private String fromView;

  /**
   * Starts with startActivity rather than for a result; fromView is passed on to decide where the
   * action bar's right text leads.
   */
  public static void start(Activity context, String fromView) {
    Intent intent = new Intent(context, DeviceYolandaBindingActivity.class);
    intent.putExtra("fromview", fromView);
    context.startActivity(intent);
  }

  @Override
  protected void initData() {
    super.initData();
    fromView = getIntent().getStringExtra("fromview");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_device_yolanda_binding);
    // Must run before any scan or pause, because it creates bleManager, and startScan and onPause
    // use it without a null check.
    createPasswordTipDialog();
    initActionBar();
    bindViews();
    showDeviceModel();
  }

  /**
   * Creates the manager and registers the scan listener; every callback that ends a scan also
   * dismisses the loading indicator that startScan shows.
   */
  private void createPasswordTipDialog() {
    bleManager = a_2.a(this);
    bleManager.a(new BleScanListener() {

      @Override
      public void onDeviceDiscover(QNBleDevice device) {
        // Every discovery opens the weigh screen with that device and finishes this screen.
        dismissLoading();
        DeviceWeighActivity.start(DeviceYolandaBindingActivity.this, device);
        finish();
      }

      @Override
      public void onStartScan() {
        Logger.debug(TAG, "onStartScan");
      }

      @Override
      public void onStopScan() {
        Logger.debug(TAG, "onStopScan");
        dismissLoading();
      }

      @Override
      public void onScanFail(int errorCode) {
        Logger.debug(TAG, "onScanFail:" + errorCode);
        dismissLoading();
        Toast.makeText(DeviceYolandaBindingActivity.this, "扫描异常，请重启手机蓝牙!", Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void initActionBar() {
    ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
    actionBar.setActionBarListener(new EmptyActionBarListener() {

      @Override
      public void onLeftBtnClick() {
        finish();
      }

      @Override
      public void onRightTextClick() {
        // Same routing as the bind screen: HomeEmptyFragment.TAG opens the record list; anything
        // else, null included, logs the event and opens the curve data screen.
        if (HomeEmptyFragment.TAG.equals(fromView)) {
          DeviceYolandaRecordActivity.start(DeviceYolandaBindingActivity.this);
        } else {
          MobclickAgent.onEvent(DeviceYolandaBindingActivity.this, "btn_markdata");
          CurveDataActivity.startCurveDataFrom(DeviceYolandaBindingActivity.this, "from_device_yolanda");
        }
      }
    });
  }

  private void bindViews() {
    statusText = (TextView) findViewById(R.id.tv_status);
    weighButton = (Button) findViewById(R.id.btn_go_weigh);
    weighButton.setOnClickListener(this);
    modelText = (TextView) findViewById(R.id.tv_device_model);
  }

  private void showDeviceModel() {
    // Reads the model that DeviceYolandaBindActivity stored when it bound the scale and shows it
    // after a fixed brand prefix.
    String model = AppPref.getString("device_yolanda_model");
    modelText.setText("Yolanda  " + model);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Passes an empty result listener to bleManager.b on every pause; onResume restarts nothing,
    // so another scan needs another tap on the weigh button.
    bleManager.b(new BleMeasureListener() {
      @Override
      public void onResult(int code, String message) {

      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (bleManager != null) {
      bleManager.a((BleScanListener) null);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_CODE_PERMISSIONS && grantResults.length > 0) {
      // requestScan asks for a single permission, so its result is at index 0.
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        checkBluetooth();
      } else {
        ToastUtil.showToast("授权失败,请到设置中手动打开权限");
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The enable request's result is not handled, and this screen has no state receiver, so after
    // Bluetooth is turned on the weigh button must be tapped again to scan.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_go_weigh:
        requestScan();
        break;
    }
  }

  private void requestScan() {
    // Fetched again on each tap; if it is null, checkBluetooth only updates the status text.
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (ContextCompat.checkSelfPermission(DeviceYolandaBindingActivity.this,
        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(DeviceYolandaBindingActivity.this,
          new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSIONS);
    } else {
      checkBluetooth();
    }
  }

  private void checkBluetooth() {
    if (bluetoothAdapter == null) {
      statusText.setText("请将蓝牙打开");
    } else {
      if (!bluetoothAdapter.isEnabled()) {
        statusText.setText("请将蓝牙打开");
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setContent("打开蓝牙来让“瘦瘦”连接到云康宝体脂秤？");
        dialog.setLeftText("取消");
        dialog.setRightText("确定");
        // Both touch down and touch up dismiss the dialog, but only onUp starts the system request
        // to enable Bluetooth.
        dialog.setListener(new TouchListener() {
          @Override
          public void onDown(View v, int x, int y, Object extra) {
            dialog.dismiss();
          }

          @Override
          public void onUp(View v, int x, int y, Object extra) {
            dialog.dismiss();
            try {
              Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
              startActivityForResult(enableBtIntent, REQUEST_STATE_TWO);
            } catch (Exception e) {
              LogUtils.error(DeviceYolandaBindingActivity.this, TAG, "bluetoothIsOpen error", e);
            }
          }
        });
        dialog.show();
      } else {
        startScan();
      }
    }
  }

  /**
   * 扫描设备
   */
  private void startScan() {
    // Loading stays until the scan discovers a device, stops or fails.
    showLoading(R.string.loading_get_data);

    // This result listener only logs; discoveries reach onDeviceDiscover in the listener set in
    // createPasswordTipDialog.
    bleManager.a(new BleMeasureListener() {
      @Override
      public void onResult(int code, String message) {
        LogUtils.debug(TAG, "i = " + code + ", s = " + message);
      }
    });
  }
}
