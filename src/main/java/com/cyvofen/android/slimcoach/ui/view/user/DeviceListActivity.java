/*
 * Shows the state of the bound smart scale and lets the user buy one, bind one or unbind it.
 * onResume reads the saved MAC and model preferences and fills the row and button; an empty MAC or
 * "string_default" means no device is bound. The button's current text decides what a click does:
 * the bind label starts the binding activity, and any other label opens a confirm dialog that
 * resets both preferences to "string_default". A tap on the row opens DeviceBuyActivity only while
 * no device is bound. The Bluetooth check and the permission result both lead to startBinding.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import app.prefs.AppPref;

public class DeviceListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request codes for the permission result, the system Bluetooth enable request and the binding
     * activity.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_ENABLE_BLUETOOTH = 2;
    private static final int REQUEST_BIND_DEVICE = 3;


    /**
     * Null on devices without Bluetooth; checkBluetoothAndBind tests for this before anything
     * else.
     */
    private BluetoothAdapter bluetoothAdapter;
    private Button bindButton;
    private TextView deviceNameView;
    private TextView deviceModelView;
    private TextView deviceStatusView;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_device_list);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Despite its name, this only makes the action bar's left button finish the activity.
        checkAutoLogin();

        // Despite its name, this looks up the button and text views that onResume and the unbind
        // dialog write to, and registers the click handlers.
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void createPasswordTipDialog() {
        bindButton = (Button) findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(this);
        findViewById(R.id.rl_item).setOnClickListener(this);

        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        deviceModelView = (TextView) findViewById(R.id.tv_device_model);
        deviceStatusView = (TextView) findViewById(R.id.tv_device_action);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so coming back from the binding screen shows the new state.
        String mac = AppPref.getString("device_yolanda_mac");
        LogUtils.debug("---------", "mac:" + mac);
        // "string_default" is the value that unbinding writes, so it is treated the same as an
        // empty MAC.
        if (!TextUtils.isEmpty(mac) && !"string_default".equals(mac)) {
            bindButton.setText(getString(R.string.device_unbind_action));
            deviceNameView.setText(getString(R.string.device_yolanda));
            deviceModelView.setText("Yolanda  " + AppPref.getString("device_yolanda_model"));
            deviceStatusView.setText("已绑定");
            // Gray status text marks the bound state; the unbound branch uses red.
            deviceStatusView.setTextColor(getResources().getColor(R.color.gray_5));
        } else {
            bindButton.setText(getString(R.string.device_bind_action));
            deviceNameView.setText(getString(R.string.device_name_home));
            deviceModelView.setText(getString(R.string.device_click_button_home));
            deviceStatusView.setText(getString(R.string.device_search_home));
            deviceStatusView.setTextColor(getResources().getColor(R.color.red_7));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item:
                openBuyPage();
                break;
            case R.id.btn_bind:
                onBindButtonClick();
                break;
        }
    }

    private void openBuyPage() {
        String mac = AppPref.getString("device_yolanda_mac");
        // Checks the same unbound condition as onResume; when a device is bound, tapping the row
        // does nothing.
        if (TextUtils.isEmpty(mac) || "string_default".equals(mac)) {
            DeviceBuyActivity.start(this);
        }
    }

    private void onBindButtonClick() {
        // The label holds the bound state. For example, after onResume finds a saved MAC the label
        // is the unbind string, so this comparison fails and the confirm dialog is shown.
        if (getString(R.string.device_bind_action).equals(bindButton.getText().toString())) {
            MobclickAgent.onEvent(this, "btn_smartbinding");
            startBinding();
        } else {
            MobclickAgent.onEvent(this, "btn_cancelbinding");
            final SelectDialog2 dialog = new SelectDialog2(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContent("是否解绑智能秤？");
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View view, int btn_lable, int position, Object obj) {
                    // onDown only closes the dialog; onUp also carries out the unbind.
                    dialog.dismiss();
                }

                @Override
                public void onUp(View view, int btn_lable, int position, Object obj) {
                    dialog.dismiss();
                    // The views are reset right away rather than waiting for the next onResume.
                    bindButton.setText(getString(R.string.device_bind_action));
                    deviceNameView.setText(getString(R.string.device_name_home));
                    deviceModelView.setText(getString(R.string.device_click_button_home));
                    deviceStatusView.setText(getString(R.string.device_search_home));
                    deviceStatusView.setTextColor(getResources().getColor(R.color.red_7));
                    // Writing "string_default" instead of removing the keys matches the checks in
                    // onResume and openBuyPage.
                    AppPref.putString("device_yolanda_mac", "string_default");
                    AppPref.putString("device_yolanda_model", "string_default");
                }
            });
            dialog.show();
        }
    }

    private void startBinding() {
        // Starts the binding screen for a result with REQUEST_BIND_DEVICE.
        DeviceYolandaBindActivity.start(this,REQUEST_BIND_DEVICE);
    }

    private void checkBluetoothAndBind() {

        // There are three cases: no adapter shows a toast, Bluetooth turned off asks the user to
        // enable it, and Bluetooth already on starts binding directly.
        if (bluetoothAdapter == null) {
            ToastUtil.showToast("本地蓝牙不可用");
        } else if (!bluetoothAdapter.isEnabled()) {
            final SelectDialog2 dialog = new SelectDialog2(this);
            dialog.setContent("打开蓝牙来让“瘦瘦”连接到云康宝体脂秤？");
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setListener(new TouchListener() {

                @Override
                public void onDown(View view, int btn_lable, int position, Object obj) {
                    dialog.dismiss();
                }

                @Override
                public void onUp(View view, int btn_lable, int position, Object obj) {
                    dialog.dismiss();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The system enable dialog reports back through onActivityResult with
                    // REQUEST_ENABLE_BLUETOOTH.
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
                }
            });
            dialog.show();
        } else {
            startBinding();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and an empty result array does nothing.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBinding();
            } else {
                ToastUtil.showToast("授权失败,请到设置中手动打开权限");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including those for REQUEST_ENABLE_BLUETOOTH and REQUEST_BIND_DEVICE, is
        // passed to the superclass without checking its code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
