/*
 * Lets the user enter the calories burned by a named sport and saves them as a record, either
 * building a new one or changing an existing one that was passed in. The calorie field takes no
 * keyboard input. Its value comes only from a two-wheel picker in a popup. The popup opens on its
 * own shortly after start, on a tap of the calorie row, or when saving with an empty field. The
 * record, sport name, date and edit flag survive state saving, and saving goes through
 * RecordSyncManager before the screen closes.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import api.RecordSyncManager;
import com.cyvofen.android.slimcoach.app.AppRoot;
import app.json.JsonUtils;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.MainActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

import listener.EmptyActionBarListener;

/**
 * 运动自定义：设置运动消耗的热量
 */
public class SportCustomizationActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG = SportCustomizationActivity.class.getSimpleName();

    /**
     * Null until a record is passed in for editing or built by saveRecord for a new entry.
     */
    private Record record;

    private String sportName;
    private String recordDate;
    /**
     * True only when initData found a bundle under TAG, meaning an existing record is being
     * edited; it decides whether saving returns to MainActivity.
     */
    private boolean isModify;

    /**
     * The picker listener writes this field and saveRecord reads it, so its text is the one place
     * the chosen calorie value lives.
     */
    EditText quantityInput;

    PopupWindow popupWindow;

    Timer popupTimer;

    View popupView;

    private void showInputToast(int resId) {
        ToastUtil.show(resources.getString(R.string.food_record_input, resources.getString(resId)));
    }

    /**
     * Clamps the field to 5000: a larger value shows a toast and replaces the text with "5000",
     * while an empty string is left as is. For example, wheels 6 and 3 give "6003", which becomes
     * "5000".
     */
    private void limitQuantity(String newValue) {
        // 检查最大数量
        if (!TextUtils.isEmpty(newValue) && Integer.valueOf(newValue) > 5000) {
            showOverToast(R.string.sport_customization_quantity);
            quantityInput.setText(String.valueOf(5000));
        }
    }

    private void showOverToast(int resId) {
        ToastUtil.show(resources.getString(R.string.food_record_over, resources.getString(resId)));
    }

    private void initActionBar() {
        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new SportActionBarListener(this));
    }

    private void initSportViews() {
        final View sportNameView = findViewById(R.id.card_sport_name);
        final TextView sportTitle = (TextView) sportNameView.findViewById(R.id.item_tv_title);
        sportTitle.setText(R.string.sport_customization_name);
        final EditText sportContent = (EditText) sportNameView.findViewById(R.id.item_et_content);
        sportContent.setText(sportName);
        sportContent.setInputType(InputType.TYPE_NULL);

        final View sportEnergy = findViewById(R.id.card_sport_energy);
        sportEnergy.setOnClickListener(this);
        final TextView energyTitle = (TextView) sportEnergy.findViewById(R.id.item_tv_title);
        energyTitle.setText(R.string.sport_customization_quantity);
        final TextView unitText = (TextView) sportEnergy.findViewById(R.id.item_tv_unit);
        unitText.setVisibility(View.VISIBLE);
        unitText.setText(R.string.food_customization_kcal_unit);
        quantityInput = (EditText) sportEnergy.findViewById(R.id.item_et_content);
        quantityInput.setHint(R.string.food_customization_kcal_hint);
        // TYPE_NULL keeps the soft keyboard away, so text only arrives from the picker.
        quantityInput.setInputType(InputType.TYPE_NULL);
        // In edit mode the field starts with the "calorie" entry of the stored record value.
        if (record != null) {
            quantityInput.setText(JsonUtils.getString(record.getRecordValue(), "calorie"));
        }
    }

    private void initKcalView() {
        popupView = ViewUtils.createPickerView(resources.getString(R.string.food_customization_kcal), new KcalPopupListener(this));
    }

    /**
     * Opens the popup 600 ms after the call; the task runs on the Timer's own thread and passes
     * the showing to the UI thread.
     */
    private void schedulePopupShow() {
        popupTimer = new Timer();
        popupTimer.schedule(new PopupShowTask(this), 600L);
    }

    final void saveRecord() {
        // An empty field blocks saving: the user is asked to enter the amount and the picker popup
        // is opened again.
        if (TextUtils.isEmpty(quantityInput.getText())) {
            showInputToast(R.string.sport_customization_quantity);
            showPopup(popupWindow, popupView, true);
        } else {
            // Only a new entry is built here, and recordDate must be parseable by
            // DateUtil.parseDate. An edited record keeps its name, type, state and date and only
            // gets a new value.
            if (record == null) {
                record = new Record();
                record.setName(sportName);
                record.setTypeId(Integer.valueOf(1));
                record.setState("0");
                record.setDate(DateUtil.parseDate(recordDate));
            }
            // The text is parsed as a whole integer; the picker only ever writes digits.
            int calorie = Integer.valueOf(quantityInput.getText().toString());
            record.setRecordValue(NumberUtils.buildRecordValue(60, "0", calorie));
            LogUtils.log(appContext, TAG, "recordValue = " + record.getRecordValue() + "==================================");
            try {
                // The synced record replaces the local one. If a JSONException is thrown it is
                // only printed, the unsynced record stays, and the screen still closes below.
                record = RecordSyncManager.getInstance().saveRecord(record);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            // A new entry goes back to MainActivity on the record tab, carrying the saved record;
            // an edit just closes and returns to the caller.
            if (!isModify) {
                Intent intent = new Intent(appContext, MainActivity.class);
                intent.putExtra("record", record);
                intent.putExtra(MainActivity.EXTRA_TAG_NAME, R.id.tab_record);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sport_customization);
        initActionBar();
        initSportViews();
        createPopup();
    }

    @Override
    protected void saveState(Bundle outState) {
        // These keys must match the ones read in restoreState.
        outState.putBoolean("is_modify", isModify);
        outState.putSerializable("record", record);
        outState.putString("sport_name", sportName);
        outState.putString("record_date", recordDate);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        isModify = savedInstanceState.getBoolean("is_modify");
        record = (Record) savedInstanceState.getSerializable("record");
        sportName = savedInstanceState.getString("sport_name");
        recordDate = savedInstanceState.getString("record_date");
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        // A bundle stored under TAG marks edit mode and carries the record; otherwise the sport
        // name and date arrive as plain extras.
        final Bundle data = intent.getBundleExtra(TAG);
        if (data != null) {
            record = (Record) data.getSerializable("record");
            isModify = true;
        } else {
            sportName = intent.getStringExtra("sport_name");
            recordDate = intent.getStringExtra("record_date");
            LogUtils.log(appContext, TAG, "mSportName = " + sportName + "======================");
            // A new entry without a sport name cannot be named, so start-up fails at once with a
            // RuntimeException.
            if (TextUtils.isEmpty(sportName)) {
                throw new RuntimeException("SportCustomizationActivity must be start with valid sport name");
            }
        }
    }

    @Override
    protected void initAfterData() {
        // In edit mode the name and date come from the record, so the views and saving read the
        // same fields in both modes.
        if (isModify) {
            sportName = record.getName();
            recordDate = DateUtil.formatDate(record.getDate());
        }
    }

    @Override
    protected void createDialog() {
        // The popup is not shown at once but after the delay set in schedulePopupShow.
        schedulePopupShow();
    }

    public void createPopup() {
        // The popup spans the full screen width and its height wraps the picker view; being
        // focusable and outside-touchable, it closes on a touch outside it.
        popupWindow = new PopupWindow(ViewUtils.getScreenWidth(AppRoot.getContext()), LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        initKcalView();
    }

    /**
     * Returns whether a popup was actually dismissed, so the caller knows the back press has been
     * used up.
     */
    final boolean hidePopupIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker popup, and only leaves the screen when none is showing.
        if (!hidePopupIfShowing()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the calorie row registers this listener, so any click here opens the picker.
        showPopup(popupWindow, popupView, false);
    }

    /** Left button leaves as back does; the right text saves. */
    static class SportActionBarListener extends EmptyActionBarListener {
        private final SportCustomizationActivity activity;

        SportActionBarListener(SportCustomizationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            activity.onBackPressed();
        }

        @Override
        public void onRightTextClick() {
            activity.saveRecord();
        }
    }

    /** The calorie pickers: the left one counts thousands, the right one ones; the sum goes into the field. */
    static class KcalPopupListener extends ViewUtils.ProgrammablePickerViewFiller {
        private final SportCustomizationActivity activity;

        KcalPopupListener(SportCustomizationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void fillPickers(final NumberPicker leftPicker, final NumberPicker rightPicker) {
            // Each wheel runs from 0 to 9, so the reachable values are thousands plus ones, from 0
            // up to 9009 before the 5000 limit.
            leftPicker.setMinValue(0);
            leftPicker.setMaxValue(9);
            rightPicker.setMinValue(0);
            rightPicker.setMaxValue(9);
            NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // For example, left 2 and right 7 give "2007". Both wheels share this
                    // listener, so turning either one rewrites the whole value.
                    String kcal = String.valueOf(leftPicker.getValue() * 1000 + rightPicker.getValue());
                    activity.quantityInput.setText(kcal);
                    // Runs after setText, so a value over 5000 is overwritten right away.
                    activity.limitQuantity(kcal);
                }
            };
            leftPicker.setOnValueChangedListener(listener);
            rightPicker.setOnValueChangedListener(listener);
        }
    }

    /** Opens the calorie popup on the UI thread. */
    static class PopupShowTask extends TimerTask {
        private final SportCustomizationActivity activity;

        PopupShowTask(SportCustomizationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The task runs only once, so the timer is cancelled as soon as it fires.
            activity.popupTimer.cancel();
            // Timer tasks run off the main thread, and the popup has to be shown from the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showPopup(activity.popupWindow, activity.popupView, true);
                }
            });
        }
    }

    static class PopupDismissListener implements PopupWindow.OnDismissListener {
        PopupDismissListener(SportCustomizationActivity activity) {
        }

        @Override
        public void onDismiss() {
        }
    }
}
