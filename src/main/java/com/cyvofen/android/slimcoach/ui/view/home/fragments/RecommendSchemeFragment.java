/*
 * Shows a recommended daily slimming plan: four meal rows and a sport row with calorie labels,
 * four foldable advice cards, a predicted-calorie tip and a contact button. Once the view exists,
 * onViewCreated asks SchemeManager for the day's scheme. The answer comes back as a
 * RequestSchemeEvent on the main thread, which fills in the row titles and sets the LoadingView to
 * loaded or error. Each row opens RecommendDetailsActivity with its type as the request code, and
 * a returned DailyScheme replaces the meal titles. The row types are 0 sport, 1 breakfast, 2
 * lunch, 3 dinner and 4 extra meal.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.logic.event.scheme.RequestSchemeEvent;
import api.RecordSyncManager;
import api.SchemeManager;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.DailyScheme;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.ConsultWithAdviserActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecommendDetailsActivity;
import com.cyvofen.android.slimcoach.ui.widget.ExpandAnalysisCard;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.AnswerCodec;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * Fixed plan variant: isCustomScheme returns false, and loadScheme, which the LoadingView retry
 * reaches, requests the scheme again through SchemeManager.
 */
public class RecommendSchemeFragment extends SchemeFragment implements View.OnClickListener {
	public static final String TAG3 = RecommendSchemeFragment.class.getSimpleName();

	private View rootView;

	private TextView breakfastTitle, breakfastContent;

	private TextView lunchTitle, lunchContent;
	private TextView dinnerTitle, dinnerContent;
	private TextView extraMealTitle, extraMealContent;

	private TextView sportTitle, sportContent;

	private TextView predictTipView;
	private Button weixinButton;

	private ListView tipsList;

	private ExpandAnalysisCard habitCard, sleepCard, waterCard, moodCard;

	/**
	 * Read from the stored user profile in loadUserData and passed to the sport calorie lookup.
	 */
	private int userHeight;

	private int userWeight;

	/**
	 * Sport calorie figure shown in the sport row and sent for type 0; it comes from height and
	 * weight, and is set to 0 when a fetched scheme has no sport part.
	 */
	private int calories;
	/**
	 * Base calories for the user at the weight recorded for now; used only in the predicted-value
	 * tip.
	 */
	private int baseCalories;
	/**
	 * Latest scheme, taken from the request event or from a detail screen's result; it is null
	 * until one arrives, and is sent as the scheme_id extra.
	 */
	private DailyScheme dailyScheme;

	private void setupContentView() {
		// The LoadingView wraps the content block so it can switch between loaded and error
		// states; it starts as loaded, so the rows show before the fetch ends.
		View view=rootView.findViewById(R.id.llyt_scheme_content);
		loadingView.attachContent(view);
		loadingView.setStatus(LoadingView.STATUS_LOADED);
		initMealItems();
		initSportItem();
	}

	private void openDetailActivity(int type) {
		Intent intent = new Intent(context, RecommendDetailsActivity.class);
		intent.putExtra("scheme_id", dailyScheme);
		intent.putExtra("scheme_type", type);
		// Sport (type 0) sends its own computed calories; meal types 1 to 4 ask the host for that
		// meal's share, so type 2 sends host.getMealCalories(2).
		if(type==0){
			intent.putExtra("detail_calories", calories);
		}else{
			intent.putExtra("detail_calories", host.getMealCalories(type));
		}
		// The type doubles as the request code; onActivityResult ignores it and looks only at the
		// returned scheme.
		startActivityForResult(intent,type);
		// One analytics event per row type; any other type still starts the activity but logs
		// nothing.
		switch (type) {
		case 0:
			MobclickAgent.onEvent(context, "in_PlanSpt");
			break;
		case 1:
			MobclickAgent.onEvent(context, "in_PlanBrkfst");
			break;
		case 2:
			MobclickAgent.onEvent(context, "in_PlanLunch");
			break;
		case 3:
			MobclickAgent.onEvent(context, "in_PlanDinner");
			break;
		case 4:
			MobclickAgent.onEvent(context, "in_PlanExtra");
			break;
		default:
			// ignore
			break;
		}
	}

