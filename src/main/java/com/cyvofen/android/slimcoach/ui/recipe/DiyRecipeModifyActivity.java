/*
 * Lets the user split a custom meal recipe among its foods by percentage, pick the meal, and save
 * the result locally and through RecipeDiyManager. onStart works out the meal's suggested energy,
 * then init rebuilds one row per entry of the shared RecipeInfo diy list. Each row has a seek bar,
 * a lock toggle, a delete button and percent and energy/gram texts, held in parallel lists that
 * share one index per row. Dragging a bar spreads the remaining percentage over the unlocked rows,
 * and the text updates go through mHandler. Saving posts STORE_FORECAST, which builds a RecipeBean
 * and a JSON payload and starts a worker thread that rewrites the local rows and tells the handler
 * to finish.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.cookbook.CookbookDetail;
import com.cyvofen.android.slimcoach.bean.cookbook.Cookbooks;
import com.cyvofen.android.slimcoach.bean.cookbook.DiyModifyBean;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.RecipeFoodBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.RecipeDiyManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.search.SearchFoodSportActivity;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import lib.queue.transaction.QueueResponce;

/**
 * 定制食谱修改
 */
public class DiyRecipeModifyActivity extends ActivityBase implements
		View.OnClickListener {
	
	// 定制食谱修改成功
	public static final int DIY_CONFIRM_COMPLETED = 1;
	// 定制食谱修改失败
	public static final int DIY_CONFIRM_FAILED = 0;
	
	/**
	 * Handler code whose branch gives addRecipe an id looked up by name, stores its detail rows,
	 * then finishes.
	 */
	public static final int LOCAL_DONE=3;
	// 预判本地数据库
	public static final int STORE_FORECAST = 19;
	/**
	 * Handler code that refreshes one row's texts; arg1 carries the percentage and arg2 the row
	 * index.
	 */
	public static final int UPDATE_VIEW = 21;
	private String TAG = "DiyRecipeAddActivity";
	
	// 各餐别
	private RadioButton mRecipeBreakfirst, mRecipeLaunch, mRecipeDinner,
			mRecipeAddedDish;
	private LinearLayout mAdjustLayout;
	private TextView mLinearLa;
	private ScrollView mAdjustScrollView;
	private Button mStoreBtn;
	/**
	 * One inflated row per diy entry; index i here and in every list below refers to the same
	 * entry of app.getDiyList().
	 */
	private List<View> mList = new ArrayList<View>();
	// Seekbar
	private List<SeekBar> mSeekList = new ArrayList<SeekBar>();
	// toggleButton
	private List<ToggleButton> mToggleList = new ArrayList<ToggleButton>();
	// 百分比文本
	private List<TextView> mPercentList = new ArrayList<TextView>();
	// 能量文本
	private List<TextView> mEnergyList = new ArrayList<TextView>();
	// 每克能量集合
	private List<Float> mPerenergyList = new ArrayList<Float>();
	
	/**
	 * Row names, joined with "+" into the recipe title on save.
	 */
	private List<String> mNameList = new ArrayList<String>();
	
	/**
	 * Delete buttons; onClick finds the clicked row by searching this list for the same view
	 * instance.
	 */
	private List<ImageButton> mDelImgList = new ArrayList<ImageButton>();
	// 各个餐别数组
	private RadioButton[] mRadioButton;
	// 餐次
	static int flag = 0;
	// 建议摄入量
	private int suggest;
	/**
	 * Row count from the last init run; the seek listener and the toggle handler use it as their
	 * loop bound.
	 */
	int itemCount = 0;
	private int rId;
	/**
	 * RecipeInfo instance whose diy list is read to build rows and edited when a row is deleted.
	 */
	private RecipeInfo app;
	private User mUser;
	private Plan mPlan;

	/**
	 * 食谱
	 */
	private RecipeBean addRecipe;

	/**
	 * Built on the main thread when saving, then read by the worker thread started right after.
	 */
	private RecipeBean modifyRecipe;
	private String from;
	/**
	 * Id of the recipe being edited, read once in onCreate and used in every DAO where clause and
	 * payload id.
	 */
	private int recipe_id;
	private ProgressDialog proDlog;
	/**
	 * JSON of the Cookbooks or DiyModifyBean payload, passed with modifyRecipe to
	 * RecipeDiyManager.
	 */
	private String params;
	/**
	 * lockPercent, lockEgy and lockCount are reset and recomputed on every progress change;
	 * lockPercent sums the progress of locked rows and lockCount counts them.
	 */
	private int lockPercent;
	private int lockEgy;
	private int lockCount;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrecipe);
		initBase();
		// Read here once, so both save paths and the worker threads target this id.
		recipe_id = RecipeInfo.get().getRecipeId();
		mUser = UserData.get().getUser();
		mPlan = UserData.get().getPlan();
		ActManager.addActivityList(this);
		mDialog = DataManager.getInstance().getProgressDialog(this,
				getString(R.string.simultaneous_recipe), true);
		// 初始化资源
		initRes();
	}

	/**
	 * setCheck recomputes suggest from the meal stored in app, so it replaces the value
	 * getSpEnergy set from the intent extra; the rows are then built in a Runnable queued on
	 * mHandler.
	 */
	void init() {
		app = RecipeInfo.get();
		
		// 初始化餐别
		setCheck(app.getMeals(), true);

		// Every parallel list is cleared together so row indices stay aligned with the diy list
		// after a rebuild, for example after a delete.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 清空控件
				if (mAdjustLayout.getChildCount() > 0) {
					mAdjustLayout.removeAllViewsInLayout();
				}
				from = RecipeInfo.get().getFrom();
				// 清空集合
				mList.clear();
				mSeekList.clear();
				mToggleList.clear();
				mEnergyList.clear();
				mPercentList.clear();
				mNameList.clear();
				mPerenergyList.clear();
				mDelImgList.clear();
				// Detaches mAdjustLayout from the scroll view so the same layout can be added back
				// at the end; a ScrollView holds one child.
				mAdjustScrollView.removeAllViews();

				LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mAdjustLayout.setLayoutParams(lp);
				mAdjustLayout.setOrientation(LinearLayout.VERTICAL);

				itemCount = app.getDiyList().size();
				SlimLog.i(TAG, "recipe list size  :" + itemCount); // 运动或者食物集合
				// Sum of the energies of every row but the last, so the last row gets suggest
				// minus this and the total equals suggest exactly despite integer truncation.
				// Example: suggest 500 with three rows at 33/33/34 gives 165, 165 and 500-330=170.
				int totalEgy = 0;
				for (int i = 0; i < itemCount; i++) {
					View view = LayoutInflater.from(DiyRecipeModifyActivity.this)
							.inflate(R.layout.adjust, null);
					TextView mNameTv = (TextView) view
							.findViewById(R.id.name_txtview);
					TextView mPercentTv = (TextView) view
							.findViewById(R.id.percent_txtview);
					TextView mEnergyTv = (TextView) view
							.findViewById(R.id.energy_txtview);
					ToggleButton mCheckToggleBtn = (ToggleButton) view
							.findViewById(R.id.checkable_toggle);
					SeekBar mSeekbar = (SeekBar) view
							.findViewById(R.id.adjust_seekbar);
					ImageButton mDelImgBtn =(ImageButton) view.findViewById(R.id.del_imagebtn);
					mNameTv.setText((CharSequence) app.getDiyList().get(i).get("name"));

					int currentEgy = 0;
					// 计算各个百分比
					if (!TextUtils.isEmpty(from)&&from.equals("diy")) {
						// When opened from "diy" each entry's stored percent string becomes its
						// progress; a non-numeric value makes Integer.valueOf throw
						// NumberFormatException.
						int percent = Integer.valueOf(app.getDiyList().get(i)
								.get("percent"));
						if (i == itemCount - 1) {
							mSeekbar.setProgress(percent);
							mPercentTv.setText(percent + "%");
							// 计算能量
							currentEgy = suggest - totalEgy;
						} else {
							mSeekbar.setProgress(percent);
							mPercentTv.setText(percent + "%");
							// 计算能量
							currentEgy = suggest * percent / 100;
							totalEgy += currentEgy;
						}
						// Grams shown are energy divided by per-gram energy, truncated; a per-gram
						// value of 0 gives a float Infinity, which the int cast turns into
						// Integer.MAX_VALUE.
						float per_gram_energy = Float.valueOf(app.getDiyList()
								.get(i).get("energy_per_gram"));
						// 加入list中
						mPerenergyList.add(per_gram_energy);
						mEnergyTv
								.setText(currentEgy
										+ getText(R.string.killc)
												.toString()
										+ "/"
										+ (int) (currentEgy / per_gram_energy)
										+ getText(R.string.gram)
												.toString());
						// The SeekBar default max is already 100, so the progress set above is not
						// clamped before this call.
						mSeekbar.setMax(100);
						mAdjustLayout.addView(view);
						mList.add(view);
						mSeekList.add(mSeekbar);
						mToggleList.add(mCheckToggleBtn);
						mEnergyList.add(mEnergyTv);
						mPercentList.add(mPercentTv);
						mNameList.add(app.getDiyList().get(i).get("name"));
						mDelImgList.add(mDelImgBtn);
						mSeekbar.setOnSeekBarChangeListener(new SeekClickListener());
						mCheckToggleBtn.setOnClickListener(DiyRecipeModifyActivity.this);
						mDelImgBtn.setOnClickListener(DiyRecipeModifyActivity.this);
					} else// 计算各个百分比
					{
						// Even split: 100/itemCount truncated, with the last row taking the
						// remainder. Example: 3 rows give 33, 33 and 100-2*33=34. The division
						// only runs inside the loop, so itemCount is at least 1 here.
						int percent = 100 / itemCount;
						// 如果是最后一个则占余下百分比
						if (i != itemCount - 1) {
							mSeekbar.setProgress(percent);
							mPercentTv.setText(percent + "%");

							// 计算能量
							currentEgy = suggest * percent / 100;
							totalEgy += currentEgy;
						} else {
							mSeekbar.setProgress(100
									- (itemCount - 1) * percent);
							mPercentTv.setText((100 - (itemCount - 1) * percent)
									+ "%");
							// 计算能量
							currentEgy = suggest - totalEgy;
						}
						float per_gram_energy = Float.valueOf(app.getDiyList()
								.get(i).get("energy_per_gram"));
						// 加入list中
						mPerenergyList.add(per_gram_energy);
						mEnergyTv
								.setText(currentEgy
										+ getText(R.string.killc)
												.toString()
										+ "/"
										+ (int) (currentEgy / per_gram_energy)
										+ getText(R.string.gram)
												.toString());
						mSeekbar.setMax(100);
						mAdjustLayout.addView(view);
						mList.add(view);
						mSeekList.add(mSeekbar);
						mToggleList.add(mCheckToggleBtn);
						mEnergyList.add(mEnergyTv);
						mPercentList.add(mPercentTv);
						mNameList.add(app.getDiyList().get(i).get("name"));
						mDelImgList.add(mDelImgBtn);
						mSeekbar.setOnSeekBarChangeListener(new SeekClickListener());
						mCheckToggleBtn.setOnClickListener(DiyRecipeModifyActivity.this);
						mDelImgBtn.setOnClickListener(DiyRecipeModifyActivity.this);
					}
				}
				// Puts the rebuilt layout back as the scroll view's only child.
				mAdjustScrollView.addView(mAdjustLayout);
			}

		});
		
	}
	/**-----------------方法区------------*/	
	/**
	 * 拖动比例条时重新分配未锁定项的占比
	 */
	private class SeekClickListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Runs for user drags and for the setProgress calls made below; only the bar being pressed
		 * redistributes, so the programmatic changes on other bars just recompute the lock totals
		 * and stop.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// 每次进来后全部清零
			lockPercent = 0;
			lockEgy = 0;
			lockCount = 0;
			int leaveTotal = 0;
			int currentPercent = 0;
			int position = 0;
			for (int j = 0; j < itemCount; j++) {
				// 当前该item已经锁定
				if (mToggleList.get(j).isChecked()) {
					++lockCount;
					lockPercent += mSeekList.get(j).getProgress();
					lockEgy += (int) ((double) suggest * lockPercent / 100d);
				}
			}
			// 用户正在拖动当前seekBar
			if (seekBar.isPressed()) {
				SlimLog.i(TAG, "current is pressed !leaveTotal: "
						+ leaveTotal + ", currentPercent :"
						+ seekBar.getProgress());
				// Each unlocked bar other than the dragged one gets an equal integer share of what
				// is left. Example: 4 rows, one locked at 20, dragged to 50:
				// (100-20-50)/(4-1-1)=15 each.
				for (int j = 0; j < itemCount; j++) {
					if (seekBar != mSeekList.get(j)
							&& !mToggleList.get(j).isChecked()) {
						// 获得当前进度
						int currentItemProgress = (100 - lockPercent - seekBar
								.getProgress())/(itemCount-1-lockCount);
						// 设置当前进度
						mSeekList.get(j).setProgress((currentItemProgress));
						setTextMsg(currentItemProgress, j);
					}
				}
				// Sums every other bar's progress and records the dragged bar's index and value,
				// which the clamping below needs.
				for (int k = 0; k < itemCount; k++) {
					if (seekBar != mSeekList.get(k)) {
						leaveTotal += mSeekList.get(k).getProgress();
					} else {
						position = k;
						currentPercent = mSeekList.get(k).getProgress();
					}
				}
				setTextMsg(seekBar.getProgress(), position);
				// Clamps the dragged bar so the total cannot pass 100. Example: others sum to 70
				// and the drag reaches 40, so the bar is set to 30.
				if ((leaveTotal + currentPercent) > 100) {
					seekBar.setProgress(100 - leaveTotal);
					setTextMsg(100 - leaveTotal, position);
					SlimLog.i(TAG, "leaveTotal + currentPercent > 100 :"
									+ mSeekList.lastIndexOf(seekBar)
									+ "position :" + position);
				}
				if ((leaveTotal + currentPercent) < 100) {
					SlimLog.i(TAG, "leaveTotal + currentPercent < 100 :"
									+ mSeekList.lastIndexOf(seekBar)
									+ "position :" + position);
				}
				// When every other row is locked, the dragged bar is forced to exactly fill what
				// the others leave.
				if (lockCount >= itemCount - 1) {
					seekBar.setProgress(100 - leaveTotal);
					setTextMsg(100 - leaveTotal, position);
					SlimLog.i(TAG, "lockCount >= itemCount-1 :"
									+ mSeekList.lastIndexOf(seekBar)
									+ "position :" + position);
				}
				SlimLog.i(TAG, "leaveTotal + currentPercent :"
						+ (leaveTotal + currentPercent));

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
	
	/**
	 * Text changes go through the handler as UPDATE_VIEW instead of being set here; arg1 is the
	 * percentage and arg2 the row index.
	 */
	private void setTextMsg(int currentItemProgress,int which) {
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_VIEW;
		msg.arg1 = currentItemProgress;
		msg.arg2 = which;
		msg.sendToTarget();
	}
	/**
	 *初始化资源
	 */
	void initRes() {
		
		mAdjustScrollView = (ScrollView) findViewById(R.id.seek_scrollview);
		// Created in code, not from the layout, and reused by every init rebuild.
		mAdjustLayout = new LinearLayout(this);

		mLinearLa = (TextView) findViewById(R.id.create_new);

		// 保存
		mStoreBtn = (Button) findViewById(R.id.action_btn_3);
		mStoreBtn.setVisibility(View.VISIBLE);
		mStoreBtn.setText(R.string.save);
		setHeadText(R.string.ratio_adjustment);
		// 设置方法
		mStoreBtn.setOnClickListener(this);
		mLinearLa.setOnClickListener(this);

		// 获取相应的RadioButton

		mRecipeBreakfirst = (RadioButton) findViewById(R.id.recipe_btn_breakfirst);
		mRecipeLaunch = (RadioButton) findViewById(R.id.recipe_btn_launch);
		mRecipeDinner = (RadioButton) findViewById(R.id.recipe_btn_dinner);
		// In the array built next, index 0 is breakfast, 1 lunch, 2 the added meal and 3 dinner,
		// matching the meal codes used by setCheck and onClick.
		mRecipeAddedDish = (RadioButton) findViewById(R.id.recipe_btn_addeddish);

		// 加入RadioButton数组中

		mRadioButton = new RadioButton[] { mRecipeBreakfirst, mRecipeLaunch,mRecipeAddedDish,
			mRecipeDinner };

		// 设置各自的点击事件

		mRecipeBreakfirst.setOnClickListener(this);
		mRecipeLaunch.setOnClickListener(this);
		mRecipeDinner.setOnClickListener(this);
		mRecipeAddedDish.setOnClickListener(this);
	}

	
	/**
	 * Runs each time the activity becomes visible, so the rows are rebuilt from whatever the diy
	 * list holds then.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Meal code from the caller, 0 (breakfast) when absent.
		int which  = getIntent().getIntExtra("whichrecipe", 0);
		rId = 0;
		getSpEnergy(which);
		init();
	}
	
	/**
	 * 得到餐别的建议进摄入量
	 */
	void getSpEnergy(int currentMeal) {

		// Codes 0 to 2 scale the day's suggested energy by a configured percentage, e.g. 2000 with
		// 30 gives 600; any other code uses the configured dinner energy directly.
		if (currentMeal == 0)// 早餐
				{

			double x = PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK)/100.0;
			// 乘以当天建议摄入进行的百分比（配置文件中）早餐
			suggest = (int) (Formula.getSuggestEnergy(mUser, mPlan) * x);
		} else if (currentMeal == 1) // 中餐
				{
			double x = PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH)/100.0;
			// 乘以当天建议摄入进行的百分比（配置文件中） 中餐
			suggest = (int) (Formula.getSuggestEnergy(mUser, mPlan) * x);
		} else if (currentMeal == 2) // 加餐
				{


			double x = PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED)/100.0;
			// 乘以当天建议摄入进行的百分比（配置文件中）加餐
			// 加餐
			suggest = (int) (Formula.getSuggestEnergy(mUser, mPlan) * x);
		} else {
			// 晚餐
					double d = PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER)/100.0;
			// 晚餐直接取配置文件中的能量值
			suggest = PrefConf.getMealEnergy(PrefConf.ENERGY_DINNER);
		}
	}


	/**
	 * 对话框
	 */
	public void showDl(final String msg) {
		// Dismisses any visible dialog before showing a new one, so proDlog refers to at most one
		// dialog; exceptions are swallowed.
		try {
			if (proDlog != null && proDlog.isShowing()) {
				proDlog.dismiss();
				proDlog = null;
			}

			if (proDlog == null || !proDlog.isShowing()) {
				proDlog = DialogManager.showProgressDlg(
						DiyRecipeModifyActivity.this, msg, false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 *关闭对话框
	 */
	public void cancleDl() {
		try {
			if (proDlog != null && proDlog.isShowing()) {
				proDlog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Meal buttons update the radio state, suggest and the meal stored in app; row texts keep
		// their old energy until a bar moves.
		switch (v.getId()) {
		// 早餐的点击事件
		case R.id.recipe_btn_breakfirst:
			setCheck(0, true);
			app.setMeals(0);
			break;
		// 中餐的点击事件
		case R.id.recipe_btn_launch:
			setCheck(1, true);
			app.setMeals(1);
			break;
		// 加餐的点击事件
		case R.id.recipe_btn_addeddish:
			setCheck(2, true);
			app.setMeals(2);
			break;
		// 晚餐的点击事件
		case R.id.recipe_btn_dinner:
			setCheck(3, true);
			app.setMeals(3);
			break;

		case R.id.create_new:
			// 跳转到其他食物中添加食物
			Intent intent = new Intent(this, SearchFoodSportActivity.class);
			intent.putExtra("modifyMode", true);
			startActivity(intent);
			break;
		// 确定提交数据
		case R.id.action_btn_3:
			// Saving is queued as STORE_FORECAST; the ProgramInfo diy flag is set right away,
			// before the handler runs.
			Message msg = mHandler.obtainMessage();
			msg.what=STORE_FORECAST;
			msg.sendToTarget();
			ProgramInfo.get().setProgramDiy(true);
			break;

		// A locked row's bar is disabled so it cannot be dragged, and the redistribution loop
		// leaves its percentage alone.
		case R.id.checkable_toggle:
			for (int i = 0; i < itemCount; i++) {
				if (v == mToggleList.get(i)) {
					SlimLog.i(TAG, "mToggleList :" + i+"is checked :"+mToggleList.get(i).isChecked());
					if (mToggleList.get(i).isChecked()) {
						mSeekList.get(i).setEnabled(false);
					} else {
						mSeekList.get(i).setEnabled(true);
					}
				}
			}
			break;
		// The matched index is removed from every parallel list and from the shared diy list, then
		// init rebuilds all rows from that list.
		case R.id.del_imagebtn:
			for (int i = 0; i < mDelImgList.size(); i++) {
				if (v == mDelImgList.get(i)) {
					//同时删除list 中的值
					mAdjustLayout.removeViewAt(i);
					mList.remove(i);
					mSeekList.remove(i);
					mToggleList.remove(i);
					mEnergyList.remove(i);
					mPercentList.remove(i);
					mNameList.remove(i);
					mPerenergyList.remove(i);
					mDelImgList.remove(i);
					//app list
					app.getDiyList().remove(i);
					init();
				}
			}
		}
	}

	/**
	 * 设置选中的餐别并更新建议摄入量
	 * 
	 * @param temp
	 *            选中的餐别
	 * @param bo
	 *            为false时各按钮不可点击
	 */
	private void setCheck(int temp, boolean bo) {
		// 遍历四个按钮资源的数组
		for (int i = 0; i < mRadioButton.length; i++) {
			// 设置为不可点击
			if (!bo) {
				mRadioButton[i].setClickable(false);
			}

			// Index i is the meal code; the static flag keeps it for saving, and suggest is
			// recomputed the same way as in getSpEnergy. When bo is false all buttons become
			// unclickable; every call here passes true.
			if (temp == i) {
				mRadioButton[i].setChecked(true);
				mRadioButton[i].setTextColor(getResources().getColor(
						R.color.xk_tone_main));
				// 餐次数据流
				flag = temp;
				// 跟新建议进入摄入量
				if (i == 0)// 早餐
				{
					double x = PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK)/100.0;
					// 乘以当天建议摄入进行的百分比（配置文件中）早餐
					suggest = (int) (Formula.getSuggestEnergy(mUser, mPlan) * x);
				} else if (i == 1) // 中餐
				{
					double x = PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH)/100.0;
					// 乘以当天建议摄入进行的百分比（配置文件中） 中餐
					suggest = (int) (Formula.getSuggestEnergy(mUser, mPlan) * x);

				}  else if (i == 2) // 加餐
				{
					double x = PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED)/100.0;
					// 乘以当天建议摄入进行的百分比（配置文件中）加餐
					suggest = (int) (Formula.getSuggestEnergy(mUser, mPlan) * x);
				} else {
					// 晚餐
					double d = PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER)/100.0;
					// 晚餐直接取配置文件中的能量值
					suggest = PrefConf.getMealEnergy(PrefConf.ENERGY_DINNER);
				}
			} else {
				mRadioButton[i].setChecked(false);
				mRadioButton[i].setTextColor(getResources().getColor(
						R.color.foodinfo_tabscolor_unselect));
			}
		}
	}

	@Override
	public void finish() {
		// Clears the shared RecipeInfo so the next screen does not see this edit's diy list or
		// meal.
		super.finish();
		app.clear();
		app.getDiyList().clear();
		RecipeInfo.get().clear();
	}
	
	/****----handler-----*/
	/**
	 * 更新
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:	
				// 当前的分量占比
				int currentItemProgress = msg.arg1;
				// 当前是第几项
				int which = msg.arg2;
				// 当前的能量值
				int currentEgy = suggest * currentItemProgress / 100;
				// Energy is suggest times the percentage with integer division, e.g. suggest 600
				// at 25 gives 150; grams are that divided by the row's per-gram energy.
				mEnergyList.get(which).setText(
						currentEgy
								+ getText(R.string.killc).toString()
								+ "/"
								+ (int) (currentEgy / mPerenergyList
										.get(which)) + getText(R.string.gram));

				mPercentList.get(which).setText(currentItemProgress + "%");
				break;
			case DIY_CONFIRM_COMPLETED:
				finish();
				break;
			case DIY_CONFIRM_FAILED:
				finish();
				break;
			// The saved row is found by name, with single quotes doubled for the SQL literal;
			// get(0) throws IndexOutOfBoundsException if no row matches.
			case LOCAL_DONE:
				//更新本地数据库
				if(addRecipe.getId()==0){
					//根据name去查询改id值
					int cid = Dao.getRecipeDiyDao().get("name = '"+addRecipe.getName().replace("'", "''")+"'").get(0).getId();
					addRecipe.setId(cid);
					addRecipe.setRemark("0");
					Dao.getRecipeDiyDao().update(addRecipe, "id = "+cid);
					List<RecipeFoodBean> foods = addRecipe.getDetailList();
					for(RecipeFoodBean b:foods){
						b.setRecipe_id(addRecipe.getId());
						b.setUid(PrefConf.getUid());
						Dao.getRecipeDiyDetailsDao().insert(b);
					}
				}
				finish();
				break;
			case STORE_FORECAST:
				// The disabled button works as a once-only latch, and it is not enabled again in
				// this class, so repeated taps start no second save; at least one row is also
				// required.
				if(mStoreBtn.isEnabled()&&mSeekList!=null&&mSeekList.size()>0){
					mStoreBtn.setEnabled(false);
					// 加餐与晚餐的餐次互换
					int flag = DiyRecipeModifyActivity.flag;
					if(flag==3){
						flag=2;
					}else if(flag==2){
						flag=3;
					}
					// Status -1 takes the add path with a Cookbooks payload and addAsynTask; any
					// other status sends a DiyModifyBean carrying recipe_id and starts
					// updateAsynTask.
					if(RecipeInfo.get().getRecipeStatus()==-1){
						RecipeData.getInstance();
						int id = 0;
						
						// A 32-character hex token from a random UUID; the current time in
						// milliseconds fills several constructor fields and names the recipe "diy"
						// plus that time.
						String token = UUID.randomUUID().toString().replace("-","");
						String cate_id = String.valueOf(Calendar.getInstance().getTimeInMillis());
						 modifyRecipe = new RecipeBean(flag+1,"diy"+cate_id, cate_id, cate_id, cate_id, "1", 1, 1, PrefConf.getUid(),token);
						 modifyRecipe.setId(recipe_id);
						 //原有的list置空
						List<RecipeFoodBean> list = new ArrayList<RecipeFoodBean>();
						modifyRecipe.setDetailList(list);
						String cidName = "";
						List<CookbookDetail> foodList = new ArrayList<CookbookDetail>();
						Cookbooks cb = new Cookbooks();
						cb.setUid(PrefConf.getUid()+"");
						cb.setCanci(flag+1);
						
						modifyRecipe.getDetailList().clear();
						// Only visible rows are saved. Names are joined with "+", leaving none
						// after the entry whose index is the last of the diy list, e.g. A, B, C
						// gives "A+B+C".
						for(int i=0;i<mList.size();i++){
							//判断该item是否隐藏
							if(mList.get(i).getVisibility()==View.VISIBLE){
								//获取顶上名字
								String mDiyName = mNameList.get(i);
								//加上当前的playerProgress
								int percent = mSeekList.get(i).getProgress();
								//如果是最后一个
								if(i==(app.getDiyList().size()-1)){
									cidName += mDiyName;
								}else{
									cidName += mDiyName+"+";
								}
									//生成newFood
									String temp_energy = String.valueOf(((int)(mPerenergyList.get(i)*100)));
									String foodId = app.getDiyList().get(i).get("food_id");
									RecipeFoodBean newFood = new RecipeFoodBean(id, mDiyName, temp_energy, String.valueOf(percent), "100" ,foodId);
									newFood.setFoodId(Integer.valueOf(foodId));
									//存入到集合中
									modifyRecipe.getDetailList().add(newFood);
									
									CookbookDetail detail = new CookbookDetail();
									detail.setId(Integer.valueOf(app.getDiyList().get(i).get("food_id")));
									detail.setFoodName(mDiyName);
									detail.setScale(percent);
									detail.setCalorie((int) (mPerenergyList.get(i)*100));
									foodList.add(detail);
							}
						}
						//封装数据 
						cb.setFoodProgram(foodList);
						cb.setTitle(cidName);
						Gson gson = new Gson();
						params = gson.toJson(cb);
						new addAsynTask().start();
					}else{//修改
						// Same build as the add path, except that the payload type is
						// DiyModifyBean and it also carries recipe_id.
						int id = 0;
						
						String token = UUID.randomUUID().toString().replace("-","");
						String cate_id = String.valueOf(Calendar.getInstance().getTimeInMillis());
						 modifyRecipe = new RecipeBean(flag+1,"diy"+cate_id, cate_id, cate_id, cate_id, "1", 1, 1, PrefConf.getUid(),token);
						 modifyRecipe.setId(recipe_id);
						 //原有的list置空
						List<RecipeFoodBean> list = new ArrayList<RecipeFoodBean>();
						modifyRecipe.setDetailList(list);
						String cidName = "";
						List<CookbookDetail> foodList = new ArrayList<CookbookDetail>();
						DiyModifyBean cb = new DiyModifyBean();
						cb.setUid(PrefConf.getUid()+"");
						cb.setCanci(flag+1);
						
						modifyRecipe.getDetailList().clear();
						for(int i=0;i<mList.size();i++){
							//判断该item是否隐藏
							if(mList.get(i).getVisibility()==View.VISIBLE){
								//获取顶上名字
								String mDiyName = mNameList.get(i);
								//加上当前的playerProgress
								int percent = mSeekList.get(i).getProgress();
								//如果是最后一个
								if(i==(app.getDiyList().size()-1)){
									cidName += mDiyName;
								}else{
									cidName += mDiyName+"+";
								}
									//生成newFood
									String temp_energy = String.valueOf(((int)(mPerenergyList.get(i)*100)));
									RecipeFoodBean newFood = new RecipeFoodBean(id, mDiyName, temp_energy, String.valueOf(percent), "100" ,app.getDiyList().get(i).get("food_id"));
									newFood.setFoodId(Integer.valueOf(app.getDiyList().get(i).get("food_id")));
									//存入到集合中
									modifyRecipe.getDetailList().add(newFood);
									
									CookbookDetail detail = new CookbookDetail();
									detail.setId(Integer.valueOf(app.getDiyList().get(i).get("food_id")));
									detail.setFoodName(mDiyName);
									detail.setScale(percent);
									detail.setCalorie((int) (mPerenergyList.get(i)*100));
									foodList.add(detail);
							}
						}
						//封装数据 
						cb.setFoodProgram(foodList);
						cb.setTitle(cidName);
						Gson gson = new Gson();
						// Sets the recipe id on the payload before serializing, so the JSON
						// carries it.
						cb.setId(recipe_id);
						params = gson.toJson(cb);
						new updateAsynTask().start();
					}
				}
				break;
			}

		}

	};
	/*****----子线程----*/
	/**
	 * 保存修改的食谱
	 *
	 */
	class updateAsynTask extends Thread {

		QueueResponce result = null;

		@Override
		public void run() {
			// Runs off the main thread: replaces all detail rows of recipe_id, marks the recipe -2
			// and updates it by r_id, then asks the handler to finish before the RecipeDiyManager
			// call, so the screen closes without waiting for it.
			super.run();
			Dao.getRecipeDiyDetailsDao().delete("recipe_id = "+recipe_id);
			modifyRecipe.setStatus(-2);
			for(RecipeFoodBean b:modifyRecipe.getDetailList()){
				b.setRecipe_id(recipe_id);
				Dao.getRecipeDiyDetailsDao().insert(b);
			}
			Dao.getRecipeDiyDao().update(modifyRecipe, "r_id = "+recipe_id);
			mHandler.sendEmptyMessage(DIY_CONFIRM_COMPLETED);
			RecipeDiyManager.getInstance().modifyRecipeDiy(modifyRecipe,params, SlimApp.getContext(), recipe_id,false);
		}

	}
	
	/**
	 * 保存新增的食谱
	 *
	 */
	class addAsynTask extends Thread {

		QueueResponce result = null;

		@Override
		public void run() {
			// Same steps as updateAsynTask, except that the status is -1 and RecipeDiyManager gets
			// true as its last argument.
			super.run();
			Dao.getRecipeDiyDetailsDao().delete("recipe_id = "+recipe_id);
			modifyRecipe.setStatus(-1);
			for(RecipeFoodBean b:modifyRecipe.getDetailList()){
				b.setRecipe_id(recipe_id);
				Dao.getRecipeDiyDetailsDao().insert(b);
			}
			Dao.getRecipeDiyDao().update(modifyRecipe, "r_id = "+recipe_id);
			mHandler.sendEmptyMessage(DIY_CONFIRM_COMPLETED);
			RecipeDiyManager.getInstance().modifyRecipeDiy(modifyRecipe,params, SlimApp.getContext(), recipe_id,true);
		}

	}
}
