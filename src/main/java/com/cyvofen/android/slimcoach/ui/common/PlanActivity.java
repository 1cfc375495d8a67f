/*
 * Shows the user's slimming plan screen: target weight, progress days and stage, habit
 * suggestions, a daily energy pie chart, exercise suggestions, rotating ads and buttons that open
 * related screens. onCreate binds the views in initRes, then init loads the user and plan for the
 * stored uid and, after a 200 ms background delay, sends INIT_DATA to mHandler, which builds every
 * panel on the main thread. mHandler also receives star-count results from StarManager and ad data
 * from AdManager. Returning to the screen either reruns init or only rebuilds the recipe panel,
 * depending on two preference flags.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syviza.cache.api.BitmapCacheAPI;
import com.syviza.cache.api.CacheFactory;
import com.syviza.log.SlimLog;
import com.syviza.manager.AdManager;
import com.syviza.transaction.TransactionState;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.adapter.IconTextAdapter;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.alarm.ui.AlarmActivity;
import com.cyvofen.android.slimcoach.bean.bulletin.Advertisement;
import com.cyvofen.android.slimcoach.bean.userinfo.PersonalInfo;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.cfg.Constant;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.IconManager;
import com.cyvofen.android.slimcoach.manager.StarManager;
import com.cyvofen.android.slimcoach.manager.TaskManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.UpdateManager;
import com.cyvofen.android.slimcoach.manager.UserDataManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity;
import com.cyvofen.android.slimcoach.ui.plan.IntrActivity;
import com.cyvofen.android.slimcoach.ui.plan.ReasonActivity;
import com.cyvofen.android.slimcoach.ui.plan.ReasonResultActivity;
import com.cyvofen.android.slimcoach.ui.recipe.RecipePrincipleActivity;
import com.cyvofen.android.slimcoach.ui.task.StageActivity;
import com.cyvofen.android.slimcoach.ui.task.TaskListActivity;
import com.cyvofen.android.slimcoach.view.IconTextItem;
import com.cyvofen.android.slimcoach.view.PagerPreview;
import com.cyvofen.android.slimcoach.view.PieView;
import com.cyvofen.android.slimcoach.view.PlanEnergyView;
import com.cyvofen.android.slimcoach.view.RoundCornerItem;
import com.cyvofen.android.slimcoach.view.RoundPieView;
import com.cyvofen.android.slimcoach.view.WeightPanel;
import com.syviza.manager.ManagerBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint's handler-leak warning is suppressed because mHandler is a non-static anonymous Handler
 * that holds this activity.
 */
