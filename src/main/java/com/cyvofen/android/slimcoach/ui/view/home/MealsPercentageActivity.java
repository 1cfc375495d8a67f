/*
 * Lets the user set how the daily calorie total is split across four meal slots, then saves the
 * split to the server and to the local user. initData or restoreState supplies the total and an
 * Integer list of percentages, which PercentageAdjustGroup edits through getScaleAt and
 * setScaleAt. saveMealsPlan sends the ratios with the user's degree, target weight and part
 * through SlimApi, then shows a loading view. onEventMainThread handles ModifyUserInfoEvent: on
 * success it stores the ratio on the user and returns the scales to the caller.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvofen.android.slimcoach.R;
import api.AccountService;
import api.SlimApi;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.PercentageAdjustCallback;
import com.cyvofen.android.slimcoach.ui.widget.PercentageAdjustGroup;
import com.cyvofen.android.slimcoach.ui.widget.PercentageItemHolder;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三餐比例确定
 */
public class MealsPercentageActivity extends BaseFragmentActivity implements
		View.OnClickListener, PercentageAdjustCallback {


	public static final String TAG = MealsPercentageActivity.class
			.getSimpleName();

	// ---------------------------------------------------------------------------
	// Activity Components
	// ---------------------------------------------------------------------------
	private Button contactButton;
	/**
	 * Holds the meals list, and the save code reads the current values back through getScales().
	 */
	private PercentageAdjustGroup<Integer> percentageGroup;

	// ---------------------------------------------------------------------------
	// Activity State
	// ---------------------------------------------------------------------------
	private String contactText;
	/**
	 * The signed-in user from AppRoot; it supplies the plan fields and receives the new ratio on
	 * success.
	 */
	private User user;
	/**
	 * Each row's calories are this total scaled by the row's percentage through
	 * FormulaUtils.percentOf.
	 */
	private int detailCalories;
	/**
	 * One percentage per meal slot, indexed by position. The save and success code read indexes 0
	 * to 3, so at least four entries are needed.
	 */
	private ArrayList<Integer> meals;

	// ---------------------------------------------------------------------------
	// Activity LifeCycle
	// ---------------------------------------------------------------------------
	private int getMealNumber(int position) {
		// Meal numbers start at 1: position 0 is meal 1, the value NumberUtils.getMealName
		// expects.
		return position + 1;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new MealsActionBarListener(this));
	}

	private void initViews() {
		percentageGroup = (PercentageAdjustGroup<Integer>) findViewById(R.id.pag_meals_percentage);
		percentageGroup.setDatas(meals);
		percentageGroup.setAdjustInterface(this);
	}

	private void initContactButton() {
		contactButton = (Button) findViewById(R.id.btn_contactus_by_weixing);
		contactButton.setText(contactText);
		contactButton.setOnClickListener(this);
	}

	final void saveMealsPlan() {
		// Builds {"slim_plan": {"meal_ratio": {...}, "degree", "target_weight", "part"}}. For
		// example, scales 30, 40, 20, 10 map to breakfast 30, lunch 40, supper 20 and snack 10. A
		// JSONException skips both the request and the loading view.
		JSONObject result = new JSONObject();
		JSONObject slim_plan=new JSONObject();
		JSONObject meal_ratio=new JSONObject();
		try {
			meal_ratio.put("breakfast", percentageGroup.getScales().get(0));
			meal_ratio.put("lunch", percentageGroup.getScales().get(1));
			meal_ratio.put("supper", percentageGroup.getScales().get(2));
			meal_ratio.put("snack", percentageGroup.getScales().get(3));
			slim_plan.put("meal_ratio",meal_ratio);
			slim_plan.put("degree",user.getDegree());
			slim_plan.put("target_weight", user.getTargetWeight());
			slim_plan.put("part", user.getPart());
			result.put("slim_plan", slim_plan);
			SlimApi.getInstance(this).modifyUserInfo(user.getUserId(),result);
			// The loading view stays up until onEventMainThread receives ModifyUserInfoEvent.
			showLoading(R.string.loading_save_data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	// ---------------------------------------------------------------------------
	// Implements PercentageAdjustCallback
	// ---------------------------------------------------------------------------
	@Override
	public int getScaleAt(int position) {
		// The stored value is the percentage itself, unboxed from the Integer list.
		return percentageGroup.getDatas().get(position);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_meals_percentage);
		initActionBar();
		initViews();
		initContactButton();
	}

	@Override
	public void setScaleAt(int position, int percentage) {
		// Replaces the entry in place, so getScales() and the saved state see the new value.
		percentageGroup.getDatas().set(position, percentage);
	}

	@Override
	protected void saveState(Bundle savedInstanceState) {
		savedInstanceState.putInt("detail_calories", detailCalories);
		savedInstanceState.putIntegerArrayList("meals_percentage",
				meals);
	}

	@Override
	public void bindPercentageItem(PercentageItemHolder holder, int position,
			boolean init) {
		int percentage = getScaleAt(position);
		int mealNumber = getMealNumber(position);

		// 初始化餐食名称
		if (init) {
			// The name is set only on first bind; the meal number is one-based.
			holder.nameText.setText(NumberUtils.getMealName(mealNumber));
		}

		holder.kcalText.setText(resources.getString(
				R.string.meal_percentage_kcal_unit, FormulaUtils.percentOf(
						detailCalories, percentage)));
		holder.percentText.setText(resources.getString(
				R.string.diy_details_percentage_unit, percentage));
		holder.progressBar.setProgress(percentage);
	}

	@Override
	protected void initBeforeData() {
		user=AppRoot.getUser();
		// Two steps: the meal_percentage_diet text is formatted into the scheme_contactus template
		// to make the button label.
		contactText = resources
				.getString(R.string.meal_percentage_diet);
		contactText = resources.getString(
				R.string.scheme_contactus, contactText);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		detailCalories = savedInstanceState.getInt("detail_calories",
				0);
		meals = savedInstanceState
				.getIntegerArrayList("meals_percentage");
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();

		detailCalories = intent.getIntExtra("detail_calories", 0);
		// A missing extra leaves meals null.
		meals = intent.getIntegerArrayListExtra("meals_percentage");
	}

	
	// ---------------------------------------------------------------------------
	// Event Response
	// ---------------------------------------------------------------------------

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_contactus_by_weixing:
			Intent intent = new Intent(appContext, ConsultWithAdviserActivity.class);			
			startActivity(intent);
			break;

		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops ModifyUserInfoEvent delivery to this screen once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onEventMainThread(ModifyUserInfoEvent event){
		dismissLoading();
		if (event.isSuccess()) {
			// Rebuilds the same four-key ratio that was sent and stores it on the user as a JSON
			// string.
			JSONObject rat=new JSONObject();
			try {
				rat.put("breakfast", percentageGroup.getScales().get(0));
				rat.put("lunch", percentageGroup.getScales().get(1));
				rat.put("supper", percentageGroup.getScales().get(2));
				rat.put("snack", percentageGroup.getScales().get(3));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			user.setMealRatio(rat.toString());
			AppRoot.setUser(user);
			Intent result = new Intent();
			// The caller receives the saved scales under the same "meals_percentage" key it sent
			// them in.
			result.putIntegerArrayListExtra("meals_percentage",
					percentageGroup.getScales());
			setResult(RESULT_OK, result);
			finish();		
			// finish() does not stop this method, so the user is still written to AccountService
			// after the screen is marked to close.
			AccountService.getInstance().saveUser(user);
		} else if (event.isFailed()) {
			ToastUtil.show(R.string.network_error);
		}
	}

}
