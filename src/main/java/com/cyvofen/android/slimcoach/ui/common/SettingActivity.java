/*
 * Builds the settings screen by adding a SettingHeadView to the setting_item_layout container and
 * sending that view's events and async results through one UIHandler. onCreate builds the views,
 * gives the handler to the header view and starts an update check. onStart and onNewIntent refresh
 * the cache, data-sync, alert and privacy-password items. The handler turns update replies,
 * cache-size reports, cache-clear completion and data-sync start and finish into view updates. The
 * show and cancel helpers share one ProgressDialog reference, which onDestroy releases.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.syviza.log.SlimLog;
import com.syviza.os.UIHandler;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.DataSyncManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.UpdateManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.view.IconTextItem;
import com.cyvofen.android.slimcoach.view.SettingHeadView;

public class SettingActivity extends ActivityBase {
    protected static final String TAG = "SettingActivity";

    private RelativeLayout mSettingLayout;
    private SettingHeadView mSettingHeadView;

    IconTextItem mUpdateItem;
    IconTextItem clearCacheItem;

    ProgressDialog mProDlg;
    /**
     * Set from the last update-check reply; once true, checkUpdate skips further checks and the
     * new-version flag stays on the update item.
     */
    public boolean mHasUpdate = false;

    private long cacheSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // init creates mSettingHeadView, so it has to run before the handler is attached on the
        // next line.
        init();
        mSettingHeadView.setHandler(mHandler);
        checkUpdate();
    }

    private void init(){
        initBase();
        mHeadTv.setText(R.string.setting);

        mSettingHeadView = new SettingHeadView(this);
        this.mUpdateItem = mSettingHeadView.getUpdateItem();
        this.clearCacheItem = mSettingHeadView.getClearCacheItem();

        mSettingLayout = (RelativeLayout) findViewById(R.id.setting_item_layout);
        mSettingLayout.addView(mSettingHeadView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateItems();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it instead of the one that first
        // started the activity.
        setIntent(intent);
        updateItems();
    }

    private void updateItems() {
        checkCache();
        mSettingHeadView.updateDataSyncItemState();
        mSettingHeadView.updateAlertState();
        mSettingHeadView.checkPrivacyPassword();
    }

    /**
     * 监听事件
     */
    UIHandler mHandler = new UIHandler() {
        @Override
        public void handleMessage(Message msg, boolean appExited) {
            switch (msg.what) {
            case UpdateManager.CHECK_UPDATE_RESULT_CODE: {
                int respoceCode = msg.arg1;
                // A reply code of 0 means a newer version exists; any other code is treated as
                // none.
                mHasUpdate = respoceCode == 0 ? true
                        : false;
                mSettingHeadView.setUpdateEnabled(mHasUpdate);
                setUpdateView(mHasUpdate);
            }
                break;
            case SettingHeadView.CHECK_APP_CACHE_CODE:
                cacheSize = (Long) msg.obj;
                mSettingHeadView.updateCacheItemState(cacheSize);
                break;

            case SettingHeadView.CLEAR_CACHE_COMPLETE_CODE:
                cacheSize = 0;
                mSettingHeadView.updateCacheItemState(cacheSize);
                ToastManager.show(SettingActivity.this,
                        R.string.clear_cache_successful);
                break;
            case DataSyncManager.DATA_SYNC_START_CODE:
                // startDataSync returns how many items it will sync; the progress dialog appears
                // only when that count is positive, so with 0 items no dialog is shown.
                int _totleSize = DataSyncManager.get().startDataSync(PrefConf.getUid(), mHandler);
                if (_totleSize > 0) {
                    showProDlg(getString(R.string.data_syncing), false);
                }
                break;
            case DataSyncManager.DATA_SYNC_DONE_CODE:
                int doneCount = msg.arg1;
                int totleSize = msg.arg2;
                SlimLog.i(TAG, "DATA_SYNC_DONE_CODE doneCount= "
                        + doneCount + ",totleSize= " + totleSize);
                // When the sync finishes, the item state is refreshed and the dialog is cancelled;
                // a non-empty string in obj is then shown as a toast.
                mSettingHeadView.updateDataSyncItemState();
                cancleProDlg();

                String toastMsg = (String) msg.obj;
                if (!TextUtils.isEmpty(toastMsg)) {
                    ToastManager.show(SettingActivity.this, toastMsg);
                }

                break;
            }
        }

    };

    /* 设置主界面新的版本显示 */
    void setUpdateView(boolean isShow) {
        // Only adds the flag; passing false leaves the item as it already is.
        if (isShow) {
            mUpdateItem.setFlagImg(R.drawable.ic_new);
        }
    }

    /* 显示进度条对话框 */
    public void showProDlg(String msg, boolean cancelable) {
        // Any earlier dialog is cancelled and dropped, so mProDlg holds only one dialog.
        if (mProDlg != null) {
            if (mProDlg.isShowing())
                mProDlg.cancel();
            mProDlg = null;
        }
        mProDlg = DialogManager.showProgressDlg(this, msg, cancelable);
    }

    /* 取消进度条对话框 */
    public void cancleProDlg() {
        if (mProDlg != null && mProDlg.isShowing())
            mProDlg.cancel();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-visible dialog and drops the reference before the base class tears the
        // activity down.
        if (mProDlg != null && mProDlg.isShowing())
            mProDlg.dismiss();
        mProDlg = null;
        super.onDestroy();
    }

    /* 检查缓存大小 */
    void checkCache() {
        mSettingHeadView.checkCacheSize(this, mHandler);
    }

    /* 网络连接时检查更新 */
    void checkUpdate() {
        // Checks only when a network is connected and no update has been found yet; the reply
        // arrives at mHandler as CHECK_UPDATE_RESULT_CODE.
        if (NetWork.isConnected(this) && !mHasUpdate) {
            Message message = mHandler
                    .obtainMessage(UpdateManager.CHECK_UPDATE_RESULT_CODE);
            UpdateManager.getInstance().checkUpdate(
                    this, message, false, false);
        }
    }

}
