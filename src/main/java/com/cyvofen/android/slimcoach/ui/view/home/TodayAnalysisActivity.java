/*
 * Shows a breakdown of one day's calorie balance for the HomeData passed from a home fragment. It
 * covers base calories for the user's recent weight, calories eaten, the deficits from food and
 * from sport, a predicted fat loss, and a list of sport records. initData reads the HomeData extra
 * and computes these fields, and saveState and restoreState carry them across recreation under
 * fixed keys. initView then inflates either an empty hint or the content card into a ViewStub. The
 * action bar closes the screen or opens the data center, and each resume sends an analytics event.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeData;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DataCenterActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.RecordSyncManager;
import api.SchemeManager;

import listener.EmptyActionBarListener;

import app.prefs.AppPrefs;

import adapter.SportConsumeAdapter;

import java.util.ArrayList;

/**
 * 首页内容详情
 */
public class TodayAnalysisActivity extends BaseFragmentActivity {

	/**
	 * Intent and saved-state key for the HomeData; launch, initData, saveState and restoreState
	 * all use it.
	 */
	public static final String HOME_DATA_KEY = "home_data";
	public static final String SPORT_DATA_KEY = "sport_data";

	private ActionBar actionBar;

	private TextView predictWeightLossView;
	private TextView foodControlView;
	private TextView sportControlView;
	private TextView normalCalorieView;
	private TextView foodCalorieView;

	private ListView sportConsumeList;

	private int predictWeightLoss;
	private int foodControl;
	private int sportControl;
	private int normalCalorie;
	private int foodCalorie;
	private HomeData homeData;
	/**
	 * Starts as an empty list so it is non-null before initData replaces it.
	 */
	private ArrayList<Record> sportRecords = new ArrayList<Record>();

	public static void launch(Fragment fragment, HomeData homeData) {
		Intent intent = new Intent(fragment.getActivity(),
				TodayAnalysisActivity.class);
		intent.putExtra(HOME_DATA_KEY, homeData);
		fragment.startActivity(intent);
	}

	@Override
	protected void initData() {
		super.initAfterData();
		// The HomeData extra must be present, since every following step dereferences homeData.
		homeData = (HomeData) getIntent().getSerializableExtra(HOME_DATA_KEY);
		normalCalorie = FormulaUtils.getBaseCaloriesForUser(AppRoot.getUser(),
				homeData.getRecentWeight());
		sportControl = homeData.getSportCalorieValue();
		foodCalorie = homeData.getFoodCalorieValue();
		// The food deficit is base calories minus calories eaten, so it turns negative when the
		// user ate more than the base.
		foodControl = normalCalorie - foodCalorie;
		// The food and sport deficits are summed before conversion. For example, base 1800, food
		// 1500 and sport 200 give 300 + 200 = 500 passed to calcFatGrams, and the next line clamps
		// a negative result to 0.
		predictWeightLoss = FormulaUtils.calcFatGrams((float) (foodControl + sportControl));
		predictWeightLoss = predictWeightLoss < 0 ? 0 : predictWeightLoss;
		sportRecords = RecordSyncManager.getInstance().collectRecords(
				TimeUtils.getTodayDate(), true);
		// When the day has a sport scheme, its record for the home data's date is converted and
		// inserted at index 0, so it heads the list ahead of today's collected records.
		if (homeData.isHasSportScheme()) {
			SchemeRecord schemeRecord = SchemeManager.getInstance().findRecord(
					5, homeData.getDateText());
			sportRecords.add(0, DataUtils.toRecord(schemeRecord));
		}
	}

	@Override
	protected void saveState(Bundle savedInstanceState) {
		super.saveState(savedInstanceState);
		// These keys must match the ones read in restoreState; a missing key restores as null or
		// 0.
		savedInstanceState.putSerializable(HOME_DATA_KEY, homeData);
		savedInstanceState.putSerializable(SPORT_DATA_KEY, sportRecords);
		savedInstanceState.putInt("normal_calorie", normalCalorie);
		savedInstanceState.putInt("food_calorie", foodCalorie);
		savedInstanceState.putInt("food_control", foodControl);
		savedInstanceState.putInt("sport_control", sportControl);
		savedInstanceState.putInt("predict_weight_loss", predictWeightLoss);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		homeData = (HomeData) savedInstanceState.getSerializable(HOME_DATA_KEY);
		sportRecords = (ArrayList<Record>) savedInstanceState
				.getSerializable(SPORT_DATA_KEY);
		normalCalorie = savedInstanceState.getInt("normal_calorie");
		foodCalorie = savedInstanceState.getInt("food_calorie");
		foodControl = savedInstanceState.getInt("food_control");
		sportControl = savedInstanceState.getInt("sport_control");
		predictWeightLoss = savedInstanceState.getInt("predict_weight_loss");
	}

