/*
 * Lets the user log an amount of one food for one meal on one date, either creating a new record
 * or editing a record passed in the intent. Intent extras or a saved bundle fill record,
 * foodDetail, recordDate and recordType. When no food detail was passed, trackFood requests it,
 * and onEventMainThread(SearchResultDetailEvent) stores the reply and calls refreshFoodDetail to
 * fill the unit and meal pickers. Submitting, from the action bar text or the keyboard's done key,
 * converts the amount to grams, writes the note JSON and hands the record to RecordSyncManager.
 * The action bar text is made unclickable while a save is pending and is re-enabled on each early
 * return and when onEventMainThread(UpdateRecordEvent) receives the reply.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.event.SearchResultDetailEvent;
import com.cyvofen.android.slimcoach.event.StateLevelEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextLinearLayout;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;
import api.SchemeManager;
import api.SearchManager;

import app.json.JsonUtils;

import listener.EmptyActionBarListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodRecordActivity extends BaseFragmentActivity implements View.OnClickListener,
        SuperToast.OnDismissListener, CheckedTextLinearLayout.OnItemCheckedListener, LoadingView.OnReloadingListener {

    public static final String LOG_TAG = FoodRecordActivity.class.getSimpleName();

    /**
     * KEY_RECORD_DATA, KEY_FOOD_INFO, KEY_RECORD_DATE and KEY_RECORD_TYPE serve both as intent
     * extra names and as saved-state keys, while KEY_IS_MODIFY is used only in the saved bundle.
     */
    public static final String KEY_RECORD_DATA = "record_data";
    public static final String KEY_RECORD_DATE = "record_date";
    public static final String KEY_RECORD_TYPE = "record_type";
    public static final String KEY_FOOD_ID = "food_id";
    public static final String KEY_FOOD_NAME = "food_name";
    public static final String KEY_FOOD_INFO = "foodinfo";
    public static final String KEY_IS_MODIFY = "is_modify";

    public static final int[] LOAD_TIMEOUTS_MS = {1000, 20000, 5000};

    public static final int[] COLUMN_SPANS = {3, 4, 3};

    /**
     * Id passed to trackFood; it comes from record.getUserId() when editing, or from the
     * KEY_FOOD_ID extra, which defaults to -1.
     */
    private long foodId;
    private String foodName;

    private ImageView foodLogoView;
    private TextView foodDetailView;
    private TextView quantityUnitView;

    private EditText quantityInput;

    private CheckedTextLinearLayout mealTypeLayout;
    private CheckedTextLinearLayout unitLayout;

    private LoadingView loadingView;

    private ActionBar actionBar;

    /**
     * unitNames is the fixed unit list from resources, and a stored note's "unit" value is a
     * 1-based index into it; unitItems is that list plus the current food's own unit names.
     */
    private List<String> unitNames;
    private List<String> unitItems;

    private List<String> mealTypeNames;

    private FoodDetail foodDetail;

    private Record record;

    /**
     * Meal type as a 1-based index into mealTypeNames (default 1); it also sets the record's count
     * and end-time offset and selects the scheme record.
     */
    private int recordType;

    private String recordDate;

    /**
     * Shows a placeholder while loading or for an empty URI and an error image on failure, caches
     * in memory and on disk, and decodes with power-of-two subsampling in RGB_565, which takes
     * half the bytes per pixel of ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.ic_none_picture)
            .showImageForEmptyUri(R.drawable.ic_none_picture)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * True when an existing record was passed in; it is carried across saveState and restoreState.
     */
    private boolean isModify = false;

    @Override
    protected void initBeforeData() {
        MobclickAgent.onEvent(appContext, "clk_mark");

        unitNames = Arrays.asList(resources.getStringArray(R.array.food_record_unit));

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and the addAll
        // in refreshFoodDetail would throw UnsupportedOperationException on it.
        unitItems = new ArrayList<>(unitNames);

        mealTypeNames = Arrays.asList(resources.getStringArray(R.array.food_record_meal));

        // Created here but attached to the content container only in initView; its reload callback
        // is reloading().
        loadingView = new LoadingView(appContext);

        loadingView.setOnReloadingListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        record = (Record) intent.getSerializableExtra(KEY_RECORD_DATA);

        // Edit mode: date, name, food id and meal type are all taken from the stored record, and
        // foodDetail stays null, so initAfterData fetches it.
        if (record != null) {
            recordDate = TimeUtils.formatDate(record.getStartTime());

            foodName = record.getName();

            foodId = record.getUserId();

            recordType = record.getCount();

            isModify = true;
        } else {
            foodDetail = (FoodDetail) intent.getSerializableExtra(KEY_FOOD_INFO);

            // Without a FoodDetail, only the name and id come from the extras, and the detail is
            // loaded later by id.
            if (foodDetail == null) {
                foodName = intent.getStringExtra(KEY_FOOD_NAME);

                foodId = intent.getLongExtra(KEY_FOOD_ID, -1);
            } else {
                foodName = foodDetail.getName();
            }

            // A missing date extra, or an empty one, falls back to today.
            recordType = intent.getIntExtra(KEY_RECORD_TYPE, 1);

            recordDate = intent.getStringExtra(KEY_RECORD_DATE);

            if (TextUtils.isEmpty(recordDate)) {
                recordDate = TimeUtils.getTodayDate();
            }
        }
    }

    @Override
    protected void initAfterData() {
        // Skipped when the caller supplied the detail, so no request is made and refreshFoodDetail
        // in initView already has data.
        if (foodDetail == null) {
            trackFood(foodId);
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        // Stores exactly what restoreState reads back under the same keys.
        outState.putSerializable(KEY_RECORD_DATA, record);
        outState.putSerializable(KEY_FOOD_INFO, foodDetail);
        outState.putString(KEY_RECORD_DATE, recordDate);
        outState.putBoolean(KEY_IS_MODIFY, isModify);
        outState.putInt(KEY_RECORD_TYPE, recordType);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        record = (Record) savedInstanceState.get(KEY_RECORD_DATA);
        foodDetail = (FoodDetail) savedInstanceState.getSerializable(KEY_FOOD_INFO);
        recordDate = savedInstanceState.getString(KEY_RECORD_DATE);
        isModify = savedInstanceState.getBoolean(KEY_IS_MODIFY);
        recordType = savedInstanceState.getInt(KEY_RECORD_TYPE);
    }

    @Override
    protected void initView() {
        // Views must be bound before refreshFoodDetail runs, because it writes to the detail,
        // logo, picker and input views; the name view shows the foodName set in initData.
        setContentView(R.layout.activity_food_record);

        checkAutoLogin();

        createPasswordTipDialog();

        initInputViews();

        refreshFoodDetail();
    }

    private void checkAutoLogin() {
        // Binds the action bar and hides its right text, the submit control, until
        // refreshFoodDetail has a food detail.
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setShowRightText(false);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onRightTextClick() {
                // Made unclickable before submitting so a second tap cannot send the record twice;
                // submitRecord or the update reply turns it back on.
                actionBar.rightTextView.setClickable(false);
                submitRecord();
            }

            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void createPasswordTipDialog() {
        final View parent = findViewById(R.id.llyt_content);

        // Covers the content container with the loading view, whose error state offers reloading.
        loadingView.attachTo(parent);

        foodLogoView = (ImageView) findViewById(R.id.iv_food_logo);

        TextView nameView = (TextView) findViewById(R.id.tv_name);

        nameView.setText(foodName);

        foodDetailView = (TextView) findViewById(R.id.tv_detail);
    }

    private void initInputViews() {
        mealTypeLayout = (CheckedTextLinearLayout) findViewById(R.id.ctly_meal_type);

        mealTypeLayout.setCheckedTextLinearLayoutListener(this);

        quantityUnitView = (TextView) findViewById(R.id.tv_quantity_for_unit);

        unitLayout = (CheckedTextLinearLayout) findViewById(R.id.ctly_unit);

        unitLayout.setCheckedTextLinearLayoutListener(this);

        quantityInput = (EditText) findViewById(R.id.et_quantity);

        // The keyboard's done key submits just like the action bar; returning false leaves the
        // action unconsumed, so the platform's default handling still runs.
        quantityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    actionBar.rightTextView.setClickable(false);
                    submitRecord();
                }
                return false;
            }
        });

        // This button is the only view given this activity as click listener, so onClick opens the
        // estimate screen without checking the id.
        findViewById(R.id.btn_estimate).setOnClickListener(this);
    }

    /**
     * After 600 ms on the Timer's background thread, it switches to the UI thread, since views may
     * only be touched there, puts the cursor after any prefilled amount and shows the keyboard. It
     * then cancels the timer so its thread ends.
     */
    private void scheduleFocusInput() {
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        quantityInput.setSelection(quantityInput.getText().length());
                        showKeyboard(quantityInput);
                        timer.cancel();
                        timer.purge();
                    }
                });
            }
        }, 600);
    }

    private void submitRecord() {
        int typedQuantity;
        try {
            // Integer.valueOf throws NumberFormatException for empty or non-numeric text, and the
            // catch turns that into 0.
            typedQuantity = Integer.valueOf(quantityInput.getText().toString());
        } catch (NumberFormatException e) {
            typedQuantity = 0;
        }
        // An empty quantity, a quantity of 0 or one beyond int range is rejected before any
        // network check.
        if (typedQuantity == 0) {
            ToastUtil.showCenterToast(resources.getString(R.string.food_record_input_quantity));
            showKeyboard(quantityInput);
            actionBar.rightTextView.setClickable(true);
            return;
        } else if (!NetWork.isConnected(appContext)) {
            ToastUtil.showToast(R.string.network_error);
            actionBar.rightTextView.setClickable(true);
            return;
        }

        // A new record is built from foodDetail only when none was passed in. Its start time comes
        // from recordDate and its end time from addTimeOffset with the meal type. An edited record
        // keeps its stored times.
        if (record == null) {
            record = new Record();
            record.setUserId(foodDetail.getId());
            record.setType(foodDetail.getName());
            record.setStartTime(TimeUtils.getDateTimeSeconds(recordDate));
            record.setCustomFlag(0);
            record.setAccount(AppRoot.getUser().getUsername());

            record.setEndTime(DataUtils.addTimeOffset(record.getStartTime(),
                    recordType));
        }

        int quantity = 0;
        int quantityInGram = 0;

        // Cannot throw here, because the same text already parsed to a non-zero value above.
        quantity = Integer.valueOf(quantityInput.getText().toString());

        // Uses the label of the checked unit; refreshFoodDetail checks one whenever it has a food
        // detail.
        String unit = unitLayout.getCheckedChild().getText().toString();

        try {
            quantityInGram = FormulaUtils
                    .convertAmount(quantity, unit, foodDetail.getCalorie(),
                            foodDetail.getUnitWeights());
        } catch (Exception e) {
            // If the food's data cannot convert the amount, the error is logged, a centred toast
            // is shown and the button is re-enabled, and nothing is saved.
            LogUtils.error(appContext, LOG_TAG, e.getMessage(), e);

            ToastUtil.showCenterToast("当前食物信息有误，请稍后重试！");

            actionBar.rightTextView.setClickable(true);

            return;
        }

        record.setCount(recordType);
        // refreshFoodDetail later reads this note back, looking first for "new_unit" and
        // "new_number", then for "unit" and "number".
        record.setNote(NumberUtils.buildFoodRecordJson(quantity, String.valueOf(unit),
                quantityInGram, unitNames, foodDetail.getUnitWeights()));

        LogUtils.debug(appContext, LOG_TAG, "mRecord.getType() = " + record.getCount()
                + "==================================");
        LogUtils.debug(appContext, LOG_TAG, "recordValue = " + record.getNote()
                + "==================================");

        // If a scheme record exists for the same meal type and date, the record goes through
        // deleteSchemeRecord; otherwise it is uploaded directly.
        SchemeRecord schemeRecord = SchemeManager.getInstance().findRecord(recordType,
                recordDate);

        if (schemeRecord != null) {
            RecordSyncManager.getInstance().deleteSchemeRecord(record, schemeRecord);
        } else {
            RecordSyncManager.getInstance().uploadRecord(record);
        }

        // The loading dialog is dismissed in onEventMainThread(UpdateRecordEvent).
        showLoading(R.string.loading_save_data);
    }

    public void onEventMainThread(UpdateRecordEvent event) {
        // Every reply, success or failure, re-enables submit and dismisses loading.
        actionBar.rightTextView.setClickable(true);

        dismissLoading();

        if (event.isSuccess()) {
            // Success closes the screen only when the reply's record has this record's start time
            // and name, so replies about other records leave it open.
            if (event.getRecord().getStartTime() == record.getStartTime()
                    && event.getRecord().getName().equals(record.getName())) {
                ToastUtil.showToast(R.string.save_success);

                HomeFragment3.setRecordValue(record.getCount() == 0);

                EventBus.getDefault().post(new StateLevelEvent(true, 1));

                finish();
            }
        } else if (event.isNeedLogin()) {
            showLoginIfNeeded();
        }
    }

    private void trackFood(long id) {
        // Asks for the detail of kind "food"; the result arrives in
        // onEventMainThread(SearchResultDetailEvent).
        SearchManager.getInstance().loadDetail("food", id);
    }

    public void onEventMainThread(SearchResultDetailEvent<FoodDetail> event) {
        if (event.isSuccess()) {
            // Successful replies flagged as selected are ignored; any other success replaces
            // foodDetail and redraws.
            if (!event.isSelected()) {
                foodDetail = event.getDetail();

                refreshFoodDetail();
            }
        } else {
            if (event.isNeedLogin()) {
                showLoginIfNeeded();
            }

            // The error state lets the user retry through reloading().
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    /**
     * Runs once from initView, possibly before the detail exists, and again when a fetched detail
     * arrives. Without a detail, it shows 0 calories and keeps submit hidden. With one, it shows
     * calories and the logo, enables submit, marks loading done and focuses the amount field.
     */
    private void refreshFoodDetail() {
        if (foodDetail == null) {
            foodDetailView.setText(resources.getString(R.string.food_details_content, 0));

            actionBar.setShowRightText(false);
        } else {
            foodDetailView.setText(resources.getString(R.string.food_details_content, foodDetail.getCalorie()));

            if (TextUtils.isEmpty(foodDetail.getLogo())) {
                foodLogoView.setImageResource(R.drawable.ic_none_picture);
            } else {
                ImageLoader.getInstance().displayImage(foodDetail.getLogo(), foodLogoView, imageOptions);
            }

            actionBar.setShowRightText(true);

            loadingView.setStatus(LoadingView.STATUS_LOADED);

            scheduleFocusInput();
        }

        if (foodDetail != null) {
            if (foodDetail.getUnitWeights() != null) {
                // The food's own unit names are appended after the fixed units, so positions in
                // unitNames stay valid.
                unitItems.addAll(foodDetail.getUnitWeights().keySet());
            }

            unitLayout.setList(unitItems);

            LogUtils.debug(LOG_TAG, "mUnits = " + new JSONArray(unitItems).toString());

            mealTypeLayout.setList(mealTypeNames);
            // Converts the 1-based meal type to a list index: recordType 1 checks the first meal
            // name.
            mealTypeLayout.setCheckedByText(mealTypeNames.get(recordType - 1));

            if (record == null) {
                unitLayout.setCheckedByText(unitNames.get(0));
            } else {

                // Editing: the amount prefers "new_unit" and "new_number"; otherwise "unit" is
                // read as a 1-based index, so "unit":2 checks unitNames.get(1), and "number" fills
                // the amount.
                JSONObject jsonObject = JsonUtils.parseJsonObject(record.getNote());

                String newUnit = jsonObject.optString("new_unit");

                if (!TextUtils.isEmpty(newUnit)) {
                    unitLayout.setCheckedByText(newUnit);
                    quantityInput.setText(jsonObject.optString("new_number"));
                } else {
                    unitLayout.setCheckedByText(unitNames.get(jsonObject.optInt("unit") - 1));
                    quantityInput.setText(jsonObject.optString("number"));
                }
            }
        }
    }

    @Override
    public void reloading(View view) {
        trackFood(foodId);

        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    private void showOverQuantityHint() {
        ToastUtil.showCenterToast(resources.getString(R.string.food_record_over_quantity));
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, FoodEstimateActivity.class));
    }

    @Override
    public void onDismiss(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the page-view record that onPause ends.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onItemChecked(CheckedTextLinearLayout parent, CheckedTextView child) {
        // The unit label next to the amount changes only when the checked text is one of
        // unitItems.
        if (parent == unitLayout) {
            String unit = child.getText().toString();

            if (unitItems.contains(unit)) {
                quantityUnitView.setText(unit);
            }
        } else if (parent == mealTypeLayout) {
            // The meal child's tag must be an Integer, or the cast throws ClassCastException; it
            // becomes the meal type used by submitRecord.
            recordType = (Integer) child.getTag();
        }
    }
}
