/*
 * Lets the user split a daily calorie target across four meals with four linked seek bars of 0 to
 * 100 percent each, showing each meal's share as a percentage and as calories. On creation it
 * reads the target from DataManager and, when opened with "fromwhich" set to "recipe_setting",
 * loads the saved percentages from PrefConf. A daemon Timer then posts steps to ProHandler on the
 * UI thread so the bars grow from 0 to those values. Touching a bar stops that fill-in, and
 * dragging it shares the rest of the 100 among the bars not locked by the toggles. Saving stores
 * the split when the bars total 100, starts a background post, and returns RESULT_OK.
 */
package com.cyvofen.android.slimcoach.ui.recipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.common.ConsultActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueResponce;

/**
 * 饮食各餐比例的调节页面
 */
@SuppressLint("HandlerLeak")
public class AdjustActivity extends ActivityBase implements
		View.OnClickListener, View.OnTouchListener {

	private ImageButton mBack;// 返回键

	/**
	 * Row containers, made visible only on the recipe_setting path.
	 */
	private RelativeLayout mR1, mR2, mR3, mR4;

	private ToggleButton mT1, mT2, mT3, mT4;

	private SeekBar mSb1, mSb2, mSb3, mSb4;

	private TextView mTextHead, mDescTitle, mWechatTv;

	private Button mButton, mSave;

	private RelativeLayout mWeChatImg;

	/**
	 * Per row, suffix 1 holds the meal name, 2 the percentage and 3 the calories; rows 1 to 4 are
	 * breakfast, lunch, snack and dinner.
	 */
	private TextView mTv11, mTv12, mTv13, mTv21, mTv22, mTv23, mTv31, mTv32,
			mTv33, mTv41, mTv42, mTv43;

	/**
	 * Integer target; every calorie figure on screen is an integer share of it.
	 */
	private int suggestEat;// 减肥需要摄入的卡路里

	/**
	 * breakF to supperF are filled only at save time; the percent fields are the fill-in targets
	 * and stay 0 unless initPercent runs.
	 */
	private int breakF, lunchF, addF, supperF, percentLunch, percentBreak,
			percentAdd, percentDinner;

	/**
	 * Same index order as seekProgress and energyText. A locked bar is also disabled, so it cannot
	 * be the pressed one.
	 */
	boolean[] lock = { false, false, false, false }; // 对应四个SeekBar的锁定状态

	DataManager mDataManager = null;

	SeekBar[] seekProgress = new SeekBar[4]; // 装四个SeekBar的数组

	TextView[] energyText = new TextView[4]; // 装对应四个SeekBar进度条的卡路里TextView

	Timer timer = new Timer(true);
	
	/**
	 * Created with the activity on the UI thread, so the progress changes the timer asks for run
	 * there. Cases 0 to 3 move one bar a single step toward its target and pull it back to the
	 * target if it is already above; case 4 redraws dinner's calories, which depend on the other
	 * three rows.
	 */
	Handler ProHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mSb1.getProgress() >= percentBreak)
					mSb1.setProgress(percentBreak);
				else
					mSb1.setProgress(mSb1.getProgress() + 1);
				break;
			case 1:
				if (mSb2.getProgress() >= percentLunch)
					mSb2.setProgress(percentLunch);
				else
					mSb2.setProgress(mSb2.getProgress() + 1);
				break;
			case 2:
				if (mSb3.getProgress() >= percentAdd)
					mSb3.setProgress(percentAdd);
				else
					mSb3.setProgress(mSb3.getProgress() + 1);
				break;
			case 3:
				if (mSb4.getProgress() >= percentDinner)

					mSb4.setProgress(percentDinner);
				else
					mSb4.setProgress(mSb4.getProgress() + 1);
				break;
			case 4:
				setSeekTex(mSb4.getProgress(), mTv43, mTv42, 3);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adjust_activity);
		mDataManager = DataManager.getInstance();
		// init looks up every view, so it must follow setContentView.
		init();
	}

	/**
	 * 初始化布局元件
	 */
	private void initHandle() {
		// Must run before anything touches the seek bars or the arrays; init calls it before
		// setTex and setProgresses.
		mR1 = (RelativeLayout) findViewById(R.id.temp1);
		mR2 = (RelativeLayout) findViewById(R.id.temp2);
		mR3 = (RelativeLayout) findViewById(R.id.temp3);
		mR4 = (RelativeLayout) findViewById(R.id.temp4);

		mTv11 = (TextView) findViewById(R.id.ad_list_name11);
		mTv12 = (TextView) findViewById(R.id.ad_list_name12);
		mTv13 = (TextView) findViewById(R.id.ad_list_name13);
		mTv21 = (TextView) findViewById(R.id.ad_list_name21);
		mTv22 = (TextView) findViewById(R.id.ad_list_name22);
		mTv23 = (TextView) findViewById(R.id.ad_list_name23);
		mTv31 = (TextView) findViewById(R.id.ad_list_name31);
		mTv32 = (TextView) findViewById(R.id.ad_list_name32);
		mTv33 = (TextView) findViewById(R.id.ad_list_name33);
		mTv41 = (TextView) findViewById(R.id.ad_list_name41);
		mTv42 = (TextView) findViewById(R.id.ad_list_name42);
		mTv43 = (TextView) findViewById(R.id.ad_list_name43);

		mT1 = (ToggleButton) findViewById(R.id.ad_ad1);
		mT2 = (ToggleButton) findViewById(R.id.ad_ad2);
		mT3 = (ToggleButton) findViewById(R.id.ad_ad3);
		mT4 = (ToggleButton) findViewById(R.id.ad_ad4);

		mSb1 = (SeekBar) findViewById(R.id.seekbar_ad1);
		mSb2 = (SeekBar) findViewById(R.id.seekbar_ad2);
		mSb3 = (SeekBar) findViewById(R.id.seekbar_ad3);
		mSb4 = (SeekBar) findViewById(R.id.seekbar_ad4);

		// The arrays let index-based code (locks, redistribution, dinner remainder) reach the same
		// bars and calorie views as the named fields.
		seekProgress[0] = mSb1;
		seekProgress[1] = mSb2;
		seekProgress[2] = mSb3;
		seekProgress[3] = mSb4;

		energyText[0] = mTv13;
		energyText[1] = mTv23;
		energyText[2] = mTv33;
		energyText[3] = mTv43;

		mT1.setOnClickListener(this);
		mT2.setOnClickListener(this);
		mT3.setOnClickListener(this);
		mT4.setOnClickListener(this);

		// Progress is a percentage, so the four bars are meant to add up to this max.
		mSb1.setMax(100);
		mSb2.setMax(100);
		mSb3.setMax(100);
		mSb4.setMax(100);

		// Each bar gets its own listener instance; the listener tells the bars apart by view id.
		mSb1.setOnSeekBarChangeListener(new MySeekBarChangingListener());
		mSb2.setOnSeekBarChangeListener(new MySeekBarChangingListener());
		mSb3.setOnSeekBarChangeListener(new MySeekBarChangingListener());
		mSb4.setOnSeekBarChangeListener(new MySeekBarChangingListener());

		// The touch listener only stops the fill-in animation on the first finger down.
		mSb1.setOnTouchListener(this);
		mSb2.setOnTouchListener(this);
		mSb3.setOnTouchListener(this);
		mSb4.setOnTouchListener(this);
	}

	/**
	 * 给布局添加监听事件，并获得建议卡路里
	 */
	protected void init() {
		mBack = (ImageButton) findViewById(R.id.back);
		if (mBack != null) {
			mBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdjustActivity.this.finish();
				}
			});
		}

		mTextHead = (TextView) findViewById(R.id.head_text);
		mSave = (Button) findViewById(R.id.action_btn_3);
		mButton = (Button) findViewById(R.id.store_adjust);
		mWeChatImg = (RelativeLayout) findViewById(R.id.jump_to_wechat_img);
		mWechatTv = (TextView) findViewById(R.id.wechat_text);
		mDescTitle = (TextView) findViewById(R.id.adjust_desc_title);
		mButton.setOnClickListener(this);
		mWeChatImg.setOnClickListener(this);
		// This button stays hidden; onStart disables it again and onStartTrackingTouch enables it.
		mButton.setEnabled(false);
		mButton.setVisibility(View.GONE);
		mSave.setOnClickListener(this);
		mSave.setText(getString(R.string.save));
		mSave.setVisibility(View.VISIBLE);
		initHandle();
		mDescTitle.setText(getString(R.string.adjust_tip_title));
		mWechatTv.setText(String.format(getString(R.string.jump_to_wechat),
				getString(R.string.diet)));

		User user = UserData.get().getUser();

		Plan plan = UserData.get().getPlan();

		// 获得当前计划的建议卡路里
		suggestEat = DataManager.getInstance().getSuggestEnergy(user, plan);
		mTextHead.setText(R.string.adjust_recipe);
		// 获得点击进来的页面标识
		String flag = getIntent().getStringExtra("fromwhich");

		// On any other entry the targets stay 0, so the first timer tick finds every bar at its
		// target and stops the timer.
		if ("recipe_setting".equals(flag)) {
			// 设置所有组件可见
			setVisi();
			// 设置所有组件的文字及默认值
			setTex();
			// setTex reads the same keys and defaults as initPercent, so the row texts and the
			// animation targets agree.
			initPercent();
		}
		// All bars start at 0 so the timer can animate them up.
		setProgresses(0, 0, 0, 0);

		// A daemon timer does not keep the process alive; cancelTimer or the first touch stops it.
		timer = new Timer(true);

		// 逐步将进度条推进到保存的比例，全部到达后停止
		final TimerTask task = new TimerTask() {

			@Override
			public void run() {
				if (mSb1.getProgress() < percentBreak)
					ProHandler.sendEmptyMessage(0);
				if (mSb2.getProgress() < percentLunch)
					ProHandler.sendEmptyMessage(1);
				if (mSb3.getProgress() < percentAdd)
					ProHandler.sendEmptyMessage(2);
				if (mSb4.getProgress() < percentDinner)
					ProHandler.sendEmptyMessage(3);
				if (mSb1.getProgress() >= percentBreak
						&& mSb2.getProgress() >= percentLunch
						&& mSb3.getProgress() >= percentAdd
						&& mSb4.getProgress() >= percentDinner)

					cancelTimer();
			}
		};
		// First tick after 1 ms, then every 50 ms, moving each lagging bar one point, so a 40
		// percent target takes about 40 ticks, roughly two seconds. If a tick posts again before
		// the handler catches up, the handler's clamp keeps the bar at its target.
		timer.schedule(task, 1, 50);

	}

	/**
	 * The defaults 30, 40, 10 and 20 add up to 100 when nothing is stored. Only the targets are
	 * set here; the timer moves the bars.
	 */
	void initPercent() {
		percentBreak = PrefConf.getInt(PrefConf.PERCENT_BREAK, 30);
		percentLunch = PrefConf.getInt(PrefConf.PERCENT_LUNCH, 40);
		percentAdd = PrefConf.getInt(PrefConf.PERCENT_ADDED, 10);
		percentDinner = PrefConf.getInt(PrefConf.PERCENT_DINNER, 20);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the targets change; the timer is not rescheduled, so the bars move toward the new
		// values only if it is still running.
		initPercent();
	}

	void setProgresses(int prog1, int prog2, int prog3, int prog4) {
		mSb1.setProgress(prog1);
		mSb2.setProgress(prog2);
		mSb3.setProgress(prog3);
		mSb4.setProgress(prog4);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mButton.setEnabled(false);
	}

	/**
	 * 设置布局中所有组件可见
	 */
	private void setVisi() {
		mR1.setVisibility(View.VISIBLE);
		mR2.setVisibility(View.VISIBLE);
		mR3.setVisibility(View.VISIBLE);
		mR4.setVisibility(View.VISIBLE);
		mT1.setVisibility(View.VISIBLE);
		mT2.setVisibility(View.VISIBLE);
		mT3.setVisibility(View.VISIBLE);
		mT4.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置组件文字及重要参数
	 */
	private void setTex() {
		// Each row shows its saved percentage before the bars have moved; later progress changes
		// overwrite this text.
		mTv11.setText(getResources().getString(R.string.breakfast));
		setSeekTex(PrefConf.getInt(PrefConf.PERCENT_BREAK, 30), mTv13, mTv12, 0);

		mTv21.setText(getResources().getString(R.string.lunch));
		setSeekTex(PrefConf.getInt(PrefConf.PERCENT_LUNCH, 40), mTv23, mTv22, 1);

		mTv31.setText(getResources().getString(R.string.snacks));
		setSeekTex(PrefConf.getInt(PrefConf.PERCENT_ADDED, 10), mTv33, mTv32, 2);

		mTv41.setText(getResources().getString(R.string.dinner));
		setSeekTex(PrefConf.getInt(PrefConf.PERCENT_DINNER, 20), mTv43, mTv42, 3);
	}

	/**
	 * 设置Seekbar进度时相应的文字显示
	 * 
	 * @param progress
	 *            进度
	 * @param tenergy
	 *            卡路里TextView
	 * @param tpercent
	 *            百分比TextView
	 * @param i
	 *            第i个Seekbar，从0开始
	 */
	private void setSeekTex(int progress, TextView tenergy, TextView tpercent,
			int i) {
		// Dinner gets whatever calories the first three rows leave, read back from their text, so
		// rounding losses land on dinner. With a target of 1333 at 30/40/10/20 the rows show 399,
		// 533 and 133, and dinner shows 1333 − 1065 = 268 rather than 266. Rows 0 to 2 use an
		// integer percentage of the target, e.g. 1500 at 30 gives 450.
		if (i == 3) {
			if (progress == 0)
				tenergy.setText("0" + getResources().getString(R.string.killc));
			else
				tenergy.setText(suggestEat
						- (getEnergy(energyText[0].getText())
								+ getEnergy(energyText[1].getText()) + getEnergy(energyText[2]
								.getText()))
						+ getResources().getString(R.string.killc));
		} else {
			tenergy.setText(suggestEat * progress / 100
					+ getResources().getString(R.string.killc));
		}
		tpercent.setText(progress + "%");
	}

	/**
	 * 触摸某个Seekbar后，其他未锁定的进度条随之改变
	 * 
	 * @param progress
	 *            当前Seekbar的进度
	 * @param constItem
	 *            未锁定的其他Seekbar个数
	 * @param fullValue
	 *            除去锁定部分后剩余的总数
	 * @param clickId
	 *            触摸的是哪个Seekbar
	 */
	private void setOnTouchProgress(int progress, int constItem, int fullValue,
			int clickId) {

		// Only unlocked bars other than the touched one change, each getting an equal integer
		// share of what the touched and locked bars leave. With nothing locked and breakfast at
		// 40, the other three get (100 − 40) / 3 = 20 each. If every other bar is locked, no bar
		// is set and no division happens.
		for (int i = 0; i < 4; i++) {
			if (!lock[i] && i != clickId) {
				// A touched bar at 0 with three free bars leaves 100 / 3 = 33 and one point over,
				// so the bar after the touched one (dinner wraps to breakfast) gets 34, keeping
				// the total at 100.
				if (progress == 0 && constItem == 3)
					if (((clickId == 3 ? 0 : clickId + 1) == i))
						seekProgress[i]
								.setProgress((fullValue - progress) / constItem
										+ 1);
					else
						seekProgress[i]
								.setProgress((fullValue - progress) / constItem);
				else
					seekProgress[i].setProgress(
							(fullValue - progress) / constItem);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.action_btn_3:
			MobclickAgent.onEvent(this, "save selfscale setting");
			// Only a split totalling exactly 100 is stored. Calories are parsed back from the row
			// texts, so they match what was shown, dinner's remainder included.
			if ((mSb1.getProgress() + mSb2.getProgress() + mSb3.getProgress() + mSb4
					.getProgress()) == 100) // 如果进度条相加为100，则保存记录
			{
				breakF = mSb1.getProgress();
				lunchF = mSb2.getProgress();
				addF = mSb3.getProgress();
				supperF = mSb4.getProgress();
				PrefConf.savePrefcMealsScale(breakF, lunchF, addF, supperF);
				PrefConf.setMealEnergy(PrefConf.ENERGY_BREAK,
						getEnergy(energyText[0].getText()));
				PrefConf.setMealEnergy(PrefConf.ENERGY_LUNCH,
						getEnergy(energyText[1].getText()));
				PrefConf.setMealEnergy(PrefConf.ENERGY_ADDED,
						getEnergy(energyText[2].getText()));
				PrefConf.setMealEnergy(PrefConf.ENERGY_DINNER,
						getEnergy(energyText[3].getText()));

				// Started after the values are written to PrefConf, from which the thread builds
				// its request parameters.
				new SaveAdjustThread().start();

			}

			// Runs whether or not the total was 100, so this path returns RESULT_OK with
			// adjust_change set every time.
			Intent intent = new Intent();
			intent.putExtra("adjust_change", true);
			setResult(Activity.RESULT_OK, intent);
			this.finish();

			break;

		// 四个toggleButton点击事件的相应处理
		case R.id.ad_ad1:
			// Locking disables the bar, and onProgressChanged then counts its value as fixed when
			// sharing out the rest. Only this toggle logs an analytics event.
			if (mT1.isChecked()) {
				lock[0] = true;
				mSb1.setEnabled(false);
				MobclickAgent.onEvent(this, "Scale1 locked");
			} else {
				mSb1.setEnabled(true);
				lock[0] = false;
			}
			break;
		case R.id.ad_ad2:
			if (mT2.isChecked()) {

				lock[1] = true;
				mSb2.setEnabled(false);
			} else {
				lock[1] = false;
				mSb2.setEnabled(true);
			}

			break;
		case R.id.ad_ad3:
			if (mT3.isChecked()) {

				lock[2] = true;
				mSb3.setEnabled(false);
			} else {
				lock[2] = false;
				mSb3.setEnabled(true);
			}
			break;
		case R.id.ad_ad4:
			if (mT4.isChecked()) {

				lock[3] = true;
				mSb4.setEnabled(false);
			} else {
				lock[3] = false;
				mSb4.setEnabled(true);
			}
			break;
		case R.id.jump_to_wechat_img:
			Intent im2 = new Intent(this, ConsultActivity.class);
			startActivity(im2);
			break;

		default:
			break;

		}
	}

	// 获得卡路里
	private int getEnergy(CharSequence textEnergy) {
		// The pattern also matches empty text, so the first find stops at position 0 and returns
		// the leading run of digits, dots and minus signs. The text must therefore begin with the
		// number, as setSeekTex and setEnergyText write it: 450 followed by the suffix string
		// gives 450.
		Pattern pt = Pattern.compile("([0-9]|\\.|\\-)*");
		Matcher m = pt.matcher(textEnergy);
		String result = "";
		// 是否搜索到了下个数字串
		while (m.find()) {
			result = m.group();
			break;
		}
		return Integer.parseInt(result);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Can run more than once, from a touch and from the timer's last tick, and each call posts
	 * another dinner refresh.
	 */
	void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			// Redraws the dinner row from the dinner bar's current progress once the other rows are final.
			ProHandler.sendEmptyMessage(4);
		}

	}

	/**
	 * Every call in this class passes 3. When the four integer shares do not add up to the target,
	 * the remainder goes to dinner, or to the snack row when dinner is 0. At a target of 1333 and
	 * 30/40/10/20 the shares sum to 1331, so dinner shows 268; at 30/40/30/0 snack shows 399 + 2 =
	 * 401 and dinner 0.
	 */
	public void setEnergyText(int i) {
		if ((suggestEat * seekProgress[0].getProgress() / 100
				+ suggestEat * seekProgress[1].getProgress() / 100
				+ suggestEat * seekProgress[2].getProgress() / 100 + suggestEat
				* seekProgress[3].getProgress() / 100) != suggestEat) {
			int res = 0;
			for (int x = 0; x < 3; x++) {
				res = res + suggestEat * seekProgress[x].getProgress() / 100;
			}
			if (mSb4.getProgress() != 0) {
				energyText[i].setText(suggestEat - res
						+ getResources().getString(R.string.killc));

			} else {
				energyText[i - 1].setText(
						suggestEat * seekProgress[i - 1].getProgress() / 100
								+ (suggestEat - res)
								+ getResources().getString(R.string.killc));
				energyText[i].setText("0"
						+ getResources().getString(R.string.killc));
			}

		}

	}

	@Override
	public boolean onTouch(View sb, MotionEvent me) {
		// Returning false leaves the touch to the SeekBar; the first ACTION_DOWN on any bar stops
		// the fill-in wherever it is.
		switch (me.getAction()) {
		case android.view.MotionEvent.ACTION_DOWN:
			cancelTimer();
			break;

		default:
			break;

		}
		return false;
	}

	/**
	 * 当进度条发生改变，相应的事件处理
	 */
	public class MySeekBarChangingListener implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar rating, int ratingValue,
				boolean fromUser) {
			// All four are read after the change, so the moved bar's new value is in the sum.
			int breakFastScale = mSb1.getProgress();
			int lunchScale = mSb2.getProgress();
			int snackScale = mSb3.getProgress();
			int dinnerScale = mSb4.getProgress();

			// Reset on each call; the loops below lower them for each locked, visible bar
			// (visibility 0 is VISIBLE).
			int constItem = 3; // 未锁定的其他Seekbar个数
			int fullValue = 100; // 计算总共还有多少自由变化的100
			switch (rating.getId()) {
			// 设置早餐改变后的相应文字变化，并且当早餐时Seekbar处被touch时，其他三餐也改变
			case R.id.seekbar_ad1:
				// Text refreshes on every change, including those made by the timer and by
				// redistribution; only a change while this bar is pressed spreads to the others.
				setSeekTex(ratingValue, mTv13, mTv12, 0);
				if (mSb1.isPressed()) {
					// If the new value breaks the total of 100, the bar is set back to 100 minus
					// the others. That setProgress re-enters this method, which sees a total of
					// 100 and redistributes from the reset value before this outer call goes on.
					if (breakFastScale + lunchScale + snackScale + dinnerScale != 100)
						mSb1.setProgress(100 - lunchScale - snackScale
								- dinnerScale);

					setEnergyText(3);
					for (int i = 0; i < 4; i++) {
						if (lock[i] && seekProgress[i].getVisibility() == 0) {
							constItem--;
							fullValue = fullValue - seekProgress[i].getProgress();
						}
					}
					setOnTouchProgress(ratingValue, constItem, fullValue, 0);
				}
				break;
			// 设置午餐改变后的相应文字变化，并且当午餐时Seekbar处被touch时，其他三餐也改变
			case R.id.seekbar_ad2:
				setSeekTex(ratingValue, mTv23, mTv22, 1);
				if (mSb2.isPressed()) {
					if (breakFastScale + lunchScale + snackScale + dinnerScale != 100)
						mSb2.setProgress(100 - breakFastScale - snackScale
								- dinnerScale);
					setEnergyText(3);
					for (int i = 0; i < 4; i++) {
						if (lock[i] && seekProgress[i].getVisibility() == 0) {
							constItem--;
							fullValue = fullValue - seekProgress[i].getProgress();
						}
					}
					setOnTouchProgress(ratingValue, constItem, fullValue, 1);

				}
				break;
			// 设置加餐改变后的相应文字变化，并且当加餐时Seekbar处被touch时，其他三餐也改变
			case R.id.seekbar_ad3:
				setSeekTex(ratingValue, mTv33, mTv32, 2);
				if (mSb3.isPressed()) {
					if (breakFastScale + lunchScale + snackScale + dinnerScale != 100)
						mSb3.setProgress(100 - breakFastScale - lunchScale
								- dinnerScale);
					setEnergyText(3);

					for (int i = 0; i < 4; i++) {
						if (lock[i] && seekProgress[i].getVisibility() == 0) {
							constItem--;
							fullValue = fullValue - seekProgress[i].getProgress();
						}
					}
					setOnTouchProgress(ratingValue, constItem, fullValue, 2);

				}

				break;
			// 设置晚餐改变后的相应文字变化，并且当晚餐时Seekbar处被touch时，其他三餐也改变
			case R.id.seekbar_ad4:
				setSeekTex(ratingValue, mTv43, mTv42, 3);
				if (mSb4.isPressed()) {
					if (breakFastScale + lunchScale + snackScale + dinnerScale != 100)
						mSb4.setProgress(100 - breakFastScale - lunchScale
								- snackScale);

					setEnergyText(3);

					for (int i = 0; i < 4; i++) {
						if (lock[i] && seekProgress[i].getVisibility() == 0) {
							constItem--;
							fullValue = fullValue - seekProgress[i].getProgress();
						}
					}
					setOnTouchProgress(ratingValue, constItem, fullValue, 3);

				}
				break;

			}

		}

		/**
		 * Starting a drag enables the hidden button and logs an analytics event.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			mButton.setEnabled(true);
			MobclickAgent.onEvent(AdjustActivity.this, "scale changed");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	/**
	 * Posts the stored scale to the recordapi/saveScale path of the server. Failures are only
	 * printed, and the response body is only printed; nothing in the activity waits for it.
	 */
	class SaveAdjustThread extends Thread {
		QueueResponce result = null;

		@Override
		public void run() {
			super.run();
			NetTask netTask = new NetTask(AdjustActivity.this,
					SlimAuth.getHttpHeader(AdjustActivity.this));
			Map<String, String> params = PrefConf.getSaveScaleParamData();
			try {
				result = netTask.doPostOrThrowable(ServerUrl.siteUrl
						+ "/recordapi/saveScale", params, true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (result != null && !TextUtils.isEmpty(result.getJson())) {
				System.out.println(result.getJson());

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause to bracket the analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