	private void initCards() {
		initHabitCard();
		initWaterCard();
		initSleepCard();
		initMoodCard();
	}

	private void initTipsAndContact() {
		updatePredictTip();
		initContactUs();
	}

	private void initMealItems() {
		View breakfastItem = rootView.findViewById(R.id.item_breakfast);
		breakfastItem.setOnClickListener(this);
		ImageView itemIcon = (ImageView) breakfastItem.findViewById(R.id.item_iv_icon);
		itemIcon.setImageResource(R.drawable.ic_scheme_diet_1);
		breakfastTitle = (TextView) breakfastItem.findViewById(R.id.item_tv_title);
		// Titles start as generic type names and are replaced by the scheme's titles once a scheme
		// arrives.
		breakfastTitle.setText(NumberUtils.getSchemeDetailsType(1));
		breakfastContent = (TextView) breakfastItem.findViewById(R.id.item_tv_content);

		View lunchItem = rootView.findViewById(R.id.item_lunch);
		lunchItem.setOnClickListener(this);
		itemIcon = (ImageView) lunchItem.findViewById(R.id.item_iv_icon);
		itemIcon.setImageResource(R.drawable.ic_scheme_diet_2);
		lunchTitle = (TextView) lunchItem.findViewById(R.id.item_tv_title);
		lunchTitle.setText(NumberUtils.getSchemeDetailsType(2));
		lunchContent = (TextView) lunchItem.findViewById(R.id.item_tv_content);

		View dinnerItem = rootView.findViewById(R.id.item_dinner);
		dinnerItem.setOnClickListener(this);
		itemIcon = (ImageView) dinnerItem.findViewById(R.id.item_iv_icon);
		itemIcon.setImageResource(R.drawable.ic_scheme_diet_3);
		dinnerTitle = (TextView) dinnerItem.findViewById(R.id.item_tv_title);
		dinnerTitle.setText(NumberUtils.getSchemeDetailsType(3));
		dinnerContent = (TextView) dinnerItem.findViewById(R.id.item_tv_content);

		View extraMealItem = rootView.findViewById(R.id.item_extra_meal);
		extraMealItem.setOnClickListener(this);
		itemIcon = (ImageView) extraMealItem.findViewById(R.id.item_iv_icon);
		itemIcon.setImageResource(R.drawable.ic_scheme_diet_4);
		extraMealTitle = (TextView) extraMealItem.findViewById(R.id.item_tv_title);
		extraMealTitle.setText(NumberUtils.getSchemeDetailsType(4));
		extraMealContent = (TextView) extraMealItem.findViewById(R.id.item_tv_content);
		// Must run after all four content views are found, because updateCalorieTexts writes to
		// each of them.
		updateCalorieTexts();
	}

	private void initSportItem() {
		View sportItem = rootView.findViewById(R.id.item_sport);
		sportItem.setOnClickListener(this);
		ImageView itemIcon = (ImageView) sportItem.findViewById(R.id.item_iv_icon);
		itemIcon.setImageResource(R.drawable.ic_scheme_sport);
		sportTitle = (TextView) sportItem.findViewById(R.id.item_tv_title);
		sportTitle.setText(NumberUtils.getSchemeDetailsType(0));
		sportContent = (TextView) sportItem.findViewById(R.id.item_tv_content);
		// Shows calories as they stand when the view is built; it is rewritten only when a fetched
		// scheme has no sport part.
		sportContent.setText(resources.getString(R.string.kcal, calories));
	}

	private void initHabitCard() {
		habitCard = (ExpandAnalysisCard) rootView.findViewById(R.id.card_first);
		// The habit card alone gets a top divider; its title and detail depend on the user's
		// answers, set in updateHabitList.
		habitCard.setTopDividerVisible(true);
		habitCard.setIsFold(true);
		updateHabitList();
	}

