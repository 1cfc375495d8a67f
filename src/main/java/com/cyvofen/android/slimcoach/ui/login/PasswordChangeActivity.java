/*
 * Lets a logged-in user change their password. onRegisterClick trims and checks the three fields
 * and, when a network is present, starts a ChangePwdThread. That thread posts the token and both
 * passwords to the server and parses the reply as GsonBase. It hands every UI step back to the
 * main thread through mHandler: showing and hiding the progress dialog, the toasts and, on
 * success, opening LoginActivity2. Touching the background or pausing the screen hides the soft
 * keyboard.
 */
package com.cyvofen.android.slimcoach.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.gson.GsonBase;

public class PasswordChangeActivity extends ActivityBase implements View.OnTouchListener
{
	private EditText mOldPwdEt,mNewPwdEt,mConfirmPwdEt;
	
	private RelativeLayout mTotalClickLayout;
	
	/**
	 * These values are written on the main thread in onRegisterClick and read by ChangePwdThread
	 * when it builds the request.
	 */
	String newPwd = "";
	String confirmPwd = "";
	String oldPwd = "";
	/**
	 * The handler is created when the activity is constructed on the main thread, so every
	 * runnable posted to it runs there.
	 */
	private Handler mHandler = new Handler();
	
	private Button mStoreBtn;
	private InputMethodManager inputManager;
	
	
	private ProgressDialog c_pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passworchange);
		ActManager.addActivityList(this);
		initBase();
		initRes();
		init();
	}
	
	
	private void initRes()
	{
		
	    inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    mTotalClickLayout = (RelativeLayout) findViewById(R.id.totalclick);
	    
		mOldPwdEt = (EditText) findViewById(R.id.oldpwd_et);
		mNewPwdEt = (EditText) findViewById(R.id.newpwd_et);
		mConfirmPwdEt = (EditText) findViewById(R.id.confirmpwd_et);
		
		mStoreBtn = (Button) findViewById(R.id.action_btn_3);
		mStoreBtn.setText(R.string.store);
		mStoreBtn.setVisibility(View.VISIBLE);
		
		// A single progress dialog is created here and reused for every attempt.
		c_pd = DataManager.getInstance().getProgressDialog(this,
				getString(R.string.pwd_modify), true);
		
		// The activity serves as the click listener through ActivityBase, and its onClick is
		// overridden below.
		mStoreBtn.setOnClickListener(this);
		
		// Any touch on the outer layout goes to onTouch, which hides the keyboard.
		mTotalClickLayout.setOnTouchListener(this);
		
	}
	
	/**
	 * The keyboard is always shown or hidden for the old-password field, whatever view is passed
	 * in.
	 */
	void showSoftInputMethod(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			inputManager.showSoftInput(mOldPwdEt, 0x0002);
		} else
		{
			inputManager.hideSoftInputFromWindow(mOldPwdEt.getWindowToken(), 0);
		}

	}
	
	private void init() {
		mHeadTv.setText(R.string.change_password);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		mOldPwdEt.requestFocus();
	}

	/**
	 * Rejects null, empty or too-short input; "abc12" fails and "abc123" passes. It sets no upper
	 * limit, unlike onRegisterClick.
	 */
	boolean isPwdLegal(String pwd)
	{
		if (TextUtils.isEmpty(pwd)
				|| pwd.length() < 6) { return false; }
		return true;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mStoreBtn) {
			onRegisterClick();
		}
	}
	
	void onRegisterClick() {
		// Trimming removes leading and trailing spaces before any check, and trim never returns
		// null, so the null tests below never fire.
		oldPwd = mOldPwdEt.getText().toString().trim();
		newPwd = mNewPwdEt.getText().toString().trim();
		confirmPwd = mConfirmPwdEt.getText().toString().trim();
		
		// "".endsWith(x) is true only when x is empty, so this is an emptiness check.
		if(oldPwd == null || "".endsWith(oldPwd)) {
			ToastManager.show(this, R.string.pwd_change_current);
		    return;
		}
		
		if(newPwd == null || "".equals(newPwd)){
			ToastManager.show(this, R.string.pwd_change_new);
		    return;
		}
		
		// The allowed length is 6 to 16 inclusive: 5 characters are rejected, 16 accepted and 17
		// rejected. The old password is only checked for being non-empty.
		if(newPwd.length() < 6 || newPwd.length() > 16){
			ToastManager.show(this, R.string.pwd_format_error);
			return;
		}
		
		if(confirmPwd == null || "".endsWith(confirmPwd)){
			ToastManager.show(this, R.string.pwd_change_new_again);
		    return;
		}
		
		// The network check comes only after the two new passwords match, so the no-network toast
		// appears only for otherwise valid input.
		if(newPwd.equals(confirmPwd)){
			if (NetWork.isConnected(PasswordChangeActivity.this)) {
				new ChangePwdThread().start();
			} else {
				ToastManager.show(this, R.string.change_pwd_nonetwork);
			}
		}else{
			ToastManager.show(this, R.string.pwd_change_notsame);
		}
		
	}
	
	/**
	 * Shows the dialog only when it is not already showing and the activity is not finishing, so a
	 * late post after finish does nothing.
	 */
	public void showDl() {
		if (c_pd != null && !c_pd.isShowing() && this != null
				&& !this.isFinishing()) {
			c_pd.show();
		}
	}
	
	private class ChangePwdThread extends Thread{
		
		@Override
		public void run()
		{
			super.run();
			// The dialog is a view, so it is shown through the main-thread handler rather than
			// from this worker thread.
			mHandler.post(new Runnable(){
				@Override
				public void run(){
					showDl();
				}
			});
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", PrefConf.getToken());
			map.put("oldPwd",  oldPwd);
			map.put("newPwd", newPwd);
			NetTask task = new NetTask(PasswordChangeActivity.this,
					SlimAuth.getHttpHeader(PasswordChangeActivity.this), false);
			// doPost runs on this worker thread, so waiting for the network does not block the UI.
			String result = task.doPost(ServerUrl.siteUrl + ServerUrl.changePwd,
					map);
			Gson gson = new Gson();
			Type type = new TypeToken<GsonBase>() {
			}.getType();
			GsonBase parsed = null;
			try {
				// A reply Gson cannot parse leaves base null. In that case no toast is shown and
				// only the final dismiss runs.
				parsed = gson.fromJson(result, type);
			} catch (JsonParseException e) {
				parsed = null;
			}
			final GsonBase base = parsed;

			if (base != null) {
				// Only success equal to 1 counts as a change. Any other value shows the server's
				// message, if it has one.
				if (base.getSuccess() == 1) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The login state is cleared and LoginActivity2 is opened, so the user
							// signs in again with the new password.
							PrefConf.setLoginState(false);
							if (c_pd != null && c_pd.isShowing()) {
								c_pd.dismiss();
							}
							ToastManager.show(
									PasswordChangeActivity.this,
									getString(R.string.modify_pwd_success));
							
							Intent intent = new Intent(PasswordChangeActivity.this, LoginActivity2.class);
							startActivityForResult(intent, LoginActivity2.LOGIN_REQUEST_CODE);
						}
					});
					
					// finish is requested straight after the success runnable is posted, so that
					// runnable runs after finish has already been called.
					PasswordChangeActivity.this.finish();
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(base.getError() != null && base.getError().getMsg() != null){
								ToastManager.show(PasswordChangeActivity.this, base.getError().getMsg());
							}
							
						}
					});
				}
			}
			
			// This dismiss is posted on every path, but it skips a finishing activity, so on
			// success the dismiss inside the success runnable is the one that applies.
			mHandler.post(new Runnable() {
				@Override		
				public void run() {
					if (c_pd != null && c_pd.isShowing() && PasswordChangeActivity.this != null
							&& !PasswordChangeActivity.this.isFinishing()) {
						c_pd.dismiss();
					}
				}
			});
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		// The keyboard is hidden for whichever view has focus, so it does not stay up after
		// leaving the screen.
		if (getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN hides the keyboard. Returning false leaves the touch free for other
		// handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {    
	        if(this.getCurrentFocus()!=null && this.getCurrentFocus().getWindowToken()!=null){
	        	inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	        }
	    }
		return false;
	}
	
	/**
	 * Shows the keyboard for a view when it gains focus and hides it when focus is lost.
	 */
	class editFocusChangeListener implements View.OnFocusChangeListener
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus)
			{
				inputManager.showSoftInput(v, 0x0002);
			} else
			{
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}

	}
}
