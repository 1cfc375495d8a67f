/*
 * Shows one meal plan or the sport plan, depending on the program type from 1 to 5 (5 is sport),
 * and lets the user swap it for a random one by shaking the phone or tapping. At creation, init
 * reads the stored recipe from the local database, or the stored sport list on a background
 * thread. It then builds one row per food or sport, splitting the day's energy target across them.
 * A swap runs NewDietTask or NewSportTask on a worker thread: it posts to the server, rewrites the
 * local tables, and sends a message to handler, which rebuilds the rows on the main thread. The
 * changeDiet flag lets only one swap run at a time, and leaving with back or the back button hands
 * a result intent to the caller.
 */
package com.cyvofen.android.slimcoach.ui.program;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.log.SlimLog;
import com.syviza.widget.WechatView;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.SportNews;
import com.cyvofen.android.slimcoach.bean.SportProgramBean;
import com.cyvofen.android.slimcoach.bean.SportProgramDownBean;
import com.cyvofen.android.slimcoach.bean.cookbook.DietBean;
import com.cyvofen.android.slimcoach.bean.cookbook.DownImageBean;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramDietBean;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.RandomDietBean;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.bean.parser.TipsParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.api.IRecipe;
import com.cyvofen.android.slimcoach.db.api.IRecipeFoodDetails;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeImageBean;
import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.OperManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.ui.recipe.AdjustRecipeActivity;
import com.cyvofen.android.slimcoach.ui.recipe.RecipeImageActivity;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.view.ProgramAlarmView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

/**
 * <br>
 * 方案主界面 包含饮食方案和运动方案
 */
