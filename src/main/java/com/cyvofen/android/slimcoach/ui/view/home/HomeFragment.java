/*
 * Builds the home screen: a weight racetrack animated from start weight toward target weight, a
 * day counter drawn one digit image at a time, a calorie tip, an advert card and a two-tab pager.
 * The fragment registers on the default EventBus in onCreate and unregisters in onDestroy, and its
 * onEventMainThread handlers take reset, scheme-data and advert results on the main thread.
 * initViews runs once from onViewCreated to bind views and listeners, and onResume refreshes the
 * tip, racetrack and day count whenever a user is logged in. The static listener classes hold the
 * fragment and send clicks, dialog buttons and animation ends back to it.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.InsistDayApi;
import api.RecordSyncManager;
import api.SlimApi;
import api.SchemeManager;

import app.db.AlarmDatabase;
import api.StartupManager;
import adapter.HomePagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Advertisement;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.event.AdEvent;
import com.cyvofen.android.slimcoach.event.HomeSchemeDataEvent;
import com.cyvofen.android.slimcoach.event.ResetEvent;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.DeleteRecordDialog;
import com.cyvofen.android.slimcoach.ui.widget.GradeDialog;
import com.cyvofen.android.slimcoach.ui.widget.ScrollViewPager;
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.ViewUtil2;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用主界面
 */
public class HomeFragment extends FragBase implements View.OnClickListener {

	/**
	 * Request code for HomeCourseActivity; onActivityResult matches it to pick the tab and then
	 * offer the grade dialog.
	 */
	private static final int REQUEST_CODE_COURSE = 10010;

	private HomePagerAdapter pagerAdapter;

	private ImageView racetrackBaseImage;

	private ImageView racetrackFullImage;

	private ImageView cursorImage;

	private TextView initWeightText;

	private TextView currentWeightText;

	private TextView targetWeightText;

	private TextView tipText;

	private TextView dayLeftText;

	private TextView dayRightText;

	private TextView analysisText;

	private ActionBar actionBar;

	private EditText searchEdit;

	private ScrollViewPager viewPager;

	private TabPageIndicator indicator;

	private ViewGroup adCard;

	private ImageView adImage;

	private View closeAdButton;

	/** 体重记录布局 */
	private RelativeLayout weightLayout;

	/** 今日分析布局 */
	private RelativeLayout analysisLayout;

	/** 显示日期的布局 */
	private RelativeLayout numberDayLayout;