	private void initWaterCard() {
		waterCard = (ExpandAnalysisCard) rootView.findViewById(R.id.card_third);
		waterCard.setTitleText(Html.fromHtml(resources.getString(R.string.scheme_card_water)));
		waterCard.setDetailText(resources.getString(R.string.scheme_card_water_content));
		waterCard.setIsFold(true);
	}

	private void initSleepCard() {
		sleepCard = (ExpandAnalysisCard) rootView.findViewById(R.id.card_second);
		sleepCard.setTitleText(Html.fromHtml(resources.getString(R.string.scheme_card_sleep)));
		sleepCard.setDetailText(resources.getString(R.string.scheme_card_sleep_content));
		sleepCard.setIsFold(true);
	}

	private void initMoodCard() {
		moodCard = (ExpandAnalysisCard) rootView.findViewById(R.id.card_forth);
		moodCard.setTitleText(Html.fromHtml(resources.getString(R.string.scheme_card_mood)));
		moodCard.setDetailText(resources.getString(R.string.scheme_card_mood_content));
		// The mood card, unlike the other cards, shows only its detail text and draws middle and
		// bottom dividers.
		moodCard.setDetailOnly(true);
		moodCard.setMiddleDividerVisible(true);
		moodCard.setBottomDividerVisible(true);
		moodCard.setIsFold(true);
	}

	private void updatePredictTip() {
		predictTipView = (TextView) rootView.findViewById(R.id.tv_tip_predict);
		// Combines the host's daily calorie figure with the base and sport calories from
		// loadUserData; the double result fills a format string.
		double predictCalories = AnswerCodec.getPredictValue(host.getDetailCalories(), baseCalories, calories);
		predictTipView.setText(resources.getString(R.string.scheme_tip_predict, predictCalories));
	}

	private void initContactUs() {
		View contactUs = rootView.findViewById(R.id.card_contactus);
		weixinButton = (Button) contactUs.findViewById(R.id.btn_contactus_by_weixing);
		weixinButton.setText(resources.getString(R.string.scheme_contactus, ""));
		weixinButton.setOnClickListener(this);
		tipsList = (ListView) contactUs.findViewById(R.id.lv_tips);
	}

	private void openAdviserConsult() {
		startActivity(new Intent(context, ConsultWithAdviserActivity.class));
	}

	private void updateHabitList() {
		// Habit answers are stored merged; parseMergedIndexList turns them into a list, and the
		// list's size goes into the card title.
		List habits = FormulaUtils.parseMergedIndexList(AppRoot.getUserInfo().getHabitAnswers());
		int size = habits.size();
		habitCard.setHabitList(habits, R.array.fat_avoiding, R.array.fat_analysis);
		habitCard.setTitleText(Html.fromHtml(resources.getString(R.string.scheme_card_habit, size)));
		// With no habits the card falls back to a generic detail text; otherwise it keeps what
		// setHabitList shows.
		if (size == 0) {
			habitCard.setDetailText(resources.getString(R.string.scheme_card_habit_content));
		}
	}

	private void requestScheme() {
		((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_get_scheme);
		SchemeManager.getInstance().requestScheme();
	}

	@Override
	protected void init() {
		super.init();
		loadUserData();
		// Paired with unregister in onDestroy, so events reach this fragment until it is
		// destroyed, not only while it is visible.
		EventBus.getDefault().register(this);
	}

	private void loadUserData() {
		// Base calories use the weight recorded for the current time, which can differ from the
		// profile weight used below for sport calories.
		baseCalories = FormulaUtils.getBaseCaloriesForUser(AppRoot.getUserInfo(), RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis()).floatValue());
		userHeight = AppRoot.getUserInfo().getHeight();
		// intValue drops the fraction, so 68.9 becomes 68.
		userWeight = AppRoot.getUserInfo().getWeight().intValue();
		calories = AnswerCodec.getSportCalories(userHeight, userWeight);
	}