@SuppressLint("HandlerLeak")
public class DietProgramActivity extends ActivityBase implements
		SensorEventListener {

	protected static final String TAG = "DietProgramActivity";
	
	private SensorManager sensorManager;
	private Vibrator vibrator;

	private TextView shakeImg;
	private TextView mAdjustBtn;
	private LinearLayout alarmLayout;
	private TextView mSchemaBtn;
	private RelativeLayout mHeavyLaborLayout;
	private RelativeLayout mButtonView;
	private ImageView mLastDivider;
	private LinearLayout mTipsLayout;
	private WechatView mWechatView;

	// foods for each program
	private LinearLayout dietList;
	private RelativeLayout linearLayout;
	private Plan plan;

	private int programType;
	private RecipeBean recipe;
	private int recipeSize;
	private int suggestEat;

	private SportInfoBean sportDetail;
	/**
	 * Besides acting as a message code, this value is what loadLocalSport sends as the literal 1
	 * once sportList has been loaded.
	 */
	protected static final int GET_SPORT_COMPLETE = 1;
	public static final int CHANGE_SPORT_COMPLETE = 3;
	public static final int NET_TIMEOUT = 6;
	private int target;
	private String typeName = "";
	private User user;
	private RecipeInfo app;
	
	private boolean changeDiet = true;
	Boolean refresh = false;
	IRecipe mRecipeDao;
	IRecipeFoodDetails mFoodDetailsDao;
	private static final int DIET_CHANGE = 2;
	private boolean dietChange = false;
	boolean alarmChange = false;
	private boolean canReplace = true;

	/**
	 * Every screen update from the worker threads goes through this handler, so view changes
	 * happen on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 0 is not sent anywhere in this class; it only shows a toast and sets refresh.
			case 0:
				ToastManager.show(getApplicationContext(), "shake_shake");
				refresh = true;
				break;
			case DIET_CHANGE:
				refreshDietView();
				// Clearing changeDiet again lets the next shake start a new swap; dietChange marks
				// that setRefresh must return the new recipe.
				changeDiet = true;
				dietChange = true;
				break;
			case GET_SPORT_COMPLETE:
				initSportView();
				break;
			case CHANGE_SPORT_COMPLETE:
				refreshSportView();
				changeDiet = true;
				break;
			case NET_TIMEOUT:
				ToastManager.show(getApplicationContext(), R.string.update_failed);
				break;
			case 119:
				// The TipsParser arrives in msg.obj. It is parsed with this screen's tip_type
				// field, and arg2 is only logged.
				int tipType = msg.arg2;
				TipsParser tParser = (TipsParser) msg.obj;
				SlimLog.v(TAG, "DETAILS tipType= " + tipType + ", tipsParser: " + tParser);
				if(tParser != null) {				
					List<Operation> tips = mTipManager.parseTipsData(DietProgramActivity.this, tParser, tip_type);
					mTipManager.updateTipsViewData(DietProgramActivity.this, mTipsLayout, tips);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Tip category handed to OperManager: 1 breakfast, 2 lunch, 3 dinner, 4 snacks, 5 sport, as
	 * set in init.
	 */
	private int tip_type;
	private int mLastEnergy;
	private String[] tips = null;
	OperManager mTipManager = OperManager.get();
	private ProgressDialog mDialog;
	String wechatKeyText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diet_program_activity);
		mRecipeDao = Dao.getRecipeDao();
		mFoodDetailsDao = Dao.getRecipeFoodDetailsDao();
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        
        // A nonzero targetrecipe picks the program type directly; 0 makes getProgramInfo read
        // program_type instead.
        target = getIntent().getIntExtra("targetrecipe", 0);
		mDialog = DataManager.getInstance().getProgressDialog(this, getString(R.string.change_program), true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // The dialog stays up while a swap task runs. Consuming the first back press, with repeat
        // count 0, keeps it from being dismissed before the task's final runnable closes it.
        mDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {	
					return true;
				} else {
					return false;
				}
			}
		});
        
		// initRes must run before init, because init and everything it calls use the views looked
		// up there.
		initRes();
		init();
	}
	
	protected void refreshDietView() {
		// Rows are rebuilt only if some are already shown, so calling this before the first build
		// does nothing.
		if (dietList.getChildCount() > 0) {
			dietList.removeAllViews();
			initDietView();
		}
	}

	private void initDietView() {
		setProgramItem();
	}
	
	protected void refreshSportView() {
		// As with refreshDietView, nothing happens while dietList is empty; otherwise the rows are
		// rebuilt from the current sportList.
		if (dietList.getChildCount() > 0) {
			dietList.removeAllViews();
			initSportView();
		}
	}

	/**
	 * 得到界面资源
	 */
	private void initRes() {
		dietList = (LinearLayout) this.findViewById(R.id.diet_program_layout);
		mTipsLayout = (LinearLayout) this.findViewById(R.id.diet_tip_layout);
		alarmLayout = (LinearLayout) this.findViewById(R.id.diet_alarm_layout);
		shakeImg = (TextView) this.findViewById(R.id.shake_shake);
		mButtonView = (RelativeLayout) this.findViewById(R.id.diet_button_view);
		mAdjustBtn = (TextView) this.findViewById(R.id.diet_adjust_button);
		mSchemaBtn = (TextView) this.findViewById(R.id.diet_schema_button);
		mLastDivider = (ImageView) this.findViewById(R.id.last_divider);
		mHeavyLaborLayout=(RelativeLayout) this.findViewById(R.id.sport_labor_tip);
		mWechatView = (WechatView) this.findViewById(R.id.wechat_view);
	}

	/**
	 * 更新提醒
	 */
	private void refreshAlarmView() {
		if (alarmLayout.getChildCount() > 0) {
			for (int i = 0; i < alarmLayout.getChildCount(); i++) {
				ProgramAlarmView view = (ProgramAlarmView) alarmLayout
						.getChildAt(i);
				// Each alarm row's type is reset to the first type initAlarmView gives this programType plus its position.
				view.setType((programType == 5 ? programType : programType - 1) + i);
			}
			// postInvalidate only schedules a redraw, so the new types appear on the next frame.
			alarmLayout.postInvalidate();
		}
	}

	private void reInitAlarmView() {
		// Old rows are removed first, because initAlarmView always appends and would otherwise
		// duplicate them.
		if (alarmLayout.getChildCount() > 0) {
			alarmLayout.removeAllViews();
		}
		initAlarmView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// canReplace is false only for sport programs at labor level 3. The accelerometer is then
		// never registered, so shaking does nothing there.
		if(canReplace){
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		// ProgramInfo flags are set elsewhere and cleared here, so each change is applied once on
		// return to this screen.
		if (ProgramInfo.get().isProgramDiy()) {
			refreshDietView();
			ProgramInfo.get().setProgramDiy(false);
		}
		if (ProgramInfo.get().isAlarmChange()) {
			refreshAlarmView();
			alarmChange = true;
			ProgramInfo.get().setAlarmChange(false);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// This mirrors the check in onResume, so the listener is unregistered only when it was
		// registered.
		if(canReplace){
			sensorManager.unregisterListener(this);
		}
	}

	private void initAlarmView() {
		// Besides adding the alarm rows, each case sets typeName, which init shows as the header.
		// Type 3 gets no alarm row; types 2 and 4 get two rows each.
		switch (programType) {
		case 1:
			typeName = getResources().getString(R.string.breakfast);
			ProgramAlarmView breakF = new ProgramAlarmView(this, 0, this);
			alarmLayout.addView(breakF);
			break;
		case 2:
			typeName = getResources().getString(R.string.lunch);
			ProgramAlarmView lunchF = new ProgramAlarmView(this, 1, this);
			alarmLayout.addView(lunchF);
			ProgramAlarmView lunchF1 = new ProgramAlarmView(this, 2, this);
			alarmLayout.addView(lunchF1);
			break;
		case 3:
			typeName = getResources().getString(R.string.snacks);
			break;
		case 4:
			typeName = getResources().getString(R.string.dinner);
			ProgramAlarmView dinnerF = new ProgramAlarmView(this, 3, this);
			alarmLayout.addView(dinnerF);
			ProgramAlarmView dinnerWalkF = new ProgramAlarmView(this, 4, this);
			alarmLayout.addView(dinnerWalkF);
			break;
		case 5:
			typeName = getResources().getString(R.string.sport);
			ProgramAlarmView sportF = new ProgramAlarmView(this, 5, this);
			alarmLayout.addView(sportF);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化饮食方案
	 */
	private void init() {
		// An empty list is set before loading, so sport code sees a non-null list until
		// loadLocalSport replaces it or labor level 3 sets it to null.
		sportList = new ArrayList<SportInfoBean>();
		initBase();
		// getProgramInfo must come before initAlarmView and the category switch, since it sets
		// programType and recipe.
		getProgramInfo();
		initAlarmView();

		UserData.init(PrefConf.getUid());
		user = UserData.get().getUser();
		plan = UserData.get().getPlan();
		// init base
		mHeadTv.setText(typeName);
		mBack.setOnClickListener(this);
		mLastDivider.setVisibility(View.VISIBLE);
		
		
		SlimLog.i(TAG, "programType= " + programType + ", recipe: "+ recipe);
		// A recipe's category picks its analytics event, tips, per-meal energy from preferences
		// and tip_type; only category 3 also hides the last divider.
		if (programType != 5) {
			if (recipe != null) {
				List<RecipeImageBean> recipeImagelist = Dao.getRecipeImgDao().get("recipe_id = "+ recipe.getId());
				if (recipeImagelist != null && recipeImagelist.size() > 0) {
					mSchemaBtn.setVisibility(View.VISIBLE);
				} else {
					mSchemaBtn.setVisibility(View.GONE);
				}
				switch (recipe.getCategory()) {
				case 1:
					MobclickAgent.onEvent(this, "in_break");
					tips = getResources().getStringArray(R.array.breakfast_tip);
					suggestEat = PrefConf.getMealEnergy(PrefConf.ENERGY_BREAK);
					tip_type = 1;
					wechatKeyText = getString(R.string.breakfast);
					break;
				case 2:
					MobclickAgent.onEvent(this, "in_lunch");
					tips = getResources().getStringArray(R.array.lunch_tip);
					suggestEat = PrefConf.getMealEnergy(PrefConf.ENERGY_LUNCH);
					tip_type = 2;
					wechatKeyText = getString(R.string.lunch);
					break;
				case 3:
					MobclickAgent.onEvent(this, "in_meal_added");
					tips = getResources().getStringArray(R.array.add_tip);
					suggestEat = PrefConf.getMealEnergy(PrefConf.ENERGY_ADDED);
					tip_type = 4;
					wechatKeyText = getString(R.string.snacks);
					mLastDivider.setVisibility(View.GONE);
					break;
				case 4:
					MobclickAgent.onEvent(this, "in_dinner");
					tips = getResources().getStringArray(R.array.dinner_tip);
					suggestEat = PrefConf.getMealEnergy(PrefConf.ENERGY_DINNER);
					tip_type = 3;
					wechatKeyText = getString(R.string.dinner);
					break;
				default:
					break;
				}
				mButtonView.setVisibility(View.VISIBLE);
				mAdjustBtn.setOnClickListener(this);
				mSchemaBtn.setOnClickListener(this);
				shakeImg.setOnClickListener(this);
				initDietView();
			} else {
				tips = getResources().getStringArray(R.array.breakfast_tip);
				suggestEat = PrefConf.getMealEnergy(PrefConf.ENERGY_BREAK);
				tip_type = 1;
				wechatKeyText = getString(R.string.breakfast);
			}

		} else {// 运动
			MobclickAgent.onEvent(this, "in_exercise");
			mAdjustBtn.setVisibility(View.GONE);
			mSchemaBtn.setVisibility(View.GONE);
			shakeImg.setOnClickListener(this);
			tip_type = 5;
			tips = getResources().getStringArray(R.array.sport_tip);
			int Labor_level = UserData.get().getLaborLevel();
			wechatKeyText = getString(R.string.sport);
			// Labor level 3 shows the heavy-labor notice instead of the buttons and turns off
			// shaking by clearing canReplace before onResume can register the sensor.
			if (Labor_level == 3) {
				mHeavyLaborLayout.setVisibility(View.VISIBLE);
				mButtonView.setVisibility(View.GONE);
				canReplace = false;
			} else {
				shakeImg.setOnClickListener(this);
				mHeavyLaborLayout.setVisibility(View.GONE);
			}
		}
		mWechatView.setTitleKeyText(wechatKeyText);
		setTipsView();
	}

	private void initSportView() {
		// Energies are worked out before any row is inflated, because getProgramView reads
		// sportEnergys by row index.
		initSportEnergy();
		if (sportList != null && sportList.size() > 0) {
			for (int i = 0; i < sportList.size(); i++) {
				// getProgramView reads sportDetail rather than taking the sport as an argument, so
				// it must be set just before each call.
				sportDetail = sportList.get(i);
				dietList.addView(getProgramView(i));
			}
		}
	}

	private void initSportEnergy() {
		int rates = 0;
		int energy = 0, lastenergy;
		if (sportList != null && sportList.size() > 0) {
			sportEnergys.clear();
			// A single sport gets the whole sport energy target from DataManager for the plan
			// degree and the user's labor level.
			if (sportList.size() == 1) {
				sportEnergys.put(0, DataManager.getInstance().getSportEnergy(plan.getDegree(), user.getLabor_level()));
			} else {
				// Sports with a suggested duration get a time-based energy, from their METs, the
				// user's weight and the duration. The target left after those is then shared by
				// suggested rate; a sport with rate 0 takes the unassigned remainder of 100.
				int durationEnergy = 0, shared = 0;
				for (int i = 0; i < sportList.size(); i++) {
					// rates adds the rates of all sports, including time-based ones. The rate-0
					// share below is therefore 100 minus every rate.
					rates = rates + sportList.get(i).getSuggRate();
					if (sportList.get(i).getSuggDuration() > 0) {
						sportEnergys.put(i, DataManager.getInstance().getThirtyMin(Float.valueOf(sportList.get(i).getMets()), Float.valueOf(UserData.get().getWeight()), sportList.get(i).getSuggDuration()));
					}
				}
				for (int value : sportEnergys.values()) {
					durationEnergy = durationEnergy + value;
				}
				for (int i = 0; i < sportList.size(); i++) {
					if (!sportEnergys.containsKey(i)) {
						if (sportList.get(i).getSuggRate() != 0) {
							// Example: target 400, one time-based sport worth 100, then rates 60
							// and 0. That leaves 300, split 60*300/100 = 180 and (100-60)*300/100
							// = 120, for a total of 400.
							sportEnergys.put(i, sportList.get(i).getSuggRate()* (DataManager.getInstance().getSportEnergy(plan.getDegree(), user.getLabor_level()) - durationEnergy) / 100);
						} else {
							sportEnergys.put(i, (100 - rates)* (DataManager.getInstance().getSportEnergy(plan.getDegree(), user.getLabor_level()) - durationEnergy) / 100);
						}
						energy += sportEnergys.get(i);
						shared++;
					}
				}
				// energy sums the rate-based entries and durationEnergy the time-based ones. Keys run 0..n-1, so size() - 1 is the
				// last sport, which absorbs the difference. Example: total 301, rates 50 and 0
				// give 150 and 150, sum 300, so the last becomes 151. With no rate-based entry
				// nothing is shared, and each sport keeps its time-based energy.
				if (shared > 0 && energy + durationEnergy != DataManager.getInstance().getSportEnergy(plan.getDegree(), user.getLabor_level())) {
					lastenergy = (sportEnergys.get(sportEnergys.size() - 1) + (DataManager.getInstance().getSportEnergy(plan.getDegree(), user.getLabor_level()) - energy - durationEnergy));
					sportEnergys.put(sportEnergys.size() - 1, lastenergy);
				}
			}
		}

	}

	List<SportInfoBean> sportList;

	private void loadLocalSport() {
		new Thread() {
			@Override
			public void run() {
				// This runs off the main thread; the list is handed back by message 1, which makes
				// the handler call initSportView.
				sportList = Dao.getSportInfoDao().get("u_id = " + PrefConf.getUid());
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void setTipsView() {
		// The handler is passed so that tip data can come back through the message 119 case above.
		mTipManager.initTips(this, mTipsLayout, tip_type, handler, true);
	}

	/**
	 * 设置饮食item
	 */
	private void setProgramItem() {

		// With a stored recipe, the food list is rebuilt into the RecipeInfo singleton for the
		// suggested energy from Formula. Without one, the singleton's current DIY list is shown as
		// it is.
		if (recipe != null) {
			List<RecipeImageBean> recipeImagelist = Dao.getRecipeImgDao()
					.get("recipe_id = "
							+ recipe.getCid());
			if (recipeImagelist != null && recipeImagelist.size() > 0) {
				mSchemaBtn.setVisibility(View.VISIBLE);
			} else {
				mSchemaBtn.setVisibility(View.GONE);
			}
			RecipeInfo.get().clear();
			int sugg = Formula.getSuggestEnergy(user, plan);
			List<Map<String, String>> foods = DataManager.getInstance().getFoodList(this, recipe, sugg);
			RecipeInfo.get().setDiyList(foods);
			app = RecipeInfo.get();
			// recipeSize drives both initSuggestList and the row loop below, so it must be set
			// first.
			recipeSize = app.getDiyList().size();
		} else {
			app = RecipeInfo.get();
			recipeSize = app.getDiyList().size();
		}

		initSuggestList();

		for (int i = 0; i < recipeSize; i++) {
			dietList.addView(getProgramView(i));
		}
	}

	List<Integer> suggestList = new ArrayList<Integer>();

	/**
	 * 食物参考推荐热量
	 */
	private void initSuggestList() {
		// Each food but the last gets suggestEat times its percent over 100, using integer
		// division. The last gets whatever is left, so the shares always add up to suggestEat.
		// Example: 333 with percents 33, 33 and 34 gives 109, 109 and 333-218 = 115.
		suggestList.clear();
		int lastEnergy = 0;
		for (int i = 0; i < recipeSize; i++) {
			if (i == recipeSize - 1) {
				suggestList.add(suggestEat - lastEnergy);
			} else {
				suggestList.add(suggestEat
						* Integer.valueOf(app.getDiyList().get(i).get(
								"percent")) / 100);
				lastEnergy = lastEnergy
						+ suggestEat
						* Integer.valueOf(app.getDiyList().get(i).get(
								"percent")) / 100;
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> sportEnergys = new HashMap<Integer, Integer>();

	/**
	 * 根据已经存储的方案，或者进入免创建的各类型方案
	 */
	private void getProgramInfo() {
		// Entering without a target resets the shared ProgramInfo state and reads the type from
		// program_type, defaulting to 1.
		if (target == 0) {
			ProgramInfo.get().clear();
			programType = getIntent().getIntExtra("program_type", 1);
			loadProgram(programType);
			canReplace = true;
		} else {
			programType = target;
			loadProgram(programType);
		}

	}

	private void loadProgram(int target) {
		// For sport, labor level 3 leaves no list at all; otherwise the list arrives later from
		// loadLocalSport.
		if (target == 5) {
			if (UserData.get().getLaborLevel() == 3) {
				sportList = null;
			} else {
				loadLocalSport();
			}
		} else {
			// Only recipes with creater 2 in this category are read, and the first is taken.
			// NewDietTask deletes and reinserts that row on each swap, which keeps one per
			// category.
			List<RecipeBean> beans = mRecipeDao.get("category = "
					+ target + " and creater = 2");
			if (beans != null && beans.size() > 0) {
				recipe = beans.get(0);
				// The food details are attached here so that DataManager.getFoodList can work from
				// the recipe object.
				List<RecipeFoodBean> dets = mFoodDetailsDao.get("recipe_id="+ recipe.getId());
				recipe.setDetailList(dets);
			}

		}
	}
	
	private void loadProgram1(int target) {
		// Same lookup as loadProgram, but it queries the recipe table up to three times and uses
		// the recipe DAO from Dao directly.
		if (target == 5) {
			if (UserData.get().getLaborLevel() == 3) {
				sportList = null;
			} else {
				loadLocalSport();
			}
		} else {
			if (mRecipeDao.get("category = "
					+ target + " and creater = 2") != null
					&& mRecipeDao.get("category = "
							+ target + " and creater = 2").size() > 0) {
				recipe = Dao
						.getRecipeDao()
						.get("category = "
								+ target
								+ " and creater = 2").get(0);
				recipe.setDetailList(mFoodDetailsDao
						.get("recipe_id = "
								+ recipe.getId()));
			}
		}
	}

	/**
	 * 饮食方案item
	 */
	private View getProgramView(final int i) {
		// Inflates one diet_item row for index i. It shows a food from the DIY list when app is
		// set, and otherwise the sport in sportDetail.
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflate = (LayoutInflater) getSystemService(inflater);
		linearLayout = (RelativeLayout) inflate.inflate(R.layout.diet_item,
				null);
		ImageView typeImg = (ImageView) linearLayout
				.findViewById(R.id.program_type_icon);
		TextView typeNameTv = (TextView) linearLayout
				.findViewById(R.id.program_type_name);
		TextView nameTv = (TextView) linearLayout
				.findViewById(R.id.program_meal_name);
		TextView caloireTv = (TextView) linearLayout
				.findViewById(R.id.program_meal_carloire);
		TextView numTv = (TextView) linearLayout
				.findViewById(R.id.program_meal_num);
		TextView unitTv = (TextView) linearLayout
				.findViewById(R.id.program_meal_unit);
		LinearLayout numLayout = (LinearLayout) linearLayout
				.findViewById(R.id.program_meal_num_layout);
		ImageView view = (ImageView) linearLayout
				.findViewById(R.id.program_meal_arrow);
		// 饮食方案
		if (app != null) {
			// app is assigned only in setProgramItem, so rows built before it runs, such as sport
			// rows, take the sport branch below.
			nameTv.setText(app.getDiyList().get(i).get("name"));
			// The grams shown are the row's suggested kcal divided by the food's energy_per_gram,
			// cut to an int; for example, 150 / 1.5 gives 100.
			numTv.setText(""+ (int) (suggestList.get(i) / Float.valueOf(getEnergy(i))));
			caloireTv.setText(String.valueOf(suggestList.get(i)) + getResources().getString(R.string.killc));
			
			numLayout.setVisibility(View.VISIBLE);
			unitTv.setText(getResources().getString(R.string.gram));
			typeImg.setVisibility(View.GONE);
			typeNameTv.setVisibility(View.GONE);
			linearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Map<String, String>> list = app.getDiyList();
					if(list != null && !list.isEmpty()){
						// The list is read again at click time, so the click opens whatever food
						// is at index i when tapped.
						int foodId = Integer.valueOf(list.get(i).get("food_id"));
						Intent intent = new Intent(DietProgramActivity.this, FoodInfoActivity.class);
						intent.putExtra("food_id", foodId);
						intent.putExtra("foodname", list.get(i).get("name"));
						intent.putExtra("energy", suggestEat);
						intent.putExtra("category_search", true);
						startActivity(intent);
					}
				}
			});
		} else {// 运动方案
			nameTv.setText(sportDetail.getName());
			caloireTv.setText(String.valueOf(sportEnergys.get(i))+ getResources().getString(R.string.killc));
			typeImg.setVisibility(View.GONE);
			typeNameTv.setVisibility(View.GONE);
			if (sportList != null && sportList.size() > 0) {
				linearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								SportInfoActivity.class);
						intent.putExtra("sport_id", sportList.get(i).getId());
						intent.putExtra("sugg_rate", sportList.get(i).getSuggRate());
						intent.putExtra("sugg_duration", sportList.get(i).getSuggDuration());
						intent.putExtra("category_search", true);
						intent.putExtra("porgram_sport_load", true);
						boolean need = false;
						SportInfoBean bean = Dao.getSportInfoDao().get(sportList.get(i).getId());
						// A stored sport with neither a video nor action pictures is flagged
						// through mNeedTask.
						if(bean != null && bean.getShipin() == null && bean.getDongzuo_pic() == null) {
							need = true;
						}
						intent.putExtra("mNeedTask", need);
						intent.putExtra("energy", (Serializable)sportEnergys.get(i));
						intent.putExtra("holdon", true);
						startActivity(intent);
					}
				});
			}
		}
		return linearLayout;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 回调参数
	 */
	public void setRefresh() {
		// The result carries alarm_change set to true, program_change from dietChange, and the
		// recipe and its category when the diet was swapped. Then the shared ProgramInfo flags are
		// cleared.
		refresh = ProgramInfo.get().isAlarmSwitch();
		Intent data = new Intent();
		if (refresh) {
			data.putExtra("alarm_change", true);
		} else {
			data.putExtra("alarm_change", true);
		}
		data.putExtra("program_change", dietChange);
		if (dietChange) {
			data.putExtra("recipe", recipe);
			data.putExtra("recipe_category", recipe.getCategory());
		}
		ProgramInfo.get().setAlarmSwitch(false);
		ProgramInfo.get().setAlarmChange(false);
		setResult(RESULT_OK, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result must be set before super handles back and finishes the activity, or the
			// caller would not get it.
			setRefresh();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from login, or from request 4 with RESULT_OK, rebuilds the alarm rows from
		// scratch.
		if (requestCode == LoginActivity2.LOGIN_REQUEST_CODE) {
			reInitAlarmView();
		}
		if (requestCode == 4 && resultCode == RESULT_OK) {
			reInitAlarmView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diet_adjust_button:
			// The DIY list is rebuilt from suggestEat, the per-meal energy, and placed in
			// RecipeInfo for AdjustRecipeActivity to read. whichrecipe is the program type counted
			// from 0.
			List<Map<String, String>> foods = DataManager.getInstance().getFoodList(this, recipe, suggestEat);
			RecipeInfo.get().setDiyList(foods);
			Intent adjust = new Intent();
			adjust.setClass(this, AdjustRecipeActivity.class);
			adjust.putExtra("recipeid", recipe.getCid());
			adjust.putExtra("whichrecipe", programType - 1);
			startActivityForResult(adjust, 5);
			break;
		case R.id.shake_shake:
			loadNewPorgram();
			break;
		case R.id.diet_schema_button:
			List<RecipeBean> c_recipes = new ArrayList<RecipeBean>();
			c_recipes.add(recipe);
			List<RecipeImageBean> recipeImagelist = Dao.getRecipeImgDao().get(
					"recipe_id = " + recipe.getCid());
			// RecipeImageActivity gets its data through the RecipeInfo singleton, which is filled
			// before it starts.
			RecipeInfo.get().setRecipeImage(recipeImagelist);
			RecipeInfo.get().setListForFood(getFoodsImageData());
			Intent intent = new Intent(this, RecipeImageActivity.class);
			intent.putExtra("recipeId", recipe.getId());
			startActivity(intent);
			MobclickAgent.onEvent(this, "in_RecipeMap");
			break;
			case R.id.back:
				setRefresh();
				finish();
				break;
		default:
			break;
		}
	}

	private List<Map<String, String>> getFoodsImageData() {
		// Each food's kcal is split like initSuggestList, but by the stored food percentage. Its
		// amount is kcal*100 divided by its stored energy, cut to an int; for example, 150 kcal at
		// energy 120 gives 125 grams.
		List<Map<String, String>> foods = new ArrayList<Map<String, String>>();
		if (recipe != null && suggestList != null && suggestList.size() > 0) {
			List<RecipeBean> nets = new ArrayList<RecipeBean>();
			List<RecipeFoodBean> listFood = mFoodDetailsDao.get("recipe_id = "+ recipe.getCid());
			int lastEnergy = 0;
			int calroie;
			for (int i = 0; i < listFood.size(); i++) {
				Map<String, String> c_map = new HashMap<String, String>();
				c_map.put("energy_per_gram", "" + listFood.get(i).getEnergy());
				c_map.put("name", listFood.get(i).getName());
				c_map.put("percent", "0");
				if (i == listFood.size() - 1) {
					calroie = suggestEat - lastEnergy;
				} else {
					calroie = suggestEat
							* Integer.valueOf(listFood.get(i).getPercentage())
							/ 100;
					lastEnergy = lastEnergy
							+ suggestEat
							* Integer.valueOf(listFood.get(i).getPercentage())
							/ 100;
				}
				c_map.put("energy", calroie + getResources().getString(R.string.killc));
				
				c_map.put("mount", "" + (int) (calroie * 100 / Float.valueOf(listFood.get(i).getEnergy()))+ getResources().getText(R.string.gram));
				foods.add(c_map);
			}
		}
		return foods;
	}
	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		// A swap starts when any axis passes its bound: 13 for x, 12 for y or 20 for z. Repeated
		// events are ignored while changeDiet is false.
		if (x > 13 || x < -13 || y > 12 || y < -12 || z > 20 || z < -20) {
			loadNewPorgram();
		}
	}

	private void loadNewPorgram() {
		// Offline, a toast is shown and no task starts. Online, changeDiet is cleared before the
		// thread starts, so later shakes are dropped until the task's final runnable sets it
		// again.
		if (NetWork.isConnected(this)) {
			if (changeDiet) {
				changeDiet = false;
				vibrator.vibrate(200);
				// A loaded recipe means a diet screen; otherwise the sport task runs.
				if (recipe != null) {
					new NewDietTask().start();
				} else {
					new NewSportTask().start();
				}
			}
		} else {
			ToastManager.show(this, R.string.cannot_change_diet);
		}
	}

	private float getEnergy(int num) {
		float energy = 0F;
		// Returns 0 when the DIY list is null or empty; otherwise the energy_per_gram of food num.
		if (app.getDiyList() != null && app.getDiyList().size() > 0) {
			energy = Float.valueOf(app.getDiyList().get(num).get("energy_per_gram"));
		}
		return energy;
	}
	
	public void showDl() {
		// The check stops show from being called on a dialog that is already visible.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	

	class NewDietTask extends Thread {
		QueueResponce result = null;

		public void run() {
			super.run();
			// The dialog is touched only through the handler, because this code runs on the worker
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showDl();
				}
			});
			int category = recipe.getCategory();
			// Categories 3 and 4 are swapped before being sent as type_id; the other categories
			// are sent unchanged.
			if (category == 4) {
				category = 3;
			} else if (category == 3) {
				category = 4;
			}
			NetTask netTask = new NetTask(DietProgramActivity.this,
					SlimAuth.getHttpHeader(DietProgramActivity.this));
			Map<String, String> data = new HashMap<String, String>();
			// The current recipe id is sent as no_fangan_id alongside the type.
			data.put("no_fangan_id", recipe.getCid());
			data.put("type_id", "" + category);
			try {
				result = netTask
						.doPostOrThrowable(
								ServerUrl.siteUrl + "/schemeapi/get_rand_foodfangan",
								data, true);
			} catch (Throwable e) {
				// On a network error, result stays null, so the code below skips parsing and only
				// the final runnable runs.
				canReplace = true;
				handler.sendEmptyMessage(NET_TIMEOUT);
				e.printStackTrace();
			}
			SlimLog.i(TAG, "NewDietTask diet id= " + recipe.getCid() + ", result: " + result);
			RandomDietBean base = null;
			if (result != null && !TextUtils.isEmpty(result.getJson())) {
				System.out.println(result.getJson());
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<RandomDietBean>() {
					}.getType();
					base = gson.fromJson(result.getJson(), type);
				} catch (Exception e) {
					canReplace = true;
					e.printStackTrace();
				}
			}
			
			if (base != null) {
				System.out.println("success = " + base.getSuccess());
				if (base.getSuccess() == 0) {
					handler.sendEmptyMessage(GET_SPORT_COMPLETE);
				} else if (base.getSuccess() == 1) {
					ProgramDietBean reqData = base.getData();
					if (reqData != null) {
						// Old rows are removed before the new recipe is written. This leaves
						// exactly one creater-2 recipe for this category, with fresh foods and
						// images under the new id.
						mFoodDetailsDao.delete("recipe_id = "+ reqData.getId());
						Dao.getRecipeImgDao().delete(
								"recipe_id = " + reqData.getId());
						mRecipeDao.delete("creater = 2 AND category = " + recipe.getCategory());
						RecipeBean bean = new RecipeBean();
						bean.setId(reqData.getId());
						bean.setCategory(recipe.getCategory());
						bean.setName(reqData.getTitle());
						bean.setCreater(2);
						// cid is set to the server id as text, so later lookups by getCid and by
						// getId find the same images and foods.
						bean.setCid("" + reqData.getId());
						bean.setUid(PrefConf.getUid());
						mRecipeDao.insert(bean);
						List<RecipeFoodBean> foodBeans = new ArrayList<RecipeFoodBean>();
						for (DietBean diet : reqData.getFoods()) {
							// Each food is stored with the fixed percentage "100" and the unit
							// scale from the response; an empty remark is stored as "0".
							RecipeFoodBean object = new RecipeFoodBean(reqData.getId(), diet.getFoodName(), "" + diet.getCalorie(), "" + diet.getUnit().getScale(), 
									"100","");
							object.setRemark(TextUtils.isEmpty(diet.getRemark()) ? "0" : diet.getRemark());
							object.setStatus(0);
							object.setIs_var(0);
							object.setUid(PrefConf.getUid());
							object.setFoodId(diet.getId());
							mFoodDetailsDao.insert(object);
							foodBeans.add(object);
						}
						bean.setDetailList(foodBeans);
						List<RecipeImageBean> foodImages = new ArrayList<RecipeImageBean>();
						for (DownImageBean image : reqData.getPicture()) {
							if (image.getImages() != null) {
								for (int x = 0; x < image.getImages().size(); x++) {
									if (!TextUtils.isEmpty(image.getImages()
											.get(x))) {
										RecipeImageBean img = new RecipeImageBean();
										img.setRecipe_id(bean.getId());
										img.setImage(image.getImages().get(x));
										// sort keeps each image's position within its list, and
										// blank image strings are skipped.
										img.setSort(x);
										Dao.getRecipeImgDao().insert(img);
										foodImages.add(img);
									}
								}
							}
						}
						bean.setPicList(foodImages);
						// recipe is replaced before DIET_CHANGE is sent, so refreshDietView builds
						// the rows from the new recipe.
						recipe = bean;
						handler.sendEmptyMessage(DIET_CHANGE);
					}
				}
			}
			// This runs on every path, success or failure, so the dialog always closes and shaking
			// is allowed again.
			handler.post(new Runnable() {
				@Override
				public void run() {
					changeDiet = true;
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			});
		};
	}

	class NewSportTask extends Thread {
		QueueResponce sportResult = null;

		public void run() {
			super.run();
			handler.post(new Runnable() {
				@Override
				public void run() {
					showDl();
				}
			});
			// Labor level 2 is sent as type_id 1; any other level is sent as 0.
			int labor = 0;
			User user = UserData.get().getUser();
			if (user.getLabor_level() == 2) {
				labor = 1;
			}
			NetTask netTask = new NetTask(DietProgramActivity.this,
					SlimAuth.getHttpHeader(DietProgramActivity.this));
			Map<String, String> params = new HashMap<String, String>();
			int sportId = PrefConf.getInt(PrefConf.SPORT_ID, 0);
			// The id of the sport plan shown now is sent as no_fangan_id; a swap stores the new id
			// under SPORT_ID.
			params.put("no_fangan_id", "" + PrefConf.getInt(PrefConf.SPORT_ID, 0));
			params.put("type_id", "" + labor);
			try {
				sportResult = netTask
						.doPostOrThrowable(
								ServerUrl.siteUrl + "/schemeapi/get_rand_sportfangan",
								params, true);
			} catch (Throwable e1) {
				canReplace = true;
				handler.sendEmptyMessage(NET_TIMEOUT);
				e1.printStackTrace();
			}
			SlimLog.i(TAG, "NewSportTask sportId= " + sportId + ", sportResult: " + sportResult);
			SportProgramDownBean sportbase = null;
			if (sportResult != null) {
				if (!TextUtils.isEmpty(sportResult.getJson())) {
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<SportProgramDownBean>() {
						}.getType();
						sportbase = gson.fromJson(sportResult.getJson(), type);
					} catch (Exception e) {
						canReplace = true;
						e.printStackTrace();
					}
					
					if (sportbase != null) {
						if (sportbase.getSuccess() == 0) {
							handler.sendEmptyMessage(CHANGE_SPORT_COMPLETE);
						} else if (sportbase.getSuccess() == 1) {
							if (sportList != null) {
								sportList.clear();
							} else {
								sportList = new ArrayList<SportInfoBean>();
							}
							// All stored sport rows are deleted before the new ones are inserted,
							// so the table holds only the new plan.
							Dao.getSportInfoDao().deleteAll();
							SportProgramBean data = sportbase.getData();
							PrefConf.setInt(PrefConf.SPORT_ID, data.getId());
							if (data.getParams() != null
									&& data.getParams().size() > 0) {
								for (SportNews sport : data.getParams()) {
									SportInfoBean info = new SportInfoBean();
									info.setId(sport.getSport_id());
									info.setName(sport.getSport_name());
									info.setMets("" + sport.getSport_mets());
									// An empty rate or duration from the server becomes 0, which
									// initSportEnergy treats as rate-based or as the remainder.
									info.setSuggRate(TextUtils.isEmpty(sport.getAnbilituijian())?0:Integer.valueOf(sport.getAnbilituijian()));
									info.setSuggDuration(TextUtils.isEmpty(sport.getAnshijiantuijian())?0:Integer.valueOf(sport.getAnshijiantuijian()));
									info.setUid(PrefConf.getUid());
									Dao.getSportInfoDao().insert(info);
									sportList.add(info);
								}
							}
							// CHANGE_SPORT_COMPLETE makes the handler rebuild the rows with
							// refreshSportView and allow the next swap.
							handler.sendEmptyMessage(CHANGE_SPORT_COMPLETE);
						}
					}
				} else {
					// An empty response body only allows the next swap, and nothing on screen
					// changes.
					changeDiet = true;
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					changeDiet = true;
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			});
		};
	}

}
