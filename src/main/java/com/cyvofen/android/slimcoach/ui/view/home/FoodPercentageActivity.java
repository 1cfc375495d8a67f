/*
 * Edits the percentage share of each food in a custom meal and returns the edited list to the
 * caller. initData or restoreState supplies the foods (under "food_details") and the meal's
 * calorie total. PercentageAdjustGroup draws one row per food and calls back into getScaleAt,
 * setScaleAt and bindPercentageItem, which read and write the scale stored on each DiyFoodInfo.
 * Finishing through the right side of the action bar returns the edited list; the left side closes
 * without a result.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DiyFoodInfo;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.PercentageAdjustCallback;
import com.cyvofen.android.slimcoach.ui.widget.PercentageAdjustGroup;
import com.cyvofen.android.slimcoach.ui.widget.PercentageItemHolder;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.ArrayList;

public class FoodPercentageActivity extends BaseFragmentActivity implements
		PercentageAdjustCallback {

	public static final String TAG = FoodPercentageActivity.class
			.getSimpleName();

	// ---------------------------------------------------------------------------
	// Activity Components
	// ---------------------------------------------------------------------------
	private PercentageAdjustGroup<DiyFoodInfo> percentageGroup;

	// ---------------------------------------------------------------------------
	// Activity State
	// ---------------------------------------------------------------------------
	private int schemeCalories;
	/**
	 * Must not be empty; it is handed to percentageGroup, and the callbacks reach the same entries
	 * through getDatas().
	 */
	private ArrayList<DiyFoodInfo> foods;

	// ---------------------------------------------------------------------------
	// Activity LifeCycle
	// ---------------------------------------------------------------------------
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new PercentageActionBarListener(this));
	}

	private void initViews() {
		percentageGroup = (PercentageAdjustGroup<DiyFoodInfo>) findViewById(R.id.pag_food_percentage);
		percentageGroup.setDatas(foods);
		percentageGroup.setAdjustInterface(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_food_percentage);
		initActionBar();
		initViews();
	}

	@Override
	protected void saveState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("food_details", foods);
		savedInstanceState.putInt("scheme_calories", schemeCalories);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		foods = (ArrayList<DiyFoodInfo>) savedInstanceState
				.getSerializable("food_details");
		schemeCalories = savedInstanceState.getInt("scheme_calories");
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		foods = (ArrayList<DiyFoodInfo>) intent
				.getSerializableExtra("food_details");
		// An empty list has no shares to edit, so the screen refuses to start.
		if (foods.isEmpty()) {
			throw new UnsupportedOperationException(
					"food list can not be null or empty! ");
		}

		schemeCalories = intent.getIntExtra("scheme_calories", 0);
	}

	// ---------------------------------------------------------------------------
	// Implements PercentageAdjustCallback
	// ---------------------------------------------------------------------------
	@Override
	public void bindPercentageItem(PercentageItemHolder holder, int position,
			boolean init) {
		// The name is written only when init is true; calories, percent text and progress are
		// redrawn on every bind.
		DiyFoodInfo foodPercentage=percentageGroup.getDatas().get(position);
		int percentage = foodPercentage.getScale();

		// 初始化食材名称
		if (init) {
			holder.nameText.setText(foodPercentage.getFoodName());
		}

		// The food's calories for this share are formatted by NumberUtils from the meal total, the
		// percentage and the food's own calorie value.
		holder.kcalText.setText(NumberUtils.formatFoodCalories(
				schemeCalories, percentage,Integer.valueOf(foodPercentage.getCalorie())));
		holder.percentText.setText(resources.getString(
				R.string.diy_details_percentage_unit, percentage));
		// The bar's progress is the raw percentage, 0 to 100.
		holder.progressBar.setProgress(percentage);
	}

	@Override
	public int getScaleAt(int position) {
		return percentageGroup.getDatas().get(position).getScale();
	}

	@Override
	public void setScaleAt(int position, int scale) {
		percentageGroup.getDatas().get(position).setScale(scale);
	}

	final void finishWithResult() {
		// The launching intent is reused as the result, so its other extras come back too, with
		// "food_details" replaced by the edited list.
		Intent result = getIntent();
		result.putExtra("food_details", foods);
		setResult(RESULT_OK, result);
		finish();
	}

	/** 标题栏：返回不带结果，完成带着修改后的比例返回 */
	private static class PercentageActionBarListener implements ActionBar.ActionBarListener {
		private final FoodPercentageActivity activity;

		PercentageActionBarListener(FoodPercentageActivity activity) {
			this.activity = activity;
		}

		public void onLeftTextClick() {
			activity.finish();
		}

		public void onLeftBtnClick() {
			activity.finish();
		}

		public void onRightTextClick() {
			activity.finishWithResult();
		}

		public void onRightBtnClick() {
			activity.finishWithResult();
		}
	}
}
