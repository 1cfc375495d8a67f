/*
 * Lets the user pick a gender with two radio buttons and then either passes the pick on or saves
 * it, depending on isFromUserCenter. In the plan flow, Next sets the pick on the shared User
 * object from UserData and opens FormulateBirthdayActivity. From the user center, Next uploads a
 * changed gender with UploadSelfinfoTask, and the result returns through uiHandler, which writes
 * it to the local database and closes the screen. mFlag holds the current pick and is shared by
 * the radio click handler, the Next listener and uiHandler. Next is enabled only when uiHandler
 * gets the message posted 500 ms after each onResume.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.UploadSelfinfoTask;

import lib.queue.transaction.gson.parser.LongParser;

@SuppressLint("HandlerLeak")
public class FormulateGenderActivity extends FormulateBase {

    /**
     * Shared user object from UserData; its stored gender sets the first pick, and in the plan
     * flow the chosen gender is written back onto it.
     */
    private User mUser;
    private RadioButton mRbtnMan, mRbtnWoman;
    private ProgressDialog mProgressDialog;//请求时遮罩层
    private TextView mTitle;
    private TextView mSubTitle;
    /**
     * Gender code of the current pick: 0 for the man button, 1 for the woman button; it starts at
     * 1 and initViews replaces it from the stored gender.
     */
    private int mFlag = 1;
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 0 comes from the delayed thread started in onResume, UPLOAD_USERINFO carries the gender
            // upload result as a LongParser, and SHOWDLOG carries the dialog text as a String.
            if(msg.what == 0){
                mNext.setEnabled(true);
            }else if(msg.what == UploadSelfinfoTask.UPLOAD_USERINFO){
                cancleDl();
                LongParser lp = (LongParser) msg.obj;
                // A null result is handled like a failed upload, so the local record changes only
                // after the server accepts the value.
                if(lp!=null&&lp.isSuccess()){
                    int updateData = Dao.getUserDao().updateGender(mUid,mFlag);
                    // A count of zero updated rows keeps the screen open with the failure toast,
                    // even though the upload itself succeeded.
                    if(updateData>0){
                        ToastManager.show(FormulateGenderActivity.this, getString(R.string.userinfo_save_succ));
                        //update mi-push
                        setMiPushTopicAndName();
                        finish();
                    }else {
                        ToastManager.show(FormulateGenderActivity.this, getString(R.string.userinfo_save_fatal));
                    }
                }else {
                    ToastManager.show(FormulateGenderActivity.this, getString(R.string.userinfo_save_fatal));
                }
            }else if(msg.what == SHOWDLOG){
                showDl((String) msg.obj);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formulategender);
		ActManager.addActivityList(this);
        initBase();
        initFormulateBase();
        initFormulateView();
        // initVariables must run before initViews, because initViews reads the gender from mUser.
        initVariables();
        initViews();
	}

    void initVariables() {
        UserData.init(PrefConf.getUid());
        mUser = UserData.get().getUser(true);
        mUser.setAccount(PrefConf.getAccount());
        mUser.setToken(PrefConf.getToken());
        UserData.get().getPlan(true).setAccount(PrefConf.getAccount());
    }

    void initViews() {
        initFormulateBase();
        initFormulateView();
        mTitle = (TextView) findViewById(R.id.formulate_mid_title);
        mSubTitle = (TextView) findViewById(R.id.formulate_mid_title_sub);
        mRbtnMan = (RadioButton) findViewById(R.id.man_radiobtn);
        mRbtnWoman = (RadioButton) findViewById(R.id.woman_radiobtn);
        mRbtnMan.setOnClickListener(this);
        mRbtnWoman.setOnClickListener(this);
        checkShowBack();
        int gender = mUser.getGender();
        // Only a stored 0 selects the man button; any other value, such as 1 or 2, selects the
        // woman button and sets mFlag to 1.
        if (gender == 0) {
            mFlag = 0;
            mRbtnMan.setChecked(true);
            mRbtnWoman.setChecked(false);
        } else {
            mFlag = 1;
            mRbtnMan.setChecked(false);
            mRbtnWoman.setChecked(true);
        }
        // From the user center the question goes in the middle title; otherwise it moves to the
        // header and the middle area shows the tip text instead.
        if(isFromUserCenter){
            mTitle.setText(R.string.formulate_message2_midtitle);

        }else {
            mHeadTv.setText(R.string.formulate_message2_midtitle);
            mTitle.setVisibility(View.GONE);
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitle.setTextColor(getResources().getColor(R.color.grey_3));
            mSubTitle.setText(R.string.formulate_age_tips);
        }
        mNext.setOnClickListener(new mNextListener());
        mStoreBtn.setOnClickListener(new mNextListener());
    }

    /**
     * 检查来源Activity，判断是否显示返回按钮
     */
    void checkShowBack() {
        if ("usercenter".equals(mFromPageTag)) {
            mBack.setVisibility(View.VISIBLE);
            setClickListenerToBack();
        } else {
            mBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置返回键可用，且点击返回执行以下操作
     */
    void setClickListenerToBack() {
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    /**
     * 点击返回按钮，执行以下操作
     */
    void onBackClick() {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // The back key is always consumed: it closes the screen only when the screen was opened
        // from the user center, and otherwise the press is ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("usercenter".equals(mFromPageTag)) {
                onBackClick();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts message 0 after 500 ms so that Next is enabled shortly after the screen resumes; a
        // new thread starts on every resume.
        new Thread(){
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                    uiHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        if(isFromUserCenter){
            MobclickAgent.onEvent(this, "in_gender_changed");
        }else{
            MobclickAgent.onEvent(this, "in_gender");
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons are cleared first and only the tapped one is checked again, so exactly one
        // stays selected after a tap on either button.
        mRbtnMan.setChecked(false);
        mRbtnWoman.setChecked(false);
        if (v.getId() == R.id.man_radiobtn) {
            mFlag = 0;
            mRbtnMan.setChecked(true);
        } else if (v.getId() == R.id.woman_radiobtn) {
            mFlag = 1;
            mRbtnWoman.setChecked(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private class mNextListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(isFromUserCenter){
                if (NetWork.isConnected(FormulateGenderActivity.this)){
                    // An unchanged gender sends nothing, shows no dialog and leaves the screen
                    // open.
                    if (mFlag!= mUser.getGender()){
                        startShowDlg(uiHandler,getString(R.string.userinfo_saving));
                        // The upload reports back to uiHandler with UPLOAD_USERINFO, where the
                        // dialog is closed and the result is handled.
                        UploadSelfinfoTask uploadTask = new UploadSelfinfoTask(FormulateGenderActivity.this, PrefConf.getToken(), uiHandler, "gender", mFlag);
                        uploadTask.start();
                    }
                }else {
                    ToastManager.show(FormulateGenderActivity.this, getString(R.string.network_not_connected));
                }
            }else {
                // Nothing is saved in the plan flow; the pick is only set on the shared user
                // object before the birthday step opens with the formulate extra.
                mUser.setGender(mFlag);
                Intent i = new Intent(FormulateGenderActivity.this, FormulateBirthdayActivity.class);
                i.putExtra("formulate",true);
                startActivity(i);
            }
        }
    }
}
