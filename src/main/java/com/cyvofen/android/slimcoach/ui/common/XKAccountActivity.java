/*
 * Shows the mapped XK account saved in preferences, or offers to request one. Register posts a
 * request, and on success the returned account and password are stored under "xk_account" and
 * "xk_password". The view is then refreshed through mHandler, because updateAccountView rebuilds
 * everything from those preferences. Login opens XKLoginActivity, and the access button opens a
 * web page. The view is also refreshed on creation, on a new intent and on restart, so values
 * saved elsewhere appear on return.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.req.XKBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.view.CurtainView;

import java.lang.reflect.Type;
import java.util.Map;

public class XKAccountActivity extends ActivityBase {

	TextView accountNum;
	TextView accountPwd;
	Button mBtnRegister;
	Button mBtnLogin;
	Button mBtnAccessXK;
	CurtainView mCurtain;
	LinearLayout mAccoInfoLayout;
	LinearLayout mGenerateLayout;

	protected static final String TAG = "XKAccountActivity";
	/**
	 * Message code that mHandler answers by refreshing the account view.
	 */
	protected static final int REQUEST_RESULT = -1;

	/**
	 * Set true by updateAccountView when both stored values are present.
	 */
	boolean mHasAccount = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_cyvofen);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		updateAccountView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		updateAccountView();
	}

	void init() {

		initBase();

		mHeadText.setText(R.string.xikangyun_account);

		mCurtain = (CurtainView) findViewById(R.id.curtain_view);
		mCurtain.setImage(R.drawable.with_map_xikangyun);

		accountNum = (TextView) findViewById(R.id.account_num);
		accountPwd = (TextView) findViewById(R.id.account_pwd);

		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mBtnLogin = (Button) findViewById(R.id.btn_login);

		mBtnAccessXK = (Button) findViewById(R.id.btn_access_xikangyun);

		mAccoInfoLayout = (LinearLayout) findViewById(R.id.acco_info_layout);
		mGenerateLayout = (LinearLayout) findViewById(R.id.generate_account_layout);

		// Hidden until updateAccountView finds a stored account.
		mAccoInfoLayout.setVisibility(View.GONE);

		mBtnRegister.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnAccessXK.setOnClickListener(this);

		updateAccountView();
	}

	// 更新帐号显示
	void updateAccountView() {
		String account = PrefConf.getString("xk_account", null);
		String password = PrefConf.getString("xk_password", null);

		// Both values are required; for example, a stored account with an empty password still
		// shows the layout for generating an account.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			accountNum.setText(getString(R.string.acco_cyvofen, account));
			accountPwd.setText(getString(R.string.acco_init_passward, password));

			mAccoInfoLayout.setVisibility(View.VISIBLE);
			mGenerateLayout.setVisibility(View.GONE);
			mBtnAccessXK.setVisibility(View.VISIBLE);
			mHasAccount = true;
		} else {
			mAccoInfoLayout.setVisibility(View.GONE);
			mGenerateLayout.setVisibility(View.VISIBLE);
			mBtnAccessXK.setVisibility(View.GONE);
		}

		// Hides the password line whenever "is_login_account" is true, independent of the check
		// above.
		if (PrefConf.getBoolean("is_login_account", false)) {
			accountPwd.setVisibility(View.GONE);
		} else {
			accountPwd.setVisibility(View.VISIBLE);
		}
	}

	// 申请映射帐号
	void reqXKAccount() {
		// Requests a mapped account with only the base form fields; when offline nothing is sent.
		if (NetWork.checkConnected(this)) {
				
			Observer observer=new Observer() {
				@Override
				public void post(int action, Object result) {
					XKBean xkbean = (XKBean)result;
					Log.d(TAG, "xkbean = " + xkbean);
					// A null or failed response leaves the preferences unchanged, but the view is
					// still refreshed below.
					if (xkbean != null&&xkbean.isSuccess()) {
						String account = xkbean.getData().getXk_account();
						String password = xkbean.getData().getXk_password();

						PrefConf.setString("xk_account", account);
						PrefConf.setString("xk_password", password);
					}

					// Posted to mHandler so the view refresh runs on the handler's thread, not in
					// the request callback.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							updateAccountView();
						}
					});
				}
			};
			ReqPostTask req = new ReqPostTask(this,observer) {
				@Override
				public Map<String, String> formatData() {
					return formatDataBase();
				}
				@Override
				public Type parseType() {
					// Makes the request parse the response as an XKBean, which the observer then
					// casts.
					return  new TypeToken<XKBean>(){}.getType();
				}
			};
			req.execute(ServerUrl.getCyvofenAccount);
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_RESULT:
				updateAccountView();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == mBtnLogin) {

			Intent it = new Intent(XKAccountActivity.this, XKLoginActivity.class);
			startActivity(it);

		} else if (v == mBtnRegister) {
			reqXKAccount();
		} else if (v == mBtnAccessXK) {

			// Opens the page in whatever app handles ACTION_VIEW for this URI.
			Uri uri = Uri.parse("http://www.account-portal.example/");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}

	}

}
