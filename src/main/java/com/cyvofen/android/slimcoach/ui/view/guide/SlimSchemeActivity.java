/*
 * Collects the parameters of a slimming plan through seven picker pages shown one at a time in a
 * single shared PopupWindow: address, group, medical history, activity strength, difficulty,
 * target weight and slim part. Wheel change listeners write the chosen values into fields as the
 * wheels move, and scroll-finished listeners copy them into the matching SettingBar. Closing the
 * popup fills any still-empty bar and enables the next button once all seven bars hold text. The
 * button posts the plan through SlimApi; onEventMainThread receives the result, saves the user and
 * then routes to the notes or assessment screen. initAfterData must fill the arrays and defaults
 * before initView builds the pickers, which read them.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cyvofen.android.slimcoach.R;
import api.AccountService;
import api.SlimApi;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.app.AppRoot;
import app.json.JsonUtils;
import app.area.CityDao;
import app.db.CityDatabaseCopier;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.adapter.ArrayWheelAdapter;
import com.cyvofen.android.slimcoach.ui.adapter.NumericWheelAdapter;
import com.cyvofen.android.slimcoach.ui.adapter.SelectAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.GridDialogHolder;
import com.cyvofen.android.slimcoach.ui.widget.PickerDialog;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.ui.widget.wheel.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.ui.widget.wheel.OnWheelScrollListener;
import com.cyvofen.android.slimcoach.ui.widget.wheel.WheelView;
import com.cyvofen.android.slimcoach.util.AnswerCodec;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import listener.EmptyActionBarListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 减重方案参数
 * 
 */
