/*
 * Shared base for the plan survey steps: it finds the Next and Store buttons, reads the intent to
 * choose between the survey layout and the profile-edit layout, and runs a progress dialog.
 * Subclasses call initFormulateBase after setContentView and initFormulateView in onStart. They
 * open the dialog by sending SHOWDLOG through their own handler, which calls showDl, and call
 * cancleDl when the upload result arrives.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.XiaoMiPushManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DataUtils;

public class FormulateBase extends ActivityBase {

    /**
     * formulate标签
     */
    protected final static String FORMULATE = "formulate";

    /**
     * Message code that subclass handlers treat as a request to show the dialog, with msg.obj as
     * its text.
     */
    public static final int SHOWDLOG = 4386;

    /**
     * 固定写法，判断是在哪点击的从个人中心还是从调研
     */
    protected String mFromPageTag;

    protected Button mNext;
    protected Button mStoreBtn;

    private ProgressDialog proDlog;

    protected boolean isFromUserCenter = false;
    protected boolean isFromIndex = false;

    /**
     * 用户ID
     */
    protected int mUid = PrefConf.getUid();

    protected void initFormulateBase() {
        // 获取用户ID
        mUid = getIntent().getIntExtra("uid", PrefConf.getUid());
        mStoreBtn = (Button) findViewById(R.id.action_btn_3);
        mNext = (Button) findViewById(R.id.next_btn);
        mStoreBtn.setText(getString(R.string.store));
    }

    /**
     * 更改调研页面的显示
     */
    protected void initFormulateView() {
        mFromPageTag = getIntent().getStringExtra("fromview");
        // Each flag is true only for an exact match of fromview, so a missing or empty extra
        // leaves both false.
        isFromUserCenter = (TextUtils.isEmpty(mFromPageTag) ? false : "usercenter".equals(mFromPageTag) ? true : false);
        isFromIndex = (TextUtils.isEmpty(mFromPageTag) ? false : "index".equals(mFromPageTag) ? true : false);

        // Both profile sources show Store instead of Next; the survey shows Next disabled until
        // the subclass enables it.
        if (isFromUserCenter || isFromIndex) {
            mNext.setVisibility(View.GONE);
            mStoreBtn.setVisibility(View.VISIBLE);
            mHeadTv.setText(R.string.complete_selfinfo);
        } else {
            mNext.setVisibility(View.VISIBLE);
            mStoreBtn.setVisibility(View.GONE);
            mNext.setText(R.string.next);
            mNext.setEnabled(false);
            mHeadTv.setText(R.string.formulate_title);
        }
    }

    // To obtain begin show dialog.
    public void startShowDlg(Handler uiHandler, String infoText) {
        // The text travels as msg.obj, so the dialog is shown on the handler's thread.
        Message msg = uiHandler.obtainMessage(SHOWDLOG);
        msg.obj = infoText;
        msg.sendToTarget();
    }

    // To show progressDialog.
    public void showDl(String msg) {
        try {
            // Any dialog still showing is dismissed first, so the activity holds one dialog at a
            // time; errors here are ignored.
            if (proDlog != null && proDlog.isShowing()) {
                proDlog.dismiss();
                proDlog = null;
            }
            if (proDlog == null || !proDlog.isShowing()) {
                proDlog = DialogManager.showProgressDlg(this, msg, false);
            }
        } catch (Exception e) {
        }
    }

    // To cancle progress dialog.
    public void cancleDl() {
        try {
            if (proDlog != null && proDlog.isShowing()) {
                proDlog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void  setMiPushTopicAndName() {
        UserData.init(mUid);
    	XiaoMiPushManager.getIntance().init(getApplication());
    }
   
    protected float getFormatFloat(double value) {
    	return DataUtils.formateDouble(value);
    }
    
}
