/*
 * Lets the user enter quantity, unit, calories and meal for a custom food, either creating a new
 * record for a named food and date or editing a record passed in. Quantity and calories are
 * read-only fields filled from two number pickers shown in one shared popup, while the unit is
 * typed on the keyboard. initCards reads foodName and fillFields reads record, so initData and
 * initAfterData must have run before initView. saveRecord checks the three fields in order, builds
 * the value through NumberUtils and saves through RecordSyncManager. For a new record it then
 * opens MainActivity on the record tab, and in both cases the screen finishes.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import api.RecordSyncManager;
import com.cyvofen.android.slimcoach.db.entity.Record;
import app.json.JsonUtils;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextGroup;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

import listener.EmptyActionBarListener;

public class FoodCustomizationActivity extends BaseFragmentActivity
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	public static final String TAG = FoodCustomizationActivity.class.getSimpleName();

	/**
	 * One PopupWindow serves both the quantity and the calorie pickers; showPopup is given
	 * whichever content view should appear.
	 */
	PopupWindow popupWindow;

	private EditText nameEdit;
	EditText quantityEdit;
	private EditText unitEdit;
	private InputMethodManager imm;
	EditText kcalEdit;

	private CheckedTextGroup mealTypeGroup;

	private View quantityPopupView;
	private View kcalPopupView;
	
	/**
	 * Null while creating a new food until saveRecord builds it; set from the intent bundle when
	 * editing.
	 */
	private Record record;

	/**
	 * True only when a record arrived in the intent bundle; saveRecord uses it to decide whether
	 * MainActivity is opened.
	 */
	private boolean isModify;
	private String foodName;
	private String recordDate;
	/**
	 * Created by showQuantityPopupDelayed and cancelled in onDestroy.
	 */
	private Timer timer;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_food_customization);

		initActionBar();
		initCards();
		initPopup();

		fillFields();
	}

	@Override
	protected void saveState(Bundle outState) {
		// The keys written here must match those read back in restoreState.
		outState.putSerializable("record", record);
		outState.putBoolean("is_modify", isModify);
		outState.putString("food_name", foodName);
		outState.putString("record_date", recordDate);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void initBeforeData() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		record = (Record) savedInstanceState.getSerializable("record");
		isModify = savedInstanceState.getBoolean("is_modify");
		foodName = savedInstanceState.getString("food_name");
		recordDate = savedInstanceState.getString("record_date");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Registered only on unitEdit, so this moves the unit field's cursor to the end of its
		// current text before each change.
		unitEdit.setSelection(s.length());
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A bundle stored under TAG means edit mode with an existing record; otherwise the
		// intent's plain extras describe a new food.
		Bundle bundle = intent.getBundleExtra(TAG);
		if (bundle != null) {
			record = (Record) bundle.getSerializable("record");
			isModify = true;
		} else {
			foodName = intent.getStringExtra("food_name");
			recordDate = intent.getStringExtra("record_date");
			LogUtils.log(appContext, TAG, "mFoodName = " + foodName + "======================");
			LogUtils.log(appContext, TAG, "mDateText = " + recordDate + "======================");
			// Without a food name a new record would have no name, so a new-food launch fails at
			// once here.
			if (TextUtils.isEmpty(foodName)) {
				throw new RuntimeException("FoodCustomizationActivity must be "
						+ "start with valid food name");
			}
		}
	}

	@Override
	protected void initAfterData() {
		// In edit mode foodName is not in the intent, so it is taken from the record for the name
		// card.
		if (isModify) {
			foodName = record.getName();
		}
	}

	@Override
	protected void createDialog() {
		// Opens the quantity picker shortly after the screen appears, so the user starts on the
		// first required value.
		showQuantityPopupDelayed();
	}

	public void initPopup() {
		// Full screen width and content height; a background drawable together with focusable and
		// outside-touchable lets touches outside the popup and the back key close it.
		popupWindow = new PopupWindow(ViewUtils.getScreenWidth(AppRoot.getContext()), 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		createQuantityPopup();
		createKcalPopup();
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open picker popup; the screen closes on the next
		// press.
		if (!dismissPopupIfShowing()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_food_quantity:
			showQuantityPopup(false);
			break;

		case R.id.card_food_unit:
			showKeyboard(unitEdit);
			break;

		case R.id.card_food_energy:
			showKcalPopup(false);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		boolean consumed = false;
		// Handles both the IME Done action and a hardware Enter key; event can be null for IME
		// actions, hence the null check.
		if (actionId == EditorInfo.IME_ACTION_DONE || 
				event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			consumed = true;
			// An empty unit keeps the keyboard up with a prompt; returning true in either case
			// stops the default editor action.
			if (TextUtils.isEmpty(unitEdit.getText())) {
				showInputToast(R.string.food_customization_unit_toast);
			} else {
				hideKeyboard(unitEdit.getWindowToken());
			}
		}
		return consumed;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private void initActionBar() {
		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new EmptyActionBarListener() {
			@Override
			public void onLeftBtnClick() {
				onBackPressed();
			}
			@Override
			public void onRightTextClick() {
				saveRecord();
			}
		});
	}

	private void initCards() {
		View card = findViewById(R.id.card_food_name);
		TextView title = (TextView) card.findViewById(R.id.item_tv_title);
		title.setText(R.string.food_customization_name);
		nameEdit = (EditText) card.findViewById(R.id.item_et_content);
		nameEdit.setText(foodName);
		// The name is shown but cannot be typed into; quantity and calories below are likewise set
		// only from the pickers.
		nameEdit.setInputType(InputType.TYPE_NULL);

		card = findViewById(R.id.card_food_quantity);
		card.setOnClickListener(this);
		title = (TextView) card.findViewById(R.id.item_tv_title);
		title.setText(R.string.food_customization_quantity);
		quantityEdit = (EditText) card.findViewById(R.id.item_et_content);
		quantityEdit.setHint(R.string.food_customization_quantity_hint);
		quantityEdit.setInputType(InputType.TYPE_NULL);

		card = findViewById(R.id.card_food_unit);
		card.setOnClickListener(this);
		title = (TextView) card.findViewById(R.id.item_tv_title);
		title.setText(R.string.food_customization_unit);
		unitEdit = (EditText) card.findViewById(R.id.item_et_content);
		unitEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// No input type but still focusable; the keyboard is brought up explicitly by showKeyboard
		// when the unit card is tapped.
		unitEdit.setInputType(InputType.TYPE_NULL);
		unitEdit.setOnEditorActionListener(this);
		unitEdit.addTextChangedListener(this);
		unitEdit.setFocusable(true);
		unitEdit.setClickable(false);
		unitEdit.setEnabled(true);
		unitEdit.setCursorVisible(false);
		unitEdit.setHint(R.string.food_customization_unit_hint);
		// Units are at most 8 characters, and any inserted text containing whitespace is dropped
		// whole: pasting "a b" returns "" and inserts nothing, while "ab" returns null and is kept
		// as typed.
		InputFilter[] filters = new InputFilter[]{
				new InputFilter.LengthFilter(8),
				new InputFilter(){
					@Override
					public CharSequence filter(CharSequence source, 
							int start, int end, Spanned dest, int dstart, int dend) {
						if (TextUtils.isEmpty(source)) return null;
						for (int index = start; index < end; index ++) {
							if (Character.isWhitespace(source.charAt(index))) {
								return "";                                       
							} 
						}

						return null;
					}
				}
		};
		unitEdit.setFilters(filters);

		card = findViewById(R.id.card_food_energy);
		card.setOnClickListener(this);
		title = (TextView) card.findViewById(R.id.item_tv_title);
		title.setText(R.string.food_customization_kcal);
		TextView unit = (TextView) card.findViewById(R.id.item_tv_unit);
		unit.setVisibility(View.VISIBLE);
		unit.setText(R.string.food_customization_kcal_unit);
		kcalEdit = (EditText) card.findViewById(R.id.item_et_content);
		kcalEdit.setHint(R.string.food_customization_kcal_hint);
		kcalEdit.setInputType(InputType.TYPE_NULL);

		View cardMealType = findViewById(R.id.card_meal_type);
		title = (TextView) cardMealType.findViewById(R.id.item_tv_title);
		title.setText(R.string.food_customization_meals);
		mealTypeGroup = (CheckedTextGroup) cardMealType.findViewById(R.id.item_ctg_content);
	}

	private void createQuantityPopup() {
		quantityPopupView = ViewUtils.createPickerView(resources.getString(R.string.food_customization_quantity), 
				new ViewUtils.ProgrammablePickerViewFiller() {	
			@Override
			public void fillPickers(final NumberPicker leftPicker, final NumberPicker rightPicker) {		
				// The left picker counts tens and the right one ones, so 1 and 2 give 12, which
				// limitQuantity then cuts to 10.
				leftPicker.setMaxValue(9);
				leftPicker.setMinValue(0);
				leftPicker.setValue(0);
				rightPicker.setMaxValue(9);
				rightPicker.setMinValue(0);
				rightPicker.setValue(0);
				NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {		
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						String quantity = String.valueOf(leftPicker.getValue() * 10 + rightPicker.getValue());
						quantityEdit.setText(quantity);
						limitQuantity(quantity);
					}
				};
				leftPicker.setOnValueChangedListener(listener);
				rightPicker.setOnValueChangedListener(listener);
			}
		});
	}

	private void createKcalPopup() {
		kcalPopupView = ViewUtils.createPickerView(resources.getString(R.string.food_customization_kcal), 
				new ViewUtils.ProgrammablePickerViewFiller() {

					@Override
					public void fillPickers(final NumberPicker leftPicker, final NumberPicker rightPicker) {		
						leftPicker.setMinValue(0);
						leftPicker.setMaxValue(9);
						leftPicker.setValue(0);
						rightPicker.setMinValue(0);
						rightPicker.setMaxValue(999);
						rightPicker.setValue(0);
						NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {		
							@Override
							public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
								// Left picker counts thousands and right counts ones up to 999, so 2
								// and 350 make 2350. The largest value, 9999, is capped to 5000 by
								// limitKcal.
								String kcal = String.valueOf(leftPicker.getValue() * 1000 + rightPicker.getValue());
								kcalEdit.setText(kcal);
								limitKcal(kcal);
							}
						};
						leftPicker.setOnValueChangedListener(listener);
						rightPicker.setOnValueChangedListener(listener);
					}
				});
	}
	
	private void limitKcal(String kcalEditStr) {
		if (!TextUtils.isEmpty(kcalEditStr)) {
			int kcal = Integer.valueOf(kcalEditStr);
			// Shows a toast and writes 5000 into the field; the pickers themselves keep their
			// larger values.
			if (kcal > 5000) {
				showOverToast(R.string.food_customization_kcal);
				kcalEdit.setText(String.valueOf(5000));
			}
		}
	}
	
	private void limitQuantity(String quantityEditStr) {
		if (!TextUtils.isEmpty(quantityEditStr)) {
			// Anything above 10 is replaced by 10 with a toast, so the picker pair 9 and 9 (99)
			// shows 10.
			long q = Integer.valueOf(quantityEditStr);
			if (q > 10) {
				showOverToast(R.string.food_customization_quantity);
				quantityEdit.setText(String.valueOf(10));
			}
		}
	}

	private void showQuantityPopupDelayed() {
		// A new Timer is created on each call and cancelled at destroy. Its task runs off the main
		// thread, so the popup is shown through runOnUiThread, unless the screen is closing by then.
		timer = new Timer();
		timer.schedule(new TimerTask() {	
			@Override
			public void run() {
				timer.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							showQuantityPopup(true);
						}
					}
				});
			}
		}, 600L);
	}

	private void showQuantityPopup(boolean isAnimated) {
		// The unit keyboard is hidden first so it does not cover the picker popup.
		hideKeyboard(unitEdit.getWindowToken());
		showPopup(popupWindow, quantityPopupView, isAnimated);
	}

	private void showKcalPopup(boolean isAnimated) {
		hideKeyboard(unitEdit.getWindowToken());
		showPopup(popupWindow, kcalPopupView, isAnimated);
	}

	private void fillFields() {
		if (record != null) {
			// The record value is read as JSON with the keys unit, number and calorie, and the
			// cursor is placed after the unit text.
			unitEdit.setText(JsonUtils.getString(record.getValue(), "unit"));
			unitEdit.setSelection(unitEdit.getText().length());
			quantityEdit.setText(JsonUtils.getString(record.getValue(), "number"));
			kcalEdit.setText(JsonUtils.getNumberString(record.getValue(), "calorie"));
			mealTypeGroup.checkItem(record.getType());
		} else {
			// A new food defaults to the meal slot chosen by FormulaUtils.getMealTimeSlot.
			mealTypeGroup.checkItem(FormulaUtils.getMealTimeSlot());
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	final void saveRecord() {
		
		// Fields are checked quantity, calories, unit; the first empty one gets a toast and its
		// own input (picker popup or keyboard), and nothing is saved.
		if (TextUtils.isEmpty(quantityEdit.getText())) {
			showInputToast(R.string.food_customization_quantity);
			showQuantityPopup(true);
		} else if (TextUtils.isEmpty(kcalEdit.getText())) {
			showInputToast(R.string.food_customization_kcal);
			showKcalPopup(true);
		}  else if (TextUtils.isEmpty(unitEdit.getText())) {
			showInputToast(R.string.food_customization_unit);
			showKeyboard(unitEdit);
		} else {		
			// Only a new food needs a name, custom flag 1 and a date parsed from recordDate; an
			// edited record keeps its own.
			if (record == null) {
				record = new Record();
				record.setName(foodName);
				record.setCustomFlag(Integer.valueOf(1));
				record.setDate(DateUtil.parseDate(recordDate));
			}
			
			// The checked position of the meal group is stored directly as the record type.
			int mealType = mealTypeGroup.getCheckedPosition();
			record.setType(mealType);
			// For example quantity 2, unit "cup" and 350 kcal are packed into one value string by
			// NumberUtils.buildFoodValue.
			int number = Integer.valueOf(quantityEdit.getText().toString());
			String unit = unitEdit.getText().toString();
			int kcal = Integer.valueOf(kcalEdit.getText().toString());
			record.setValue(NumberUtils.buildFoodValue(number, unit, kcal));
			LogUtils.log(appContext, TAG, "recordValue = " + record.getValue() 
					+ "==================================");
			
			try {
				// The save returns the record to keep, replacing the local one; on a JSONException
				// the trace is printed and the screen still navigates away.
				record = RecordSyncManager.getInstance().saveRecord(record);
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			// A new food returns to MainActivity on the record tab carrying the saved record; an
			// edit simply finishes back to the caller.
			if ( ! isModify) {
				Intent intent = new Intent(appContext, MainActivity.class);
				intent.putExtra("record", record);
				intent.putExtra(MainActivity.EXTRA_TAG_NAME, R.id.tab_record);
				startActivity(intent);
			} 
			finish();
		}
	}

	/**
	 * Returns true only when the popup was open and has just been closed, which onBackPressed
	 * relies on.
	 */
	final boolean dismissPopupIfShowing() {
		boolean dismissed = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			dismissed = true;
		}
		return dismissed;
	}

	private void showInputToast(int resId) {
		// Both toast helpers fill the given field's name into a shared format string.
		ToastUtil.show(resources.getString(R.string.food_record_input,
						resources.getString(resId)));
	}

	private void showOverToast(int resId) {
		ToastUtil.show(resources.getString(R.string.food_record_over,
				resources.getString(resId)));
	}

}
