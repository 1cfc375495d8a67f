/*
 * Decides which screen the app opens at start and provides helpers that launch the login, intro,
 * privacy password and main tab screens. dispatchAct reads the ever-logged-in flag, the current
 * login state and the last saved position from PrefConf. It then starts a screen directly or hands
 * off to chechUserTab, which checks the local user and plan rows. Most routes start the next
 * activity and then finish the caller. Login is started for a result with request code 1010 and
 * leaves the caller open. A static activity list lets screens register themselves and be finished
 * together, and checkAppScore counts launches to show a rating prompt.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.cfg.WebConf;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.common.PrivacyPasswordActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.ui.plan.FormulateGenderActivity;
import com.cyvofen.android.slimcoach.ui.plan.IntrActivity;
import com.cyvofen.android.slimcoach.ui.plan.ReasonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActManager {
	private static final String TAG = "ActManager";
	
	/**
	 * Process-wide map shared through the static getter and setter; setAppMap replaces the whole
	 * map reference.
	 */
	private static Map<String, String> mAppMap = new HashMap<String, String>();
	
	public static Map<String, String> getAppMap() {
		return mAppMap;
	}

	public static void setAppMap(Map<String, String> mAppMap) {
		ActManager.mAppMap = mAppMap;
	}

	/**
	 * 启动页，跳转
	 * @param act
	 */
	public static void dispatchAct(Activity act) {
		boolean everLogin = PrefConf.getEverLogin();
		boolean loginState = PrefConf.getLoginState();

		int position = PrefConf.getLastPosition();
		
		SlimLog.i(TAG, "dispatchAct everLogin="+everLogin+", loginState="+loginState+", position="+position);
		
		// A logged-in user goes through chechUserTab. A logged-out returning user goes to the
		// intro at position 1 and to login otherwise. A new user resumes plan setup at position 4,
		// is sent to login at position 2, and otherwise goes through chechUserTab.
		if(everLogin) {
			if(loginState){
				//去tab
				locationActivity(act);
			}else{
				if(position == 1){
					//去intr
					startIntr(act);
					act.finish();
				}else{
					//去登录
					startMustLoginForResult(act, 1);
				}
				
			}
		}else{
			if( position == 4){
				List<UserQARelation> rs = Dao.getUserQARelationDao().getByUid(PrefConf.getUid());
				// With no stored question answers the reasons screen comes first; otherwise the
				// flow continues at gender selection.
				if(rs == null || rs.isEmpty()) {
					//去ReasonActivity
					Intent intent = new Intent(act, ReasonActivity.class);
					intent.putExtra("fromview", "AppStart");
					act.startActivity(intent);
					act.finish();
				}else{
					//去FormulateGenderActivity
					Intent intent = new Intent(act, FormulateGenderActivity.class);
					intent.putExtra("fromview", "AppStart");
					act.startActivity(intent);
					act.finish();
				}
			}else if(position == 2){
				startMustLoginForResult(act, 0);
			}else{//未登录过, 直接去tab
				locationActivity(act);
			}
		}
		
	}

	private static void startMustLoginForResult(Activity act, int loginTag) {
		Intent intent = new Intent(act, LoginActivity2.class);
		intent.putExtra("login_tag", loginTag);
		// The back button is hidden so the user cannot leave this login, and the caller is not
		// finished, so it stays alive to receive the 1010 result.
		intent.putExtra("back_btn_gone", true);
		act.startActivityForResult(intent, 1010);
	}
	
	/**
	 * 根据本地数据状况, 跳转
	 * @param act
	 */
	public static void locationActivity(Activity act){
		int prefUid = PrefConf.getUid();
		chechUserTab(act, prefUid);
	}
	
	public static void chechUserTab(Activity act, int prefUid) {
		//获取用户信息
		User user = Dao.getUserDao().getUserByID(prefUid);
		// The plan is read for the preference uid, and read again if the uid switches to the local
		// uid below.
		Plan plan = Dao.getPlanDao().getPlanByUid(prefUid);
		
		int locUid = PrefConf.getLocalUid();
		// When the stored uid has no user row, the local uid is tried. It becomes the stored uid
		// whether or not it finds a user, so later PrefConf.getUid calls agree with prefUid.
		if(user == null && prefUid != locUid) {
			user = Dao.getUserDao().getUserByID(locUid);
			plan = Dao.getPlanDao().getPlanByUid(locUid);
			prefUid = locUid;
			PrefConf.setUid(locUid);
		}
		
		if (user != null && plan != null) {
			SlimLog.d(TAG," Database existed user uid= " + user.getUid()+", prefUid="+prefUid);
			
			// A user and a plan must both exist. If the profile is incomplete, a toast is shown
			// and the user is sent back through the plan setup screens.
			boolean infoInvalid = UserDataManager.checkUserInfoInvalid(prefUid);
			if (infoInvalid) {
				Log.w(TAG, "user info is not completed! prefUid=" + prefUid);
				ToastManager.show(act, R.string.user_info_lack_msg);
				///////////////////////////////////////////////////////////////
				//理由是否填写
				List<UserQARelation> rs = Dao.getUserQARelationDao().getByUid(PrefConf.getUid());
				// PrefConf.getUid equals prefUid at this point because of the uid swap above.
				if(rs == null || rs.isEmpty()) {
					//去ReasonActivity
					Intent intent = new Intent(act, ReasonActivity.class);
					intent.putExtra("fromview", "AppStart");
					act.startActivity(intent);
				}else{
					//去FormulateGenderActivity
					Intent intent = new Intent(act, FormulateGenderActivity.class);
					intent.putExtra("fromview", "AppStart");
					act.startActivity(intent);
				}		
				
				act.finish();	
			} else {
				String privacyPwd = user.getPrivacyPwd();
				// The privacy password screen is shown only when a password is set and the user is
				// logged in; otherwise the main tab opens directly.
				if(TextUtils.isEmpty(privacyPwd) || !PrefConf.getLoginState()) {
					startTab(act);
					act.finish();
				}else {
					startPrivacyPWD(act);
					act.finish();
				}
			}
		} else {
			// Without both a user and a plan, the last saved position decides the route: 4 resumes
			// plan setup, 7 opens the main tab anyway, and any other value shows the intro.
			int position = PrefConf.getLastPosition();
			SlimLog.d(TAG, " position = " + position+", prefUid="+prefUid);
			if(position == 4){
				List<UserQARelation> rs = Dao.getUserQARelationDao().getByUid(PrefConf.getUid());
				if(rs == null || rs.isEmpty()) {
					//去ReasonActivity
					Intent intent = new Intent(act, ReasonActivity.class);
					intent.putExtra("fromview", "AppStart");
					act.startActivity(intent);
				}else{
					//去FormulateGenderActivity
					Intent intent = new Intent(act, FormulateGenderActivity.class);
					intent.putExtra("fromview", "AppStart");
					act.startActivity(intent);
				}			
				act.finish();
			} else if (position == 7) {
				startTab(act);
				act.finish();
			} else {
				Log.i(TAG, "user info is null !! ");
				startIntr(act);
				act.finish();
			}
		}
	}

	public static void startLoginForResult(Activity act) {
		//登陆
		Intent intent = new Intent(act, LoginActivity2.class);
		intent.putExtra("login_tag", 0);
		// Uses the same request code as startMustLoginForResult but keeps the back button, so a
		// caller handling 1010 receives results from both.
		act.startActivityForResult(intent, 1010);
	}

	public static void startIntr(Context act) {
		Intent intent = new Intent(act, IntrActivity.class);
		act.startActivity(intent);
	}
	
	
	public static void startPrivacyPWD(Context act){
		
		Intent intent = new Intent(act,PrivacyPasswordActivity.class);
		intent.putExtra("open_mode", 1);
		act.startActivity(intent);
	}
	public static void startTab(Context act) {
		Intent intent = new Intent(act, MainTabActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainTabActivity in the task and finishes any
		// activities above it, instead of stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tab extra comes from getPrefTabId, called with 0 as the default.
		intent.putExtra(WHICH_TAB, getPrefTabId(0));
		act.startActivity(intent);
	}
	
	private static List<Activity> mActList = new ArrayList<Activity>();
	
	public static void addActivityList(Activity a) {
		if(a != null) {
			// All access to the list is synchronized on the list itself, so concurrent add and
			// clear calls do not interleave.
			synchronized (mActList) {
				try {
					for (int i = 0; i < mActList.size(); i++) {
						Activity act = mActList.get(i);
						// An entry equal to the new activity is removed and finished before the
						// new one is appended.
						if (act.equals(a)) {
							mActList.remove(i);
							act.finish();
						}
					}
					mActList.add(a);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	public static void clearActivityList() {
		synchronized (mActList) {
			try {
				for (int i = 0; i < mActList.size(); i++) {
					Activity a = mActList.get(i);
					if (a != null) {
						// Every registered activity is finished before the list is emptied.
						a.finish();
					}
				}
				mActList.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static final String PREF_TAB_ID = "pref_tab_id";
	public static final String WHICH_TAB = "which_tab";
	public static int getPrefTabId(int def){
		return 0;
	}
	
	public static void setPrefTabId(int which_tab){
		// Stored in PrefConf under PREF_TAB_ID.
		PrefConf.setDataInt(PREF_TAB_ID, which_tab);
	}

	public static void checkAppScore(final Context cxt){
		int count = PrefConf.getDataInt("app_started_count", 1);
		boolean scored = PrefConf.getDataBoolean("app_scored", false);
		SlimLog.i(TAG, "scored: "+scored+", count= "+count);
		if(!scored){
			// The launch counter starts at 1 and grows by one per call until the user rates the
			// app. The prompt appears when the counter is a multiple of 5, for example on the
			// calls that see 5, 10 and 15.
			if(count!= 0 && count%5 == 0) {
				startScore(cxt);
			}
			// Pre-increment stores count plus one, so the next call sees the following value.
			PrefConf.setDataInt("app_started_count", ++count);
		}
	}
	
	private static void startScore(final Context cxt) {
		OnConfirmListener IConfirm =new OnConfirmListener(){
			@Override
			public void onConfirm(View v, int index, Object obj) {
				// Only confirming opens the store page and sets app_scored, which stops both the
				// prompt and the counter. Cancelling has no listener and changes nothing, so the
				// prompt returns five calls later.
				WebConf.startMarkets(cxt);
				PrefConf.setDataBoolean("app_scored", true);
			}
		
		};
		
		String msg = cxt.getString(R.string.slim_score_msg);
		String ok = cxt.getString(R.string.score_now);
		String cancel = cxt.getString(R.string.till_next_time);
		DialogManager.showAlertDlg(cxt, "", msg, ok,
				cancel, IConfirm, null);
	}

	
}
