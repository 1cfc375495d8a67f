/*
 * Lets the user build a custom recipe from the foods held in the shared RecipeInfo list by picking
 * a meal and splitting that meal's suggested energy among the foods with one seek bar per food.
 * onStart works out the meal's energy budget and calls init, which rebuilds one row per food and
 * keeps its views in parallel lists indexed by row. Seek bar drags rebalance the other unlocked
 * rows, and label updates go through mHandler. Saving builds a RecipeBean and a JSON Cookbooks
 * payload on the main thread, then a worker thread stores them locally, closes the screen and
 * hands both to RecipeDiyManager.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import lib.queue.transaction.QueueResponce;

public class DiyRecipeAddActivity extends ActivityBase implements View.OnClickListener {
	private String TAG = "DiyRecipeAddActivity";

	private RadioButton mRecipeBreakfirst;
	private RadioButton mRecipeLaunch;
	private RadioButton mRecipeDinner;
	private RadioButton mRecipeAddedDish;
	private RadioButton[] mRadioButton;
	private LinearLayout mAdjustLayout;
	private TextView mLinearLa;
	private ScrollView mAdjustScrollView;
	private Button mStoreBtn;
	private ProgressDialog mDialog;

	private User mUser;
	private Plan mPlan;
	private RecipeInfo app;
	/**
	 * These lists run in parallel: index i in each refers to the same food row, matching index i
	 * of app.getDiyList(), and init clears and refills all of them together.
	 */
	private List<View> mList = new ArrayList<View>();
	private List<SeekBar> mSeekList = new ArrayList<SeekBar>();
	private List<ToggleButton> mToggleList = new ArrayList<ToggleButton>();
	private List<TextView> mPercentList = new ArrayList<TextView>();
	private List<TextView> mEnergyList = new ArrayList<TextView>();
	private List<Float> mPerenergyList = new ArrayList<Float>();
	private List<String> mNameList = new ArrayList<String>();
	private List<Float> mPerEnergyList = new ArrayList<Float>();
	private List<ImageButton> mDelImgList = new ArrayList<ImageButton>();

	/**
	 * Energy budget in kcal for the selected meal; every row's kcal figure is its percentage of
	 * this value.
	 */
	private int suggest;
	private int lockCount;
	private int lockEgy;
	private int lockPercent;

	private RecipeBean addRecipe;
	/**
	 * Static, so the selected meal index (0 breakfast, 1 lunch, 2 added dish, 3 dinner, matching
	 * mRadioButton order) is shared across instances of this screen.
	 */
	static int flag = 0;

	public static final int DIY_CONFIRM_COMPLETED = 0x01;
	public static final int DIY_CONFIRM_FAILED = 0x00;
	public static final int LOCAL_DONE = 3;// 通知本地完成
	public static final int UPDATE_VIEW = 21;
	public static final int STORE_FORECAST = 19;
	private int rId;

	private String params;

	private ProgressDialog proDlog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrecipe);
		initBase();
		mUser=UserData.get().getUser();
		mPlan =UserData.get().getPlan();
		ActManager.addActivityList(this);
		mDialog = DataManager.getInstance().getProgressDialog(this, getString(R.string.simultaneous_recipe), true);
		initRes();

	}

	/**
	 * setCheck runs first so suggest holds the stored meal's budget before the posted runnable
	 * computes row energies; the runnable then discards every old row and rebuilds from the shared
	 * list.
	 */
	void init() {
		app = RecipeInfo.get();
		setCheck(app.getMeals(), true);
		// Posting to mHandler runs the rebuild on the main thread after the current callback, so
		// calling init from a click handler is safe.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdjustLayout.getChildCount() > 0) {
					mAdjustLayout.removeAllViewsInLayout();
				}
				mList.clear();
				mSeekList.clear();
				mToggleList.clear();
				mEnergyList.clear();
				mPercentList.clear();
				mNameList.clear();
				mPerEnergyList.clear();
				mPerenergyList.clear();
				mDelImgList.clear();
				mAdjustScrollView.removeAllViews();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mAdjustLayout.setLayoutParams(lp);
				mAdjustLayout.setOrientation(LinearLayout.VERTICAL);
				int percent;
				int shijishiyong = 0;
				// With an empty list the loop never runs, so the integer division below is never
				// done with itemCount 0.
				itemCount = app.getDiyList().size();
				SlimLog.i(TAG, "recipe list size  :" + itemCount);

				for (int i = 0; i < itemCount; i++) {
					// Even split with integer division, for example 3 items give 33, 33 and a last
					// row of 100 - 66 = 34, so the bars always total 100.
					percent = 100 / itemCount;
					final View view = LayoutInflater.from(DiyRecipeAddActivity.this).inflate(R.layout.adjust, null);
					TextView mNameTv = (TextView) view.findViewById(R.id.name_txtview);
					TextView mPercentTv = (TextView) view.findViewById(R.id.percent_txtview);
					TextView mEnergyTv = (TextView) view.findViewById(R.id.energy_txtview);
					ToggleButton mCheckToggleBtn = (ToggleButton) view.findViewById(R.id.checkable_toggle);
					SeekBar mSeekbar = (SeekBar) view.findViewById(R.id.adjust_seekbar);
					ImageButton mDelImgBtn = (ImageButton) view.findViewById(R.id.del_imagebtn);
					mNameTv.setText(app.getDiyList().get(i).get("name"));
					int energy;
					// With suggest 500 and 3 items, the first two rows get 500 * 33 / 100 = 165
					// kcal each, and the last gets 500 - 330 = 170, so the kcal figures also add
					// up to suggest.
					if (i != itemCount - 1) {
						mSeekbar.setProgress(percent);
						mPercentTv.setText(percent + "%");
						energy = suggest * percent / 100;
						shijishiyong = shijishiyong + energy;
					} else {
						// the last item takes whatever is left over
						mSeekbar.setProgress((100 - (itemCount - 1) * percent));
						mPercentTv.setText((100 - (itemCount - 1) * percent) + "%");
						energy = suggest - shijishiyong;
					}

					// Energy per gram is parsed from the food's string map; the gram figure is
					// kcal divided by this, truncated, e.g. 170 kcal at 1.7 kcal/g shows 100 g.
					float per_energy = Float.valueOf(app.getDiyList().get(i).get("energy_per_gram"));
					mPerenergyList.add(per_energy);
					mEnergyTv.setText(energy + getText(R.string.killc).toString() + "/" + (int) (energy / per_energy)
							+ getText(R.string.gram).toString());

					mSeekbar.setMax(100);
					mAdjustLayout.addView(view);
					mList.add(view);
					mSeekList.add(mSeekbar);
					mToggleList.add(mCheckToggleBtn);
					mEnergyList.add(mEnergyTv);
					mPercentList.add(mPercentTv);
					mNameList.add(app.getDiyList().get(i).get("name"));
					mPerEnergyList.add(per_energy);
					mDelImgList.add(mDelImgBtn);
					// Each row gets its own seek listener but shares the activity as click
					// handler; onClick tells rows apart by comparing the view with the stored
					// lists.
					mSeekbar.setOnSeekBarChangeListener(new SeekClickListener());
					mCheckToggleBtn.setOnClickListener(DiyRecipeAddActivity.this);
					mDelImgBtn.setOnClickListener(DiyRecipeAddActivity.this);
				}
				// The same mAdjustLayout instance is reused; the scroll view was emptied above, so
				// it is re-added exactly once per rebuild.
				DiyRecipeAddActivity.this.mAdjustScrollView.addView(mAdjustLayout);
			}

		});
	}

	/**
	 * Label updates go through the handler as UPDATE_VIEW messages, with arg1 the percentage and
	 * arg2 the row index, so they run on the main thread in send order.
	 */
	private void setTextMsg(int currentItemProgress, int which) {
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_VIEW;
		msg.arg1 = currentItemProgress;
		msg.arg2 = which;
		msg.sendToTarget();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STORE_FORECAST:

				// Disabling the button before anything else means a second tap is ignored while
				// the save is under way.
				if (mStoreBtn.isEnabled() && mSeekList != null && mSeekList.size() > 0) {
					mStoreBtn.setEnabled(false);
					// Swaps 2 and 3 so the saved meal number (flag + 1) is 1 breakfast, 2 lunch, 3
					// dinner, 4 added dish, instead of the on-screen order where the added dish
					// comes third.
					if (flag == 3) {
						flag = 2;
					} else if (flag == 2) {
						flag = 3;
					}
					RecipeData.getInstance();
					// One millisecond timestamp supplies the "diy" name suffix and the time
					// fields, and the upload thread later derives the date from it.
					String uuid = UUID.randomUUID().toString().replace("-", "");
					String msLong = String.valueOf(Calendar.getInstance().getTimeInMillis());
					addRecipe = new RecipeBean(flag + 1,// 添加
							"diy" + msLong, msLong, msLong, msLong, 1 + "", 1, 1, PrefConf.getUid(), uuid);

					List<RecipeFoodBean> details = new ArrayList<RecipeFoodBean>();
					addRecipe.setDetailList(details);
					String titleName = "";
					List<CookbookDetail> foodList = new ArrayList<CookbookDetail>();
					int currentPercent = 0;
					Cookbooks mCookbooks = new Cookbooks();
					mCookbooks.setUid(PrefConf.getUid() + "");
					mCookbooks.setCanci(flag + 1);
					String name;
					addRecipe.getDetailList().clear();
					// Only visible rows are saved; each contributes one RecipeFoodBean for local
					// storage and one CookbookDetail for the JSON payload, both taking the bar's
					// current percentage.
					for (int h = 0; h < mList.size(); h++) {
						if (mList.get(h).getVisibility() == View.VISIBLE) {
							name = mNameList.get(h);
							currentPercent = mSeekList.get(h).getProgress();
							// Names are joined with "+", so foods A and B give the title "A+B";
							// the last-item test uses the shared list's size rather than a count
							// of visible rows.
							if (h == app.getDiyList().size() - 1) {
								titleName = titleName + name;
							} else {
								titleName = titleName + name + "+";
							}
							// Per-gram energy is stored as energy per 100 g truncated to an int,
							// e.g. 1.35 kcal/g becomes 135.
							String temp_energy = (int) (mPerEnergyList.get(h) * 100) + "";
							RecipeFoodBean rfb = new RecipeFoodBean(0, name, temp_energy, currentPercent + "", "100",
									Integer.valueOf(app.getDiyList().get(h).get("food_id")));
							addRecipe.getDetailList().add(rfb);

							CookbookDetail detail = new CookbookDetail();
							detail.setId(Integer.valueOf(app.getDiyList().get(h).get("food_id")));
							detail.setFoodName(name);
							detail.setScale(currentPercent);
							detail.setCalorie((int) (mPerEnergyList.get(h) * 100));
							foodList.add(detail);
						}
					}

					mCookbooks.setFoodProgram(foodList);
					mCookbooks.setTitle(titleName);
					Gson gson = new Gson();
					// The serialized Cookbooks goes in the params field, which the upload thread
					// passes to RecipeDiyManager along with addRecipe.
					params = gson.toJson(mCookbooks);

					System.out.println(params);
					new uploadAsynTask().start();

				}

				break;
			// Sent by the upload thread once the local inserts finish; finish also clears the
			// shared recipe list.
			case LOCAL_DONE:
				finish();
				break;
			case UPDATE_VIEW:
				int currentItemProgress = msg.arg1;
				int which = msg.arg2;
				// Recomputes the row's kcal and grams from the percentage, e.g. suggest 600 at 25%
				// gives 150 kcal, which at 1.5 kcal/g shows 100 g.
				int currentEgy = suggest * currentItemProgress / 100;

				mEnergyList.get(which).setText(

						currentEgy + getText(R.string.killc).toString() + "/" + (int) (currentEgy / mPerenergyList.get(which))
								+ DiyRecipeAddActivity.this.getText(R.string.gram).toString());
				mPercentList.get(which).setText(currentItemProgress + "%");
				break;
			default:
				break;
			}
		}
	};

	int itemCount = 0;

	/**
	 * Finds the fixed views and wires the four meal buttons and the save and add-food controls to
	 * onClick; food rows are built later in init.
	 */
	void initRes() {
		mAdjustScrollView = (ScrollView) findViewById(R.id.seek_scrollview);
		mAdjustLayout = new LinearLayout(this);
		mLinearLa = (TextView) findViewById(R.id.create_new);
		mStoreBtn = (Button) findViewById(R.id.action_btn_3);
		mStoreBtn.setVisibility(View.VISIBLE);
		mStoreBtn.setText(R.string.save);
		setHeadText(R.string.add_food);
		mStoreBtn.setOnClickListener(this);
		mLinearLa.setOnClickListener(this);
		mRecipeBreakfirst = (RadioButton) findViewById(R.id.recipe_btn_breakfirst);
		mRecipeLaunch = (RadioButton) findViewById(R.id.recipe_btn_launch);
		mRecipeDinner = (RadioButton) findViewById(R.id.recipe_btn_dinner);
		mRecipeAddedDish = (RadioButton) findViewById(R.id.recipe_btn_addeddish);
		// Array order is breakfast, lunch, added dish, dinner, so radio index 2 is the added dish
		// and 3 is dinner; setCheck, onClick and getSpEnergy all rely on this order.
		mRadioButton = new RadioButton[] { mRecipeBreakfirst, mRecipeLaunch, mRecipeAddedDish, mRecipeDinner };

		mRecipeBreakfirst.setOnClickListener(this);
		mRecipeLaunch.setOnClickListener(this);
		mRecipeDinner.setOnClickListener(this);
		mRecipeAddedDish.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from the food search, so rows are rebuilt from
		// whatever the shared list holds at that point.
		int which = getIntent().getIntExtra("whichrecipe", 0);

		rId = 0;
		getSpEnergy(which);
		init();
	}

	/**
	 * Sets suggest from the daily suggested energy times the meal's stored percentage; init then
	 * calls setCheck, which sets suggest again for the stored meal whenever that meal index is 0
	 * to 3.
	 */
	void getSpEnergy(int which) {
		if (which == 0) {
			double x = PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK) / 100.0;
			suggest = (int) (DataManager.getInstance().getSuggestEnergy(mUser,mPlan) * x);
		} else if (which == 1) {
			double x = PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH) / 100.0;
			suggest = (int) (DataManager.getInstance().getSuggestEnergy(mUser,mPlan) * x);
		} else if (which == 2) {
			double x = PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED) / 100.0;
			suggest = (int) (DataManager.getInstance().getSuggestEnergy(mUser,mPlan) * x);
		} else {
			double x = PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER) / 100.0;
			suggest = PrefConf.getMealEnergy(PrefConf.ENERGY_DINNER);
		}
	}

	/**
	 * Any dialog already showing is dismissed and replaced, so only one progress dialog stays
	 * open; exceptions from showing are dropped.
	 */
	public void showDl(String msg) {
		try {
			if (proDlog != null && proDlog.isShowing()) {
				proDlog.dismiss();
				proDlog = null;
			}
			if (proDlog == null || !proDlog.isShowing()) {
				proDlog = DialogManager.showProgressDlg(this, msg, false);
			}
		} catch (Exception e) {
		}
	}

	public void cancleDl() {
		try {
			if (proDlog != null && proDlog.isShowing()) {
				proDlog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recipe_btn_breakfirst:
			setCheck(0, true);
			app.setMeals(0);
			break;
		case R.id.recipe_btn_launch:
			setCheck(1, true);
			app.setMeals(1);
			break;
		case R.id.recipe_btn_addeddish:
			setCheck(2, true);
			app.setMeals(2);
			break;
		case R.id.recipe_btn_dinner:
			setCheck(3, true);
			app.setMeals(3);
			break;
		// Opens food search in pick mode; on return onStart rebuilds the rows from the shared
		// list.
		case R.id.create_new:
			Intent intentAdd = new Intent(DiyRecipeAddActivity.this, SearchFoodSportActivity.class);
			intentAdd.putExtra("pickMode", true);
			startActivity(intentAdd);
			break;
		// The save itself runs in the STORE_FORECAST handler case, after this click callback
		// returns.
		case R.id.action_btn_3:
			Message msg = mHandler.obtainMessage();
			msg.what = STORE_FORECAST;
			msg.sendToTarget();
			break;
		// A checked toggle locks its row by disabling the seek bar, and onProgressChanged counts
		// that row's percentage as fixed.
		case R.id.checkable_toggle:
			for (int i = 0; i < itemCount; i++) {
				if (v == mToggleList.get(i)) {
					SlimLog.i(TAG, "mToggleList :" + i + "is checked :" + mToggleList.get(i).isChecked());

					if (mToggleList.get(i).isChecked()) {
						mSeekList.get(i).setEnabled(false);
					} else {
						mSeekList.get(i).setEnabled(true);
					}
				}
			}

			break;
		// Removes the row at the same index from the layout, the parallel lists and the shared
		// list, then rebuilds every row, which resets all bars to an even split.
		case R.id.del_imagebtn:
			for (int i = 0; i < mDelImgList.size(); i++) {
				if (v == mDelImgList.get(i)) {
					mAdjustLayout.removeViewAt(i);
					mList.remove(i);
					mSeekList.remove(i);
					mToggleList.remove(i);
					mEnergyList.remove(i);
					mPercentList.remove(i);
					mNameList.remove(i);
					mPerEnergyList.remove(i);
					mDelImgList.remove(i);
					app.getDiyList().remove(i);
					init();
				}
			}
			break;
		}
	}

	/**
	 * Checks and highlights the button at index temp, unchecks the others, records temp in flag
	 * and sets suggest for that meal; passing bo as false also makes every button unclickable.
	 */
	private void setCheck(int temp, boolean bo) {
		for (int i = 0; i < mRadioButton.length; i++) {
			if (bo == false) {
				mRadioButton[i].setClickable(false);
			}
			if (temp == i) {
				mRadioButton[i].setChecked(true);
				mRadioButton[i].setTextColor(getResources().getColor(R.color.xk_tone_main));
				flag = temp;
				if (i == 0) {
					double x = PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK) / 100.0;
					suggest = (int) (Formula.getSuggestEnergy(mUser,mPlan) * x);
				} else if (i == 1) {
					double x = PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH) / 100.0;
					suggest = (int) (Formula.getSuggestEnergy(mUser,mPlan) * x);
				} else if (i == 2) {
					double x = PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED) / 100.0;
					suggest = (int) (Formula.getSuggestEnergy(mUser,mPlan) * x);
				} else {
					double x = PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER) / 100.0;
					suggest = PrefConf.getMealEnergy(PrefConf.ENERGY_DINNER);
				}
			} else {
				mRadioButton[i].setChecked(false);
				mRadioButton[i].setTextColor(getResources().getColor(R.color.foodinfo_tabscolor_unselect));
			}
		}
	}

	/**
	 * Clears the shared RecipeInfo and its food list after closing, so the next visit starts with
	 * no foods.
	 */
	@Override
	public void finish() {
		super.finish();
		app.clear();
		app.getDiyList().clear();
		RecipeInfo.get().clear();
	}

	/**
	 * Runs the database inserts off the main thread and then the remote save; the activity closes
	 * as soon as the local inserts finish, before RecipeDiyManager is called.
	 */
	class uploadAsynTask extends Thread {
		QueueResponce result = null;

		@Override
		public void run() {
			super.run();
			// Id is zeroed before the loop, so each detail row gets recipe_id 0. Details are
			// inserted before the recipe. The recipe takes the rows' date, by which the save
			// finds them again to give them the recipe's final id.
			addRecipe.setId(0);
			// The recipe is stored with status -1 and a date derived from its create-time
			// milliseconds.
			addRecipe.setStatus(-1);
			addRecipe.setDate(DateTimeUtil.toAsIntDate(Long.valueOf(addRecipe.getCreate_time())));
			for (RecipeFoodBean foodBean : addRecipe.getDetailList()) {
				foodBean.setRecipe_id(addRecipe.getId());
				foodBean.setUid(PrefConf.getUid());
				long time = Long.valueOf(addRecipe.getCreate_time());
				foodBean.setTime(time);
				foodBean.setDate(DateTimeUtil.toAsIntDate(time));
				Dao.getRecipeDiyDetailsDao().insert(foodBean);
			}
			Dao.getRecipeDiyDao().insert(addRecipe);
			// Sent before the remote save starts, so closing the screen does not wait on it; the
			// thread keeps its own references to addRecipe and params.
			mHandler.sendEmptyMessage(LOCAL_DONE);
			RecipeDiyManager.getInstance().saveRecipeDiy(addRecipe,params,SlimApp.getContext());
		}
	}

	/**
	 * Only progress changes are handled; touch start and stop do nothing.
	 */
	private class SeekClickListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// The locked totals are recomputed on every change, including changes made in code to
			// other bars, so they always reflect the current toggle states.
			lockPercent = 0;
			lockEgy = 0;
			lockCount = 0;
			for (int g = 0; g < itemCount; g++) {
				if (mToggleList.get(g).isChecked()) {
					lockCount++;
					lockPercent = lockPercent + mSeekList.get(g).getProgress();
					lockEgy = lockEgy + (int) (suggest * (double) lockPercent / 100);
				}
			}

			// Only a drag by the user redistributes; progress set in code on the other bars also
			// calls this method, but those bars are not pressed, so there is no recursion.
			if (seekBar.isPressed()) {
				int currentPercent = 0;
				int leaveTotal = 0;
				int position = 0;
				SlimLog.i(TAG, "current is pressed !" + "leaveTotal: " + leaveTotal + ", currentPercent :" + seekBar.getProgress());
				for (int j = 0; j < itemCount; j++) {
					if (seekBar != mSeekList.get(j) && mToggleList.get(j).isChecked() == false) {
						// The remainder is split evenly over the other unlocked rows, e.g. 4 rows
						// with one locked at 20 and this bar at 50 leave 30, giving 15 each. This
						// only runs when another unlocked row exists, so the divisor is at least
						// 1.
						int currentItemProgress = (100 - lockPercent - seekBar.getProgress()) / (itemCount - 1 - lockCount);
						mSeekList.get(j).setProgress(currentItemProgress);
						setTextMsg(currentItemProgress, j);
					}
				}

				// Sums every other bar's progress and finds this bar's index, so this bar's label
				// can be updated and its value checked against 100.
				for (int k = 0; k < itemCount; k++) {
					if (seekBar != mSeekList.get(k)) {
						leaveTotal = leaveTotal + mSeekList.get(k).getProgress();

					} else {
						position = k;
						currentPercent = mSeekList.get(k).getProgress();

					}
				}
				setTextMsg(seekBar.getProgress(), position);

				// Integer rounding or locked rows can push the total over 100; this bar is then
				// cut back to the room left, e.g. others at 70 and this at 40 becomes 30.
				if (leaveTotal + currentPercent > 100) {
					seekBar.setProgress(100 - leaveTotal);
					setTextMsg((100 - leaveTotal), position);
					SlimLog.i(TAG, "leaveTotal + currentPercent > 100 :" + mSeekList.lastIndexOf(seekBar) + "position :" + position);
				}

				// A total under 100 from rounding, e.g. 3 rows dragged to 51 leaves 24 + 24 + 51 =
				// 99, is only logged and left as is.
				if (leaveTotal + currentPercent < 100) {
					SlimLog.i(TAG, "leaveTotal + currentPercent < 100 :" + mSeekList.lastIndexOf(seekBar) + "position :" + position);
				}

				// When every other row is locked, nothing else can absorb a change, so this bar is
				// pinned to the remainder, e.g. locked rows at 40 and 50 force it to 10.
				if (lockCount >= itemCount - 1) {
					seekBar.setProgress(100 - leaveTotal);
					setTextMsg((100 - leaveTotal), position);
					SlimLog.i(TAG, "lockCount >= itemCount-1 :" + mSeekList.lastIndexOf(seekBar) + "position :" + position);
				}
				SlimLog.i(TAG, "leaveTotal + currentPercent :" + (leaveTotal + currentPercent));
			}

		}
	}
}