	@Override
	public boolean isCustomScheme() {
		return false;
	}
	
	@Override
	protected void updateCalorieTexts() {
		// The values come straight from the host, so they follow its meal percentages; the base
		// class's setHostList calls this.
		breakfastContent.setText(host.getMealCalories(1) + "kcal");
		lunchContent.setText(host.getMealCalories(2) + "kcal");
		dinnerContent.setText(host.getMealCalories(3) + "kcal");
		extraMealContent.setText(host.getMealCalories(4) + "kcal");
	}

	@Override
	protected void loadScheme() {
		requestScheme();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result carries a scheme; a cancelled detail screen leaves the titles as
		// they were.
		if (resultCode == Activity.RESULT_OK) {
			// The scheme comes back inside a Bundle, with scheme_id as both the extra key and the
			// key within the bundle.
			Bundle bundle = data.getBundleExtra("scheme_id");
			Serializable schemeId = bundle.getSerializable("scheme_id");
			if (schemeId != null && schemeId instanceof Serializable) {
				dailyScheme = (DailyScheme) schemeId;
				// Only meal titles are refreshed here; the sport row keeps its title.
				breakfastTitle.setText(dailyScheme.getBreakfastScheme().getTitle());
				lunchTitle.setText(dailyScheme.getLunchScheme().getTitle());
				dinnerTitle.setText(dailyScheme.getSupperScheme().getTitle());
				extraMealTitle.setText(dailyScheme.getSnackScheme().getTitle());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_contactus_by_weixing:
			openAdviserConsult();
			break;
		case R.id.item_breakfast:
			openDetailActivity(1);
			break;
		case R.id.item_lunch:
			openDetailActivity(2);
			break;
		case R.id.item_dinner:
			openDetailActivity(3);
			break;
		case R.id.item_extra_meal:
			openDetailActivity(4);
			break;
		case R.id.item_sport:
			openDetailActivity(0);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout attributes are not applied against the
		// container.
		rootView = inflater.inflate(R.layout.fragment_scheme_recommended, null, false);
		// Every setup step below reads from rootView, so it has to be assigned first.
		setupContentView();
		initCards();
		initTipsAndContact();
		return rootView;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for every posted RequestSchemeEvent, not only those
	 * from this fragment's own requests.
	 */
	public void onEventMainThread(RequestSchemeEvent requestSchemeEvent) {
		((BaseFragmentActivity) getActivity()).dismissLoading();
		if (requestSchemeEvent.isSuccess()) {
			dailyScheme = requestSchemeEvent.getDailyScheme();
			breakfastTitle.setText(dailyScheme.getBreakfastScheme().getTitle());
			lunchTitle.setText(dailyScheme.getLunchScheme().getTitle());
			dinnerTitle.setText(dailyScheme.getSupperScheme().getTitle());
			extraMealTitle.setText(dailyScheme.getSnackScheme().getTitle());
			// A scheme with no sport part sets sport calories to 0, so later sport detail screens
			// receive 0, and the title falls back to a generic text.
			if (dailyScheme.getSportScheme() == null) {
				calories = 0;
				sportTitle.setText(resources.getString(R.string.scheme_card_sport_content));
				sportContent.setText(resources.getString(R.string.kcal, calories));
			} else {
				// With a sport part only the title changes; the content keeps the calories
				// computed from height and weight.
				sportTitle.setText(dailyScheme.getSportScheme().getName());
			}
			updateCalorieTexts();
			loadingView.setStatus(LoadingView.STATUS_LOADED);
		} else {
			// The toast depends on the event; the error status is set either way, and its retry
			// calls loadScheme.
			if (requestSchemeEvent.shouldShowError()) {
				ToastUtil.show(R.string.network_error);
			}
			loadingView.setStatus(LoadingView.STATUS_ERROR);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fetch starts once the view exists, because the result handler writes into the row
		// views.
		requestScheme();
	}
}
