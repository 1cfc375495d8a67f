/*
 * Shows the result of the fat-reason questionnaire: the current user's recommended habits, an
 * alarm view, and entries to replay or redo the questionnaire. onCreate only binds views and reads
 * the user id. The data-dependent parts are rebuilt in onStart each time the screen comes back, so
 * answers saved by the questionnaire screens show up on return. Back, from the key or the header
 * button, goes to ReportActivity instead of finishing normally.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syviza.log.SlimLog;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.IconTextAdapter;
import com.cyvofen.android.slimcoach.biz.FatReasonBiz;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.UserQARelation;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.IconRes;
import com.cyvofen.android.slimcoach.manager.ReasonManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.common.ReportActivity;
import com.cyvofen.android.slimcoach.view.ProgramAlarmView;
import com.cyvofen.android.slimcoach.view.RoundCornerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.cache.bitmap.CacheBitmapSDK;
import lib.cache.bitmap.api.BitmapCacheAPI;

public class ReasonAnalysisActivity extends ActivityBase implements View.OnClickListener{

	public static final String PAGE_TAG = "ReasonAnalysis";
	private String TAG = ReasonAnalysisActivity.class.getSimpleName();

	/**
	 * Starts at 1 until initVariables stores the uid from PrefConf; onStart reads it, so
	 * initVariables must run first.
	 */
	private int mUserId = 1;
	private TextView mTvHabbitTitle;
	private TextView mTvHabbitHead;
	private ListView mLvHabbits;
	private LinearLayout mLlytAlarm;
	private ImageView mIvBottomDivider;
	private LinearLayout mLlytHabbit;
	private FatReasonBiz mFatReasonBiz;
	private ProgramAlarmView mAlarmView;
	private Button mBtnResetReason;
	private RoundCornerItem mPlayReason;

	/**
	 * Created in initHabitsPart only when there are recommendations, so it can stay null;
	 * onDestroy clears it only if set.
	 */
	BitmapCacheAPI bitmapCacheApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reasonanalysis);
		ActManager.addActivityList(this);
		initBase();
		initVariables();
		initViews();
	}

	void initVariables() {
		mUserId = PrefConf.getUid();
		mFatReasonBiz = new FatReasonBiz();
	}
	void initViews() {

		mTvHabbitTitle = (TextView)findViewById(R.id.habbit_title0);
		mTvHabbitHead = (TextView)findViewById(R.id.habbit_head);
		mLvHabbits = (ListView)findViewById(R.id.plan_lv);
		mLlytAlarm = (LinearLayout)findViewById(R.id.habit_alarm_view);
		mIvBottomDivider = (ImageView)findViewById(R.id.afteralarm_divider_img);
		mLlytHabbit = (LinearLayout)findViewById(R.id.food_habit_imglayout);
		mBtnResetReason = (Button)findViewById(R.id.reset_reason);
		mPlayReason = (RoundCornerItem)findViewById(R.id.play_myreason);

		setHeadText(R.string.reason_type_title);
		mPlayReason.setText(R.string.relook_reason);
		mPlayReason.setOnClickListener(this);
		mPlayReason.setBackGroundImage(R.drawable.dialog_choice_bottom_btn);
		mBtnResetReason.setOnClickListener(this);
		mBack.setOnClickListener(this);

	}

	/**
	 * Loads the user's recommendations as entries each holding an "image" and a "text" value, and
	 * turns each into an icon-and-title row. The adapter is attached before filling, so an empty
	 * result leaves an empty list under the good-habit heading.
	 */
	private void initHabitsPart() {
		Map<String, Map<String, String>> data = Dao.getReasonDao().getRecommendsByUid(mUserId);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

		IconTextAdapter adapter = new IconTextAdapter(this, false);
		mLvHabbits.setAdapter(adapter);
		if (data.isEmpty()) {
			SlimLog.d(TAG, "initHabitsPart data is empty !! ");
			mTvHabbitHead.setText(getString(R.string.good_habbit));
		}else {
			mTvHabbitHead.setText(getString(R.string.habit_suggestion_sub));
			int[] habitIcons =  IconRes.get().getHabbitSuggest();
			bitmapCacheApi = CacheBitmapSDK.createBitmapCacheAPI(12);
			if (data!=null) {
				for (Map.Entry<String, Map<String, String>> entry : data.entrySet()) {
					Map<String, Object> hMap = new HashMap<String, Object>();
					// The "image" value is an index into the habit-suggestion icon array, so it
					// must be numeric and within that array's bounds. For example "3" picks
					// habitIcons[3], while non-numeric text makes Integer.valueOf throw.
					int iconId = Integer.valueOf(entry.getValue().get("image"));
					Bitmap icon = bitmapCacheApi.getCacheBitmap(this, habitIcons[iconId]);
					hMap.put("icon", icon);
					hMap.put("title", entry.getValue().get("text"));
					dataList.add(hMap);
				}
			}
			adapter.updateDataSet(dataList);
			adapter.setClickable(false);
			mLvHabbits.setItemsCanFocus(false);
			mLvHabbits.setFocusable(false);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(this, "in_obesity_result");
		// The alarm view is created and added once; later starts only reset its type, so repeated
		// onStart calls do not stack extra copies inside mLlytAlarm.
		if (mAlarmView!=null) {
			mAlarmView.setType(7);
			mLlytAlarm.postInvalidate();
		}else {
			mAlarmView = new ProgramAlarmView(this,7,this);
			mLlytAlarm.addView(mAlarmView);
		}
		initHabitsPart();

		// With bad habits recorded, the habit panel is hidden and the replay entry shown.
		// Otherwise the reverse, unless no questionnaire answers exist at all.
		if (ReasonManager.hasBadHabits()) {
			mTvHabbitTitle.setTextColor(this.getResources().getColor(R.color.grey_3));
			mLlytHabbit.setVisibility(View.GONE);
			mIvBottomDivider.setVisibility(View.VISIBLE);
			mPlayReason.setVisibility(View.VISIBLE);
		}else {
			//check whether the user has done the reason evaluation
			List<UserQARelation>  userQARelations = Dao.getUserQARelationDao().getByUid(mUserId);
			// A null or empty result means this uid has no stored questionnaire answers, so the
			// questionnaire screen is opened; this activity is not finished and stays below it.
			if (userQARelations == null || userQARelations.isEmpty()) {
				// 如果用户未填写问卷调查，则进入问卷调查的界面，而不是这个展示界面
				Intent intent = new Intent(this, ReasonActivity.class);
				intent.putExtra("fromview", PAGE_TAG);
				startActivity(intent);
			}else {
				mTvHabbitTitle.setTextColor(this.getResources().getColor(R.color.grey_6));
				mLlytHabbit.setVisibility(View.VISIBLE);
				mPlayReason.setVisibility(View.GONE);
				mIvBottomDivider.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.play_myreason:

			intent = new Intent();
			intent.setClass(this, ReasonResultActivity.class);
			intent.putExtra("fromview", PAGE_TAG);
			// The answers are read again at click time with the uid from PrefConf, so the result
			// screen gets whatever the questionnaire last saved.
			intent.putExtra("answers", mFatReasonBiz.queryDB(PrefConf.getUid()));
			startActivity(intent);
			break;

		case R.id.reset_reason:
			intent = new Intent();
			intent.setClass(this, ReasonActivity.class);
			intent.putExtra("event", "reset");
			intent.putExtra("fromview", PAGE_TAG);
			startActivity(intent);
			break;
			
		case R.id.back:
			this.onBackClick();
			break;
		default:
			break;
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to onBackClick, so the default finish never runs for
		// it.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (bitmapCacheApi!=null) {
			bitmapCacheApi.clearCache();
		}
		super.onDestroy();
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses a ReportActivity already in the task, closing every
	 * activity above it, this one included, and delivers the intent to its onNewIntent. Otherwise
	 * a new ReportActivity is started.
	 */
	void onBackClick() {
		Intent intent = new Intent(this, ReportActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
