/*
 * Shows a sync control that, when tapped, sends a DataSyncManager.DATA_SYNC_START_CODE message to
 * the handler supplied by setHandler. It also decides its own visibility from the login state and
 * DataSyncManager. setHandler must be called before updateDataSyncViewVisible while logged in,
 * because that method posts to the handler. Taps made before a handler is set are ignored. When
 * syncing is enabled, the same handler is also handed to DataSyncManager.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.log.SlimLog;
import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.DataSyncManager;

/**
 * 同步数据View
 * 
 */
public class DataSyncView extends LinearLayout implements View.OnClickListener {

    protected static final String TAG = "DataSyncView";

    private TextView mSyncBtn;
    private Handler mHandler;
    private View mView;

    public DataSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        // With a root given, inflate attaches the layout as children of this view and returns that
        // root, so mView is this view itself.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.data_sync_view, this);
        // In layout preview (edit mode) the child lookup and listener are skipped, which leaves
        // mSyncBtn null.
        if (!this.isInEditMode()) {
            mSyncBtn = (TextView) mView.findViewById(R.id.sync_tv);
            mSyncBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSyncBtn) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(DataSyncManager.DATA_SYNC_START_CODE);
                msg.sendToTarget();
            }
        }
    }

    /**
     * UI Handler
     * 
     * @param uiHandler
     */
    public void setHandler(Handler uiHandler) {
        this.mHandler = uiHandler;
    }

    /**
     * 是否可以同步
     */
    public void updateDataSyncViewVisible(final int uid) {
        if (PrefConf.getLoginState()) {
            // The enable check runs one second later on the handler's thread rather than
            // immediately.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    boolean enable = DataSyncManager.get().checkDataSyncEnable(uid);
                    SlimLog.i(TAG, "Data Sync enable = "+enable);
                    if (enable) {
                        DataSyncManager.get().setHandler(mHandler);
                        setVisibility(View.VISIBLE);
                    }else {
                        UIHelper.setAlphaDisappearAnimation(DataSyncView.this, 300);
                        setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }else {
            setVisibility(View.GONE);
        }
    }
}
