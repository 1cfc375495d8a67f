/*
 * Shows the "more" screen: a ListView with a MoreHeaderView as its fixed header and recommended
 * apps from AppRecListAdapter as its rows. onCreate builds the views through init and initApps,
 * hands the header the shared mHandler, then asks for an update check when online. mHandler is
 * where results meet: UPDATE_APP_LIST and successful request states reload the list from the
 * AppRec DAO, and CHECK_NET_DATA refreshes the header's feedback view. Tapping a row opens
 * AppManager's download view for that app, and login results under the two request codes open the
 * user center or the report screen.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syviza.log.SlimLog;
import com.syviza.manager.AppManager;
import com.syviza.os.UIHandler;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.adapter.AppRecListAdapter;
import com.cyvofen.android.slimcoach.cfg.PkgConf;
import com.cyvofen.android.slimcoach.db.entity.AppRec;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.UpdateManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.view.MoreHeaderView;
import com.syviza.manager.ManagerBase;

import java.util.List;

import lib.queue.transaction.TransactionState;

@SuppressLint("HandlerLeak")
public class MoreActivity extends ActivityBase implements
		AdapterView.OnItemClickListener {
	protected static final String TAG = "MoreActivity";

	MoreActivity mAct;

	TextView textView;

	// 反馈的内容
	String feedbackText = "";

	//当前的位置
	public int currentposition = 0;

	ListView mListView;
	AppRecListAdapter mAdapter = null;
	MoreHeaderView mHeader; 
	TextView appNullTv;
	List<AppRec> appList = null;
	/**
	 * Read once in onCreate from PkgConf; when false, initApps does nothing, so the list stays
	 * empty and AppManager is never started.
	 */
	boolean mAppEnabled = true;

	public boolean mHasUpdate = false;

	/**
	 * onActivityResult matches only these two codes; any other code just goes to super.
	 */
	public static final int REQUEST_USERINFO_LOGIN_CODE = 41;
	public static final int REQUEST_REPORT_LOGIN_CODE = 48;
	ProgressDialog mProDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		mAct = this;
		mAppEnabled = PkgConf.getAppRecEnabled(mAct);
		
		init();
		// Must come after init, because init is what creates mHeader.
		mHeader.setHandler(mHandler);	
		checkUpdate();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// 延迟刷新反馈视图
		mHandler.removeMessages(CHECK_NET_DATA);
		// Delay of 10 * 1000 = 10 s. Removing any pending CHECK_NET_DATA first means several new
		// intents in a row still give a single refresh.
		mHandler.sendEmptyMessageDelayed(CHECK_NET_DATA, 10 * 1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mHeader.updateFeedBackView();
		
	}

	void init() {
		initBase();
		invisibleBackBtn();
		setHeadText(R.string.more);

		mHeader = new MoreHeaderView(this);
		mListView = (ListView) findViewById(R.id.more_item_list);
		appNullTv = (TextView)findViewById(R.id.app_null_view);
	
		// Added before setAdapter with isSelectable false, so the header is the first list
		// position but is not a selectable row.
		mListView.addHeaderView(mHeader, null, false);

		mAdapter = new AppRecListAdapter(this);
		// The adapter gets the header count, here 1, so it can offset its positions past the
		// header.
		mAdapter.setHeaderCount(mListView.getHeaderViewsCount());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		initApps();
	}
	
	void initApps() {
		if (mAppEnabled) {
			appList = Dao.getAppRecDao().getAppList();
			if (appList != null && !appList.isEmpty()) {
				// Shows the cached list 500 ms later. Clearing any pending UPDATE_APP_LIST first keeps
				// repeated calls to one refresh.
				mHandler.removeMessages(AppManager.UPDATE_APP_LIST);
				mHandler.sendEmptyMessageDelayed(AppManager.UPDATE_APP_LIST, 500);
			}

			// AppManager is given mHandler. Its UPDATE_APP_LIST and successful
			// REQ_RESULT_STATE_CODE cases both end in updateAppList, which hides this loading bar
			// again.
			if (NetWork.isConnected(mAct)) {
				mHeader.setAppLoadingBarVisibility(View.VISIBLE);
				AppManager.get().init(mAct, mHandler);
			}
		}
	}
	
	void updateAppList() {
		mHeader.setAppLoadingBarVisibility(View.GONE);
		mListView.setFocusable(false);
		// When PkgConf.getDebutEnabled() is true, the rows come from getAppNotInIds instead of the
		// full getAppList.
		if (PkgConf.getDebutEnabled()) {
			appList = Dao.getAppRecDao().getAppNotInIds();
		} else {
			appList = Dao.getAppRecDao().getAppList();
		}
		
		// The loading bar is already hidden at this point; if the app is exiting, the list and
		// empty text are left untouched.
		if (SlimApp.isExit()) {
			return;
		}
		// On a null or empty list the adapter keeps whatever it showed before, and the empty-state
		// text is shown over it.
		if (appList != null && !appList.isEmpty()) {
			appNullTv.setVisibility(View.GONE);
			mAdapter.updateDataSet(appList);
		} else {
			appNullTv.setVisibility(View.VISIBLE);
			appNullTv.setText(R.string.app_rec_null);
		}
	}

	void setUpdateView(boolean isShow) {
	}

	/**
	 * Must stay distinct from the other what codes the handler uses, UPDATE_APP_LIST and REQ_RESULT_STATE_CODE.
	 */
	final int CHECK_NET_DATA = 3;

	UIHandler mHandler = new UIHandler() {
		@Override
		public void handleMessage(Message msg, boolean appExited) {
			switch (msg.what) {
			case CHECK_NET_DATA:	
				mHeader.updateFeedBackView();
				break;
			case AppManager.UPDATE_APP_LIST:
				updateAppList();
				break;
			case ManagerBase.REQ_RESULT_STATE_CODE:
				TransactionState state = (TransactionState) msg.obj;
				SlimLog.i(TAG, "app requst state: " + state);
				// Only a non-null successful state reloads the list; a failure is just logged.
				if (state != null && state.isSuccess()) {
					updateAppList();
				}
				break;
			}
		}
	};
	
	void checkUpdate() {
		if (NetWork.isConnected(mAct) ) {
			if (!mHasUpdate) {
				// The result message is tied to mHandler under CHECK_UPDATE_RESULT_CODE, and the
				// check runs only while online.
				Message message = mHandler
						.obtainMessage(UpdateManager.CHECK_UPDATE_RESULT_CODE);
				UpdateManager.getInstance().checkUpdate(mAct, message, false, false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example with one header: position 0 is the header and returns, position 1 maps to
		// adapter item 0, and positions at or past the adapter count are ignored.
		int headerCount = mListView.getHeaderViewsCount();
		if (position - headerCount < 0) {
			return;
		}
		if (mAdapter == null) {
			return;
		}
		if (position - headerCount >= mAdapter.getCount()){
			return;
		}
		AppRec app = mAdapter.getItem(position - headerCount);
		if (app != null) {
			AppManager.get().startDownLoadView(mAct, app);
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super: the receiver is released and all pending messages are dropped, so a
		// delayed UPDATE_APP_LIST or CHECK_NET_DATA can't touch views after destroy.
		AppManager.get().unregisterReceiver();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays false when the result has no data or no login bundle, so a cancelled login opens
		// nothing.
		boolean rtn = false;
		if (data != null) {
			Bundle bundle = data.getBundleExtra(LoginActivity2.LOGIN_RESULT_EXTRA);
			if (bundle != null) {
				rtn = bundle.getBoolean(LoginActivity2.LOGIN_STATE_EXTRA, false);
			}
		}
		switch (requestCode) {
		case REQUEST_USERINFO_LOGIN_CODE:
			if (rtn) {
				startActivity(new Intent(this, UserCenterActivity.class));
			}
			break;
		case REQUEST_REPORT_LOGIN_CODE:
			if (rtn) {
				startActivity(new Intent(this, ReportActivity.class));
			}
			break;
		}
	}
	
	/**
	 * Any earlier dialog is cancelled and dropped first, so only one progress dialog is ever
	 * referenced.
	 */
	public void showProDlg(String text, boolean cancelable) {
		if (mProDlg != null) {
			if (mProDlg.isShowing()) {
				mProDlg.cancel();
			}
			mProDlg = null;
		}
		mProDlg = DialogManager.showProgressDlg(mAct, text, cancelable);
	}

	/**
	 * mProDlg is not nulled here; showProDlg copes with the stale reference on its next call.
	 */
	public void cancleProDlg() {
		if (mProDlg != null) {
			if (mProDlg.isShowing()) {
				mProDlg.cancel();
			}
		}
	}

	protected void toastMsg(String s) {
		ToastManager.show(mAct, s);
	}
}
