/*
 * Tab host that runs each of four tab screens as an embedded activity through LocalActivityManager
 * and shows only the selected one in the tab layout. Radio-button check events drive it: refresh
 * picks the tab from the intent or from ActManager's stored choice, onCheckedChanged starts the
 * matching activity, and switchView hides the other tab views. onCreate also loads alarms, sets
 * push topics, may start a scale query and binds the data-sync service that onDestroy unbinds.
 * Exiting takes a second finish call within 3000 ms, except in reset-plan mode.
 */
package com.cyvofen.android.slimcoach.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.syviza.log.SlimLog;
import com.syviza.os.UIHandler;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.alarm.SlimAlarmManager;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataSyncManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.XiaoMiPushManager;
import com.cyvofen.android.slimcoach.service.DataSyncService;
import com.cyvofen.android.slimcoach.service.QueryScaleTask;
import com.cyvofen.android.slimcoach.ui.common.MoreActivity;
import com.cyvofen.android.slimcoach.ui.program.ProgramActivity;
import com.cyvofen.android.slimcoach.ui.service.ServicePromptActivity;

import java.util.ArrayList;
import java.util.List;

import lib.queue.transaction.TransactionConf;
import lib.queue.transaction.TransactionService;

public class MainTabActivity extends ActivityGroup implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "MainTabActivity";
	/**
	 * These values are used both as the which_tab extra and as indexes into mTabIndex, so they
	 * must stay 0 to 3.
	 */
	public static final int TAB_INDEX = 0;
	public static final int TAB_MORE = 1;
	public static final int TAB_SHARE = 2;
	public static final int TAB_PLAN = 3;
	
	private static final String ACTIVITY_ID_PRE = "activity_id_";

	RadioButton mIndexTab;
	RadioButton mMoreTab;
	RadioButton mPlanTab;
	RadioButton mShareTab;
	
	private LinearLayout mTabLayout;
	/**
	 * Static and rebuilt in each onCreate; it holds every tab view already added to mTabLayout.
	 */
	static List<View> viewList;
	private int []mTabIndex = {TAB_INDEX, TAB_MORE, TAB_SHARE, TAB_PLAN};
	
	/**
	 * Set by the first finish call and cleared 3000 ms later; while it is true, the next finish
	 * really closes the app.
	 */
	private boolean isExit = false;
	
	/**
	 * Its isBinding flag decides whether onCreate binds the sync service and whether onDestroy
	 * unbinds it.
	 */
	DataSyncManager syncManager = DataSyncManager.get();
	
	/**
	 * handleMessage is empty; the handler is only used to post the exit toast and the delayed
	 * reset in finish.
	 */
	UIHandler mHandler = new UIHandler() {
		@Override
		public void handleMessage(Message msg, boolean appExited) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_main_tab);
		viewList = new ArrayList<View>();
		PrefConf.setLastPosition(7);
		PrefConf.setBoolean(PrefConf.RESET_PLAN_MODE, false);
		
		clearPreActivity();
		initView();
		
		int uid = PrefConf.getUid();
		SlimAlarmManager.getInstance().loadNetAlarms(this, uid);
		AlarmConf.initAlarms(this, uid);
		
		User user = Dao.getUserDao().getUserByID(uid);
		if(user != null)
			XiaoMiPushManager.getIntance().setPushTopicAndName(this, user);
		
		queryMealsScales();
		
		//bind service
		if(!syncManager.isBinding) {
			Intent service = new Intent(this, DataSyncService.class);
			bindService(service, syncManager.mConnection, BIND_AUTO_CREATE);
		}	
	}
	
	private void queryMealsScales() {
		boolean enable = PrefConf.queryMealsScaleEnable(false);
		if(enable) {
			QueryScaleTask task = new QueryScaleTask(this);
			task.start();
		}
	}

	void initView() {
		mTabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		mIndexTab = (RadioButton) findViewById(R.id.tab_index);
		mPlanTab = (RadioButton) findViewById(R.id.tab_plan);
		mMoreTab = (RadioButton) findViewById(R.id.tab_more);
		mShareTab = (RadioButton) findViewById(R.id.tab_share);
		mIndexTab.setOnCheckedChangeListener(this);
		mMoreTab.setOnCheckedChangeListener(this);
		mShareTab.setOnCheckedChangeListener(this);
		mPlanTab.setOnCheckedChangeListener(this);
		
		refresh();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		boolean resetMode = PrefConf.getBoolean(PrefConf.RESET_PLAN_MODE, false);
		SlimLog.i(TAG, "onRestart: resetMode= " + resetMode);
		// In reset-plan mode the activity closes itself, and finish sees the same flag and exits
		// at once without the prompt.
		if (resetMode) {
			finish();
		} else {
			PrefConf.setLastPosition(7);
		}
	}
	
	void clearPreActivity() {
		new Thread(){
			public void run() {
				ActManager.clearActivityList();
			};
		}.start();
	}

	void refresh() {
		//默认为首页
		int prefTab = ActManager.getPrefTabId(TAB_INDEX);
		int whichTab = getIntent().getIntExtra("which_tab", prefTab);

		// Every tab is unchecked first so that setChecked(true) on the chosen tab is a real change
		// and fires onCheckedChanged even if that tab was already checked. Example: which_tab 2
		// checks mShareTab and starts ServicePromptActivity, while an unknown value such as 9
		// falls back to the index tab.
		mIndexTab.setChecked(false);
		mShareTab.setChecked(false);
		mMoreTab.setChecked(false);
		mPlanTab.setChecked(false);
		
		switch (whichTab) {
		case TAB_INDEX:
			mIndexTab.setChecked(true);
			break;
		case TAB_MORE:
			mMoreTab.setChecked(true);
			break;
		case TAB_SHARE:
			mShareTab.setChecked(true);
			break;
		case TAB_PLAN:
			mPlanTab.setChecked(true);
			break;
		default:
			//首页点选
			mIndexTab.setChecked(true);
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so refresh reads the new which_tab extra and not the one from
		// the first launch.
		setIntent(intent);
		PrefConf.setLastPosition(7);
		PrefConf.setBoolean(PrefConf.RESET_PLAN_MODE, false);
		refresh();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			startActivityById(buttonView.getId());
		}
	}

	void startActivityById(int checkedId) {
		// Reuses the activity's own intent, only retargeted with setClass, so its extras such as
		// which_tab reach the tab activity.
		Intent intent = getIntent();
		if (intent == null) {
			intent = new Intent();
		}
		switch (checkedId) {
		case R.id.tab_index:
			// Unchecking the other tabs keeps only one selected; those calls report false to
			// onCheckedChanged and start nothing.
			mShareTab.setChecked(false);
			mMoreTab.setChecked(false);
			mPlanTab.setChecked(false);
			intent.setClass(this, IndexActivity.class);
			onTabClicked(TAB_INDEX, intent);
			break;
		case R.id.tab_plan:
			mShareTab.setChecked(false);
			mIndexTab.setChecked(false);
			mMoreTab.setChecked(false);
			intent.setClass(this, ProgramActivity.class);
			onTabClicked(TAB_PLAN, intent);
			break;
		case R.id.tab_share:
			mIndexTab.setChecked(false);
			mMoreTab.setChecked(false);
			mPlanTab.setChecked(false);
			intent.setClass(this, ServicePromptActivity.class);
			onTabClicked(TAB_SHARE, intent);
			break;
		case R.id.tab_more:
			mShareTab.setChecked(false);
			mIndexTab.setChecked(false);
			mPlanTab.setChecked(false);
			intent.setClass(this, MoreActivity.class);
			onTabClicked(TAB_MORE, intent);
			break;
		}
	}
	
	 protected void onTabClicked(int tab, Intent intent) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The id is fixed per tab, for example TAB_PLAN 3 gives "activity_id_3", so each tab
			// always maps to the same id in LocalActivityManager.
			String activityId = ACTIVITY_ID_PRE + mTabIndex[tab];
			View root = null;
			LocalActivityManager mg = getLocalActivityManager();
			Window window  = mg.startActivity(activityId, intent);
			if(window != null){
				root = window.getDecorView();
			}
			// If no window came back, no view is switched, but the tab is still saved as the
			// preferred one.
			if (root != null) {
				switchView(tab, root);
			}
			ActManager.setPrefTabId(tab);
		}
	 /**
	  * 切换Activity View
	  */
	void switchView(int tab,View currentView ){
		// Each stored view is compared with currentView: a match becomes visible and the rest are
		// hidden. If none matched, the view is new, so it is added to both viewList and mTabLayout
		// for later switches.
		boolean visible = false;
		for(int i=0;i<viewList.size();i++){
			View view = viewList.get(i);
			if(view!=null){
				if(!view.equals(currentView)){
					view.setVisibility(View.GONE);
				}else if(view.equals(currentView)){
					view.setVisibility(View.VISIBLE);
					visible = true;
				}
			}
		}
		if(!visible){
			viewList.add(currentView);
			mTabLayout.addView(currentView);
		}
	}
	
	@Override
	public void finish() {
		ToastManager.hideToast();
		// Reset-plan mode or a second call within 3000 ms exits for real: the app is marked as
		// exiting, TransactionService is stopped, the reset flag is cleared and TransactionConf is
		// told before the real finish.
		boolean isResetMode = PrefConf.getBoolean(PrefConf.RESET_PLAN_MODE, false);
		SlimLog.i(TAG, "isResetMode= "+isResetMode +", isExit = " + isExit);
		if(isResetMode || isExit){
			SlimApp.setExit(true);
			stopService(new Intent(this, TransactionService.class));
			PrefConf.setBoolean(PrefConf.RESET_PLAN_MODE, false);
			TransactionConf.setExitApp(true);
			super.finish();
		}else{
			// First call: only arm isExit, show the exit prompt and disarm after 3000 ms; the
			// activity stays open.
			isExit = true;
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(MainTabActivity.this, R.string.exit_prompt, Toast.LENGTH_SHORT).show();
				}
			});
			
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 3000);
		}
	}
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		MobclickAgent.onKillProcess(getApplication()); 
		// The bitmap and recipe caches are cleared on a separate thread so onDestroy does not wait
		// for them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SlimApp.getApp().resetCacheBitmap();
				RecipeInfo.get().clear();
			}
		}).start();
		// Unbinds only if syncManager reports a binding, and resets isBinding only when
		// unbindService does not throw.
		if(syncManager.isBinding) {
			try {
				unbindService(syncManager.mConnection);
				syncManager.isBinding = false;
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	public static void startTab(Context context, int whichTab) {
		// Sets the launch prefs, starts the tab host on the given tab and then clears ActManager's
		// activity list; which tab opens follows refresh's rules.
		PrefConf.setBoolean("plan_init_enabled", true);
		PrefConf.setBoolean(PrefConf.RESET_PLAN_MODE, false);
		PrefConf.setLastPosition(7);
		
		Intent intent = new Intent(context, MainTabActivity.class);
		intent.putExtra("which_tab", whichTab);
		context.startActivity(intent);
		ActManager.clearActivityList();
	}
}
