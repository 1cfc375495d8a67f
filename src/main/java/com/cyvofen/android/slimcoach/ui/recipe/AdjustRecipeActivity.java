/*
 * Lets the user rescale how a meal's energy is split across the foods of one recipe, then saves
 * the new percentages. onStart reads the meal slot and recipe id from the intent, computes the
 * meal's energy target into suggest, and init builds one row per food from RecipeInfo's DIY list.
 * Each row holds a seek bar, a lock toggle and percent and energy labels, kept in parallel lists
 * indexed by row. Moving a bar spreads the rest of 100% over the unlocked rows and posts label
 * updates through mHandler. Saving goes through the same handler, which writes every bar's value
 * in one database transaction.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramInfo;
import com.cyvofen.android.slimcoach.bean.cookbook.RecipeInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class AdjustRecipeActivity extends ActivityBase implements
		View.OnClickListener {

	private String TAG = "AdjustRecipeActivity";
	/**
	 * Message codes handled by mHandler: STORE_FORECAST saves the bars, UPDATE_VIEW refreshes one
	 * row's labels.
	 */
	public static final int STORE_FORECAST = 19;
	public static final int UPDATE_VIEW = 21;
	private LinearLayout mAdjustLayout;
	private ScrollView mAdjustScrollView;
	private RecipeInfo app;
	private User mUser;
	private Plan mPlan;

	private Button mStoreBtn;

	/**
	 * These lists are filled together in init, so index i in each refers to the same food row and
	 * matches index i of the DIY list and itemCount.
	 */
	private List<View> mList = new ArrayList<View>();
	private List<SeekBar> mSeekList = new ArrayList<SeekBar>();
	private List<ToggleButton> mToggleList = new ArrayList<ToggleButton>();
	private List<TextView> mPercentList = new ArrayList<TextView>();
	private List<TextView> mEnergyList = new ArrayList<TextView>();
	/**
	 * Energy per gram of each row's food, used to turn kcal into grams on the energy label.
	 */
	private List<Float> mPerenergyList = new ArrayList<Float>();
	private List<String> mNameList = new ArrayList<String>();

	/**
	 * Recomputed from the checked toggles on every bar change before any redistribution.
	 */
	private int lockCount;
	private int lockPercent;
	private int lockEgy;
	/**
	 * rId is the recipe id from the intent; suggest is this meal's energy target in kcal, set by
	 * getSpEnergy before init runs.
	 */
	private int rId, suggest;
	private ProgressDialog proDlog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjustrecipe);
		initBase();
		mUser = UserData.get().getUser();
		mPlan = UserData.get().getPlan();
		ActManager.addActivityList(this);
		initRes();

	}

	/**
	 * Runs on the main thread, so label updates and the save happen in the order the messages were
	 * posted.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int percent = 0, pertext = 0, egytext = 0;
			switch (msg.what) {
			case UPDATE_VIEW:
				percent = msg.arg1;
				pertext = msg.arg2;

				// Integer math truncates; with suggest 500 and 33%, egytext is 165 kcal, and grams
				// are 165 divided by the row's energy per gram, cut to an int.
				egytext = suggest * percent / 100;
				mEnergyList
						.get(pertext)
						.setText(
								egytext
										+ getText(R.string.killc).toString()
										+ "/"
										+ (int) (egytext / mPerenergyList
												.get(pertext)) + getText(R.string.gram).toString());
				mPercentList.get(pertext).setText(percent + "%");
				break;
			case STORE_FORECAST:

				// The progress dialog covers the save; it is dismissed after the transaction ends,
				// whether or not it succeeded.
				showDl(getString(R.string.data_syncing));

				int hasCode = 0;
				RecipeData rd = RecipeData.getInstance();
				SQLiteDatabase db = DBManager.getSlimDB();
				try {
					db.beginTransaction();
					// The recipe remark and every food percentage are written in one transaction,
					// so any exception rolls them all back and the failure toast is shown instead.
					rd.updateRecipeRemark(db, rId, "1");
					for (int k = 0; k < itemCount; k++) {

						// Each row is matched to its stored food by its name within this recipe,
						// and the bar's progress is saved as a string.
						int rfId = rd.getRecipeFoodId(
								mNameList.get(k), rId);
						rd.updateRecipeFoodPersentage(db, rfId,
								mSeekList.get(k).getProgress() + "");
					}
					db.setTransactionSuccessful();
					hasCode = R.string.modify_localdata_success;
				} catch (Exception e) {
					hasCode = R.string.modify_localdata_fatal;
				} finally {
					db.endTransaction();
				}
				cancleDl();
				if (hasCode == R.string.modify_localdata_success) {
					// The program is flagged as customised only when the whole transaction
					// committed.
					ProgramInfo.get().setProgramDiy(true);
				}
				ToastManager.show(AdjustRecipeActivity.this, hasCode);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Posting the rebuild to the handler runs it after onStart returns; because onStart calls this
	 * each time the screen becomes visible, every list and view is cleared first so rows are not
	 * duplicated.
	 */
	void init() {
		app = RecipeInfo.get();

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				int sum = 0;
				// A ScrollView takes a single child, so mAdjustLayout must be detached before it
				// is added again at the end.
				if (mAdjustScrollView.getChildCount() > 0) {
					mAdjustScrollView.removeAllViews();
				}
				if (mAdjustLayout.getChildCount() > 0) {
					mAdjustLayout.removeAllViews();
				}
				mList.clear();
				mSeekList.clear();
				mToggleList.clear();
				mEnergyList.clear();
				mPercentList.clear();
				mPerenergyList.clear();
				mNameList.clear();
				LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				mAdjustLayout.setLayoutParams(laParams);
				mAdjustLayout.setOrientation(LinearLayout.VERTICAL);

				// itemCount is shared with the seek listener, onClick and the save loop, which all
				// index the parallel lists with it.
				itemCount = app.getDiyList().size();
				SlimLog.i(TAG, "recipe list size  :" + itemCount);

				for (int i = 0; i < itemCount; i++) {

					View view = LayoutInflater.from(AdjustRecipeActivity.this)
							.inflate(R.layout.adjust, null);
					TextView nametxt = (TextView) view
							.findViewById(R.id.name_txtview);
					TextView perctxt = (TextView) view
							.findViewById(R.id.percent_txtview);
					TextView engytxt = (TextView) view
							.findViewById(R.id.energy_txtview);
					ToggleButton togBtn = (ToggleButton) view
							.findViewById(R.id.checkable_toggle);
					SeekBar seekbar = (SeekBar) view
							.findViewById(R.id.adjust_seekbar);
					ImageButton delBtn = (ImageButton) view
							.findViewById(R.id.del_imagebtn);
					nametxt.setText(app.getDiyList().get(i).get("name"));
					seekbar.setProgress(Integer.valueOf(app.getDiyList().get(i)
							.get("percent")));

					int ene;
					// With suggest 500 and percents 30, 30, 40, the first two rows get 150 kcal
					// each and the last gets 500 - 300 = 200, so the rows add up to suggest
					// despite truncation.
					if (i != itemCount - 1) {
						ene = suggest
								* Integer.valueOf(app.getDiyList().get(i).get(
										"percent")) / 100;
						sum = sum + ene;// 计算到本餐最后一个item，防止尾差
					} else {
						ene = suggest - sum;// 直接为总热量减去之前的食材的热量和,做到一次分完！
					}
					// Parsed from the DIY map as a float; the gram value is the row's kcal divided
					// by it, cut to an int.
					float per_energy = Float.valueOf(app.getDiyList().get(i)
							.get("energy_per_gram"));
					mPerenergyList.add(per_energy);
					engytxt.setText(ene + getText(R.string.killc).toString()
							+ "/"
							+ (int) (ene / per_energy)
							+ getText(R.string.gram).toString());
					perctxt.setText(app.getDiyList().get(i).get("percent")
							+ "%");
					seekbar.setMax(100);

					mAdjustLayout.addView(view);
					mList.add(view);// 布局View集合
					mSeekList.add(seekbar);// 滑动条集合
					mToggleList.add(togBtn);
					mEnergyList.add(engytxt);// 热量集
					mPercentList.add(perctxt);// 百分比集
					mNameList.add(app.getDiyList().get(i).get("name"));

					seekbar.setOnSeekBarChangeListener(new SeekClickListener());
					togBtn.setOnClickListener(AdjustRecipeActivity.this);

				}
				mAdjustScrollView.addView(mAdjustLayout);

			}
		});

	}

	/**
	 * 更新TextView信息
	 * 
	 * @param percent
	 *            从滑动条上返回的百分比
	 * @param pertext
	 *            对应的布局的index值
	 */
	private void setTextMsg(int percent, int pertext) {

		// Label updates are queued to mHandler rather than set here, so they run after the current
		// seek callback returns.
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_VIEW;
		msg.arg1 = percent;
		msg.arg2 = pertext;
		msg.sendToTarget();
	}

	void initRes() {

		mAdjustScrollView = (ScrollView) findViewById(R.id.seek_scrollview);
		mAdjustLayout = new LinearLayout(this);
		mStoreBtn = (Button) findViewById(R.id.action_btn_3);
		mStoreBtn.setVisibility(View.VISIBLE);
		mStoreBtn.setText(R.string.save);
		mStoreBtn.setTextColor(getResources().getColor(R.color.xk_tone_main));
		setHeadText(R.string.scaling);
		mStoreBtn.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// whichrecipe picks the meal slot (0 breakfast, 1 lunch, 2 added meal, anything else
		// dinner); recipeid must be a numeric string or Integer.valueOf throws.
		int which = getIntent().getIntExtra("whichrecipe", 0);
		rId = Integer.valueOf(getIntent().getStringExtra("recipeid"));
		getSpEnergy(which);
		init();
	}

	/**
	 * For slots 0 to 2 the target is the suggested daily energy times the stored meal percent,
	 * e.g. 2000 kcal at 30 gives 600; dinner takes its stored energy value directly.
	 */
	void getSpEnergy(int which) {
		double E_breakfast = 0, E_lunch = 0, E_added = 0, X = 0;

		if (which == 0) {
			X = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_BREAK) / 100;
			E_breakfast = (int) (DataManager.getInstance()
					.getSuggestEnergy(mUser, mPlan) * X);
			suggest = (int) E_breakfast;

		} else if (which == 1) {
			X = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_LUNCH) / 100;
			E_lunch = (int) (DataManager.getInstance()
					.getSuggestEnergy(mUser, mPlan) * X);
			suggest = (int) E_lunch;
		} else if (which == 2) {
			X = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_ADDED) / 100;
			E_added = (int) (DataManager.getInstance().getSuggestEnergy(
					mUser, mPlan) * X);
			suggest = (int) E_added;
		} else {
			X = (double) PrefConf.getMealEnergy(PrefConf.PERCENT_DINNER) / 100;
			suggest = PrefConf.getMealEnergy(PrefConf.ENERGY_DINNER);
		}

	}

	/**
	 * Any dialog already showing is replaced by a new one; exceptions from showing it are ignored.
	 */
	public void showDl(String content) {
		try {
			if (proDlog != null && proDlog.isShowing()) {
				proDlog.dismiss();
				proDlog = null;
			}
			if (proDlog == null || !proDlog.isShowing()) {
				proDlog = DialogManager.showProgressDlg(
						AdjustRecipeActivity.this, content, false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses the dialog if it is showing, leaving the field set.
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

	private class SeekClickListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			int leaveTotal = 0, currentPercent = 0;
			int tempid = 0;
			// Lock totals are rebuilt from the toggles on every callback, so locking or unlocking
			// takes effect on the next bar move.
			lockPercent = lockEgy = lockCount = 0;

			for (int g = 0; g < itemCount; g++) {// 初始化被锁条目的统计
				if (mToggleList.get(g).isChecked()) {// 被锁定的结果
					lockCount++;
					lockPercent += mSeekList.get(g).getProgress();
					lockEgy += (int) ((double) suggest * lockPercent / 100.0d);
				}
			}

			// setProgress on the other bars fires this listener again for them; those bars are not
			// pressed, so the check stops the redistribution from recursing.
			if (seekBar.isPressed()) {// 如果进行点击动作才执行事件

				SlimLog.i(TAG, "current is pressed !" + "leaveTotal: "
						+ leaveTotal + ", currentPercent :"
						+ seekBar.getProgress());

				for (int j = 0; j < itemCount; j++) {// 更新其他条目的值
					if (seekBar != mSeekList.get(j)
							&& !mToggleList.get(j).isChecked()) {
						// The divisor is the number of other unlocked rows, at least one whenever
						// this runs since the dragged bar is enabled and so unlocked; with 4 rows,
						// one locked at 20 and the dragged bar at 50, each of the other two gets
						// (100 - 20 - 50) / 2 = 15.
						int per = (100 - lockPercent - seekBar.getProgress())
								/ (itemCount - 1 - lockCount);
						mSeekList.get(j).setProgress(per);// 更新seekbar
						setTextMsg(per, j);// 更新相应的textview的值

					}
				}

				for (int k = 0; k < itemCount; k++) {// 统计TotalPercent的值
					if (seekBar != mSeekList.get(k)) {
						leaveTotal += mSeekList.get(k).getProgress();
					} else {
						currentPercent = mSeekList.get(k).getProgress();// 滑动条的值
						tempid = k;// 保存当前滑动条position值
					}
				}

				setTextMsg(seekBar.getProgress(), tempid);
				// Happens when no other row could absorb the change, e.g. all others locked; the
				// dragged bar is clamped so the total is exactly 100.
				if (leaveTotal + currentPercent > 100) {// 处理超出100的状况
					seekBar.setProgress(100 - leaveTotal);
					setTextMsg(100 - leaveTotal, tempid);
					SlimLog.i(TAG,
							"leaveTotal + currentPercent > 100 :"
									+ mSeekList.lastIndexOf(seekBar)
									+ "position :" + tempid);
				}
				// Integer division can leave a remainder, e.g. 31 split over 2 rows gives 15 each,
				// so the total may fall just under 100; that case is only logged.
				if (leaveTotal + currentPercent < 100) {// 处理少于100的状况
					SlimLog.i(TAG,
							"leaveTotal + currentPercent < 100 :"
									+ mSeekList.lastIndexOf(seekBar)
									+ "position :" + tempid);
				}
				// When every other row is locked, the dragged bar is pinned to whatever percentage
				// they leave.
				if (lockCount >= itemCount - 1) {// 处理被锁定条目超出总体的情况
					seekBar.setProgress(100 - leaveTotal);
					setTextMsg(100 - leaveTotal, tempid);
					SlimLog.i(TAG,
							"lockCount >= itemCount-1 :"
									+ mSeekList.lastIndexOf(seekBar)
									+ "position :" + tempid);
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
	 * Number of food rows built by the last init; zero until it runs.
	 */
	int itemCount = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkable_toggle:

			for (int i = 0; i < itemCount; i++) {// 加锁操作

				if (v == mToggleList.get(i)) {// 找到当前点击的开关

					SlimLog.i(TAG, "mToggleList :" + i + "is checked :"
							+ mToggleList.get(i).isChecked());

					// A locked row's bar is disabled, so it cannot be dragged and keeps its value
					// while other bars are redistributed.
					if (mToggleList.get(i).isChecked()) {

						mSeekList.get(i).setEnabled(false);

					} else {

						mSeekList.get(i).setEnabled(true);

					}
				}
			}

			break;
		case R.id.action_btn_3:

			// The save runs inside mHandler as a STORE_FORECAST message, reading the bars' current
			// progress at that time.
			Message msg = mHandler.obtainMessage();
			msg.what = STORE_FORECAST;
			msg.sendToTarget();

			break;

		default:
			break;

		}
	}

	@Override
	public void finish() {

		// The shared recipe data is cleared after the activity finishes, so the next screen that
		// opens starts from an empty DIY list.
		super.finish();
		app.clear();
		app.getDiyList().clear();
		RecipeInfo.get().clear();
	}

}
