/*
 * Pairs a body-fat scale over Bluetooth and then hands off to weighing. initView builds the screen
 * and requests the storage and location permissions if coarse location is missing; otherwise it
 * calls checkBluetooth, which either asks to turn Bluetooth on or calls startScan. The first
 * device reported to the scan listener has its MAC and model stored in AppPref, and rerunning
 * createPasswordTipDialog then switches the layout to its bound state. onPause stops scanning;
 * onResume and a Bluetooth state receiver start it again. isDeviceBound reads AppPref at each step
 * to choose between the unbound scan view and the bound weigh view.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.CurveDataActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeEmptyFragment;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.CircleWaveView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewAnimations;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.a_2;

import log.Logger;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import ble.BleMeasureListener;
import ble.BleScanListener;

import app.prefs.AppPref;

public class DeviceYolandaBindActivity extends BaseFragmentActivity implements View.OnClickListener {
  private static final String TAG = DeviceYolandaBindActivity.class.getSimpleName();
  /**
   * Public and non-final, used only for initView's permission request; onRequestPermissionsResult
   * acts only on this code.
   */
  public static int REQUEST_CODE_PERMISSIONS = 201;
  /**
   * onRequestPermissionsResult reads the coarse location grant to decide whether checkBluetooth
   * runs.
   */
  private static String[] PERMISSIONS =
      new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
  private BluetoothAdapter bluetoothAdapter;
  private CircleWaveView waveView;
  private Button weighButton;
  private Button buyButton;
  private TextView statusText;
  private TextView supportText;
  private TextView modelText;
  private TextView brandText;
  private TextView bindingText;
  private ActionBar actionBar;
  private ImageView footImage;
  private ObjectAnimator footAnimator;
  /**
   * Set in initBleManager; startScan, stopScan and onDestroy all call it, so initBleManager must
   * run before any of them.
   */
  private a_2 bleManager;
  /**
   * The first device found in this session; once it is non-null, onDeviceDiscover ignores later
   * discoveries and goToWeigh opens the weigh screen directly.
   */
  private QNBleDevice bleDevice;
  /**
   * Kept in step with the scan listener's start, stop and fail callbacks and with a stop result
   * equal to CheckStatus.OK.
   */
  private boolean scanning;
  /**
   * Set on every pause so the next onResume knows a scan may need restarting; onResume clears it
   * before checking.
   */
  private boolean scanStoppedOnPause;
  private String fromView;

  private static final int REQUEST_STATE_ONE = 0x01;
  private static final int REQUEST_STATE_TWO = 0x02;
  private static final int REQUEST_STATE_THREE = 0x03;
  private BluetoothStateReceiver stateReceiver;

  /**
   * Adds no fromview extra, so fromView stays null and the action bar's right text opens the curve
   * data screen.
   */
  public static void start(Activity activity, int requestCode) {
    activity.startActivityForResult(new Intent(activity, DeviceYolandaBindActivity.class), requestCode);
  }

  /**
   * When fromView equals HomeEmptyFragment.TAG, the right text opens the record list instead of
   * the curve data screen.
   */
  public static void startWithSource(Activity context, int requestCode, String fromView) {
    Intent intent = new Intent(context, DeviceYolandaBindActivity.class);
    intent.putExtra("fromview", fromView);
    context.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void initData() {
    super.initData();
    fromView = getIntent().getStringExtra("fromview");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Below API level 18 a toast is shown and the activity finishes.
    if (Build.VERSION.SDK_INT < 18) {
      ToastUtil.showToast("系统版本低于Android4.3, 不支持此功能");
      finish();
    }
    // Watches adapter state for the whole life of the activity, so turning Bluetooth on calls
    // startScan, including through the enable prompt in checkBluetooth; onDestroy unregisters it.
    stateReceiver = new BluetoothStateReceiver();
    IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    registerReceiver(stateReceiver, filter);
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_device_yolanda_bind);
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // bindViews must come before createPasswordTipDialog, which sets visibility and text on the
    // bound views.
    initBleManager();
    initActionBar();
    bindViews();
    createPasswordTipDialog();
    // Only coarse location is checked, but all four entries in PERMISSIONS are requested, and the
    // flow continues in onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
    } else {
      checkBluetooth();
    }
  }

  /**
   * Switches the layout between the bound state (weigh button, device texts, green wave) and the
   * unbound state (buy button, support text) based on isDeviceBound; it runs from initView and
   * again from onDeviceDiscover once the MAC is stored.
   */
  private void createPasswordTipDialog() {


    if (isDeviceBound()) {
      buyButton.setVisibility(View.GONE);
      weighButton.setVisibility(View.VISIBLE);
      bindingText.setVisibility(View.VISIBLE);
      brandText.setVisibility(View.VISIBLE);
      modelText.setVisibility(View.VISIBLE);
      supportText.setVisibility(View.GONE);
      statusText.setText("请站在体脂称上");
      waveView.setVisibility(View.VISIBLE);
      waveView.setWaveColor(Color.argb(255, 92, 221, 199));
      waveView.startWave();
    } else {
      //显示购买图标
      buyButton.setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE keeps the button's space in the layout.
      weighButton.setVisibility(View.INVISIBLE);
      bindingText.setVisibility(View.GONE);
      brandText.setVisibility(View.GONE);
      modelText.setVisibility(View.GONE);
      supportText.setVisibility(View.VISIBLE);
      statusText.setText("请将蓝牙打开");


    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    // On the first onResume after creation the flag is false, so the first scan comes from
    // initView rather than from here.
    if (scanStoppedOnPause) {
      scanStoppedOnPause = false;
      // Restarts only when Bluetooth is on and location is granted; even then, startScan does
      // nothing once a device is bound.
      if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
          && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
          == PackageManager.PERMISSION_GRANTED) {
        startScan();
      }
    }

  }

  @Override
  protected void onPause() {
    super.onPause();

    // Runs on every pause, even if no scan was started, and the flag is set either way so that
    // onResume checks again.
    stopScan();
    scanStoppedOnPause = true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (bleManager != null) {
      bleManager.a((BleScanListener) null);
    }
    if (stateReceiver != null) {
      unregisterReceiver(stateReceiver);
    }
    // The animator exists only after startScan has run, which is why it is null-checked.
    if (footAnimator != null && footAnimator.isRunning()) {
      footAnimator.cancel();
      footAnimator = null;
    }
  }

  /**
   * The anonymous listener uses footImage, footAnimator and actionBar, which initView sets up
   * after this call; they are read only when the callbacks fire.
   */
  private void initBleManager() {
    bleManager = a_2.a(this);
    bleManager.a(new BleScanListener() {
      @Override
      public void onDeviceDiscover(QNBleDevice device) {
        // Only the first discovered device is bound; later discoveries in the same session return
        // here.
        if (bleDevice != null) {
          return;
        }
        stopScan();
        bleDevice = device;
        // Storing the MAC is what makes isDeviceBound return true, both for the
        // createPasswordTipDialog call below and on later visits.
        AppPref.putString("device_yolanda_mac", device.getMacAddress());
        AppPref.putString("device_yolanda_model", device.getModel());
        footImage.setImageResource(R.drawable.ic_device_foot_green);
        // Stops the pulsing that startScan started on the foot image.
        footAnimator.cancel();
        actionBar.setTitle("体脂秤测量");
        actionBar.setShowRightText(true);
        ToastUtil.showToast("绑定成功");
        createPasswordTipDialog();
      }

      @Override
      public void onStartScan() {
        Logger.debug(TAG, "onStartScan");
        scanning = true;
      }

      @Override
      public void onStopScan() {
        Logger.debug(TAG, "onStopScan");
        scanning = false;
      }

      @Override
      public void onScanFail(int errorCode) {
        scanning = false;
        Logger.debug(TAG, "onScanFail:" + errorCode);
        Toast.makeText(DeviceYolandaBindActivity.this, "扫描异常，请重启手机蓝牙!", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * 停止扫描
   */
  private void stopScan() {
    // The scanning flag is cleared only when the result code equals CheckStatus.OK.getCode().
    bleManager.b(new BleMeasureListener() {
      @Override
      public void onResult(int code, String message) {
        if (code == (CheckStatus.OK.getCode())) {
          scanning = false;
        }
      }
    });
  }

  private void initActionBar() {
    actionBar = (ActionBar) findViewById(R.id.actionbar);
    actionBar.setActionBarListener(new EmptyActionBarListener() {

      @Override
      public void onLeftBtnClick() {
        finish();
      }

      @Override
      public void onRightTextClick() {
        // fromView comes from the intent extra; any value other than HomeEmptyFragment.TAG, null
        // included, logs the analytics event and opens the curve data screen.
        if (HomeEmptyFragment.TAG.equals(fromView)) {
          DeviceYolandaRecordActivity.start(DeviceYolandaBindActivity.this);
        } else {
          MobclickAgent.onEvent(DeviceYolandaBindActivity.this, "btn_markdata");
          CurveDataActivity.startCurveDataFrom(DeviceYolandaBindActivity.this, "from_device_yolanda");
        }
      }
    });
    // Sets the first title and right-text visibility from the stored binding; onDeviceDiscover
    // changes them to the bound values when a scale is found.
    if (isDeviceBound()) {
      actionBar.setShowRightText(true);
      actionBar.setTitle("体脂秤测量");
    } else {
      actionBar.setShowRightText(false);
      actionBar.setTitle("体脂秤绑定");
    }
  }

  private void bindViews() {
    waveView = (CircleWaveView) findViewById(R.id.circle_wave);
    waveView.setVisibility(View.INVISIBLE);
    statusText = (TextView) findViewById(R.id.tv_status);
    weighButton = (Button) findViewById(R.id.btn_go_weigh);
    weighButton.setOnClickListener(this);
    buyButton = (Button) findViewById(R.id.btn_go_buy);
    buyButton.setOnClickListener(this);
    footImage = (ImageView) findViewById(R.id.iv_foot);
    supportText = (TextView) findViewById(R.id.tv_support);
    modelText = (TextView) findViewById(R.id.tv_device_model);
    brandText = (TextView) findViewById(R.id.tv_device_brand);
    bindingText = (TextView) findViewById(R.id.tv_device_binding);
  }

  private void checkBluetooth() {
    // With no adapter only the status text is set; no prompt or scan follows.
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
              // onActivityResult does not read this result; scanning starts again through
              // BluetoothStateReceiver when the adapter reports STATE_ON.
              startActivityForResult(enableBtIntent, REQUEST_STATE_TWO);
            } catch (Exception e) {
              LogUtils.error(DeviceYolandaBindActivity.this, TAG, "bluetoothIsOpen error", e);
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
   * 扫描
   */
  private void startScan() {
    // Once a device is bound this does nothing, so the calls from onResume and the state receiver
    // start no scan for a bound user.
    if (!isDeviceBound()) {
      waveView.setVisibility(View.VISIBLE);
      waveView.setWaveColor(Color.argb(255, 255, 168, 168));
      waveView.startWave();
      footImage.setImageResource(R.drawable.ic_device_foot_red);
      // Cancels any earlier pulse before the reference is replaced, so the old animation does not
      // keep running.
      if (footAnimator != null) {
        footAnimator.cancel();
      }
      footAnimator = ViewAnimations.pulseAlpha(footImage, 1.0f, 0.5f, 1000L);
      weighButton.setVisibility(View.INVISIBLE);
      statusText.setText("请脱鞋，将双脚踩体脂秤上，将进行绑定体脂秤。");

      // This result listener only logs; discoveries are handled in onDeviceDiscover, set in
      // initBleManager.
      bleManager.a(new BleMeasureListener() {
        @Override
        public void onResult(int code, String message) {
          LogUtils.debug(TAG, "i = " + code + ", s = " + message);
        }
      });
    }
  }

  private void doNothing() {
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty grantResults array is ignored; the coarse location result decides.
    if (requestCode == REQUEST_CODE_PERMISSIONS && grantResults.length > 0) {
      boolean locationGranted = false;
      // Looks for the coarse location entry by name instead of by index; in PERMISSIONS it is at
      // index 2, and the loop stops at the shorter of the two arrays.
      for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])) {
          locationGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
      }
      if (locationGranted) {
        checkBluetooth();
      } else {
        ToastUtil.showToast("授权失败,请到设置中手动打开权限");
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles no request code, REQUEST_STATE_TWO included; the state receiver takes care of
    // Bluetooth being turned on.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_go_buy:
        DeviceBuyActivity.start(this);
        break;
      case R.id.btn_go_weigh:
        goToWeigh();
        break;
    }
  }

  private void goToWeigh() {
    // Weighs on the device found in this session. With only a stored MAC, bleDevice is null and the
    // bound scale's screen finds the scale.
    if (bleDevice != null) {
      // Both branches finish this screen, so going back does not return to binding.
      DeviceWeighActivity.start(this, bleDevice);
      finish();
    } else {
      DeviceYolandaBindingActivity.start(this, fromView);
      finish();
    }
  }

  /**
   * 是否绑定设备
   */
  private boolean isDeviceBound() {
    String macAddress = AppPref.getString("device_yolanda_mac");
    // Example: a stored "string_default", an empty value or null all count as unbound; any other
    // string, such as a MAC address, counts as bound.
    return !(TextUtils.isEmpty(macAddress) || "string_default".equals(macAddress));
  }

  private class BluetoothStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        // A missing extra reads as STATE_OFF, so only an explicit STATE_ON calls startScan; other
        // transitions are ignored.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        if (BluetoothAdapter.STATE_ON == state) {
          startScan();
        }
      }
    }
  }
}
