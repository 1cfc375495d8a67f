/*
 * Lets the user log one food or one exercise entry: the intent supplies a FoodInfo or a
 * SportInfoBean, the ruler scroll view sets an amount, and tapping save starts a background
 * thread. That thread builds a Record, inserts it through Dao, broadcasts the change, posts
 * LOCAL_COMPLETED to the UI handler and then hands the record to RecordManager. In annal mode the
 * day and meal come from the intent, and the activity joins ActManager's list, which the handler
 * clears after saving. Otherwise the on-screen radios choose day and meal, and the activity
 * finishes itself.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.FoodInfo;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.RecordManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.view.RulerScrollView;
import com.cyvofen.android.slimcoach.view.RulerTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lib.queue.transaction.QueueResponce;

@SuppressLint("HandlerLeak")
public class RecordActivity extends ActivityBase implements
		View.OnClickListener {
	/**
	 * Message codes; handleMessage acts only on LOCAL_COMPLETED, and any other code falls to its
	 * default branch.
	 */
	public static final int CONFIRM_COMPLETED = 0;
	public static final int CONFIRM_FAILED = 2;
	public static final int LOCAL_COMPLETED = 3;
	
	private ImageView mIcon;
	private Button mRecord;
	private TextView mName, mInfo;
	private LinearLayout mMealChooseLayout, mUnitLayout, mSportTipLayout;
	private RadioButton mTodayBtn, mTomorrwBtn, mBreakfastBtn, mLunchBtn,
			mDinnerBtn, mAddBtn;

	private List<RadioButton> mealsRadios = new ArrayList<RadioButton>();
	private List<RadioButton> daysRadios = new ArrayList<RadioButton>();

	/**
	 * Ruler reading kept current by the position listener; it means grams, calories or minutes
	 * depending on the record kind and unit, and starts at 100 to match setCurrentPosition(100) in
	 * init.
	 */
	private int weight = 100;
	private RulerTextView showkedu_tv;
	private RulerScrollView mKeDuChiScrollView;

	private ProgressDialog mDialog;
	private TextView mGram, mKillc, mKillj;

	private boolean isAnnal;
	private boolean days; // true:today ;false;tomorrw;
	private boolean category_search; // 分类检索进入，记录成功时提示
	private int meals; // 早餐，午餐等
	private List<TextView> Units = new ArrayList<TextView>(); // 克，卡路里，热量
	/**
	 * Unit code stored in the food record: 1 for mGram, 2 for mKillc, 3 for mKillj; onClick sets
	 * it together with setChooseUnit so it stays equal to unitPosition + 1.
	 */
	private int unit = 1;

	private FoodInfo mFoodInfo;
	private SportInfoBean mSportInfo;
	private boolean canRecord = true;

	private Record record;
	/**
	 * Taken when the activity is created; the non-annal branches use its time, and a food save for
	 * tomorrow moves it one day forward before the thread reads it.
	 */
	Calendar calendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		isAnnal = getIntent().getBooleanExtra("annal", false);
		category_search = getIntent().getBooleanExtra("category_search", false);
		// Only in annal mode are days and meals read from the intent; otherwise they keep false
		// and 0 and the threads do not read them.
		if (isAnnal) {
			ActManager.addActivityList(this);
			days = getIntent().getBooleanExtra("days", true);
			meals = getIntent().getIntExtra("meals", 0);
		}
		mFoodInfo = (FoodInfo) getIntent().getSerializableExtra("foodinfo");//获取食物信息
		mSportInfo = (SportInfoBean) getIntent().getSerializableExtra("sportinfo");//获取运动信息
		// Used only by getSportCalorie to build the info text, not by the saved record.
		calory = getIntent().getIntExtra("sport_cal", 0);//卡路里
		mDialog = DataManager.getInstance().getProgressDialog(RecordActivity.this,
				getString(R.string.simultaneous_recording), true);//同时记录...
		// init uses mHeadTv and mBack, which are inherited from ActivityBase, so initBase runs
		// first.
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
		mBreakfastBtn = (RadioButton) findViewById(R.id.breakfast_radiobtn);
		mLunchBtn = (RadioButton) findViewById(R.id.lunch_radiobtn);
		mAddBtn = (RadioButton) findViewById(R.id.add_radiobtn);
		mDinnerBtn = (RadioButton) findViewById(R.id.dinner_radiobtn);
		// List order fixes the codes getSelectedMeals returns: breakfast 1, lunch 2, dinner 3, add
		// 4.
		mealsRadios.add(mBreakfastBtn);
		mealsRadios.add(mLunchBtn);
		mealsRadios.add(mDinnerBtn);
		mealsRadios.add(mAddBtn);
		// Index 0 is today and 1 is tomorrow, as getSelectedDays reports them.
		daysRadios.add(mTodayBtn);
		daysRadios.add(mTomorrwBtn);

		mGram = (TextView) findViewById(R.id.gram_text);
		mKillc = (TextView) findViewById(R.id.killc_text);
		mKillj = (TextView) findViewById(R.id.killj_text);
		// Order must match the positions 0, 1 and 2 that setChooseUnit and getCalorie use.
		Units.clear();
		Units.add(mGram);
		Units.add(mKillc);
		Units.add(mKillj);
		init();
	}

	private void init() {
		setChooseUnit(0);
		if (mFoodInfo != null) {//食物
			canRecord=true;
			mName.setText(mFoodInfo.getFoodName());
			// Swaps the kcal text in the food's energy unit for the killc label shown by this
			// screen.
			String unit = mFoodInfo.getFoodEnergyunit().replace(getResources().getString(R.string.kcal), getResources().getString(R.string.killc));
			String s =  mFoodInfo.getFoodEnergy()
					+ unit;
			mInfo.setText(record != null ? record.getWeight() : s);
			SlimApp.getIconManager().loadIcon(mIcon,mFoodInfo.getFoodLogo());
			mHeadTv.setText(R.string.food_records);
			showkedu_tv.setUnit(getResources().getString(R.string.gram));
			mSportTipLayout.setVisibility(View.GONE);
			mUnitLayout.setVisibility(View.VISIBLE);
			if (!isAnnal) {
				mMealChooseLayout.setVisibility(View.VISIBLE);
			} else {
				mMealChooseLayout.setVisibility(View.INVISIBLE);
			}
		} else if (mSportInfo != null) {//运动
			canRecord=true;
			mInfo.setText(getSportCalorie());
			mName.setText(mSportInfo.getName());
			mIcon.setVisibility(View.GONE);
			mHeadTv.setText(R.string.exercise_time);
			mSportTipLayout.setVisibility(View.VISIBLE);
			showkedu_tv.setUnit(getResources().getString(R.string.minutes));
			mUnitLayout.setVisibility(View.GONE);
			mMealChooseLayout.setVisibility(View.GONE);
		}else{
			canRecord=false;
			ToastManager.show(getApplicationContext(), R.string.get_detail_failed_no_record);
		}
		mKeDuChiScrollView.setCurrentPosition(100);
		// Flag 8 is Paint.UNDERLINE_TEXT_FLAG; setFlags replaces the paint's flags rather than
		// adding to them.
		mGram.getPaint().setFlags(8);
		mGram.setText(R.string.gram);
		mKillc.getPaint().setFlags(8);
		mKillc.setText(R.string.killc);
		mKillj.getPaint().setFlags(8);
		mKillj.setText(R.string.killj);
		mGram.setOnClickListener(this);
		mKillc.setOnClickListener(this);
		mKillj.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		mBack.setOnClickListener(this);

		// Defaults are today and breakfast, matching what getSelectedDays and getSelectedMeals
		// return.
		mTodayBtn.setChecked(true);
		mTomorrwBtn.setChecked(false);
		mTodayBtn.setTextColor(getResources().getColor(R.color.text_white_color));
		mBreakfastBtn.setChecked(true);
		mBreakfastBtn.setTextColor(getResources().getColor(R.color.text_white_color));
		mLunchBtn.setChecked(false);
		mAddBtn.setChecked(false);
		mDinnerBtn.setChecked(false);
		mTodayBtn.setOnClickListener(this);
		mTomorrwBtn.setOnClickListener(this);
		mBreakfastBtn.setOnClickListener(this);
		mLunchBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mDinnerBtn.setOnClickListener(this);

		mKeDuChiScrollView
				.setCurrentPositionListener(new RulerScrollView.CurrentPositionListener() {

					@Override
					public void GetCurrentPosition_X(int j) {
						showkedu_tv.setWeight(j + "");
						weight = j;
						showkedu_tv.invalidate();
					}
				});
		if(canRecord){
			mRecord.setText(R.string.save);
			mRecord.setVisibility(View.VISIBLE);
		}else{
			mRecord.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_btn_3:
			if (mFoodInfo != null) {
				// Disabling the button keeps a second tap from starting another save thread.
				mRecord.setEnabled(false);
				// The shift must happen before the thread starts, because RecordThread reads
				// calendar in the non-annal branch; with tomorrow selected the saved time becomes
				// the creation time plus one day.
				if (getSelectedDays()!=0) {
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				}
				new RecordThread().start();// 数据库操作
			} else if (mSportInfo != null) {
				mRecord.setEnabled(false);
				new SportThread().start();// 数据库操作
			}else{
				ToastManager.show(RecordActivity.this, R.string.info_error_norecord);
			}
			break;
		case R.id.gram_text:
			setRuleUnit(getResources().getString(R.string.gram));
			// Each unit case keeps the code and the highlight in step: 1 with position 0, 2 with
			// 1, 3 with 2.
			unit = 1;
			setChooseUnit(0);
			break;
		case R.id.killc_text:
			setRuleUnit(getResources().getString(R.string.killc));
			unit = 2;
			setChooseUnit(1);
			break;
		case R.id.killj_text:
			setRuleUnit(getResources().getString(R.string.killj));
			unit = 3;
			setChooseUnit(2);
			break;
		case R.id.today_radiobtn:
			mTodayBtn.setChecked(true);
			mTodayBtn.setTextColor(getResources().getColor(R.color.text_white_color));
			mTomorrwBtn.setChecked(false);
			mTomorrwBtn.setTextColor(getResources().getColor(R.color.text_bg_sub));
			break;
		case R.id.tomorrw_radiobtn:
			mTodayBtn.setChecked(false);
			mTodayBtn.setTextColor(getResources().getColor(R.color.text_bg_sub));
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
		// Every click, including mBack, which has no case here, is also passed to
		// ActivityBase.onClick.
		super.onClick(v);
	}
	
	/**
	 * Shows the progress dialog only when it exists and is not already on screen.
	 */
	public void showDl() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Builds and stores a food record off the UI thread, reading the unit, the ruler weight and
	 * the selected meal from the activity's fields and views.
	 */
	class RecordThread extends Thread {//执行记录

		@Override
		public void run() {
			super.run();
			Record record = new Record();
			record.setUnit(unit);
			record.setServerId(0);
			record.setFoodSportId(mFoodInfo.getFoodId());
			record.setFoodSportName(mFoodInfo.getFoodName());
			record.setCalorie(getCalorie());
			record.setUid(PrefConf.getUid());
			// Annal mode takes a fresh Calendar at save time and adds one day when days is false,
			// ignoring the creation-time calendar.
			if (isAnnal) {
				record.setRecordType(meals);
				Calendar day = Calendar.getInstance();
				if (!days) {
					day.add(Calendar.DAY_OF_YEAR, 1);
				}
				long time = day.getTimeInMillis();
				record.setTime(time);
				record.setDate(DateTimeUtil.toAsIntDate(time));
			} else {
				record.setRecordType(getSelectedMeals());
				long time = calendar.getTimeInMillis();
				record.setTime(time);
				record.setDate(DateTimeUtil.toAsIntDate(time));
			}
			// Stored as text, the number followed by the ruler's current unit label.
			record.setWeight(weight + showkedu_tv.getUnit());
			
			record.setInterval(0);
			record.setMets("-1");
			record.setStatus(-1);
			record.setDay("0");
			record.setRemark("0");
			record.setCreateTime(System.currentTimeMillis());
			// The local insert comes before the broadcast and the completion message, so listeners
			// and the handler see a saved row; the server sync is started only afterwards.
			Dao.getRecordDao().insert(record);
			DataManager.getInstance().setRecordChangeBroadcast(1,
					RecordActivity.this, "add", record);
			handler.sendEmptyMessage(LOCAL_COMPLETED);
			// 同步到服务器
			RecordManager.getInstance().saveRecordThread(record, SlimApp.getContext());
		}
	}
	/**
	 * Same flow as RecordThread for exercise: unit code 7, record type 0, and the ruler value used
	 * as minutes for both the weight text and the interval.
	 */
	class SportThread extends Thread {//运动记录
		QueueResponce result = null;
		@Override
		public void run() {
			super.run();
			Record record = new Record();
			record.setUnit(7);
			record.setServerId(0);
			record.setFoodSportId(mSportInfo.getId());
			record.setFoodSportName(mSportInfo.getName());
			record.setCalorie(getSportCalorieInt());
			record.setUid(PrefConf.getUid());
			record.setMets(mSportInfo.getMets());
			record.setRecordType(0);
			if (isAnnal) {
				Calendar day = Calendar.getInstance();
				if (!days) {
					day.add(Calendar.DAY_OF_YEAR, 1);
				}
				long time = day.getTimeInMillis();
				record.setTime(time);
				record.setDate(DateTimeUtil.toAsIntDate(time));
			} else {
				long time = calendar.getTimeInMillis();
				record.setTime(time);
				record.setDate(DateTimeUtil.toAsIntDate(time));
			}
			record.setWeight(weight
					+ getResources().getString(R.string.minutes));

			record.setInterval(weight);
			record.setStatus(0);
			record.setDay("0");
			record.setRemark("0");
			record.setCreateTime(System.currentTimeMillis());
			Dao.getRecordDao().insert(record);
			DataManager.getInstance().setRecordChangeBroadcast(0,
					RecordActivity.this, "add", record);
			handler.sendEmptyMessage(LOCAL_COMPLETED);
			// 同步到服务器
			RecordManager.getInstance().saveRecordThread(record, SlimApp.getContext());
		}
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may show
	 * toasts, change preferences and finish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCAL_COMPLETED:// 本地保存完成
				if (category_search) {//提示
					ToastManager.show(getApplicationContext(), R.string.record_success);
				}
				if (isAnnal) {
					// Marks the annal search as recorded, then closes every activity registered in
					// ActManager, this one included.
					PrefConf.setBoolean(PrefConf.ANNAL_SEARCH_RECORD, true);
					ActManager.clearActivityList();
				} else {
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	private int calory = 0;

	/**
	 * Builds the info text from calory, the sport's MET value and the user's current weight, with
	 * a null or empty completion time treated as "0".
	 */
	private String getSportCalorie() {
		String completeTime = mSportInfo.getCompleted_need_time();
		if (completeTime == null) {
			completeTime = "0";
		}
		if (completeTime.length() == 0) {
			completeTime = "0";
		}
		float currentWeight = UserData.get().getWeightCurrent();
		String string;
		if (completeTime.equals("0")) {
			// Example: mets 8, weight 60 and any non-zero calory give cal = 60 × 3.5 × 8 × 60 /
			// 200 = 504 per 60 minutes. With calory 0, minute is 0 and 0 / 0.0 is NaN, which the
			// int cast turns into 0.
			double minute = calory * 200
					/ (3.5 * Float.valueOf(mSportInfo.getMets()) * (double) currentWeight);
			int cal = (int) (calory * 60 / minute);
			string = getString(R.string.sportrecord_calory_minute, cal, 60);
		} else {
			// Example: calory 300, mets 8, weight 60, time 30 gives 3600000 / 50400 ≈ 71.4,
			// rounded up to 72.
			double ge = calory * 200 * 60
					/ (3.5 * Float.valueOf(mSportInfo.getMets())
							* (double) currentWeight * (double) Float
								.parseFloat(completeTime));
			string = getString(R.string.sportrecord_calory_ge, calory,
					(int) Math.ceil(ge));
		}
		return string;
	}
	
	/**
	 * Returns Formula.calculateSportCalorie on the ruler's minutes, the parsed MET value and the
	 * current weight, truncated to int.
	 */
	private int getSportCalorieInt() {
		String completeTime = mSportInfo.getCompleted_need_time();
		if (completeTime == null) {
			completeTime = "0";
		}
		if (completeTime.length() == 0) {
			completeTime = "0";
		}
		float currentWeight = UserData.get().getWeightCurrent();
		int minutes = weight;
		float mets = Float.valueOf(mSportInfo.getMets());
		int calorie = (int)Formula.calculateSportCalorie(mets, minutes, currentWeight);
		return calorie;
	}

	private int unitPosition = 0;
	/**
	 * Records the chosen position for getCalorie and highlights that one label while resetting the
	 * others.
	 */
	private void setChooseUnit(int position) {
		unitPosition = position;
		for (int i = 0; i < Units.size(); i++) {
			if (i == position) {
				Units.get(i).setTextColor(getResources().getColor(R.color.xk_tone_main));
			} else {
				Units.get(i).setTextColor(getResources().getColor(R.color.text_bg_main));
			}
		}
	}

	/**
	 * Example with weight 150 and food energy 52: position 0 gives 150 × 52 / 100 = 78, with
	 * integer division after the multiply; position 1 returns 150 unchanged; position 2 gives
	 * (int)(150 × 0.238) = 35.
	 */
	private int getCalorie() {
		int calorie;
		if (unitPosition == 1) {
			calorie = weight;
		} else if(unitPosition == 0){
			calorie = weight
					* Integer.valueOf(mFoodInfo.getFoodEnergy()) / 100;
		}else {
			calorie = (int) (weight * 0.238);
		}
		return calorie;
	}

	/**
	 * Flags arrive in breakfast, lunch, add, dinner order, which differs from the order of
	 * mealsRadios.
	 */
	private void selectMeals(boolean b, boolean l, boolean a, boolean d) {
		mBreakfastBtn.setChecked(b);
		mLunchBtn.setChecked(l);
		mAddBtn.setChecked(a);
		mDinnerBtn.setChecked(d);
		mBreakfastBtn.setTextColor(b ? getResources().getColor(R.color.text_white_color)
				: getResources().getColor(R.color.text_bg_sub));
		mLunchBtn.setTextColor(l ? getResources().getColor(R.color.text_white_color)
				: getResources().getColor(R.color.text_bg_sub));
		mAddBtn.setTextColor(a ? getResources().getColor(R.color.text_white_color)
				: getResources().getColor(R.color.text_bg_sub));
		mDinnerBtn.setTextColor(d ? getResources().getColor(R.color.text_white_color)
				: getResources().getColor(R.color.text_bg_sub));
	}

	/**
	 * Returns the checked meal's 1-based place in mealsRadios, or 1 when none is checked.
	 */
	private int getSelectedMeals() {
		int meal = 1;
		for (RadioButton radio : mealsRadios) {
			if (radio.isChecked()) {
				meal = mealsRadios.indexOf(radio) + 1;
				break;
			}
		}
		return meal;
	}

	/**
	 * Returns 0 for today, 1 for tomorrow, and 0 when neither is checked.
	 */
	private int getSelectedDays() {
		int meal = 0;
		for (RadioButton radio : daysRadios) {
			if (radio.isChecked()) {
				meal = daysRadios.indexOf(radio);
				break;
			}
		}
		return meal;
	}

	/**
	 * Changes only the ruler's label; the weight value keeps its number.
	 */
	private void setRuleUnit(String unit) {
		showkedu_tv.setUnit(unit);
		showkedu_tv.invalidate();
	}

}
