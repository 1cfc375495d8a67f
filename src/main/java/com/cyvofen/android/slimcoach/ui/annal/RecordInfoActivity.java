/*
 * Shows one diet or exercise record on a ruler-style editor and saves the edited amount, meal and
 * day to the local database, then passes it on to RecordManager. onCreate reads the record from
 * the intent and looks up cached food and sport details by its id. init fills the views according
 * to the record type and starts a background fetch when the needed details are missing. The fetch
 * threads and save threads share the activity's fields (record, weight, unit, unitPosition,
 * calendar, mFoodInfo, mSportInfo) and report back through the handler, whose LOCAL_DONE case
 * closes the screen. onClick picks the save path from the record type and the server id.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.SportInfoBaseBean;
import com.cyvofen.android.slimcoach.bean.cookbook.FoodDownInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.FoodInfoDownBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.FoodInfo;
import com.cyvofen.android.slimcoach.db.entity.Nutr;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.RecordManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.view.RulerScrollView;
import com.cyvofen.android.slimcoach.view.RulerTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

@SuppressLint("HandlerLeak")
public class RecordInfoActivity extends ActivityBase implements View.OnClickListener {

	/**
	 * The record being edited. It is set from the intent and mutated in place by the save threads
	 * before it is written and broadcast.
	 */
	private Record record;
	private ImageView mIcon;
	private TextView mName;
	private TextView mInfo;
	private Button mRecord;
	private RulerScrollView mKeDuChiScrollView;
	private RulerTextView showkedu_tv;
	/**
	 * Current ruler reading: minutes for a sport record, or an amount in the chosen unit for food.
	 * It starts at 100 and is replaced by the parsed stored amount in init and by every ruler
	 * scroll.
	 */
	private int weight = 100;// 默认克度参数大小
	private LinearLayout mMealChooseLayout, mSportTipLayout, mUnitLayout;
	private RadioButton mBreakfastBtn, mLunchBtn,mDinnerBtn,mAddBtn;
	private RadioButton mTodayBtn,mTomorrwBtn;
	/**
	 * Order matters here: getSelectedMeals turns the position of the checked button into the
	 * stored meal type, so breakfast is 1, lunch 2, dinner 3 and add 4.
	 */
	private List<RadioButton> mealsRadios = new ArrayList<RadioButton>();
	/**
	 * Position 0 is today and 1 is tomorrow; onClick moves the calendar one day ahead whenever the
	 * checked index is not 0.
	 */
	private List<RadioButton> daysRadios = new ArrayList<RadioButton>();
	/**
	 * Indexed by unitPosition: 0 is gram, 1 is killc and 2 is killj.
	 */
	private List<TextView> Units = new ArrayList<TextView>();
	private TextView mGram,mKillc,mKillj;
	public static final int CONFIRM_COMPLETED = 0x0;
	public static final int CONFIRM_FAILED = 0x000b;
	/**
	 * LOCAL_DONE equals 12, so it reaches the handler case that sets ANNAL_SEARCH_RECORD and
	 * finishes the activity.
	 */
	public static final int LOCAL_DONE = 0x000c;
	private ProgressDialog mDialog;
	private FoodInfo mFoodInfo = null;
	/**
	 * Unit code written with a food record: 1 for gram, 2 for killc and 3 for killj. Sport saves
	 * write 7 instead.
	 */
	private int unit =1;
	private boolean canModify;// 此入口是否可操作
	private boolean isAnnal;// 此界面是否是历史记录进入
	/**
	 * The time the saved record is stamped with. onClick resets it and the save threads read it.
	 */
	Calendar calendar = Calendar.getInstance();
	private int meals;
	private boolean days;
	/**
	 * Runs on the main thread so the worker threads can reach the views through it. Message 4
	 * loads the fetched food logo, 5 reports a failed detail lookup and hides the record button,
	 * and 12 closes the screen after the local save.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				SlimApp.getIconManager().loadIcon(mIcon,mFoodInfo.getFoodLogo());
				break;
			case 5:
				ToastManager.show(RecordInfoActivity.this, R.string.get_detail_failed_no_record);
				mRecord.setVisibility(View.GONE);
				break;
			case 12:
				PrefConf.setBoolean(PrefConf.ANNAL_SEARCH_RECORD, true);
				finish();
			default:

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		record = (Record) getIntent().getSerializableExtra("record");
		isAnnal = getIntent().getBooleanExtra("annal", false);
		// The days and meals extras are read only when the screen is opened from history.
		if(isAnnal)
		{days = getIntent().getBooleanExtra("days", true);
		meals = getIntent().getIntExtra("meals", 0);
		}
		if(record != null)
		{
			// Both lookups use the same id. init uses the food result for food records and the
			// sport result for sport records, and starts a network fetch when the one it needs is
			// missing.
			List<FoodInfo> fs = Dao.getFoodInfoDao().get("food_id = " + record.getFoodSportId());
			if(fs != null && fs.size() >0)
			{
				mFoodInfo = fs.get(0);
			}	
			List<SportInfoBean> ss = Dao.getSportInfoDao().get("sport_id = " + record.getFoodSportId());
			if(ss != null && ss.size() > 0)
			{
				mSportInfo = ss.get(0);
			}

			calory = record.getCalorie();
			unit = record.getUnit();
		}
		// Without the can_modify extra, initRes hides the record button, so nothing can be saved.
		canModify = getIntent().getBooleanExtra("can_modify", false);
		mDialog = DataManager.getInstance().getProgressDialog(
				RecordInfoActivity.this,
				getString(R.string.simultaneous_recording), true);
		initBase();
		initRes();
	}

	private void initRes() {
		mIcon = (ImageView) findViewById(R.id.record_icon);
		mRecord = (Button) findViewById(R.id.action_btn_3);
		mName = (TextView) findViewById(R.id.record_name);
		mInfo = (TextView) findViewById(R.id.record_info);
		mKeDuChiScrollView = (RulerScrollView) findViewById(R.id.kedu_scrollview);
		showkedu_tv = (RulerTextView) findViewById(R.id.showkedu_tv);
		mSportTipLayout = (LinearLayout) findViewById(R.id.sport_record_tip_layout);
		mMealChooseLayout = (LinearLayout) findViewById(R.id.meal_choose_layout);
		mUnitLayout = (LinearLayout) findViewById(R.id.record_unit_layout);
		mTodayBtn = (RadioButton) findViewById(R.id.today_radiobtn);
		mTomorrwBtn = (RadioButton) findViewById(R.id.tomorrw_radiobtn);
		mBreakfastBtn=(RadioButton) findViewById(R.id.breakfast_radiobtn);
		mLunchBtn=(RadioButton) findViewById(R.id.lunch_radiobtn);
		mAddBtn=(RadioButton) findViewById(R.id.add_radiobtn);
		mDinnerBtn=(RadioButton) findViewById(R.id.dinner_radiobtn);
		mealsRadios.add(mBreakfastBtn);
		mealsRadios.add(mLunchBtn);
		mealsRadios.add(mDinnerBtn);
		mealsRadios.add(mAddBtn);
		daysRadios.add(mTodayBtn);
		daysRadios.add(mTomorrwBtn);
		mGram = (TextView)findViewById(R.id.gram_text);
		mKillc =  (TextView)findViewById(R.id.killc_text);
		mKillj = (TextView)findViewById(R.id.killj_text);
		// Cleared first so the list holds exactly the three unit labels, in the order
		// setChooseUnit indexes them.
		Units.clear();
		Units.add(mGram);
		Units.add(mKillc);
		Units.add(mKillj);
		if (!canModify) {
			mRecord.setVisibility(View.GONE);
		} else {
			mRecord.setVisibility(View.VISIBLE);
		}
		// Without a record, init is skipped and the views keep their layout defaults.
		if (record != null) {
			init();
		}
	}

	private void init() {
		// Record type 0 is a sport record. Any other value is a food record whose type also names
		// its meal.
		if(0 == record.getRecordType())
		{//运动
			String temp_m = "";
			// The stored weight text is a number followed by a unit word, for example "30" plus
			// the minutes string. The text before the last occurrence of that word is parsed, so
			// it must be a plain integer with at least one character.
			int w = record.getWeight().lastIndexOf(getText(R.string.minutes).toString());
			if(w > 0 && w < record.getWeight().length())
			{
				temp_m = record.getWeight().substring(0, w);
			}

			showkedu_tv.setWeight("" + Integer.valueOf(temp_m));
			weight = Integer.valueOf(temp_m);
			showkedu_tv.invalidate();
			mHeadTv.setText(R.string.exercise_time);
			mSportTipLayout.setVisibility(View.VISIBLE);
			showkedu_tv.setUnit(getResources().getString(R.string.minutes));
			mUnitLayout.setVisibility(View.GONE);
			mMealChooseLayout.setVisibility(View.GONE);
			mIcon.setBackgroundResource(R.drawable.sport);
			// Sport details are needed to compute calories at save time, so they are fetched when
			// the local lookup found nothing.
			if(mSportInfo == null)
			{
				new SportInfoTask().start();
			}
		}
		else
		{//食物
		// Unit codes 1, 2 and 3 select gram, killc or killj. Each branch highlights the matching
		// label and parses the amount the same way as the minutes case above.
		switch (record.getUnit()) {
		case 1:
			setChooseUnit(0);//克度
			String temp_m = "";
			int w = record.getWeight().lastIndexOf(getText(R.string.gram).toString());
			if(w > 0 && w < record.getWeight().length())
			{
				temp_m = record.getWeight().substring(0, w);
			}
			showkedu_tv.setWeight("" + Integer.valueOf(temp_m));
			weight = Integer.valueOf(temp_m);
			showkedu_tv.invalidate();
			showkedu_tv.setUnit(getResources().getString(R.string.gram));
			break;
		case 2:
			setChooseUnit(1);//卡路里
			String temp_c = "";
			int c = record.getWeight().lastIndexOf(getText(R.string.killc).toString());
			if(c > 0 && c < record.getWeight().length())
			{
				temp_c = record.getWeight().substring(0, c);
			}
			showkedu_tv.setWeight("" + Integer.valueOf(temp_c));
			weight = Integer.valueOf(temp_c);
			showkedu_tv.invalidate();
			showkedu_tv.setUnit(getResources().getString(R.string.killc));
			break;
		case 3:
			setChooseUnit(2);
			String temp_j = "";
			int j = record.getWeight().lastIndexOf(getText(R.string.killj).toString());
			if(j > 0 && j < record.getWeight().length())
			{
				temp_j = record.getWeight().substring(0, j);
			}
			showkedu_tv.setWeight("" + Integer.valueOf(temp_j));
			weight = Integer.valueOf(temp_j);
			showkedu_tv.invalidate();
			showkedu_tv.setUnit(getResources().getString(R.string.killj));
			break;
		}
		mHeadTv.setText(R.string.food_records);
		mSportTipLayout.setVisibility(View.GONE);
		mUnitLayout.setVisibility(View.VISIBLE);
		mMealChooseLayout.setVisibility(View.VISIBLE);
		// When the food is not cached, a placeholder icon is shown and FoodInfoTask later swaps in
		// the logo through handler message 4.
		if(mFoodInfo != null)
			SlimApp.getIconManager().loadIcon(mIcon,mFoodInfo.getFoodLogo());
		else
		{
			new FoodInfoTask().start();
			mIcon.setBackgroundResource(R.drawable.icon);
		}
		}
		mName.setText(record.getFoodSportName());
		mInfo.setText(record.getWeight());

		
		// Moves the ruler to the parsed stored amount so that it matches the text shown.
		mKeDuChiScrollView.setCurrentPosition(weight);
		mGram.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mGram.setText(R.string.gram);
		mKillc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mKillc.setText(R.string.killc);
		mKillj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mKillj.setText(R.string.killj);
		mGram.setOnClickListener(this);
		mKillc.setOnClickListener(this);
		mKillj.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
		// Maps the stored type to the meal buttons: 1 breakfast, 2 lunch, 3 dinner and 4 add.
		// selectMeals takes breakfast, lunch, add and dinner, in that order. Type 0, a sport
		// record, checks none of them.
		switch (record.getRecordType()) 
		{
		case 1:
			selectMeals(true, false, false, false);
			break;
		case 2:
			selectMeals(false, true, false, false);
			break;
		case 3:
			selectMeals(false, false, false, true);
			break;
		case 4:
			selectMeals(false, false, true, false);
			break;
		default:
			break;
		}
		
		// A record dated neither today nor tomorrow is shown as today, so saving it restamps it to
		// the current day.
		if(DateTimeUtil.isToday(record.getDate()))
		{
			mTodayBtn.setChecked(true);
			mTodayBtn.setTextColor(getResources().getColor(R.color.text_white_color));
			mTomorrwBtn.setChecked(false);
		}
		else if(DateTimeUtil.isTomorrow(record.getDate()))
		{
			mTodayBtn.setChecked(false);
			mTomorrwBtn.setChecked(true);
			mTomorrwBtn.setTextColor(getResources().getColor(R.color.text_white_color));
		}
		else{
			mTodayBtn.setChecked(true);
			mTodayBtn.setTextColor(getResources().getColor(R.color.text_white_color));
			mTomorrwBtn.setChecked(false);
		}
		mTodayBtn.setOnClickListener(this);
		mTomorrwBtn.setOnClickListener(this);
		mBreakfastBtn.setOnClickListener(this);
		mLunchBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mDinnerBtn.setOnClickListener(this);
		// Every ruler scroll overwrites weight with the new position, and that is the value the
		// save threads read.
		mKeDuChiScrollView.setCurrentPositionListener(new RulerScrollView.CurrentPositionListener() {

			@Override
			public void GetCurrentPosition_X(int scroll_x) {
				showkedu_tv.setWeight("" + scroll_x);
				weight = scroll_x;
				showkedu_tv.invalidate();
			}
		});
		mRecord.setText(R.string.record);//点击后进行添加或者进行运动
		// This runs last, so for either record type the meal choice is visible exactly when the
		// screen was opened from history.
		if(isAnnal)
		{
			mMealChooseLayout.setVisibility(View.VISIBLE);
		}
		else
			mMealChooseLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_btn_3:
			// For food, gram mode needs mFoodInfo because getCalorie reads its energy value. A
			// nonzero server id then selects the modify path; otherwise the record is saved as
			// new.
			if(record.getRecordType()  !=0 )
			{
				// calendar is reset to the current time on each press; choosing tomorrow moves it
				// one day ahead before the worker thread reads it.
				calendar = Calendar.getInstance();
				if(getSelectedDays() != 0)
				{
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				}
				
				if(unitPosition == 0 && mFoodInfo == null)
				{
					ToastManager.show(this, R.string.get_detail_failed_no_record);
				}
				else if(record.getServerId() != 0)
				{
					new RecordModifyThread().start();//修改记录
				}else
				{
					new RecordThread().start();//保存记录
				}
			}
			else if(record.getRecordType() == 0)
			{
				// A sport save needs mSportInfo, because getSportCalorieInt reads its mets value.
				if(mSportInfo == null)
				{
					ToastManager.show(this, R.string.get_detail_failed_no_record);
				}
				else if(record.getServerId() != 0)
				{
					new SportModifyThread().start();//修改运动记录
				}else
				{
					new SportThread().start();//保存运动记录
				}
			}
			else
				ToastManager.show(this, R.string.info_error_norecord);
			break;
		// A unit label changes the ruler's unit text, the stored unit code and the highlighted
		// label. weight is kept, so the same number is read in the new unit.
		case R.id.gram_text://设置克
			setRuleUnit(this.getResources().getString(R.string.gram));
			unit = 1;
			setChooseUnit(0);
			break;
		case R.id.killc_text://设置卡路里
			setRuleUnit(this.getResources().getString(R.string.killc));
			unit = 2;
			setChooseUnit(1);
			break;
		case R.id.killj_text://设置千焦
			setRuleUnit(this.getResources().getString(R.string.killj));
			unit = 3;
			setChooseUnit(2);
			break;
		case R.id.today_radiobtn:
			mTodayBtn.setChecked(true);
			mTodayBtn.setTextColor(getResources().getColor(R.color.text_white_color));
			mTomorrwBtn.setChecked(false);
			break;
		case R.id.tomorrw_radiobtn:
			mTodayBtn.setChecked(false);
			mTomorrwBtn.setChecked(true);
			mTomorrwBtn.setTextColor(getResources().getColor(R.color.text_white_color));
			break;
		case R.id.breakfast_radiobtn:
			selectMeals(true, false, false, false);
			break;
		case R.id.lunch_radiobtn:
			selectMeals(false, true, false, false);
			break;
		case R.id.add_radiobtn:
			selectMeals(false, false, true, false);
			break;
		case R.id.dinner_radiobtn:
			selectMeals(false, false, false, true);
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	/**
	 * Fetches sport details by GET with the id appended to the URL and stores them in mSportInfo
	 * when the response succeeds. Unlike FoodInfoTask, it neither caches them nor posts a message
	 * on success; each failure it detects posts message 5.
	 */
	class SportInfoTask extends Thread {
		QueueResponce result = null;

		@Override
		public void run() {
			super.run();

			NetTask netTask = new NetTask(RecordInfoActivity.this, SlimAuth.getHttpHeader(RecordInfoActivity.this));
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", record.getFoodSportId() + "");
			try {
				result = netTask.doGetOrThrowable(ServerUrl.siteUrl + ServerUrl.getSportInfo + "/" + record.getFoodSportId(), null);
			} catch (Throwable e) {
				handler.sendEmptyMessage(5);
				e.printStackTrace();
			}
			SportInfoBaseBean bean = null;
			if (result != null) {
				if (!TextUtils.isEmpty(result.getJson())) {
					System.out.println(result.getJson());
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<SportInfoBaseBean>() {
						}.getType();
						bean = gson.fromJson(result.getJson(), type);
					} catch (Exception e) {
						handler.sendEmptyMessage(5);
						e.printStackTrace();
					}
					if (bean != null) {
						// A success flag of 1 marks a usable response; any other value is treated
						// as a failed lookup.
						if (bean.getSuccess() == 1) {
							if (bean.getData() != null) {
								mSportInfo = bean.getData();
							}
						} else {
							handler.sendEmptyMessage(5);
						}
					} else {
						handler.sendEmptyMessage(5);
					}
				} else {
					handler.sendEmptyMessage(5);
				}
			} 
		}
	}
	/**
	 * Fetches food details by POST. For each food returned, it replaces the cached local row with
	 * the same food id, makes the new row mFoodInfo and posts message 4 to show its logo.
	 */
	class FoodInfoTask extends Thread {
		QueueResponce result = null;
		@Override
		public void run() {
			super.run();

			NetTask netTask = new NetTask(RecordInfoActivity.this, SlimAuth.getHttpHeader(RecordInfoActivity.this));
			Map<String, String> params = new HashMap<String, String>();
			params.put("foodId", record.getFoodSportId() + "");

			try {
				result = netTask.doPostOrThrowable(ServerUrl.siteUrl + ServerUrl.getFoodInfo, params, true);
			} catch (Throwable e) {
				handler.sendEmptyMessage(5);
				e.printStackTrace();
			}
			FoodInfoDownBean bean = null;
			if (result != null) {
				if (!TextUtils.isEmpty(result.getJson())) {
					System.out.println(result.getJson());
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<FoodInfoDownBean>() {
						}.getType();
						bean = gson.fromJson(result.getJson(), type);
					} catch (Exception e) {
						handler.sendEmptyMessage(5);
						e.printStackTrace();
					}
					if (bean != null) {
						if (bean.getSuccess() == 1) {
							if(bean.getData()!=null &&bean.getData().size() > 0)
							{
								//单个食物
							for(FoodDownInfo info : bean.getData())
							{
								// Deleting before inserting keeps a single cached row per food id.
								Dao.getFoodInfoDao().delete("food_id = "+info.getFoodId());
					    		FoodInfo mInfo = new FoodInfo();
								mInfo.setFoodId(info.getFoodId());
								mInfo.setFoodName(info.getFoodName());
								mInfo.setFoodLogo(info.getFoodLogo());
								mInfo.setFoodEnergy(info.getFoodEnergy());
								mInfo.setFoodEnergyunit(info.getFoodEnergyunit());
								// The fit-slim value arrives as text and must parse as an integer.
								mInfo.setFoodFitSlim(Integer.valueOf(info.getFoodFitSlim()));
								mInfo.setFoodUnit(info.getFoodUnit() != null? info.getFoodUnit(): "");
								// Nutrients are flattened into one string of name-quantity pairs
								// joined by commas. For example, entries A with 1 and B with 2
								// give "A-1,B-2", with no trailing comma.
								StringBuffer sb = new StringBuffer();
								for(int i = 0;i < info.getFoodNutri().size(); i ++)
								{
									Nutr nutr = info.getFoodNutri().get(i);
									String nutrStr = nutr.getNutr() + "-" + nutr.getQuantity();
									sb.append(nutrStr);
									if(i != info.getFoodNutri().size()-1)
									{
										sb.append(",");
									}
								}
								mInfo.setCreateTime(System.currentTimeMillis());
								mInfo.setFoodNutri(sb.toString());
								Dao.getFoodInfoDao().insert(mInfo);
								mFoodInfo = mInfo;
								handler.sendEmptyMessage(4);
							}
							}else
							{
								handler.sendEmptyMessage(5);
							}
						} else {
							handler.sendEmptyMessage(5);
						}
					} else {
						handler.sendEmptyMessage(5);
					}
				} else {
					handler.sendEmptyMessage(5);
				}
			} else {
				handler.sendEmptyMessage(5);
			}

		}
	}
	/**
	 * Returns the calories burned over weight minutes, from the sport's mets value and the user's
	 * current body weight, through Formula.calculateSportCalorie and truncated to int. The mets
	 * text must parse as a float.
	 */
	private int getSportCalorieInt() {
		String completeTime = mSportInfo.getCompleted_need_time();
		if (completeTime == null)
			completeTime = "0";
		if (completeTime.length() == 0) {

		}
		float currentWeight = UserData.get().getWeightCurrent();
		int minutes = weight;
		float mets = Float.valueOf(mSportInfo.getMets());
		int calorie = (int) Formula.calculateSportCalorie(mets, minutes,
				currentWeight);
		return calorie;
	}
	/**
	 * Updates a sport record that already has a server id. It matches SportThread except that it
	 * keeps the server id, sets status -2 instead of -1 and calls modifyRecordThread instead of
	 * saveRecordThread.
	 */
	class SportModifyThread extends Thread{
		QueueResponce result = null;
		@Override
		public void run() {
			super.run();
			long date = record.getCreateTime();// 原创建时间，用于定位待更新的记录
			record.setFoodSportId(record.getFoodSportId());
			record.setFoodSportName(record.getFoodSportName());
			record.setCalorie(getSportCalorieInt());
			record.setUid(PrefConf.getUid());
			record.setRecordType(0);
			record.setMets(record.getMets());
			record.setWeight(weight
					+ getResources().getString(R.string.minutes));
			// For sport, the interval also carries the minutes.
			record.setInterval(weight);

			record.setStatus(-2);
			record.setDay("0");
			record.setRemark("0");
			// The new create time is set only after the old one was captured, so the update's
			// where clause still matches the stored row while the row receives the new stamp.
			record.setCreateTime(System.currentTimeMillis());
			long time = calendar.getTimeInMillis();
			record.setTime(time);
			record.setDate(DateTimeUtil.toAsIntDate(time));
			record.setUnit(7);
			Dao.getRecordDao().update(record,
					"food_sport_id = " + record.getFoodSportId()
							+ " AND create_time = " + date);
			
			// The first argument is 0 for sport changes; the food threads pass 1.
			DataManager.getInstance().setRecordChangeBroadcast(0,
					RecordInfoActivity.this, "modify", record);
			// Queued before the record is handed to RecordManager, so the main thread can close
			// the screen while this thread carries on.
			handler.sendEmptyMessage(LOCAL_DONE);
			RecordManager.getInstance().modifyRecordThread(record, SlimApp.getContext());
		}
	}
	/**
	 * Saves a sport record that has no server id. It clears the server id, marks status -1,
	 * updates the local row found by food/sport id and old create time, broadcasts the change and
	 * then calls saveRecordThread.
	 */
	class SportThread extends Thread {
		QueueResponce result = null;

		@Override
		public void run() {
			super.run();
			long date = record.getCreateTime();// 原创建时间，用于定位待更新的记录
			record.setUnit(7);
			record.setServerId(0);
			record.setFoodSportId(record.getFoodSportId());
			record.setFoodSportName(record.getFoodSportName());
			record.setCalorie(getSportCalorieInt());
			record.setUid(PrefConf.getUid());
			record.setRecordType(0);//运动类型刚好为0
			record.setMets(record.getMets());
			record.setWeight(weight
					+ getResources().getString(R.string.minutes));
			record.setInterval(weight);

			record.setStatus(-1);
			record.setDay("0");
			record.setRemark("0");
			record.setCreateTime(System.currentTimeMillis());
			long time = calendar.getTimeInMillis();
			record.setTime(time);
			record.setDate(DateTimeUtil.toAsIntDate(time));
			Dao.getRecordDao().update(record,
					"food_sport_id = " + record.getFoodSportId()
							+ " AND create_time = " + date);
			
			DataManager.getInstance().setRecordChangeBroadcast(0,
					RecordInfoActivity.this, "modify", record);
			handler.sendEmptyMessage(LOCAL_DONE);
			RecordManager.getInstance().saveRecordThread(record, SlimApp.getContext());
		}
	}
	
	private int calory = 0;
	private int unitPosition = 0;
	private SportInfoBean mSportInfo = null;
	/**
	 * Stores the chosen index for getCalorie and the onClick guard, and highlights that label
	 * while resetting the other two.
	 */
	private void setChooseUnit(int position)
	{
		unitPosition = position;
		for(int i = 0; i < Units.size(); i ++)
		{
			if(i == position)
				Units.get(i).setTextColor(getResources().getColor(R.color.xk_tone_main));
			else
				Units.get(i).setTextColor(getResources().getColor(R.color.text_bg_main));
		}
	}
	/**
	 * The calories depend on unitPosition. In killc mode the ruler value is used directly. In gram
	 * mode it is scaled by the food's energy per 100, for example 150 with energy "120" gives
	 * 150*120/100 = 180. Otherwise the value is multiplied by 0.238, for example 500 gives 119.
	 */
	private int getCalorie()//获得卡路里
	{
		int calorie;
		if(unitPosition == 1)
		{
			calorie = weight;
		}else if(unitPosition == 0)
		{
			// The multiplication happens before the integer division, so fractions are dropped
			// only once, at the end.
			calorie = weight * Integer.valueOf(mFoodInfo.getFoodEnergy())/100 ;
		}else
		{
			calorie =(int)(weight * 0.238);
		}
		
		return calorie;
	}
	/**
	 * Saves a food record that has no server id. The meal buttons decide the record type and the
	 * calendar decides the date. The local row is matched by food/sport id and old create time,
	 * the change is broadcast and the record is passed to saveRecordThread.
	 */
	class RecordThread extends Thread {
		QueueResponce result = null;

		@Override
		public void run() {
			super.run();
			long date = record.getCreateTime();// 原创建时间，用于定位待更新的记录
			record.setServerId(0);
			record.setFoodSportId(record.getFoodSportId());
			record.setFoodSportName(record.getFoodSportName());
			record.setCalorie(getCalorie());
			record.setUid(PrefConf.getUid());
			record.setRecordType(getSelectedMeals());
			// The amount is stored as the number followed by the ruler's unit text, which is the
			// format init parses back.
			record.setWeight(weight+ showkedu_tv.getUnit());
			record.setInterval(0);
			record.setStatus(-1);
			record.setDay("0");
			record.setRemark("0");
			record.setCreateTime(System.currentTimeMillis());
			long time = calendar.getTimeInMillis();
			record.setTime(time);
			record.setDate(DateTimeUtil.toAsIntDate(time));
			record.setUnit(unit);
			Dao.getRecordDao().update(record,
					"food_sport_id = " + record.getFoodSportId()
							+ " AND create_time = " + date);
			
			DataManager.getInstance().setRecordChangeBroadcast(1,
					RecordInfoActivity.this, "modify", record);
			handler.sendEmptyMessage(LOCAL_DONE);
			RecordManager.getInstance().saveRecordThread(record, SlimApp.getContext());
		}
	}
	/**
	 * Checks the meal buttons in the order breakfast, lunch, add, dinner, and always resets the
	 * lunch text colour.
	 */
	private void selectMeals(boolean b,boolean l,boolean a,boolean d)
	{
		mBreakfastBtn.setChecked(b);
		mLunchBtn.setChecked(l);
		mAddBtn.setChecked(a);
		mDinnerBtn.setChecked(d);
		mLunchBtn.setTextColor(getResources().getColor(R.color.text_main_color));
	}
	
	private int getSelectedMeals()
	{
		// Returns 1 (breakfast) when no meal button is checked.
		int meal = 1;
		for(RadioButton radio : mealsRadios)
		{
			if(radio.isChecked())
			{
				meal = mealsRadios.indexOf(radio)+1;
				break;
			}
		}
		return meal;
	}
	private int getSelectedDays()
	{
		// Returns 0 (today) when neither day button is checked.
		int meal = 0;
		for(RadioButton radio : daysRadios)
		{
			if(radio.isChecked())
			{
				meal = daysRadios.indexOf(radio);
				break;
			}
		}
		return meal;
	}

	/**
	 * Updates a food record that already has a server id. It matches RecordThread except that it
	 * keeps the server id, sets status -2 and calls modifyRecordThread.
	 */
	class RecordModifyThread extends Thread {
		QueueResponce result = null;

		@Override
		public void run() {
			super.run();
			long date = record.getCreateTime();// 原创建时间，用于定位待更新的记录
			record.setFoodSportId(record.getFoodSportId());
			record.setFoodSportName(record.getFoodSportName());
			record.setCalorie(getCalorie());
			record.setUid(PrefConf.getUid());
			record.setRecordType(getSelectedMeals());
			record.setWeight(weight+ showkedu_tv.getUnit());
			record.setInterval(0);
			record.setStatus(-2);
			record.setDay("0");
			record.setRemark("0");
			record.setCreateTime(System.currentTimeMillis());
			long time = calendar.getTimeInMillis();
			record.setTime(time);
			record.setDate(DateTimeUtil.toAsIntDate(time));
			record.setUnit(unit);
			Dao.getRecordDao().update(record,
					"food_sport_id = " + record.getFoodSportId()
							+ " AND create_time = " + date);
			
			DataManager.getInstance().setRecordChangeBroadcast(1,
					RecordInfoActivity.this, "modify", record);
			handler.sendEmptyMessage(LOCAL_DONE);
			RecordManager.getInstance().modifyRecordThread(record, SlimApp.getContext());
		}
	}

	/**
	 * Changes only the displayed unit. The caller sets the unit code and the highlight.
	 */
	private void setRuleUnit(String unit)
	{
		showkedu_tv.setUnit(unit);
		showkedu_tv.invalidate();
	}
}