	@Override
	protected void initView() {
		// The counter is incremented every time initView runs.
		AppPrefs.incrementTodayAnalysisCount();
		setContentView(R.layout.activity_today_analysis);
		checkAutoLogin();
		createPasswordTipDialog();
	}

	// Sets the title and fills the analysis card or the empty view
	private void checkAutoLogin() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// Only status 0 and 1 set a title, each formatted with the insist-day count; any other
		// status leaves the layout's own title.
		switch (homeData.getSchemeStatus()) {
		case 0:
			actionBar.setTitle(getString(R.string.today_analysis_2,
					homeData.getInsistDays()));
			break;
		case 1:
			actionBar.setTitle(getString(R.string.today_analysis_1,
					homeData.getInsistDays()));
			break;
		default:
			break;
		}
		ViewStub stub = (ViewStub) findViewById(R.id.viewStub_emptyView);
		// The stub is inflated once, with either the empty hint or the content card, chosen by
		// whether the day has calorie records.
		if (!homeData.isHasCalorieRecord()) {
			stub.setLayoutResource(R.layout.viewstub_textview_record_empty);
			View inflated = stub.inflate();
			inflated
					.setBackgroundResource(R.drawable.bg_today_analysis_record_empty);
			TextView emptyHint = (TextView) inflated
					.findViewById(R.id.tv_empty);
			emptyHint.setText(R.string.today_analysis_record_empty);
		} else {
			// This view is looked up on the activity before the stub is inflated, so it comes from
			// the activity layout rather than the card.
			predictWeightLossView = (TextView) findViewById(R.id.tv_predict_weight_loss);
			predictWeightLossView.setText(String.valueOf(predictWeightLoss));
			stub.setLayoutResource(R.layout.card_today_analysis_content);
			View inflated = stub.inflate();
			foodControlView = (TextView) inflated
					.findViewById(R.id.tv_food_control);
			foodControlView.setText(getString(R.string.unit_calorie,
					foodControl));
			// A negative food deficit, meaning eating over the base, is shown in red; nothing
			// resets the color otherwise.
			if (foodControl < 0) {
				foodControlView.setTextColor(getResources().getColor(
						R.color.red_2));
			}
			sportControlView = (TextView) inflated
					.findViewById(R.id.tv_sport_control);
			sportControlView.setText(getString(R.string.unit_calorie,
					sportControl));
			normalCalorieView = (TextView) findViewById(R.id.tv_normal_calorie);
			normalCalorieView.setText(getString(R.string.unit_calorie,
					normalCalorie));
			foodCalorieView = (TextView) inflated
					.findViewById(R.id.tv_food_calorie);
			foodCalorieView.setText(getString(R.string.unit_calorie,
					foodCalorie));
			sportConsumeList = (ListView) inflated
					.findViewById(R.id.lv_sport_consume);
			// With no sport records, the list is hidden instead of being given an empty adapter.
			if (sportRecords.isEmpty()) {
				sportConsumeList.setVisibility(View.GONE);
			} else {
				SportConsumeAdapter adapter = new SportConsumeAdapter(this,
						sportRecords);
				sportConsumeList.setAdapter(adapter);
			}
		}
	}

	// Registers the action bar listener
	private void createPasswordTipDialog() {
		actionBar.setActionBarListener(new EmptyActionBarListener() {

			@Override
			public void onLeftBtnClick() {
				super.onLeftBtnClick();
				finish();
			}

			@Override
			public void onRightTextClick() {
				super.onRightTextClick();
				Intent intent = new Intent(TodayAnalysisActivity.this,
						DataCenterActivity.class);
				// Opens the data center with 2 as its "position" extra.
				intent.putExtra("position", 2);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, not only on first display.
		MobclickAgent.onEvent(this, "pg_dailyana");
	}

}