public class SlimSchemeActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String TAG = SlimSchemeActivity.class.getSimpleName();

	private User user;
	/**
	 * Used for both the province and city name lists and for turning a city name into the address
	 * code that gets submitted.
	 */
	CityDao schemeDao;

	private int gender;
	private String birthday;
	private int age;
	private int height;
	private float weight;
	private String address;
	private String group;
	/**
	 * Comma-separated selection from medicalAdapter; "0" or empty means no history.
	 */
	String diseaseType;
	private float baseWeight;
	int baseWeightInteger;
	int baseWeightDecimal;
	int weightInteger;
	int weightDecimal;
	float targetWeight;
	int targetWeightInteger;
	int targetWeightDecimal;
	/**
	 * 1-based position in degreeNames; the wheel item is degree - 1.
	 */
	int degree;
	/**
	 * Comma-separated selection from partAdapter; empty and "0" are both handled by
	 * updatePartText.
	 */
	String slimPart;
	private String[] difficulties;
	private String[] degreeNames;
	private String[] slimParts;
	private String[] activityStrengths;

	private String notesAnswer;
	private boolean needAssessment;

	private void refreshDegrees() {
		// Degree names are rebuilt from the current labor level, so the list can shrink when the
		// activity strength changes.
		degreeNames = AnswerCodec.buildDegreeNames(gender, age, weight, height, laborLevel, difficulties);
		ArrayWheelAdapter adapter = (ArrayWheelAdapter) difficultyPicker.wheel.getViewAdapter();
		adapter.setItems(degreeNames);

		// Clamps a degree that no longer exists: with degree 3 and only two names, degree becomes
		// 2 and the wheel moves to item 1.
		if (degree > degreeNames.length) {
			degree = degreeNames.length;
			difficultyPicker.wheel.setCurrentItem(degree - 1);
			updateDifficultyText();
		}
	}

	final void updateDifficultyText() {
		// Only the first two characters are shown, so every degree name needs at least two
		// characters.
		String difficultyName = degreeNames[degree - 1];
		String difficultyName_Simple = difficultyName.substring(0, 2);
		difficultyBar.setRightText(difficultyName_Simple);
	}

	final void updateTargetWeightText() {
		targetWeightBar.setRightText(targetWeight + " kg");
	}

	final void updatePartText() {
		if (TextUtils.isEmpty(slimPart)) {
			partBar.setRightText(resources.getString(R.string.slim_scheme_lose_weight));
		} else if (!slimPart.equals("0")) {
			// Counts the comma-separated parts, so "1,3" shows "2个"; six parts count as all of
			// them.
			int count = slimPart.split(",").length;
			if (count != 6) {
				partBar.setRightText(count + "个");
			} else {
				partBar.setRightText(resources.getString(R.string.slim_scheme_all));
			}
		} else {
			partBar.setRightText(resources.getString(R.string.slim_scheme_all));
		}
		partAdapter.setSelection(slimPart);
	}

	private void submitPlan() {
		// Stays disabled until onEventMainThread handles the reply, so the plan cannot be posted
		// twice.
		nextButton.setEnabled(false);

		JSONObject json = new JSONObject();
		JSONObject slimPlan = new JSONObject();

		// The same fixed ratio string is stored on the user in onEventMainThread, so the two must
		// be changed together.
		String mealRatio = "{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}";
		JSONObject mealRatioJson = JsonUtils.parseJsonObject(mealRatio);
		try {
			slimPlan.put("meal_ratio", mealRatioJson);
			slimPlan.put("degree", degree);
			// Locale.US keeps "." as the decimal separator whatever the device locale, and the
			// pattern gives one decimal, for example 60.0f becomes "60.0".
			slimPlan.put("target_weight", new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(targetWeight));
			slimPlan.put("part", slimPart);

			json.put("address", address);
			json.put("crowd_type", crowdType);
			json.put("disease_type", diseaseType);
			json.put("labor_level", laborLevel);
			json.put("slim_plan", slimPlan);

			LogUtils.debug(TAG, "jsonObject = " + json.toString());
			SlimApi.getInstance(this).modifyUserInfo(user.getUsername(), json);
			showLoading(R.string.loading_save_data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void buildNotesAnswer() {
		// 仅对成人使用该评估
		boolean canPass = age >= 18 && (crowdType == 0 || crowdType == 4) && (diseaseType.equals("0") || TextUtils.isEmpty(diseaseType));

		if (canPass) {
			needAssessment = true;
		} else {
			needAssessment = false;
			// Reset to null so the answer is built fresh from age, disease type and crowd type, in
			// that order, for SlimNotesActivity to parse.
			notesAnswer = null;
			notesAnswer = FormulaUtils.appendInt(notesAnswer, age);
			notesAnswer = FormulaUtils.joinTwoStrings(notesAnswer, diseaseType);
			notesAnswer = FormulaUtils.appendInt(notesAnswer, crowdType);
		}
	}

	private void navigateNext() {
		buildNotesAnswer();

		if (!needAssessment) {
			// This path keeps the current screen on the back stack, so back from the notes returns
			// here.
			Intent intent = new Intent(SlimSchemeActivity.this, SlimNotesActivity.class);
			intent.putExtra("answer", notesAnswer);
			startActivity(intent);
		} else {
			Intent intent = new Intent(SlimSchemeActivity.this, SlimAssessmentActivity.class);
			// Clears the task and suppresses the transition animation before finishing this
			// screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	}

	private SettingBar addressBar;
	private SettingBar groupBar;
	private SettingBar medicalBar;
	private SettingBar activityBar;
	private SettingBar targetWeightBar;
	private SettingBar difficultyBar;
	private SettingBar partBar;
	private Button nextButton;

	private void initSettingBars() {
		addressBar = (SettingBar) findViewById(R.id.sb_address);
		groupBar = (SettingBar) findViewById(R.id.sb_group);
		medicalBar = (SettingBar) findViewById(R.id.sb_medical_history);
		activityBar = (SettingBar) findViewById(R.id.sb_activity_strength);
		difficultyBar = (SettingBar) findViewById(R.id.sb_scheme_difficulty);
		targetWeightBar = (SettingBar) findViewById(R.id.sb_target_weight);
		partBar = (SettingBar) findViewById(R.id.sb_slim_part);

		addressBar.setOnClickListener(this);
		groupBar.setOnClickListener(this);
		medicalBar.setOnClickListener(this);
		activityBar.setOnClickListener(this);
		difficultyBar.setOnClickListener(this);
		targetWeightBar.setOnClickListener(this);
		partBar.setOnClickListener(this);
	}

	private void initNextButton() {
		nextButton = (Button) findViewById(R.id.btn_next);
		// Starts disabled; updateNextEnabled turns it on once every bar has text.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(this);
	}

	// ***********************************************************************
	// 省份+地区
	PickerDialog addressPicker;
	// 人群
	PickerDialog groupPicker;
	// 活动强度
	PickerDialog activityPicker;
	// 目标体重
	PickerDialog targetWeightPicker;
	// 减重部位
	View partView;

	// 方案难度
	PickerDialog difficultyPicker;
	View medicalView;

	private void initPopup() {
		// Full screen width and height -2 (WRAP_CONTENT); one window is reused for every page by
		// swapping its content view.
		popup = new PopupWindow(ViewUtils.getScreenWidth(context), -2);
		popup.setBackgroundDrawable(new PaintDrawable());
		popup.setFocusable(true);
		popup.setTouchable(true);
		// Being focusable and touchable outside lets a touch outside close the popup, which runs
		// PopupDismissListener just as switchPage does.
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupDismissListener(this));

		initAddressPicker();
		initGroupPicker();
		initMedicalPicker();
		initActivityPicker();
		initDifficultyPicker();
		initTargetWeightPicker();
		initPartPicker();

	}

	private void initAddressPicker() {
		addressPicker = new PickerDialog(2);
		addressPicker.actionBar.setActionBarListener(new AddressActionBarListener(this));

		// The first page has no previous page, so its left label stays blank.
		addressPicker.leftLabel.setText(R.string.empty);
		addressPicker.titleLabel.setText(R.string.user_info_city);
		addressPicker.rightLabel.setText(R.string.actionbar_next);

		addressPicker.firstWheel.setVisibleItems(5);
		final ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(context, provinces);
		addressPicker.firstWheel.setViewAdapter(provinceAdapter);

		addressPicker.secondWheel.setVisibleItems(5);
		final ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(context, cities);
		addressPicker.secondWheel.setViewAdapter(cityAdapter);

		// Order matters for the address: a province change reloads the city list, and both
		// scroll-finished listeners then refresh the bar from cities[cityIndex].
		addressPicker.firstWheel.addChangingListener(new ProvinceChangedListener(this, cityAdapter));
		addressPicker.firstWheel.addScrollingListener(new ProvinceScrollListener(this));
		addressPicker.secondWheel.addChangingListener(new CityChangedListener(this));
		addressPicker.secondWheel.addScrollingListener(new CityScrollListener(this));

		addressPicker.firstWheel.setCurrentItem(provinceIndex);
		addressPicker.secondWheel.setCurrentItem(cityIndex);
	}

	private void initGroupPicker() {
		groupPicker = new PickerDialog(1);
		groupPicker.actionBar.setActionBarListener(new GroupActionBarListener(this));

		groupPicker.leftLabel.setText(R.string.actionbar_last);
		groupPicker.titleLabel.setText(R.string.user_info_group);
		groupPicker.rightLabel.setText(R.string.actionbar_next);

		groupPicker.wheel.setVisibleItems(5);
		final ArrayWheelAdapter<String> groupAdapter = new ArrayWheelAdapter<String>(context, groups);
		groupPicker.wheel.setViewAdapter(groupAdapter);
		groupPicker.wheel.addChangingListener(new GroupChangedListener(this));
		groupPicker.wheel.addScrollingListener(new GroupScrollListener(this));

		// 人群值为0时对应列表最后一项
		groupPicker.wheel.setCurrentItem(crowdType == 0 ? groups.length - 1 : crowdType - 1);
	}

	SelectAdapter medicalAdapter;

	private void initMedicalPicker() {
		medicalView = getLayoutInflater().inflate(R.layout.dialog_gridview, null);
		GridDialogHolder holder = new GridDialogHolder(medicalView);
		medicalView.setTag(holder);
		holder.actionBar.setActionBarListener(new MedicalActionBarListener(this));

		holder.leftLabel.setText(R.string.actionbar_last);
		holder.titleLabel.setText(R.string.user_info_medical_history);
		holder.rightLabel.setText(R.string.actionbar_next);

		// Starts from the current diseaseType string, so the grid shows the stored selection as
		// checked.
		medicalAdapter = new SelectAdapter(context, medicalHistories, diseaseType);

		holder.grid.setAdapter(medicalAdapter);
		holder.grid.setOnItemClickListener(new MedicalItemClickListener(this));
	}

	private void initActivityPicker() {
		activityPicker = new PickerDialog(1);
		activityPicker.actionBar.setActionBarListener(new LaborLevelActionBarListener(this));

		activityPicker.leftLabel.setText(R.string.actionbar_last);
		activityPicker.titleLabel.setText(R.string.user_info_activity_strength);
		activityPicker.rightLabel.setText(R.string.actionbar_next);

		activityPicker.wheel.setVisibleItems(5);
		final ArrayWheelAdapter<String> activityAdapter = new ArrayWheelAdapter<String>(context, activityStrengths);
		activityPicker.wheel.setViewAdapter(activityAdapter);
		activityPicker.wheel.addChangingListener(new LaborLevelChangedListener(this));
		activityPicker.wheel.addScrollingListener(new LaborLevelScrollListener(this));

		// laborLevel is 1-based; the default of 2 selects item 1.
		activityPicker.wheel.setCurrentItem(laborLevel - 1);
	}

	private void initDifficultyPicker() {
		difficultyPicker = new PickerDialog(1);
		difficultyPicker.actionBar.setActionBarListener(new DifficultyActionBarListener(this));

		difficultyPicker.leftLabel.setText(R.string.actionbar_last);
		difficultyPicker.titleLabel.setText(R.string.user_info_scheme_difficulty);
		difficultyPicker.rightLabel.setText(R.string.actionbar_next);

		difficultyPicker.wheel.setVisibleItems(5);
		final ArrayWheelAdapter<String> difficultyAdapter = new ArrayWheelAdapter<String>(context, degreeNames);
		difficultyPicker.wheel.setViewAdapter(difficultyAdapter);
		difficultyPicker.wheel.addChangingListener(new DifficultyChangedListener(this));
		difficultyPicker.wheel.addScrollingListener(new DifficultyScrollListener(this));

		difficultyPicker.wheel.setCurrentItem(degree - 1);
	}

	private void initTargetWeightPicker() {
		targetWeightPicker = new PickerDialog(2);
		targetWeightPicker.actionBar.setActionBarListener(new TargetWeightActionBarListener(this));

		targetWeightPicker.leftLabel.setText(R.string.actionbar_last);
		targetWeightPicker.titleLabel.setText(R.string.user_info_target_weight);
		targetWeightPicker.rightLabel.setText(R.string.actionbar_next);

		targetWeightPicker.firstWheel.setVisibleItems(5);
		// The integer wheel runs from the truncated base weight up to the truncated current
		// weight, for example 52 to 60 for a base of 52.3 and a weight of 60.5.
		final NumericWheelAdapter weightAdapter = new NumericWheelAdapter(context, (int) baseWeight, (int) weight);
		targetWeightPicker.firstWheel.setViewAdapter(weightAdapter);

		targetWeightPicker.secondWheel.setVisibleItems(5);
		// Tenths start at the base weight's decimal because the target begins at the base integer;
		// WeightIntegerChangedListener widens or narrows this range later.
		final NumericWheelAdapter weightDecimalAdapter = new NumericWheelAdapter(context, baseWeightDecimal, 9, ".%dkg");
		targetWeightPicker.secondWheel.setViewAdapter(weightDecimalAdapter);

		targetWeightPicker.firstWheel.addScrollingListener(new WeightIntegerScrollListener(this));
		targetWeightPicker.firstWheel.addChangingListener(new WeightIntegerChangedListener(this, weightAdapter, weightDecimalAdapter));
		targetWeightPicker.secondWheel.addChangingListener(new WeightDecimalChangedListener(this));
		targetWeightPicker.secondWheel.addScrollingListener(new WeightDecimalScrollListener(this));

		// Items are offsets from each wheel's minimum; since the target starts equal to the base,
		// both wheels open at item 0.
		targetWeightPicker.firstWheel.setCurrentItem(targetWeightInteger - baseWeightInteger);
		targetWeightPicker.secondWheel.setCurrentItem(targetWeightDecimal - baseWeightDecimal);
	}

	SelectAdapter partAdapter;

	private void initPartPicker() {
		partView = getLayoutInflater().inflate(R.layout.dialog_gridview, null);
		GridDialogHolder holder = new GridDialogHolder(partView);
		partView.setTag(holder);
		holder.actionBar.setActionBarListener(new PartActionBarListener(this));

		holder.leftLabel.setText(R.string.actionbar_last);
		holder.titleLabel.setText(R.string.user_info_slim_part);
		holder.rightLabel.setText(R.string.actionbar_complete);

		partAdapter = new SelectAdapter(context, slimParts, slimPart);

		holder.grid.setAdapter(partAdapter);
		holder.grid.setOnItemClickListener(new PartItemClickListener(this));
	}

	PopupWindow popup;
	private final Context context = this;

	/**
	 * Runs on every dismissal while the content view is still the page being closed, and fills its
	 * bar from the current values only when it is empty, so a page closed without scrolling still
	 * shows its defaults.
	 */
	final void refreshOnPopupShown() {
		if (popup.getContentView() == addressPicker.contentView) {
			if (TextUtils.isEmpty(addressBar.getRightText())) {
				updateAddressText();
			}
		} else if (popup.getContentView() == groupPicker.contentView) {
			if (TextUtils.isEmpty(groupBar.getRightText())) {
				updateGroupText();
			}
		} else if (popup.getContentView() == medicalView) {
			if (TextUtils.isEmpty(medicalBar.getRightText())) {
				updateMedicalText();
			}
		} else if (popup.getContentView() == activityPicker.contentView) {
			if (TextUtils.isEmpty(activityBar.getRightText())) {
				updateActivityText();
			}
		} else if (popup.getContentView() == difficultyPicker.contentView) {
			if (TextUtils.isEmpty(difficultyBar.getRightText())) {
				updateDifficultyText();
			}
		} else if (popup.getContentView() == targetWeightPicker.contentView) {
			if (TextUtils.isEmpty(targetWeightBar.getRightText())) {
				updateTargetWeightText();
			}
		} else if (popup.getContentView() == partView) {
			if (TextUtils.isEmpty(partBar.getRightText())) {
				updatePartText();
			}
		}
	}

	final void updateNextEnabled() {
		// Only checked while the button is disabled; once enabled it stays enabled until
		// submitPlan disables it again.
		if (nextButton.isEnabled() == false) {
			// All seven bars must be non-empty; none of the values themselves are checked here.
			boolean nextEnabled = !TextUtils.isEmpty(addressBar.getRightText()) && !TextUtils.isEmpty(groupBar.getRightText())
					&& !TextUtils.isEmpty(medicalBar.getRightText()) && !TextUtils.isEmpty(activityBar.getRightText())
					&& !TextUtils.isEmpty(difficultyBar.getRightText()) && !TextUtils.isEmpty(targetWeightBar.getRightText())
					&& !TextUtils.isEmpty(partBar.getRightText());
			nextButton.setEnabled(nextEnabled);
		}
	}

	private String[] provinces;
	String[] cities;
	String[] groups;
	private String[] medicalHistories;
	int provinceIndex;
	int cityIndex;
	int crowdType;
	int laborLevel;

	final void updateAddressText() {
		addressBar.setRightText(cities[cityIndex]);
		// The code is looked up by the city's name, so the name must match an entry in CityDao.
		address = schemeDao.getCodeByName(cities[cityIndex]);
	}

	final void updateGroupText() {
		// Uses the same mapping as the group wheel: 0 means the last item, any other value means
		// the item at crowdType - 1.
		group = groups[crowdType == 0 ? groups.length - 1 : crowdType - 1];
		groupBar.setRightText(group);

	}

	final void updateMedicalText() {
		if (TextUtils.isEmpty(diseaseType) || diseaseType.equals("0")) {
			medicalBar.setRightText(resources.getString(R.string.slim_scheme_none));
		} else {
			// For example "2,5" shows "2个".
			int count = diseaseType.split(",").length;
			medicalBar.setRightText(count + "个");
		}
		medicalAdapter.setSelection(diseaseType);
	}

	final void updateActivityText() {
		String activity = activityStrengths[laborLevel - 1];
		activityBar.setRightText(activity);
		// The degree names depend on the labor level, so the difficulty list is refreshed each
		// time the activity text changes.
		refreshDegrees();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_slim_scheme);
		initSettingBars();
		initNextButton();
		initPopup();
	}

	@Override
	protected void initBeforeData() {
		user = AppRoot.getUser();
		schemeDao = new CityDao();
		difficulties = resources.getStringArray(R.array.scheme_difficulty);
		slimParts = resources.getStringArray(R.array.slim_part);
		activityStrengths = resources.getStringArray(R.array.activity_strength);
		medicalHistories = resources.getStringArray(R.array.medical_history);
	}

	@Override
	protected void initAfterData() {
		gender = user.getGender();
		birthday = user.getBirthday();
		height = user.getHeight();
		weight = user.getWeight();

		age = DataUtils.ageFromBirthday(birthday);
		// Starts on the first province and city; the city list is loaded with the 1-based province
		// id provinceIndex + 1.
		provinces = schemeDao.getProvinceNames();
		provinceIndex = 0;
		cityIndex = 0;
		cities = schemeDao.getNamesByPid(provinceIndex + 1);
		groups = AnswerCodec.buildGroups(gender, resources.getStringArray(R.array.group));
		// Defaults: crowd type 1, no disease, labor level 2 and degree 2; these are shown only
		// after the user scrolls a wheel or closes a page.
		crowdType = 1;
		diseaseType = "0";
		laborLevel = 2;

		// Split into integer and tenths to match the two target-weight wheels.
		int[] integerAndFraction = NumberUtils.splitNumber(weight);
		weightInteger = integerAndFraction[0];
		weightDecimal = integerAndFraction[1];
		// The base weight is the lower end of the target range, computed by FormulaUtils from
		// gender, age and height; the target starts there.
		float base = FormulaUtils.getBmiBoundary(gender, age, 0);
		baseWeight = FormulaUtils.getWeightFromBmi(base, height);
		integerAndFraction = NumberUtils.splitNumber(baseWeight);
		baseWeightInteger = integerAndFraction[0];
		baseWeightDecimal = integerAndFraction[1];
		targetWeight = baseWeight;
		targetWeightInteger = baseWeightInteger;
		targetWeightDecimal = baseWeightDecimal;

		degreeNames = AnswerCodec.buildDegreeNames(gender, age, weight, height, laborLevel, difficulties);
		degree = 2;

	}

	/**
	 * 返回时先收起选择框
	 */
	private void navigateBack() {
		// Closing the popup first runs the dismiss listener, so the bar for the open page is
		// filled before the screen handles back.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		navigateBack();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sb_address:
			showPopup(popup, addressPicker.contentView, false);
			break;
		case R.id.sb_group:
			showPopup(popup, groupPicker.contentView, false);
			break;
		case R.id.sb_medical_history:
			showPopup(popup, medicalView, false);
			break;
		case R.id.sb_activity_strength:
			showPopup(popup, activityPicker.contentView, false);
			break;
		case R.id.sb_scheme_difficulty:
			showPopup(popup, difficultyPicker.contentView, false);
			break;
		case R.id.sb_target_weight:
			showPopup(popup, targetWeightPicker.contentView, false);
			break;
		case R.id.sb_slim_part:
			showPopup(popup, partView, false);
			break;
		case R.id.btn_next:
			submitPlan();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The shared database helper is closed when this screen goes away.
		CityDatabaseCopier.getInstance().close();
		super.onDestroy();
	}

	public void onEventMainThread(ModifyUserInfoEvent event) {
		// The loading dialog and button are reset whatever the outcome, so a failed save can be
		// retried.
		dismissLoading();
		nextButton.setEnabled(true);
		if (event.isSuccess()) {
			// 更新User数据库
			user.setSlimPart(slimPart);
			// The saved values are the same ones sent in submitPlan, so the local user matches
			// what the server accepted.
			user.setLaborLevel(laborLevel);
			user.setAddress(address);
			user.setCrowdType(crowdType);
			user.setDiseaseType(diseaseType);
			user.setTargetWeight(targetWeight);
			user.setDegree(degree);

			String ratio = "{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}";
			user.setMealRatio(ratio);
			// Stores the plan data returned with the event.
			user.setHabit(event.getPlanData());

			AccountService.getInstance().saveUser(user);

			// Navigation only happens after a successful save; a failure with no error set just
			// leaves this screen as it is.
			navigateNext();

		} else if (event.hasError()) {
			ToastUtil.showToast(R.string.save_failed);
		}
	}

	/**
	 * 关闭当前选择页（填好它的一栏），再打开另一页；page为null时只关闭
	 */
	final void switchPage(View page) {
		// Dismissing first runs PopupDismissListener while the old page is still the content view,
		// so the page being left has its bar filled before the next page appears.
		popup.dismiss();
		if (page != null) {
			showPopup(popup, page, true);
		}
	}

	/**
	 * 选择框关闭时填好这一栏，全部填好后可以下一步
	 */
	private static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final SlimSchemeActivity activity;

		PopupDismissListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			// Records the dismissal time in lastClickTime before the bars are refreshed.
			activity.lastClickTime = System.currentTimeMillis();
			activity.refreshOnPopupShown();
			activity.updateNextEnabled();
		}
	}

	/**
	 * 左边文字回到上一页，右边文字去下一页（最后一页右边是完成）
	 */
	private abstract static class PageActionBarListener extends EmptyActionBarListener {
		final SlimSchemeActivity activity;

		PageActionBarListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		/**
		 * Pages chain in this order: address, group, medical, activity, difficulty, target weight,
		 * part; null marks an end of the chain.
		 */
		abstract View previousPage();

		abstract View nextPage();

		@Override
		public void onLeftTextClick() {
			// On the first page previousPage returns null and the left text does nothing.
			if (previousPage() != null) {
				activity.switchPage(previousPage());
			}
		}

		@Override
		public void onRightTextClick() {
			// On the last page nextPage returns null, so switchPage only closes the popup.
			activity.switchPage(nextPage());
		}
	}

	private abstract static class FinishedScrollListener implements OnWheelScrollListener {
		final SlimSchemeActivity activity;

		FinishedScrollListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		/**
		 * Scroll start is ignored; subclasses only react once the wheel stops.
		 */
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
	}

	private static class AddressActionBarListener extends PageActionBarListener {
		AddressActionBarListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		View previousPage() {
			return null;
		}

		@Override
		View nextPage() {
			return activity.groupPicker.contentView;
		}
	}

	private static class GroupActionBarListener extends PageActionBarListener {
		GroupActionBarListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		View previousPage() {
			return activity.addressPicker.contentView;
		}

		@Override
		View nextPage() {
			return activity.medicalView;
		}
	}

	private static class MedicalActionBarListener extends PageActionBarListener {
		MedicalActionBarListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		View previousPage() {
			return activity.groupPicker.contentView;
		}

		@Override
		View nextPage() {
			return activity.activityPicker.contentView;
		}
	}

	private static class LaborLevelActionBarListener extends PageActionBarListener {
		LaborLevelActionBarListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		View previousPage() {
			return activity.medicalView;
		}

		@Override
		View nextPage() {
			return activity.difficultyPicker.contentView;
		}
	}

	private static class DifficultyActionBarListener extends PageActionBarListener {
		DifficultyActionBarListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		View previousPage() {
			return activity.activityPicker.contentView;
		}

		@Override
		View nextPage() {
			return activity.targetWeightPicker.contentView;
		}
	}

	private static class TargetWeightActionBarListener extends PageActionBarListener {
		TargetWeightActionBarListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		View previousPage() {
			return activity.difficultyPicker.contentView;
		}

		@Override
		View nextPage() {
			return activity.partView;
		}
	}

	private static class PartActionBarListener extends PageActionBarListener {
		PartActionBarListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		View previousPage() {
			return activity.targetWeightPicker.contentView;
		}

		@Override
		View nextPage() {
			return null;
		}
	}

	/**
	 * 换省份后城市列表换成这个省的，城市回到第一个
	 */
	private static class ProvinceChangedListener implements OnWheelChangedListener {
		private final SlimSchemeActivity activity;
		private final ArrayWheelAdapter<String> cityAdapter;

		ProvinceChangedListener(SlimSchemeActivity activity, ArrayWheelAdapter<String> cityAdapter) {
			this.activity = activity;
			this.cityAdapter = cityAdapter;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The city list is reloaded for the 1-based province id and the city resets to 0, so
			// cityIndex always points into the new array.
			activity.provinceIndex = newValue;
			activity.cities = activity.schemeDao.getNamesByPid(newValue + 1);
			cityAdapter.setItems(activity.cities);
			activity.cityIndex = 0;
			activity.addressPicker.secondWheel.setCurrentItem(0);
		}
	}

	private static class ProvinceScrollListener extends FinishedScrollListener {
		ProvinceScrollListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			activity.updateAddressText();
		}
	}

	private static class CityScrollListener extends FinishedScrollListener {
		CityScrollListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			activity.updateAddressText();
		}
	}

	private static class CityChangedListener implements OnWheelChangedListener {
		private final SlimSchemeActivity activity;

		CityChangedListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			activity.cityIndex = newValue;
		}
	}

	private static class GroupChangedListener implements OnWheelChangedListener {
		private final SlimSchemeActivity activity;

		GroupChangedListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The last item is crowd type 0, the others are item + 1.
			activity.crowdType = newValue == activity.groups.length - 1 ? 0 : newValue + 1;
		}
	}

	private static class GroupScrollListener extends FinishedScrollListener {
		GroupScrollListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			activity.updateGroupText();
		}
	}

	private static class LaborLevelChangedListener implements OnWheelChangedListener {
		private final SlimSchemeActivity activity;

		LaborLevelChangedListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Wheel item 0 is labor level 1.
			activity.laborLevel = newValue + 1;
		}
	}

	private static class LaborLevelScrollListener extends FinishedScrollListener {
		LaborLevelScrollListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Also rebuilds the degree list through updateActivityText.
			activity.updateActivityText();
		}
	}

	private static class DifficultyChangedListener implements OnWheelChangedListener {
		private final SlimSchemeActivity activity;

		DifficultyChangedListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Wheel item 0 is degree 1.
			activity.degree = newValue + 1;
		}
	}

	private static class DifficultyScrollListener extends FinishedScrollListener {
		DifficultyScrollListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			activity.updateDifficultyText();
		}
	}

	/**
	 * 整数部分是基础体重时小数从基础体重的小数开始，是当前体重时小数到当前体重的小数为止
	 */
	private static class WeightIntegerChangedListener implements OnWheelChangedListener {
		private final SlimSchemeActivity activity;
		private final NumericWheelAdapter weightAdapter;
		private final NumericWheelAdapter weightDecimalAdapter;

		WeightIntegerChangedListener(SlimSchemeActivity activity, NumericWheelAdapter weightAdapter,
				NumericWheelAdapter weightDecimalAdapter) {
			this.activity = activity;
			this.weightAdapter = weightAdapter;
			this.weightDecimalAdapter = weightDecimalAdapter;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The wheel position is turned back into kilograms through the adapter, because
			// position 0 is the base integer rather than 0.
			activity.targetWeightInteger = weightAdapter.getValue(newValue);
			// With base 52.3 and weight 60.5, choosing 52 allows .3 to .9, choosing 60 allows .0
			// to .5 and anything in between allows .0 to .9.
			int min = activity.targetWeightInteger == activity.baseWeightInteger ? activity.baseWeightDecimal : 0;
			int max = activity.targetWeightInteger == activity.weightInteger ? activity.weightDecimal : 9;
			weightDecimalAdapter.setMinValue(min);
			weightDecimalAdapter.setMaxValue(max);
			// The tenths already chosen are clamped into the new range, so .8 becomes .5 on moving
			// to 60; the wheel item is then the offset from min, 5 here.
			activity.targetWeightDecimal = Math.max(min, Math.min(max, activity.targetWeightDecimal));
			activity.targetWeightPicker.secondWheel.setCurrentItem(activity.targetWeightDecimal - min);
			// For example 55 and 7 give 55.7.
			activity.targetWeight = activity.targetWeightInteger + activity.targetWeightDecimal / 10f;
		}
	}

	private static class WeightDecimalChangedListener implements OnWheelChangedListener {
		private final SlimSchemeActivity activity;

		WeightDecimalChangedListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Reads the value through the adapter since its range may start above 0: with min 3,
			// position 2 is 5 tenths.
			activity.targetWeightDecimal = ((NumericWheelAdapter) wheel.getViewAdapter()).getValue(newValue);
			activity.targetWeight = activity.targetWeightInteger + activity.targetWeightDecimal / 10f;
		}
	}

	private static class WeightIntegerScrollListener extends FinishedScrollListener {
		WeightIntegerScrollListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			activity.updateTargetWeightText();
		}
	}

	private static class WeightDecimalScrollListener extends FinishedScrollListener {
		WeightDecimalScrollListener(SlimSchemeActivity activity) {
			super(activity);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			activity.updateTargetWeightText();
		}
	}

	/**
	 * 点选病史：勾上或取消，更新这一栏
	 */
	private static class MedicalItemClickListener implements AdapterView.OnItemClickListener {
		private final SlimSchemeActivity activity;

		MedicalItemClickListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.medicalAdapter.toggle(position);
			// The adapter's selection string becomes the new diseaseType, and updateMedicalText
			// counts its comma-separated entries.
			activity.diseaseType = activity.medicalAdapter.getSelection();
			activity.updateMedicalText();
		}
	}

	/**
	 * 点选减重部位：勾上或取消，更新这一栏
	 */
	private static class PartItemClickListener implements AdapterView.OnItemClickListener {
		private final SlimSchemeActivity activity;

		PartItemClickListener(SlimSchemeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.partAdapter.toggle(position);
			// The selection string becomes slimPart and is sent as the plan's "part" value.
			activity.slimPart = activity.partAdapter.getSelection();
			activity.updatePartText();
		}
	}
}