	/** 广告图片的显示选项 */
	private DisplayImageOptions adImageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_advertisement_loading).showImageOnLoading(R.drawable.ic_advertisement_loading).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 计划的天数 */
	private int planDays;

	/** 天数的图片数组 */
	int[] dayDrawables = new int[] { R.drawable.day_0, R.drawable.day_1, R.drawable.day_2, R.drawable.day_3, R.drawable.day_4, R.drawable.day_5, R.drawable.day_6,
			R.drawable.day_7, R.drawable.day_8, R.drawable.day_9 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the unregister in onDestroy, so the handlers stay live for the fragment's
		// whole lifetime, not only while it is visible.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout_* attributes are not applied
		// against a container.
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);

		initViews(contentView);
	}

	/**
	 * 更新天数
	 */
	private void updateDayCount() {
		// The database is opened, queried for the account's alarms and closed again before any
		// view work; only the first alarm is used.
		AlarmDatabase.init(getActivity());
		List<UserAlarm> userAlarms = AlarmDatabase.getAlarmsByAccount(AppRoot.getUser().getAccount());
		// An empty list yields a null alarm, and getPlanStatus decides the case from that.
		UserAlarm userAlarm = userAlarms.isEmpty() ? null : userAlarms.get(0);
		AlarmDatabase.close();

		// The number stays empty for cases 3 and 4 and for case 2 on its last day, and an empty
		// number hides the digit layout below.
		String number = "";
		switch (CalorieUtil.getPlanStatus(userAlarm)) {
		case 0:
			MobclickAgent.onEvent(context, "in_Main_PlanTimeA");
			// Math.abs makes the count non-negative, so every character is a digit 0–9 that
			// indexes dayDrawables.
			number = Math.abs(CalorieUtil.getDaysLeft(AppRoot.getUser())) + "";
			this.dayLeftText.setText(getResources().getString(R.string.str_home_insist_day_left));
			this.dayRightText.setText(getResources().getString(R.string.str_home_insist_day_right));
			this.analysisText.setVisibility(View.VISIBLE);
			break;
		case 1:
			MobclickAgent.onEvent(context, "in_Main_PlanTimeB");
			int day = DateUtil.getDaysSince(userAlarm.getCreateTime());
			this.dayLeftText.setText(getResources().getString(R.string.str_home_begin_day_left));
			number = Math.abs(day) + "";
			this.dayRightText.setText(getResources().getString(R.string.str_home_begin_day_right));
			this.analysisText.setVisibility(View.VISIBLE);
			break;
		case 2:
			MobclickAgent.onEvent(context, "in_Main_PlanTimeB");
			int days = DateUtil.getDaysSince(userAlarm.getCreateTime());
			// planDays is set in initViews before the first call. With planDays 30 and 12 days
			// elapsed, the number is "18"; when the two are equal, only the zero-day message
			// shows.
			if (planDays - days == 0) {
				this.dayLeftText.setText(getResources().getString(R.string.str_home_predict_day_zero));
			} else {
				this.dayLeftText.setText(getResources().getString(R.string.str_home_predict_day_left));
				this.dayRightText.setText(getResources().getString(R.string.str_home_predict_day_right));
				number = Math.abs(planDays - days) + "";
			}
			this.analysisText.setVisibility(View.VISIBLE);
			break;
		case 3:
			MobclickAgent.onEvent(context, "in_Main_PlanTimeC");
			this.dayLeftText.setText(getResources().getString(R.string.str_home_reset_scheme));
			analysisText.setVisibility(View.GONE);
			break;
		case 4:
			MobclickAgent.onEvent(context, "in_Main_PlanTimeC");
			this.dayLeftText.setText(getResources().getString(R.string.str_home_reset_scheme));
			analysisText.setVisibility(View.GONE);
			break;
		}
		if (TextUtils.isEmpty(number)) {
			this.dayLeftText.setVisibility(View.VISIBLE);
			this.numberDayLayout.setVisibility(View.GONE);
			dayRightText.setVisibility(View.GONE);
		} else {
			this.dayLeftText.setVisibility(View.VISIBLE);
			this.numberDayLayout.setVisibility(View.VISIBLE);
			dayRightText.setVisibility(View.VISIBLE);
			// Removes the digit views from earlier calls (ids 3000, 3001, …) up to the first
			// missing id, so repeated onResume calls don't stack digits.
			for (int id = 3000;; id++) {
				View old = this.numberDayLayout.findViewById(id);
				if (null == old) {
					break;
				}
				this.numberDayLayout.removeView(old);
			}
			ImageView[] num = new ImageView[number.length()];
			String[] str = new String[number.length()];

			for (int i = 0; i < number.length(); i++) {
				// Splits the number into one-character strings, e.g. "18" becomes "1" and "8".
				str[i] = number.substring(i, i + 1);
			}
			// 每一位数字用一张图片显示
			for (int i = 0; i < num.length; i++) {
				int position = Integer.parseInt(str[i]);
				Drawable draw = getResources().getDrawable(dayDrawables[position]);
				num[i] = new ImageView(getActivity());
				// The id 3000 + i is what the removal loop above looks for on the next call.
				num[i].setId(3000 + i);
				num[i].setImageDrawable(draw);
				int width = draw.getIntrinsicWidth();
				int height = draw.getIntrinsicHeight();
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
				// Digit i is placed at i × (image width + dimen_4); with width 40 and a gap of 4,
				// digits sit at 0, 44 and 88.
				lp.leftMargin = (width + (int) getResources().getDimension(R.dimen.dimen_4)) * i;
				int lineLen = height;
				// The top margin equals the digit image's height.
				lp.topMargin = lineLen;
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				this.numberDayLayout.addView(num[i], lp);
			}
		}
	}

	private void initViews(View contentView) {
		actionBar = (ActionBar) contentView.findViewById(R.id.actionbar);
		weightLayout = (RelativeLayout) contentView.findViewById(R.id.rly_weight);

		searchEdit = (EditText) contentView.findViewById(R.id.et_search);

		racetrackBaseImage = (ImageView) contentView.findViewById(R.id.iv_home_racetrack_base);
		racetrackFullImage = (ImageView) contentView.findViewById(R.id.iv_home_racetrack_full);
		cursorImage = (ImageView) contentView.findViewById(R.id.iv_cursor);

		initWeightText = (TextView) contentView.findViewById(R.id.tv_init_weight);
		currentWeightText = (TextView) contentView.findViewById(R.id.tv_current_weight);
		targetWeightText = (TextView) contentView.findViewById(R.id.tv_target_weight);
		tipText = (TextView) contentView.findViewById(R.id.tv_day);
		adCard = (ViewGroup) contentView.findViewById(R.id.card_advertisement);
		adImage = (ImageView) contentView.findViewById(R.id.iv_ad);
		closeAdButton = contentView.findViewById(R.id.ibtn_close_ad);

		analysisLayout = (RelativeLayout) contentView.findViewById(R.id.rly_analysis);
		dayLeftText = (TextView) contentView.findViewById(R.id.tv_number_day_left);
		dayRightText = (TextView) contentView.findViewById(R.id.tv_number_day_right);
		numberDayLayout = (RelativeLayout) contentView.findViewById(R.id.rly_number_day);

		analysisText = (TextView) contentView.findViewById(R.id.tv_analysis);
		// The pager opens on the second tab, index 1.
		int currentIndex = 1;
		viewPager = (ScrollViewPager) contentView.findViewById(R.id.vp_content);
		indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator_title);
		pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), getActivity());
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);

		indicator.setCurrentItem(currentIndex);

		// 初始化数据
		User u = AppRoot.getUser();
		// With no user, planDays keeps its default 0 and the day count waits for onResume.
		if (null != u) {
			// 设置计划的天数
			planDays = CalorieUtil.getPlanDays(u);
			updateDayCount();
		}

		bindListeners();

		// Starts the sync of the insist-day count when the view is built.
		InsistDayApi.getInstance().syncInsistDay();

	}

	/**
	 * Slides the view horizontally over 1000 ms. fillAfter holds the last frame, and
	 * AdSlideListener then writes toXDelta into translationX so the real position matches the
	 * drawn one.
	 */
	public void slideImage(float fromXDelta, float toXDelta, ImageView img) {
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setAnimationListener(new AdSlideListener(this, img, toXDelta, fromXDelta));

		// Zeroes any translation left by an earlier run, so fromXDelta and toXDelta are measured
		// from the layout position and do not add up.
		img.setTranslationX(0);
		img.startAnimation(animation);
	}

	private void hideAd() {
		adCard.setVisibility(View.GONE);
		// Hides the card and also clears the advert stored by StartupManager.
		StartupManager.clearAd();
	}

	private void onAdClick() {
		// Checks first for a network, then for a loaded advert, then for a non-empty imgurl; the
		// first check that fails ends the click.
		if (!NetWork.isConnected(AppRoot.getAppContext())) {
			ToastUtil.show(R.string.network_not_connected);
			return;
		}

		if (null == advertisement) {
			ToastUtil.show(R.string.btn_retry);
			return;
		}

		String title = advertisement.getTitle();
		String imgurl = advertisement.getImgurl();
		if (TextUtils.isEmpty(imgurl)) {
			return;
		}

		// The advert's imgurl, not its imgsrc, is the page opened, with the title passed along.
		WebViewActivity.start(getActivity(), imgurl, title);
	}

	private void bindListeners() {
		this.analysisLayout.setOnClickListener(this);
		this.weightLayout.setOnClickListener(this);
		this.adImage.setOnClickListener(this);
		this.closeAdButton.setOnClickListener(this);

		// When the switch is disabled, the action bar shows a left text, and HomeActionBarListener
		// turns a tap on it into SwitchHostActivity.
		if (!Configs.ServerSwitch.enabled) {
			actionBar.setShowLeftText(true);
			actionBar.setLeftText("切换服务器");
		}

		actionBar.setActionBarListener(new HomeActionBarListener(this));

		searchEdit.setOnClickListener(new SearchClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ad:
			onAdClick();
			MobclickAgent.onEvent(context, "clk_advert");
			break;

		case R.id.ibtn_close_ad:
			hideAd();
			break;
		// A pending scheme reset blocks the weight curve with a toast, while the analysis card
		// below offers the reset dialog instead.
		case R.id.rly_weight:
			MobclickAgent.onEvent(context, "clk_WeightNote");

			// 查询用户是否进行切换计划
			if (CalorieUtil.isSchemeReset(getActivity())) {
				ToastUtil.show(getResources().getString(R.string.str_home_reset_scheme));
				return;
			}
			startActivity(new Intent(getActivity(), WeightCurveActivity.class));
			break;

		case R.id.rly_analysis:

			// 查询用户是否进行切换计划
			if (CalorieUtil.isSchemeReset(getActivity())) {
				showResetDialog();
				return;
			}
			MobclickAgent.onEvent(context, "clk_TodayAnalysis");

			// Started for a result, so onActivityResult can switch tabs and maybe show the grade
			// dialog on return.
			startActivityForResult(new Intent(getActivity(), HomeCourseActivity.class), REQUEST_CODE_COURSE);
			break;

		default:
			break;
		}
	}

	/**
	 * 显示重置的弹框
	 */
	private void showResetDialog() {
		// On confirm, ResetDialogListener shows a loading view and calls syncData; the outcome
		// comes back as a ResetEvent.
		DeleteRecordDialog deleteDialog = new DeleteRecordDialog(getActivity());
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setContent(getResources().getString(R.string.dialog_reset));
		deleteDialog.setConfirmText(R.string.btn_confirm);
		deleteDialog.setListener(new ResetDialogListener(this, deleteDialog));
		deleteDialog.show();
	}

	/**
	 * Package-private, so ResetDialogListener can reach it.
	 */
	final void syncData() {
		SlimApi.getInstance(getActivity()).resetAccount();
	}

	/**
	 * 重置结果
	 * 
	 * @param event
	 */
	public void onEventMainThread(final ResetEvent event) {
		((BaseFragmentActivity) getActivity()).dismissLoading();
		// The loading view is dismissed first for any outcome. Success moves to
		// HabitSurveyActivity and finishes the host activity, a failure shows a toast, and any
		// other state only dismisses.
		if (event.isSuccess()) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), HabitSurveyActivity.class);
			// Tells HabitSurveyActivity that it was opened from this fragment's simple class name.
			intent.putExtra("fromview", getClass().getSimpleName());
			startActivity(intent);
			getActivity().finish();
		} else if (event.isFailed()) {
			ToastUtil.show(R.string.network_error);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Tip, racetrack and day count all read AppRoot's user, so nothing is refreshed while
		// logged out.
		if (AppRoot.isLoggedIn()) {
			MobclickAgent.onPageStart(getClass().getSimpleName());
			MobclickAgent.onEvent(context, "in_main");
			updateTip();
			animateRacetrack();
			updateDayCount();
		}

	}

	public static void openMarket(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void animateRacetrack() {
		// The cursor's drawable must be an AnimationDrawable. Its frames start even when there is
		// no user.
		AnimationDrawable anim = (AnimationDrawable) cursorImage.getDrawable();
		anim.start();

		User user = AppRoot.getUser();
		if (null == user) {
			return;
		}

		float initWeight = user.getStartWeight();
		float targetWeight = user.getTargetWeight();
		float currentWeight = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());

		initWeightText.setText("" + initWeight);
		targetWeightText.setText("" + targetWeight);
		currentWeightText.setText("" + currentWeight + "kg");

		// When the current weight is not below the start weight, there is no progress to show and
		// only the base track stays.
		if (Float.compare(initWeight, currentWeight) <= 0) {
			// 使用背景图片
			racetrackFullImage.setVisibility(View.GONE);
		} else {
			// Progress width = track width × (start − current) / (start − target). A 600 px track
			// with start 80, target 60 and current 70 gives 600 × 10 / 20 = 300 px.
			racetrackFullImage.setVisibility(View.VISIBLE);

			/*
			 * 进度条宽度 = 跑道宽度*(初始值-当前值)/（初始值-目标值）
			 */
			float deltaDistance = racetrackBaseImage.getDrawable().getIntrinsicWidth()
					* ((initWeight - currentWeight) / (initWeight - targetWeight));

			float fromPosition = 0;
			// Ends the cursor so its right edge sits at the progress end: 300 − 40 px cursor =
			// 260.
			float toPosition = deltaDistance - cursorImage.getDrawable().getIntrinsicWidth();
			slideImage(fromPosition, toPosition, cursorImage);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) racetrackFullImage.getLayoutParams();
			// The full image is cut to the progress width, so it covers only the part already
			// walked.
			lp.width = (int) deltaDistance;
			racetrackFullImage.setLayoutParams(lp);

			// Slides the full image in from its own width off to the left, back to its laid-out
			// position.
			float fromDelta = -deltaDistance;
			float toDelta = 0;
			slideImage(fromDelta, toDelta, racetrackFullImage);

			// 动画效果 跑道进度条
			Animation animation = new TranslateAnimation(-deltaDistance, 0, 0, 0);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(animation);
			racetrackFullImage.startAnimation(animation);
		}
	}

	/**
	 * 更新贴士提示信息
	 */
	private void updateTip() {
		User user = AppRoot.getUser();
		if (null != user) {
			// Today's weight from the synced records feeds every calorie calculation below.
			float currentWeight = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());
			int duration = user.getPlanDuration();

			int dailyExercise = CalorieUtil.getDailyCalorie(user, currentWeight);
			int bmr = CalorieUtil.getBaseCalorie(user, currentWeight);
			int activity = CalorieUtil.getActivityCalorie(user, currentWeight);

			// The remaining calorie value combines the daily figure with the plan duration, and
			// getRecommendValue uses it together with BMR and activity.
			int value = CalorieUtil.getRemainingCalorie(dailyExercise, duration);
			int recommend = CalorieUtil
					.getRecommendValue(currentWeight, user.getTargetWeight().floatValue(), bmr, activity, value);

			// 获取今日各类型的计划记录
			List<SchemeRecord> temp = new ArrayList<SchemeRecord>();
			// Checks record types 0 to 3 for today's date. A single record found is enough to
			// switch from the no-plan tip to the recommended value.
			for (int type = 0; type < 4; type++) {
				SchemeRecord record = SchemeManager.getInstance().findRecord(type,
						DateUtil.formatDate(System.currentTimeMillis()));
				if (null != record) {
					temp.add(record);
				}
			}

			// 未添加任何计划
			if (temp.size() == 0) {
				tipText.setText(getResources().getString(R.string.str_home_tip1));
			} else {
				tipText.setText(String.format(getResources().getString(R.string.str_home_tip3), recommend));
			}
		}
	}

	/**
	 * 计划数据加载结果
	 * 
	 * @param event
	 */
	public void onEventMainThread(final HomeSchemeDataEvent event) {
		// Only a success that carries a record refreshes the tip; a failure shows a toast.
		if (event.isSuccess()) {
			if (null != event.getRecord()) {
				updateTip();
			}
		} else if (event.isFailed()) {
			ToastUtil.show(R.string.network_error);
		}
	}

	/**
	 * Set by the AdEvent handler and read by onAdClick; it stays null until the first successful
	 * advert event.
	 */
	private Advertisement advertisement;

	/**
	 * 广告数据加载完成
	 * 
	 * @param event
	 */
	public void onEventMainThread(final AdEvent event) {
		// Success keeps the advert for clicks, saves its image address and shows it, but an empty
		// imgsrc shows nothing. A failure falls back to the last saved address, if there is one.
		if (event.isSuccess()) {
			advertisement = event.getAdvertisement();

			String imgsrc = advertisement.getImgsrc();
			if (!TextUtils.isEmpty(imgsrc)) {
				// 保存图片地址
				StartupManager.saveAdImage(imgsrc);
				// 显示图片
				showAd(imgsrc);
			}
		} else {
			// 显示保存的图片
			String url = StartupManager.getSavedAdImage();
			if (!TextUtils.isEmpty(url)) {
				showAd(url);
			}
		}
	}

	private void showAd(String imgsrc) {
		final int screenWidth = ViewUtil2.getScreenWidth(context);

		ViewGroup.LayoutParams lp = adCard.getLayoutParams();
		// Fixes a 5:1 banner at full screen width, e.g. 1080 px wide gives 216 px high.
		lp.height = screenWidth / 5;
		lp.width = screenWidth;
		adCard.setLayoutParams(lp);
		adCard.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(imgsrc, adImage, adImageOptions);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	private void showGradeDialog() {
		int launchCount = StartupManager.getInstance().getLaunchCount();
		// Asks only while no answer is recorded and when the launch count is a multiple of 5 (5,
		// 10, …; a count of 0 also passes).
		if (!StartupManager.isGradeShown() && launchCount % 5 == 0) {
			GradeDialog gradeDialog = new GradeDialog(getActivity());
			gradeDialog.setCanceledOnTouchOutside(true);
			gradeDialog.setContent(getResources().getString(R.string.dialog_app_grade_content));
			gradeDialog.setPositiveText(getResources().getString(R.string.dialog_app_grade_good));
			gradeDialog.setNeutralText(getString(R.string.dialog_app_grade_bad));
			gradeDialog.setNegativeText(getResources().getString(R.string.dialog_app_grade_cancel));
			gradeDialog.setListener(new GradeDialogListener(this, gradeDialog));
			gradeDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_COURSE:
			// Null data skips the tab change but still reaches the grade dialog. A result of 0 or
			// 1 selects that tab, and other values leave the tab as it is.
			if (null != data) {
				Bundle bundle = data.getExtras();
				int selectIndex = bundle.getInt("result");
				if (selectIndex == 0) {
					this.indicator.setCurrentItem(0);
				} else if (selectIndex == 1) {
					this.indicator.setCurrentItem(1);
				}
			}
			showGradeDialog();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/** 滑动动画结束: 视图停在终点 (位移写到视图上, 点击处与画面一致) */
	static class AdSlideListener implements Animation.AnimationListener {
		private final HomeFragment fragment;
		private final ImageView img;
		private final float toXDelta;
		private final float fromXDelta;

		AdSlideListener(HomeFragment fragment, ImageView img, float toXDelta, float fromXDelta) {
			this.fragment = fragment;
			this.img = img;
			this.toXDelta = toXDelta;
			this.fromXDelta = fromXDelta;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Clearing the animation first drops the fillAfter transform, so the shift is not
			// applied twice once translationX is set.
			img.clearAnimation();
			img.setTranslationX(toXDelta);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** 标题栏: 左边的 "切换服务器" 打开切换服务器页 */
	static class HomeActionBarListener extends listener.EmptyActionBarListener {
		private final HomeFragment fragment;

		HomeActionBarListener(HomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLeftTextClick() {
			fragment.startActivity(new Intent(fragment.getActivity(),
					com.cyvofen.android.slimcoach.ui.view.SwitchHostActivity.class));
		}
	}

	/** 搜索框: 打开热量查询 */
	static class SearchClickListener implements View.OnClickListener {
		private final HomeFragment fragment;

		SearchClickListener(HomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Passes the fragment itself, so the query screen is started from it.
			QueryAllResultActivity.start(fragment);
		}
	}

	/** 重置方案的确认: 确定则重置账号数据 (结果为 ResetEvent) */
	static class ResetDialogListener implements DeleteRecordDialog.OnDialogBtnListener {
		private final HomeFragment fragment;
		private final DeleteRecordDialog dialog;

		ResetDialogListener(HomeFragment fragment, DeleteRecordDialog dialog) {
			this.fragment = fragment;
			this.dialog = dialog;
		}

		@Override
		public void onOptionButtonClick() {
			dialog.dismiss();
			((BaseFragmentActivity) fragment.getActivity()).showLoading(R.string.loading_reset_data);
			fragment.syncData();
		}

		@Override
		public void onCancelButtonClick() {
			dialog.dismiss();
		}
	}

	/** 评分: 好评去应用市场, 好评差评都记下已答; 取消下次再问 */
	static class GradeDialogListener implements listener.GestureListener {
		private final HomeFragment fragment;
		private final GradeDialog dialog;

		GradeDialogListener(HomeFragment fragment, GradeDialog dialog) {
			this.fragment = fragment;
			this.dialog = dialog;
		}

		@Override
		public void onStart(View view, int x, int y, Object tag) {
			dialog.dismiss();
			StartupManager.setGradeShown();
			openMarket(fragment.getActivity());
		}

		@Override
		public void onMove(View view, int x, int y, Object tag) {
			dialog.dismiss();
			StartupManager.setGradeShown();
		}

		@Override
		public void onEnd(View view, int x, int y, Object tag) {
			// Cancel records nothing, so the dialog can come back on a later multiple of 5.
			dialog.dismiss();
		}
	}
}
