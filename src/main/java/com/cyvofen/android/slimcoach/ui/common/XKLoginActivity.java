/*
 * Shows an account login form whose confirm button sends the trimmed account and password with
 * ReqPostTask to ServerUrl.xikanglogin. The observer hands the parsed GsonBase to
 * handleLoginResult, which then closes the progress dialog through mHandler. On success,
 * handleLoginResult saves the credentials and a login flag in PrefConf and relabels the button so
 * that the next tap finishes the activity. On failure, it shows the server's message or a default
 * one.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.os.UIHelper;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.syviza.transaction.gson.GsonBase;
import com.syviza.transaction.gson.GsonError;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.util.Map;

public class XKLoginActivity extends ActivityBase {

	private static final String TAG = "XKLoginActivity";
	protected static final int SYNC_RESULT = -1;

	EditText accoText;
	EditText pwdText;
	Button mConfirm;
	TextView loginResultTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xk_login);
		
		init();
	}

	/**
	 * mHeadText is inherited from ActivityBase, and initBase is called before it is touched.
	 */
	void init () {
		initBase();
		
		mHeadText.setText(R.string.account_login);
		accoText = (EditText) findViewById(R.id.acco_text);
		pwdText = (EditText) findViewById(R.id.pwd_text);
		mConfirm = (Button) findViewById(R.id.confirm);
		loginResultTv = (TextView) findViewById(R.id.login_result_tv);
		mConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// After a successful login, isBack is true, so the same button only closes the screen.
		if (v == mConfirm) {
			if (isBack) {
				finish();
			} else if(NetWork.checkConnected(this)) {
				// The trimmed values are kept in fields because handleLoginResult saves these
				// fields, not the request parameters, to PrefConf.
				account = accoText.getText().toString().trim();
				password = pwdText.getText().toString().trim();
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
					ToastManager.show(XKLoginActivity.this, R.string.account_pwd_null);
				}else{
					loginAccount(account, password);
				}
			}
		}
	}
	
	String account = null;
	String password = null;
	/**
	 * Stays false until the server reports success, and is reset to false on every failure.
	 */
	boolean isBack = false;
	
	void loginAccount(String accountText, String pwdText){
		// The dialog is shown before the request and closed only inside the observer callback.
		final ProgressDialog dlg = DialogManager.showProgressDlg(this, R.string.loging);

		String url = ServerUrl.xikanglogin;
		Observer observer = new Observer(){

			@Override
			public void post(int id, Object obj) {
				// A null obj is allowed, because handleLoginResult treats a null result as a
				// failure with the generic login_failed text.
				final GsonBase base = (GsonBase) obj;
				handleLoginResult(base);

				mHandler.post(new Runnable(){
					@Override
					public void run() {
						if(dlg != null && dlg.isShowing()){
							dlg.dismiss();
						}
					}});
			}};
			
		ReqPostTask req = new ReqPostTask(this, observer) {
			@Override
			public Map<String, String> formatData() {
				// The pwdText parameter shadows the EditText field here, so the typed password
				// string is what gets sent.
				Map<String, String> data = formatDataBase();
				data.put("account", accountText);
				data.put("password", pwdText);
				return data;
			}
		};

		req.execute(url);
		
	}
	
	void handleLoginResult(GsonBase server){
		// This is the message shown when the server result is null.
		String text = getString(R.string.login_failed);

		String errorMsg = text;
		boolean login = false;
		
		if (server != null){
			if (server.isSuccess()){
				login = true;
				PrefConf.setString("xk_account", account);
				PrefConf.setString("xk_password", password);
			}else{
				GsonError error = server.getError();
				// When the failure carries no error object, a wrong account or password is
				// assumed.
				if(error != null){
					errorMsg = error.getMsg();
				}else{
					errorMsg = getString(R.string.error_account_pwd);
				}
			}
		}

		Log.i(TAG, "login result : " + server + ", " + errorMsg);

		if (!login) {
			// Only the password is cleared, so the user can retry without retyping the account.
			pwdText.setText("");
			loginResultTv.setText(errorMsg);
			UIHelper.setAlphaAnimation(loginResultTv);
			isBack = false;
		} else {
			loginResultTv.setText(R.string.login_success);
			mConfirm.setText(R.string.back);
			isBack = true;
			
			PrefConf.setBoolean("is_login_account", true);
		}
	}
	
	/**
	 * This handler is created with the activity, so the dismiss Runnable posted in loginAccount
	 * runs on the thread that built it, not on the observer's thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SYNC_RESULT:
				Toast.makeText(XKLoginActivity.this, "SYNC_RESULT success !! ", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