@SuppressLint("HandlerLeak")
public class PlanActivity extends ActivityBase implements View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "PlanActivity";

	/**
	 * Preference key; when true, initIfNeed runs a full init on restart or new intent, and the
	 * INIT_DATA handler sets it back to false.
	 */
	public static final String PLAN_INIT_ENABLED = "plan_init_enabled";

	/**
	 * Request code for the login screen started from the daily task entry; onActivityResult only
	 * acts on this code.
	 */
	public static final int LOGIN_REQUEST_CODE = 200;
	
	/**
	 * Shrink and restore animations, recreated on every touch event in onTouch.
	 */
	ScaleAnimation animation;
	ScaleAnimation backAnimation;

	PagerPreview mAdView;     //轮播广告
	LinearLayout mConsultEnreance;  //信鸽入口
	LinearLayout mDialyTaskView;

	WeightPanel mWeightPanel;
	
	private RoundCornerItem mCheckMorActi;   //【查看更多】按钮
	private TextView mWeightT0;
	private TextView mTextWithMe;
	private ImageButton mImageLogin;
	private TextView mWeightT;
	private TextView mWeightInit;
	private TextView mWeightDuration;
	private TextView mWeightTarget;
	private TextView mHabbitTitle0;
	private TextView mHabbitHead;
	private ListView mPlanList;
	private TextView mEatTitle0;
	private TextView mDietSuggest;
	LinearLayout mSportDemoLayout;
	private TextView mSportTitle0;
	private TextView mSportTv;
	private TextView mSportTag; //【活动标签】
	private TextView mTextStage;

	private PieView mPieView;
	private RoundPieView mRoundPie;

	private PlanEnergyView mPlanEnergyView;
	private LinearLayout mPlanRock;

	private boolean isPrivacyPassWordRelease;

	private ScrollView mScrollV;
	private RoundCornerItem mPlayReason; 
	private RoundCornerItem mPlayOneMinite;
	private RoundCornerItem mPlanAlarm;  //【闹钟设为】
	private RoundCornerItem mDietRecipeSuggest; //【饮食建议】
	private Button mResetPlan;  //【重置计划】

	private User mUser_t;
	private Plan mPlan_t;
	/**
	 * Replaced by PrefConf.getUid() in init before any panel is built; the uid keys the DAO, task
	 * and star lookups.
	 */
	private int mUid = 1;
	UserInfo mInfo;
	DataManager mDataManager = null;
	/**
	 * Measured once in onCreate; checkUpdate asks for an update only when this was true.
	 */
	boolean netWorkAvailable = false;
	
	BitmapCacheAPI bitmapCacheApi = null;
	
	/**
	 * Set only after a successful login result, so the next star result also closes proDlg.
	 */
	boolean loginTask = false; //是否是登录成功后刷星任务
	ProgressDialog proDlg = null;

	/**
	 * What codes handled by mHandler; as constant ints they can be switch labels, and the switch
	 * compiles only while they differ from StarManager.REQ_STAR_RESULT_CODE and
	 * ManagerBase.REQ_RESULT_CODE.
	 */
	final int INIT_DATA = 0;
	final int SCROLL_ONE = 1;
	final int SCROLL_TWO = 2;
	final int SCROLL_THREE = 3;
	final int SCROLL_FOUR = 4;

	public PlanActivity() {
		// Runs at construction, before onCreate.
		ActManager.clearActivityList();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_activity);
		// Network state is captured before checkUpdate reads it.
		netWorkAvailable = NetWork.isConnected(this);
		mDataManager = DataManager.getInstance();
		mInfo = UserInfo.get();
		
		// A true extra makes init clear the stored privacy password and tell the user.
		isPrivacyPassWordRelease = getIntent().getBooleanExtra("privacyPwdRelease", false);
		// Views must be bound before init, because the INIT_DATA message it schedules fills them
		// in.
		initRes();
		init();
		checkUpdate();
		AlarmConf.checkInitBootAlaert(this);
		
		// mAdView was bound in initCommonViews during initRes; ad results come back through
		// mHandler as ManagerBase.REQ_RESULT_CODE.
		AdManager.get().init(this,mHandler,mAdView);//初始化广告View 以及发送获取数据请求
	}

	/**
	 * Reloads user data for the current uid and schedules a full panel rebuild; called from
	 * onCreate and from initIfNeed when PLAN_INIT_ENABLED is set.
	 */
	protected void init() {
		mUid = PrefConf.getUid();
		Log.i(TAG, "mUid == " + mUid);
		UserInfo.init(mUid);
		PersonalInfo.get().init(mUid);
		// Only logged-in users get star updates; unregistering first keeps repeated init calls
		// from leaving an earlier receiver registered.
		if (PrefConf.getLoginState()) {
			StarManager.get().unregisterReceiver();
			StarManager.get().init(this, mHandler);
		}
		mUser_t = PersonalInfo.get().getUser();
		mPlan_t = PersonalInfo.get().getPlan();
		// Missing user or plan data sends the user to ReasonActivity to complete it, but the rest
		// of init still runs.
		if(mUser_t == null || mPlan_t == null){
			Log.i(TAG, "user info is null. to complete... ! ");
			ToastManager.show(this, R.string.user_info_lack_msg);
			Intent intent = new Intent(this, ReasonActivity.class);
			startActivity(intent);
		}
		
		if (isPrivacyPassWordRelease) {
			// Cleared at once so a later init call from initIfNeed does not reset the password or
			// show the dialog again.
			isPrivacyPassWordRelease = false;
			Dao.getUserDao().updatePrivacyPwd(mUid, "");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.privacy_password_cancel_reset_it));
			builder.setPositiveButton(getString(R.string.all_right), null);
			builder.create().show();
		}

		// The 200 ms delay lets the layout settle before building panels; the work runs on the
		// main thread because the handler was created there.
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					sleep(200);
					mHandler.sendEmptyMessage(INIT_DATA);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		th.start();
		AlarmConf.checkInitBootAlaert(this);
	}

	/**
	 * Binds and styles the views; it runs once from onCreate, while init may run again later.
	 */
	void initRes() {
		initBase();
		// The back button is hidden because this screen has no parent screen to return to.
		mBack.setVisibility(View.GONE);
		initCommonViews();
		mSportTv = (TextView) findViewById(R.id.sport_theplan);
		mPlanEnergyView = (PlanEnergyView) findViewById(R.id.plan_energyview);
		mPlanRock = (LinearLayout) findViewById(R.id.plan_rock);
		mHeadText.setText(R.string.plan);
		mScrollV = (ScrollView) findViewById(R.id.scrollview_plan);
		mImageLogin = (ImageButton) findViewById(R.id.action_btn_0);
		mImageLogin.setVisibility(View.VISIBLE);
		mImageLogin.setBackgroundResource(R.drawable.user_center_unlog);
		mImageLogin.setOnClickListener(this);
		mTextWithMe = (TextView) findViewById(R.id.plan_withme);
		mTextStage = (TextView) findViewById(R.id.plan_stage);
		mWeightT0 = (TextView) findViewById(R.id.weight_target0);
		mWeightT = (TextView) findViewById(R.id.weight_target);
		mWeightInit = (TextView) findViewById(R.id.weight_init);
		mWeightDuration = (TextView) findViewById(R.id.weight_duration);
		mWeightTarget = (TextView) findViewById(R.id.weight_target_weight);
		mHabbitTitle0 = (TextView) findViewById(R.id.habbit_title0);
		mHabbitHead = (TextView) findViewById(R.id.habbit_head);
		mPlanList = (ListView) findViewById(R.id.plan_lv);
		mEatTitle0 = (TextView) findViewById(R.id.eat_title0);
		mDietSuggest = (TextView) findViewById(R.id.diet_suggest_day);
		mSportDemoLayout = (LinearLayout) findViewById(R.id.sport_demo_layout);
		mSportTitle0 = (TextView) findViewById(R.id.sport_title0);
		mSportTag = (TextView) findViewById(R.id.activity_tag1);
		mResetPlan = (Button) findViewById(R.id.reset_plan);
		mResetPlan.setOnClickListener(this);

		// The four section titles are drawn with fake bold on their paints.
		TextPaint tp1 = mWeightT0.getPaint();
		tp1.setFakeBoldText(true);
		TextPaint tp2 = mHabbitTitle0.getPaint();
		tp2.setFakeBoldText(true);
		TextPaint tp3 = mEatTitle0.getPaint();
		tp3.setFakeBoldText(true);
		TextPaint tp4 = mSportTitle0.getPaint();
		tp4.setFakeBoldText(true);
	}

	@Override
	protected void onDestroy() {
		AdManager.get().unregisterReceiver(this);//注销广播
		StarManager.get().unregisterReceiver(this);//注销广播
		if (bitmapCacheApi != null) {
			bitmapCacheApi.clearCache();
		}
		super.onDestroy();
	}

	/**
	 * Fills the target card, starting from UserInfo values and overriding all four with plan
	 * values when a plan exists.
	 */
	private void initTargetPanel() {
		String reduce = mInfo.getTargetReduceWeight() + "";
		String initial = mInfo.getWeightInitial() + "";
		String target = mInfo.getWeightTarget() + "";
		int duration = mInfo.getPlanDuration();
		if (mPlan_t != null) {
			reduce = mPlan_t.getTargetReduce();
			initial = mPlan_t.getInitialWeigth();
			target = mPlan_t.getTargetWeight();
			duration = mPlan_t.getDuration();
		}
		SlimLog.i(TAG, "reduce= " + reduce + ", initial= " + initial + ", target= " + target + ", duration= " + duration);
		mWeightT.setText(getString(R.string.slim_target, reduce));
		mWeightInit.setText(getString(R.string.plan_text1, initial));
		// The stored duration is multiplied by 7 for display; for example, 12 shows as 84.
		mWeightDuration.setText(getString(R.string.plan_text2, duration * 7));
		mWeightTarget.setText(getString(R.string.plan_text3, target));
	}

	/**
	 * 初始化任务进度
	 */
	private void initSchedule() {
		// Day count since the user was created, and the task stage for the current uid.
		int day = UserInfo.get().getUserCreateDays();
		mTextWithMe.setText(getString(R.string.gowithme, day));
		int stageId = TaskManager.get().getStageId(mUid);
		mTextStage.setText(getString(R.string.gowithstage, stageId));
	}

	/**
	 * 初始化轮播广告 信鸽通道 以及计划页各按钮入口
	 */
	void initCommonViews() {
		mAdView = (PagerPreview) findViewById(R.id.ad_view);
		mConsultEnreance = (LinearLayout) findViewById(R.id.consult_entrance);
		mDialyTaskView = (LinearLayout) findViewById(R.id.dialy_task_view);
		mWeightPanel = (WeightPanel) findViewById(R.id.weight_progress_panel_view);

		// The consult and daily task entries have both click and touch listeners; onTouch returns
		// false, so clicks still arrive after the press animation.
		mConsultEnreance.setOnClickListener(this);
		mDialyTaskView.setOnClickListener(this);
		mWeightPanel.setOnClickListener(this);
		
		mConsultEnreance.setOnTouchListener(this);
		mDialyTaskView.setOnTouchListener(this);

		mPlanAlarm = (RoundCornerItem) findViewById(R.id.plantoalarm);
		mPlanAlarm.setIconResource(R.drawable.alarm_clock_on);
		mPlanAlarm.setText(R.string.plan_alarm);
		mPlanAlarm.setOnClickListener(this);

		mDietRecipeSuggest = (RoundCornerItem) findViewById(R.id.diet_recipe_suggest);
		mDietRecipeSuggest.setText(R.string.suggest_of_diet);
		mDietRecipeSuggest.setOnClickListener(this);
		mDietRecipeSuggest.setBackGroundImage(R.drawable.plan_button_bg);
		
		mPlayReason = (RoundCornerItem) findViewById(R.id.play_myreason);
		mPlayReason.setText(R.string.relook_reason);
		mPlayReason.setOnClickListener(this);
		mPlayReason.setBackGroundImage(R.drawable.plan_button_bg);
		
		mPlayOneMinite = (RoundCornerItem) findViewById(R.id.play_oneminite);
		mPlayOneMinite.setText(R.string.understand_slim);
		mPlayOneMinite.setOnClickListener(this);
		mPlayOneMinite.setBackGroundImage(R.drawable.plan_button_bg);
		
		mCheckMorActi = (RoundCornerItem) findViewById(R.id.check_more_activity);
		mCheckMorActi.setText(R.string.activity_aerobic_suggest);
		mCheckMorActi.setOnClickListener(this);
		mCheckMorActi.setBackGroundImage(R.drawable.plan_button_bg);
	}

	// 初始化习惯建议
	private void initHabitsPart() {
		// Each recommendation's "image" value is parsed as an index into the habit icon array, and
		// its "text" value becomes the row title.
		Map<String, Map<String, String>> data = Dao.getReasonDao().getRecommendsByUid(mUid);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		// The adapter is attached before data arrives, so with no recommendations the list stays
		// empty and only the header text changes.
		IconTextAdapter adapter = new IconTextAdapter(this,false);
		mPlanList.setAdapter(adapter);
		if (data.isEmpty()) {
			SlimLog.d(TAG, "initHabitsPart data is empty !! ");
			mHabbitHead.setText(getString(R.string.good_habbit));
		} else {
			mHabbitHead.setText(getString(R.string.habit_suggestion_sub));
			int[] habitIcons = IconManager.get().getHabbitSuggest();
			// A new bitmap cache is created on each rebuild that has data; onDestroy clears the
			// last one.
			bitmapCacheApi = CacheFactory.createBitmapCacheAPI(12);
			if (data != null) {
				for (Map.Entry<String, Map<String, String>> entry : data.entrySet()) {
					Map<String, Object> hMap = new HashMap<String, Object>();
					int iconId = Integer.valueOf(entry.getValue().get("image"));
					Bitmap icon = bitmapCacheApi.getCacheBitmap(this, habitIcons[iconId]);
					hMap.put("icon", icon);
					hMap.put("title", entry.getValue().get("text"));
					dataList.add(hMap);
				}
			}
			adapter.updateDataSet(dataList);
			// Rows are made non-clickable and non-focusable, so the list only displays
			// suggestions.
			adapter.setClickable(false);
			mPlanList.setItemsCanFocus(false);
			mPlanList.setFocusable(false);
		}
	}

	/**
	 * Builds the energy card from the plan degree and the user's body data and redraws both pie
	 * views; it is called from INIT_DATA and from updateRecipeIfNeed.
	 */
	private void initRecipePanel() {
		int flag = mDataManager.getKaByDegree(mPlan_t.getDegree());
		float bm = mDataManager.getBM(Float.valueOf(mUser_t.getWeight()), mUser_t.getHeight(), mUser_t.getAge(), mUser_t.getGender());
		float pal = mDataManager.getPAL(mUser_t.getLabor_level(), mUser_t.getGender());
		//suggested daily energy intake
		int suggestEat = mDataManager.getSuggestEnergy(mUser_t, mPlan_t);
		//using to computer Lose Percent EnergyColor Drawing
		int suggestPercent = (int) (suggestEat / Math.floor(bm*pal) * 360.0);
		
		Spanned suggestText = Html.fromHtml(getString(R.string.diet_plan_suggest)+
						"<font color='"+getResources().getColor(R.color.search_text)+"'>"+suggestEat+"</font>"+
						getString(R.string.killc));
		mDietSuggest.setText(suggestText);
		int[] frontColor = {R.color.antiquewhite,R.color.salmon};
		int[] shallowColor = {R.color.red,R.color.green};
		// Continuing the example, the pie gets 90 degrees for the cut and 270 for the suggested
		// part.
		int[] percent = {(360-suggestPercent),suggestPercent};
		// The previous pie views are removed before new ones are added, so repeated calls do not
		// stack charts in the containers.
		if (mPieView != null) {
			mPlanEnergyView.getmLinearOfTopPieView().removeView(mPieView);
		}
		mPieView = new PieView(this, frontColor, shallowColor, percent);
		final int width  = DeviceConf.getWidth();
		// The main pie is half the screen width square and the round pie a third.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width/2, width/2);
		mPlanEnergyView.getmLinearOfTopPieView().addView(mPieView, lp);
		if (mRoundPie != null) {
			mPlanEnergyView.getmRoundPieView().removeView(mRoundPie);
		}
		RoundPieView cRoundPie = new RoundPieView(this);
		mRoundPie = cRoundPie;
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width/3, width/3);
		mPlanEnergyView.getmRoundPieView().addView(cRoundPie, lp1);
		mPlanEnergyView.getmTextNeed().setWidth(DeviceConf.getWidth()/3);
		//底部的Text
		mPlanEnergyView.setmTextNeedText((int)Math.floor(bm*pal)+"");
		
		// With 270 degrees suggested, (90*100)/360 gives 25%, and the suggest label shows 100-25 =
		// 75%.
		int losePercent = ((360-suggestPercent)*100)/360;
		mPlanEnergyView.getmThirdTvPercent().setText(losePercent+"%");
		mPlanEnergyView.setmThirdTvEnergyText(String.valueOf(flag));
		mPlanEnergyView.setmThirdTvSuggestText(String.valueOf(100-losePercent)+"%");
		mPlanEnergyView.setmThirdTvSuggestEnergyText(String.valueOf(suggestEat));
		
		// Unless automatic energy setting is turned off (default on), the daily energy preference
		// follows the newly computed suggestion.
		if(PrefConf.getBoolean(PrefConf.AUTO_ENERGY_SET, true)){
			PrefConf.setDailyEnergy(String.valueOf(DataManager.getInstance().getSuggestEnergy(mUser_t, mPlan_t)));
		}
		// Clearing the change flag keeps updateRecipeIfNeed from rebuilding again on the next
		// restart.
		if(PrefConf.getBoolean(PrefConf.RECIPE_DATA_CHANGE, false)){
			PrefConf.setBoolean(PrefConf.RECIPE_DATA_CHANGE,false);
		}
	}

	/**
	 * 初始化运动面板
	 */
	private void initSportPanel() {
		// 劳动强度
		int labor_level = mUser_t.getLabor_level();
		int degree = mPlan_t.getDegree();
		// 建议的时间(min)
		int sportTime = mDataManager.getTimeForSports(degree);
		// 建议的次数
		int sportNum = mDataManager.getNumForSports(degree);
		// Cleared first so a repeated init does not duplicate the suggestion rows.
		mSportDemoLayout.removeAllViews();

		// Level 3 hides the sport text and shows only the heavy-labour tag; level 2 adds the
		// activity row; level 1 adds a walking row above it; any other level adds no rows.
		if (labor_level == 3) {
			mSportTv.setVisibility(View.GONE);
			mSportTag.setText(R.string.activity_heavy_labor); // 【重体力活动】
		} else {
			IconTextItem activityItem = new IconTextItem(this, false, true);
			activityItem.setIcon(R.drawable.recommend_basketball);
			activityItem.setNameText(getString(R.string.sp_21, sportNum, sportTime));
			activityItem.setRemarkText(R.string.sp_22);
			activityItem.setUnderlineVisibility(View.GONE);
			if(labor_level==2){
				mSportDemoLayout.addView(activityItem);
				
			}else if(labor_level==1){
				IconTextItem walkItem = new IconTextItem(this, false, true);
				walkItem.setIcon(R.drawable.recommend_quick_walk);
				walkItem.setNameText(getString(R.string.sp_11, 30));
				walkItem.setRemarkText(getString(R.string.sp_12, 1, 1.5d));
				mSportDemoLayout.addView(walkItem);
				mSportDemoLayout.addView(activityItem);
			}
		}
	}
	/**
	 * Switches the login icon; when logged in it also calls UserDataManager.checkUploadInfo.
	 */
	private void updateLoginState() {
		boolean isLogon = PrefConf.getLoginState();
		if (isLogon) {
			mImageLogin.setBackgroundResource(R.drawable.user_center_logon);
			UserDataManager.checkUploadInfo(this);
		} else {
			mImageLogin.setBackgroundResource(R.drawable.user_center_unlog);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "in_basicPlan");
		MobclickAgent.onResume(this);
	}

	/**
	* 界面稳定存在后调整显示区域
	*/
	void updatePositionIfNeed() {
		// Defaults to false, so the scroll happens only when something has set this key.
		boolean planfirsttime = PrefConf.getBoolean("planfirsttime",false);
		if(planfirsttime){
			new Thread() {
				public void run() {
					super.run();
					try {
						// Waits 500 ms so the layout is stable before the handler scrolls to the
						// energy section.
						sleep(500);
						mHandler.sendEmptyMessage(SCROLL_ONE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}finally{
						// Cleared in finally, so the flag is dropped even if the sleep is
						// interrupted and the scroll happens at most once.
						PrefConf.setBoolean("planfirsttime", false);
					}
				};
			}.start();
		}
	}
	
	/**
	 * Light refresh used when a full init is not requested: it reloads user and plan only if the
	 * recipe data changed flag is set.
	 */
	void updateRecipeIfNeed() {
		boolean isEnergyChange = PrefConf.getBoolean(PrefConf.RECIPE_DATA_CHANGE,false);
		if(isEnergyChange){
			// Posted to the main-thread handler so the panel is rebuilt with fresh user and plan
			// objects after the current callback finishes.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mUser_t = PersonalInfo.get().getUser();
					mPlan_t = PersonalInfo.get().getPlan();
					initRecipePanel();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new one.
		setIntent(intent);
		initIfNeed();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes content first, then the login icon, since the user may have logged in or out
		// elsewhere.
		initIfNeed();
		updateLoginState();
	}
	
	private void initIfNeed() {
		// A full init resets this flag to false once INIT_DATA has run, so it causes one full
		// rebuild.
		boolean initEnable = PrefConf.getBoolean(PLAN_INIT_ENABLED, false);
		SlimLog.d(TAG, "plan init enable = " + initEnable);
		if (initEnable) {
			init();
		} else {
			updateRecipeIfNeed();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its shared views first; the switch handles this screen's own
		// views.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.weight_progress_panel_view: {
			intent.setClass(this, RecordWeightActivity.class);
			startActivity(intent);}
			break;
		case R.id.action_btn_0:{
			intent.setClass(this, UserInfoActivity.class);
			startActivity(intent);}
			break;
		case R.id.consult_entrance: {
			intent.setClass(this, ConsultActivity.class);
			startActivity(intent);}
			break;
		case R.id.dialy_task_view:
			// Without login the login screen opens for a result; onActivityResult then downloads
			// stars, and the task screen is not opened here.
			if(!PrefConf.getLoginState()){
				Intent it = new Intent(this,LoginActivity.class);
				it.putExtra("jumpOrLater", 1);
				//登录成功后完成计划更新 ， 返回计划界面刷星星。
				it.putExtra("logsuccess_next", "finish");
				startActivityForResult(it, LOGIN_REQUEST_CODE);
			}else{
				startTask();
			}
			break;
		case R.id.play_oneminite:{
			intent.setClass(this, IntrActivity.class);
			intent.putExtra("lookback", "resee");
			startActivity(intent);	}
			break;
		case R.id.play_myreason:{
			intent.setClass(this, ReasonResultActivity.class);
			intent.putExtra("resee", "plan");
			startActivity(intent);}
			break;
		case R.id.diet_recipe_suggest:{
			intent.setClass(this, RecipePrincipleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("recipe_menu", "menu");
			startActivity(intent);}
			break;
		case R.id.check_more_activity:{
			intent.setClass(this, SportsActivity.class);
			startActivity(intent);}
			break;
		case R.id.plantoalarm: {
			intent.setClass(this, AlarmActivity.class);
			startActivity(intent);}
			break;
		case R.id.reset_plan: {
			intent.setClass(this, InfoActivity.class);
			intent.putExtra("intent_extra_text", Constant.SlimType.reset.toString());
			startActivity(intent);}
			break;

		default:
			break;
		}
	}

	/**
	 * TaskManager decides whether the stage cover or the task list opens.
	 */
	private void startTask() {
		Intent intent = new Intent();
		if(TaskManager.get().intentToStageCover()){
			intent.setClass(this,StageActivity.class);
		}else{
			intent.setClass(this, TaskListActivity.class);
		}
		startActivity(intent);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The progress bar is refreshed each time the window regains focus, for example after
		// returning from the weight record screen.
		if (hasFocus) {
			if (mWeightPanel != null) {
				mWeightPanel.updateProgressBar();
			}
		}
	}

	void checkUpdate() {
		if (netWorkAvailable) {
			UpdateManager.getInstance().checkUpdate(this);
		}
	}

	/**
	 * Every case runs inside one try block that only prints exceptions, so a failure stops the
	 * rest of that message's work without crashing.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case INIT_DATA:
					{
						// These panel builders run in this order; the last steps schedule the
						// first-time scroll and clear PLAN_INIT_ENABLED.
						updateLoginState();
						initSchedule();
						initTargetPanel();
						initHabitsPart();
						initRecipePanel();
						initSportPanel();
						updatePositionIfNeed();
						PrefConf.setBoolean(PLAN_INIT_ENABLED, false);
						break;
					}
				case StarManager.REQ_STAR_RESULT_CODE: {//星星数请求结果
					// arg1 carries the star count; zero or less leaves local data and the stage
					// text unchanged.
					int starNum = msg.arg1;
					Log.i(TAG, "REQ_STAR_RESULT_CODE: starNum= " + starNum +", state: "+msg.obj);
					if (starNum > 0) {
						TaskManager.get().updateLocalStarNum(mUid, starNum);//更新本地星星数
						TransactionState tState = (TransactionState)msg.obj;
						// The stage text is refreshed only when the result carries a transaction
						// state object.
						if(tState != null){
							int stageId = TaskManager.get().getStageId(mUid);
							mTextStage.setText(getString(R.string.gowithstage, stageId));
						}
					}
					if(loginTask){
						// The progress dialog closes one second after a login-triggered result,
						// and loginTask is cleared so later results do not touch it.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (proDlg != null && proDlg.isShowing()) {
									proDlg.dismiss();
								}
								loginTask = false;
							}
						}, 1000);
					}
				}
				    break;
				case SCROLL_ONE:
				    // Scrolls to the top edge of the plan section.
				    mScrollV.smoothScrollTo(0, mPlanRock.getTop());
					break;
				case ManagerBase.REQ_RESULT_CODE:
					{//广告信息修改
						// obj is expected to be an Advertisement array; a wrong type throws and is
						// caught below.
						Advertisement[] adArray = (Advertisement[])msg.obj;
						AdManager.get().updatePagerView(PlanActivity.this, mAdView, adArray);
					}
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Flags keep ACTION_MOVE events from restarting the shrink animation while a press is held,
	 * one per animated entry.
	 */
	private boolean isWeiXinAnimation = false;
	private boolean isAnimation = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Shrinks the view to 90% about its centre over 200 ms; fill-after keeps it small
			// until the release animation runs.
			animation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			animation.setFillAfter(true);
			if (v.getId() == R.id.dialy_task_view) {
				if (!isAnimation) {
					mDialyTaskView.startAnimation(animation);
					isAnimation = true;
				}
			}
			if (v.getId() == R.id.consult_entrance) {
				if (!isWeiXinAnimation) {
					mConsultEnreance.startAnimation(animation);
					isWeiXinAnimation = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Restores full size over 150 ms, only if that view is currently shrunk.
			backAnimation = new ScaleAnimation(0.9f, 1, 0.9f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			backAnimation.setDuration(150);
			backAnimation.setFillAfter(true);

			if (v.getId() == R.id.dialy_task_view) {
				if (isAnimation) {
					mDialyTaskView.startAnimation(backAnimation);
					if (backAnimation != null && backAnimation.isInitialized()) {
						animation.cancel();
					}
					isAnimation = false;
				}
			}
			if (v.getId() == R.id.consult_entrance) {
				if (isWeiXinAnimation) {
					mConsultEnreance.startAnimation(backAnimation);
					if (backAnimation != null && backAnimation.isInitialized()) {
						animation.cancel();
					}
					isWeiXinAnimation = false;
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the view still handle the event, so the click listener fires after
		// release.
		return false;
	}
		/**
		 * Only RESULT_OK with loginResultState true starts the star download: it shows a progress
		 * dialog, registers StarManager with mHandler, and sets loginTask so that message REQ_STAR_RESULT_CODE
		 * closes the dialog.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			SlimLog.i(TAG, "requestCode == " + requestCode + ", resultCode == " + resultCode);
			switch (requestCode) {
			case LOGIN_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					// With no result intent, nothing happens even when the result is OK.
					if (data != null) {
						boolean loginResult = data.getBooleanExtra("loginResultState", false);
						if(loginResult){
							 proDlg = DialogManager.showProgressDlg(this, R.string.downloading_starnum);
							 StarManager.get().init(this, mHandler);
							 loginTask = true;
						}
					}
				}
				break;
			default:
				break;
			}
		}
}
