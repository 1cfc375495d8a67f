/*
 * Shows the installed version and whether a newer one exists, first from the boolean extra
 * intent_extra and then from checks started by the update button. A click calls update, which,
 * when online, asks UpdateManager to reply to mHandler and disables the button. The handler
 * redraws the version views from the reply code and re-enables the button.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.UpdateManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class UpdateInfoActivity extends ActivityBase {
    protected static final String TAG = "UpdateActivity";

    Button mUpdateBtn = null;

    private ImageView mHasUpdateIcon;

    public TextView mVerCurrent;
    public TextView mVerLatest;

    String mVersion = "";
    boolean updateEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_activity);
        initBase();

        // Defaults to false, so without the extra the screen starts in the up-to-date state.
        updateEnabled = getIntent().getBooleanExtra("intent_extra", false);
        setUpdateView(updateEnabled);
    }

    /**
     * 初始化基本布局
     */
    @Override
    public void initBase() {
        // Called from onCreate after setContentView, so the views looked up here exist; mVersion
        // is set here before setUpdateView reads it.
        super.initBase();

        mHeadTv.setText(R.string.check_update);

        mHasUpdateIcon = (ImageView) findViewById(R.id.has_update_icon);
        mVerCurrent = (TextView) findViewById(R.id.ver_current);
        mVerLatest = (TextView) findViewById(R.id.ver_latest);
        mVersion = "V "+SlimApp.getVersion();
        mVerCurrent.setText(mVersion);

        mUpdateBtn = (Button) findViewById(R.id.update_btn);

        // 监听事件
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                update(UpdateInfoActivity.this);
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UpdateManager.CHECK_UPDATE_RESULT_CODE:
                int respoceCode = msg.arg1;
                // Code 0 means a newer version; the button is re-enabled afterwards whatever
                // setUpdateView set.
                setUpdateView(respoceCode == 0);
                // 等待结果后设置按钮可用
                mUpdateBtn.setEnabled(true);
                break;
            }
        }

    };

    /* 设置主界面新的版本显示 */
    @SuppressWarnings("deprecation")
    void setUpdateView(boolean isUpdate) {
        mHasUpdateIcon.setVisibility(isUpdate ? View.VISIBLE : View.GONE);
        // With an update the latest-version label is blank; otherwise it repeats the current
        // version, "V " followed by the app version.
        String verLatest = isUpdate ? "" : mVersion;
        mVerLatest.setText(verLatest);
        mUpdateBtn.setEnabled(isUpdate);
        if (!isUpdate) {
            mUpdateBtn.setBackgroundDrawable(null);
            mUpdateBtn.setText(R.string.updated_latest_ver);
        }
    }

    /* 检查更新 */
    void update(Context context) {
        if (NetWork.isConnected(context)) {
            Message message = mHandler
                    .obtainMessage(UpdateManager.CHECK_UPDATE_RESULT_CODE);
            UpdateManager.getInstance().checkUpdate(
                    this, message, false, true);
            // Disabled until the reply arrives so repeated taps do not start overlapping checks.
            mUpdateBtn.setEnabled(false);// 设置按钮不可用防止多次点击
        } else {
            Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

}
