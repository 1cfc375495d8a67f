/*
 * Lets the user enter a quantity for a sport and saves it as a Record. Input comes from an
 * existing record (edit mode), a passed SportDetail, or a sport name and id, in which case the
 * detail is requested and delivered through SearchResultDetailEvent. Until the detail arrives, the
 * save action is hidden and calories read 0kCal. The chosen unit, the typed quantity and the body
 * weight on the record date produce the calorie figure shown while typing. Saving fills in the
 * record's note and hands it to RecordSyncManager. The screen closes once an UpdateRecordEvent for
 * the same start time and name reports success.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.event.SearchResultDetailEvent;
import com.cyvofen.android.slimcoach.event.StateLevelEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextLinearLayout;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;
import api.SchemeManager;
import api.SearchManager;

import app.json.JsonUtils;

import listener.EmptyActionBarListener;
import listener.TouchListener;

import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 编辑运动记录属性
 */
public class SportRecordActivity extends BaseFragmentActivity implements SuperToast.OnDismissListener,
        CheckedTextLinearLayout.OnItemCheckedListener, LoadingView.OnReloadingListener {

    public static final String TAG = SportRecordActivity.class.getSimpleName();
    public static final String EXTRA_SPORT_ID = "sport_id";
    public static final String EXTRA_SPORT_NAME = "sport_name";
    public static final String EXTRA_RECORD = "record";
    public static final String EXTRA_IS_MODIFY = "is_modify";
    public static final String EXTRA_SPORT_INFO = "sport_info";
    public static final String EXTRA_RECORD_DATE = "record_date";

    /**
     * Sport id used to request the detail. It is -1 when the Intent carries no id.
     */
    private long sportId;
    private String sportName;
    private String sportPicture;
    private ActionBar actionBar;
    private TextView unitText;           // 单位显示
    private EditText quantityEdit;       // 计量输入
    private CheckedTextLinearLayout unitLayout;   // 单位列表
    /**
     * True when an existing record was passed in. It hides the times unit in setupUnitList.
     */
    private boolean isModify = false;
    private Record record;
    private SportDetail sportDetail;
    private TextView detailText;
    /**
     * Body weight fed into the calorie formula, read for recordDate in loadUserWeight.
     */
    private float weight;
    /**
     * Date string of the record. A new record's start time is derived from it.
     */
    private String recordDate;
    private LoadingView loadingView;
    /**
     * Placeholders for loading, failure and empty URIs, memory and disk caching, power-of-two
     * downsampling and RGB_565 bitmaps.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.ic_none_picture).showImageForEmptyUri(R.drawable.ic_none_picture).cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void initBeforeData() {
        MobclickAgent.onEvent(appContext, "clk_mark");
        // Created before data loads so the reload listener is in place. It is bound to the content
        // view in createPasswordTipDialog.
        loadingView = new LoadingView(appContext);
        loadingView.setOnReloadingListener(this);
    }

    @Override
    protected void initData() {
        Intent extra = getIntent();
        // A passed record means edit mode. Its userId holds the sport id (see saveRecord), and its
        // date comes from its start time.
        record = (Record) extra.getSerializableExtra(EXTRA_RECORD);
        if (record != null) {
            isModify = true;
            sportName = record.getName();
            sportId = record.getUserId();
            recordDate = TimeUtils.formatDate(record.getStartTime());
        } else {
            // Without a record, a passed SportDetail supplies name and picture. Otherwise the bare
            // name and id extras are used and the detail is fetched later.
            sportDetail = (SportDetail) extra.getSerializableExtra(EXTRA_SPORT_INFO);
            if (sportDetail == null) {
                sportName = extra.getStringExtra(EXTRA_SPORT_NAME);
                sportId = extra.getLongExtra(EXTRA_SPORT_ID, -1L);
            } else {
                sportName = sportDetail.getName();
                sportPicture = sportDetail.getActionPicture();
            }
            recordDate = extra.getStringExtra(EXTRA_RECORD_DATE);
            // A missing or empty date falls back to today.
            if (TextUtils.isEmpty(recordDate)) {
                recordDate = TimeUtils.getTodayDate();
            }
        }
    }

    @Override
    protected void initAfterData() {
        if (sportDetail == null) {
            // The request is asynchronous. Its answer arrives in
            // onEventMainThread(SearchResultDetailEvent).
            requestSportDetail(sportId);
        }
        this.weight = AppRoot.getUser().getWeight();
        // Replaces the profile weight just read with the weight RecordSyncManager reports for
        // recordDate.
        loadUserWeight();
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putSerializable(EXTRA_RECORD, record);
        outState.putBoolean(EXTRA_IS_MODIFY, isModify);
        outState.putSerializable(EXTRA_SPORT_INFO, sportDetail);
        outState.putString(EXTRA_RECORD_DATE, recordDate);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        record = (Record) savedInstanceState.getSerializable(EXTRA_RECORD);
        isModify = savedInstanceState.getBoolean(EXTRA_IS_MODIFY);
        sportDetail = (SportDetail) savedInstanceState.getSerializable(EXTRA_SPORT_INFO);
        recordDate = savedInstanceState.getString(EXTRA_RECORD_DATE);
    }

    @Override
    protected void initView() {
        // createPasswordTipDialog must assign the unit layout, unit label and quantity field
        // before initInputViews fills them. The action bar must exist because setupUnitList
        // toggles its right text.
        setContentView(R.layout.activity_sport_record);
        checkAutoLogin();
        createPasswordTipDialog();
        initInputViews();
    }

    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                // The save action is disabled before saving so a second tap cannot submit twice.
                // It is re-enabled on rejection or when UpdateRecordEvent arrives.
                actionBar.rightTextView.setClickable(false);
                saveRecord();
            }
        });
    }

    private void createPasswordTipDialog() {

        View mainView = findViewById(R.id.llyt_content);
        loadingView.bindContentView(mainView);

        ImageView logoImage = (ImageView) findViewById(R.id.iv_sport_logo);
        // An empty or null picture URL shows the placeholder without calling the loader.
        if (TextUtils.isEmpty(sportPicture)) {
            logoImage.setImageResource(R.drawable.ic_none_picture);
        } else {
            ImageLoader.getInstance().displayImage(sportPicture, logoImage, imageOptions);
        }

        TextView nameEdit = (TextView) findViewById(R.id.tv_name);
        nameEdit.setText(sportName);

        detailText = (TextView) findViewById(R.id.tv_detail);

        // 单位处理
        unitLayout = (CheckedTextLinearLayout) findViewById(R.id.ctly_unit);
        unitText = (TextView) findViewById(R.id.tv_quantity_for_unit);
        quantityEdit = (EditText) findViewById(R.id.et_quantity);
        quantityEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calories are recomputed on every edit, including the programmatic setText in
                // fillRecordValue.
                updateCalories(quantityEdit.getText().toString());
            }
        });
        quantityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 避免重复点击时记录被添加
                    actionBar.rightTextView.setClickable(false);
                    saveRecord();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Shows 0kCal until there is a quantity and sportDetail has loaded. Text that is not an int,
     * including values beyond int range, also shows 0kCal. With the times unit, the count
     * is turned into units through needTime before calories are computed.
     */
    private void updateCalories(final String quantity) {
        String caloriesInfo = "0kCal";
        if (!TextUtils.isEmpty(quantity) && sportDetail != null) {
            final int number;
            try {
                // For example "30" gives 30, while "3.5" or "" throws and shows 0kCal.
                number = Integer.valueOf(quantity);
            } catch (NumberFormatException e) {
                detailText.setText(caloriesInfo);
                return;
            }
            int quantityValue = number;
            // The unit is read from the displayed label set in onItemChecked.
            if (Configs.UnitLabels.timesUnit.equals(unitText.getText().toString())) {
                quantityValue = FormulaUtils.calcExerciseUnits(sportDetail.getNeedTime(), number);
            }
            // The formula's float result is truncated before "kCal" is appended, so 152.7 shows as
            // "152kCal".
            caloriesInfo = (int) FormulaUtils.calcExerciseCalories((float) sportDetail.getMets(), quantityValue, weight) + "kCal";
        }

        detailText.setText(caloriesInfo);
    }

    private void scheduleFocus() {
        // 延时后将光标移到末尾并弹出键盘
        final Timer timer = new Timer();
        // Waits 100 + 500 = 600 ms on a Timer thread. The view work is posted with runOnUiThread,
        // and the timer is cancelled after its single run so its thread ends.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        quantityEdit.setSelection(quantityEdit.getText().length());
                        showKeyboard(quantityEdit);
                    }
                });
                timer.cancel();
                timer.purge();
            }
        }, 100 + 500);
    }

    private void saveRecord() {
        final String quantity = quantityEdit.getText().toString();
        int number;
        try {
            // For example "" or "abc" become 0 and "-5" stays -5; both are rejected below.
            number = Integer.valueOf(quantity);
        } catch (NumberFormatException e) {
            number = 0;
        }
        // The quantity must be a positive int; empty text or a value beyond int range counts as 0.
        // On rejection, save is enabled again so the user can retry.
        if (number <= 0) {
            ToastUtil.showCenterToast(R.string.sport_record_number_invalid);
            actionBar.rightTextView.setClickable(true);
            return;
        }
        // Connectivity is checked before a new record is built, so a rejected attempt leaves
        // record null.
        if (!NetWork.isConnected(appContext)) {
            ToastUtil.showToast(R.string.network_error);
            actionBar.rightTextView.setClickable(true);
            return;
        }
        // A new record keeps the sport id in userId, its name and the account. Count is 0, so the
        // end time is the start time plus a zero offset.
        if (null == record) {
            record = new Record();
            record.setUserId(sportDetail.getId());
            record.setType(sportName);
            record.setCount(0);
            record.setStartTime(TimeUtils.getDateTimeSeconds(recordDate));
            record.setCustomFlag(Integer.valueOf(0));
            record.setAccount(AppRoot.getUser().getUsername());
            record.setEndTime(DataUtils.addTimeOffset(record.getStartTime(), record.getCount()));
        }
        // The times count is converted just as in updateCalories. The converted value is what gets
        // stored, which is why edit mode offers no times unit.
        if (Configs.UnitLabels.timesUnit.equals(unitText.getText().toString())) {
            number = FormulaUtils.calcExerciseUnits(sportDetail.getNeedTime(), number);
        }
        final int cost = (int) FormulaUtils.calcExerciseCalories((float) sportDetail.getMets(), number, weight);
        // fillRecordValue later reads the "number" key of this note back into the quantity field.
        record.setNote(NumberUtils.buildSportRecordJson(number, cost));
        LogUtils.debug(appContext, TAG, "recordValue = " + record.getNote() + "==================================");

        // If a scheme record exists for this date, the record goes through deleteSchemeRecord
        // together with it. Otherwise it is uploaded directly.
        SchemeRecord sr = SchemeManager.getInstance().findRecord(0, recordDate);
        if(sr != null){
            /** 如果有方案 去比对方案 **/
            RecordSyncManager.getInstance().deleteSchemeRecord(record,sr);
        }else{
            RecordSyncManager.getInstance().uploadRecord(record);
        }


        // The loading indicator is dismissed only in onEventMainThread(UpdateRecordEvent).
        showLoading(R.string.loading_save_data);
    }

    public void onEventMainThread(UpdateRecordEvent event) {
        // The save action and loading indicator are reset for every event, including events for
        // other records.
        actionBar.rightTextView.setClickable(true);
        dismissLoading();
        if (event.isSuccess()) {
            // Only an event matching this record's start time and name shows success, posts
            // StateLevelEvent(true, 1) and closes the screen.
            if (event.getRecord().getStartTime() == record.getStartTime() && event.getRecord().getName().equals(record.getName())) {
                ToastUtil.showToast(R.string.save_success);
                EventBus.getDefault().post(new StateLevelEvent(true, 1));
                finish();
            }

        } else if (event.isNeedLogin()) {
            showLoginIfNeeded();
        }
    }

    private void requestSportDetail(long sportId) {
        SearchManager.getInstance().loadDetail("sport", sportId);
    }

    public void onEventMainThread(SearchResultDetailEvent<SportDetail> event) {
        if (event.isSuccess()) {
            if (event.hasData()) {
                this.sportDetail = event.getDetail();
                // Building the unit list also shows the save action and marks loading done.
                // Calories are then recomputed for any quantity already typed.
                setupUnitList();
                updateCalories(quantityEdit.getText().toString());
            }
        } else {
            if (event.isNeedLogin()) {
                showLoginIfNeeded();
            }
            // Any failure shows the error state, whose reload calls reloading(). A success without
            // data changes nothing.
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    private void initInputViews() {
        // With a passed detail the unit list is ready at once. Otherwise setupUnitList only hides
        // save until the detail event arrives.
        setupUnitList();
        fillRecordValue();
    }

    private void setupUnitList() {
        if (this.sportDetail == null) {
            actionBar.setShowRightText(false);
        } else {
            List<String> unitList = new ArrayList<>();
            // The first entry is a fixed label. The times unit is added only for new records whose
            // needTime is above 0.
            unitList.add("\u5206\u949f");
            if (!isModify && sportDetail.getNeedTime() > 0) {
                unitList.add(Configs.UnitLabels.timesUnit);
            }

            unitLayout.setList(unitList);
            unitLayout.setCheckedTextLinearLayoutListener(this);
            actionBar.setShowRightText(true);
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            // Focus and keyboard are scheduled every time the list is built.
            scheduleFocus();
        }
    }

    private void fillRecordValue() {
        // 填入已有记录的数量
        if (null == record) {
            // Setting null clears the field; updateCalories then shows 0kCal.
            quantityEdit.setText(null);
        } else {
            quantityEdit.setText(JsonUtils.getString(record.getNote(), "number"));
        }
    }

    private void loadUserWeight() {
        // Runs after recordDate has been set by initData.
        this.weight = RecordSyncManager.getInstance().getWeightOn(recordDate);
    }

    @Override
    public void reloading(View v) {
        // Uses the id from initData, so it applies to the name and id path.
        requestSportDetail(sportId);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    @Override
    public void onDismiss(View token) {
        // Finishes the activity when a SuperToast reporting to this listener is dismissed.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onItemChecked(CheckedTextLinearLayout linearLayout, CheckedTextView textView) {
        String newValue = textView.getText().toString();

        // The label is updated before recomputing, because updateCalories reads it to decide
        // whether to convert.
        unitText.setText(textView.getText());
        updateCalories(quantityEdit.getText().toString());

        // The hint appears each time the times unit is picked, until the preference is set.
        if (!AppPrefs.isNoSportRecordUnitTip() && Configs.UnitLabels.timesUnit.equals(newValue)) {
            showUnitHintDialog();
        }
    }

    private void showUnitHintDialog() {
        final SelectDialog2 dialog = new SelectDialog2(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.sport_record_dialog_title);
        dialog.setContentRes(R.string.sport_record_dialog_content);
        dialog.setLeftTextRes(R.string.sport_record_dialog_left_btn_text);
        dialog.setRightTextRes(R.string.sport_record_dialog_right_btn_text);
        dialog.setListener(new TouchListener() {

            @Override
            public void onDown(View v, int eventType, int id, Object obj) {
                // The onDown callback also stores the preference that stops the hint; onUp only
                // closes the dialog.
                dialog.dismiss();
                AppPrefs.setNoSportRecordUnitTip();
            }

            @Override
            public void onUp(View v, int eventType, int id, Object obj) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
