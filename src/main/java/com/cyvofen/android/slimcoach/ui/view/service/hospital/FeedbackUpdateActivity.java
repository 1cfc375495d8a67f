/*
 * Shows one feedback record and lets the user edit and resubmit it. The record holds exercise,
 * portions for seven food groups, three yes/no habits, remarks and a summary. start passes a
 * record id and a status through intent extras, and initData reads them back. initView builds the
 * screen and requests the record's detail, and the detail event fills the form through fillData
 * while the seven portion fields keep a running total. On submit with a network connection,
 * createPasswordTipDialog validates, builds the request map and sends it, and the update event
 * closes the screen on success.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalFeedbackDetailBean;
import com.cyvofen.android.slimcoach.event.HospitalFeedbackDetailEvent;
import com.cyvofen.android.slimcoach.event.HospitalFeedbackUpdateEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.HospitalApi;

import listener.EmptyActionBarListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新反馈记录
 */
public class FeedbackUpdateActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, LoadingView.OnReloadingListener {
    /**
     * Intent extra keys; start writes and initData reads these same two keys, so they must stay in
     * step.
     */
    private static final String PARAM_ID = "id";
    private static final String PARAM_STATUS = "status";

    private LoadingView loadingView;
    /**
     * Id of the record being shown; used both to request its detail and as r_id in the update
     * request.
     */
    private String recordId;
    /**
     * Set only by fillData from the loaded detail and sent back as patient_id on submit; it stays
     * null until a detail has been filled in.
     */
    private String patientId;

    private TextView timeText;
    private TextView weekText;
    private EditText sportEdit;
    private EditText foodEdit;
    private EditText meatEdit;
    private EditText beanEdit;
    private EditText vegetableEdit;
    private EditText oilEdit;
    private EditText nutEdit;
    private EditText milkEdit;
    private TextView totalText;
    private CheckBox dessertCheck;
    private CheckBox drinkCheck;
    private CheckBox fryCheck;
    private EditText otherEdit;
    private EditText summaryEdit;
    private Button submitButton;

    /**
     * Record status from the launching intent; the value "finish" makes the screen read-only, with
     * submit hidden in bindViews and inputs disabled in fillData.
     */
    private String status;

    public static void start(Context context, String recordId, String status) {
        Intent intent = new Intent(context, FeedbackUpdateActivity.class);
        intent.putExtra(PARAM_ID, recordId);
        intent.putExtra(PARAM_STATUS, status);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        recordId = getIntent().getStringExtra(PARAM_ID);
        status = getIntent().getStringExtra(PARAM_STATUS);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback_update);
        checkAutoLogin();
        bindViews();
        bindListeners();
        loadingView = new LoadingView(this);
        loadingView.attachTo(findViewById(R.id.root));
        loadingView.setOnReloadingListener(this);
        // The loading view covers the layout's root until the detail event reports success or
        // failure; on failure its error state offers a retry that repeats this request through
        // reloading.
        loadingView.setStatus(LoadingView.STATUS_LOADING);

        HospitalApi.getInstance().getFeedbackDetail(recordId);
    }

    /**
     * Configures the action bar: a fixed title, hidden right-hand text, and a left button that
     * finishes the activity.
     */
    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("运动、营养方案执行情况登记");
        actionBar.setShowRightText(false);
        actionBar.setRightText("修改");
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                FeedbackUpdateActivity.this.finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
            }
        });
    }

    /**
     * Validates the form and, only if every check passes, sends the update and shows a saving
     * dialog; any failed check shows a toast and returns without sending. Each of the seven
     * portion fields follows the same rule: empty or a lone "." counts as 0, the value must be a
     * multiple of 0.5, and it must be at most 99. For example "1.5" passes (1.5 % 0.5 is 0), "1.3"
     * fails the step check (remainder 0.3), and "100" passes the step check but fails the limit.
     */
    private void createPasswordTipDialog() {
        String time = timeText.getText().toString();
        String sport = sportEdit.getText().toString();
        // Exercise content is the only required text; remarks and summary may be empty.
        if (TextUtils.isEmpty(sport)) {
            ToastUtil.showToast("请输入运动内容");
            return;
        }
        String food = foodEdit.getText().toString();
        // The "." case covers a user who has typed only the decimal point, which Float.parseFloat
        // cannot read.
        if (TextUtils.isEmpty(food) || ".".equals(food)) {
            food = "0";
        }
        float staple_food = Float.parseFloat(food);
        if (Float.parseFloat(food) % 0.5f != 0) {
            ToastUtil.showToast("主食输入错误，最小单位为0.5份");
            return;
        } else if (staple_food > 99) {
            ToastUtil.showToast("主食输入错误，最大份数为99份");
            return;
        }
        String meat = meatEdit.getText().toString();
        if (TextUtils.isEmpty(meat) || ".".equals(meat)) {
            meat = "0";
        }
        float me_food = Float.parseFloat(meat);
        if (Float.parseFloat(meat) % 0.5f != 0) {
            ToastUtil.showToast("肉蛋水产输入错误，最小单位为0.5份");
            return;
        } else if (me_food > 99) {
            ToastUtil.showToast("肉蛋水产输入错误，最大份数为99份");
            return;
        }
        String bean = beanEdit.getText().toString();
        if (TextUtils.isEmpty(bean) || ".".equals(bean)) {
            bean = "0";
        }
        float bean_num = Float.parseFloat(bean);
        if (Float.parseFloat(bean) % 0.5f != 0) {
            ToastUtil.showToast("豆类输入错误，最小单位为0.5份");
            return;
        } else if (bean_num > 99) {
            ToastUtil.showToast("豆类输入错误，最大份数为99份");
            return;
        }
        String vegetable = vegetableEdit.getText().toString();
        if (TextUtils.isEmpty(vegetable) || ".".equals(vegetable)) {
            vegetable = "0";
        }
        float vegetable_num = Float.parseFloat(vegetable);
        if (Float.parseFloat(vegetable) % 0.5f != 0) {
            ToastUtil.showToast("蔬菜输入错误，最小单位为0.5份");
            return;
        } else if (vegetable_num > 99) {
            ToastUtil.showToast("蔬菜输入错误，最大份数为99份");
            return;
        }
        String oil = oilEdit.getText().toString();
        if (TextUtils.isEmpty(oil) || ".".equals(oil)) {
            oil = "0";
        }
        float fat = Float.parseFloat(oil);
        if (Float.parseFloat(oil) % 0.5f != 0) {
            ToastUtil.showToast("油脂输入错误，最小单位为0.5份");
            return;
        } else if (fat > 99) {
            ToastUtil.showToast("油脂输入错误，最大份数为99份");
            return;
        }
        String nut = nutEdit.getText().toString();
        if (TextUtils.isEmpty(nut) || ".".equals(nut)) {
            nut = "0";
        }
        float nut_num = Float.parseFloat(nut);
        if (Float.parseFloat(nut) % 0.5f != 0) {
            ToastUtil.showToast("坚果输入错误，最小单位为0.5份");
            return;
        } else if (nut_num > 99) {
            ToastUtil.showToast("坚果输入错误，最大份数为99份");
            return;
        }
        String milk = milkEdit.getText().toString();
        if (TextUtils.isEmpty(milk) || ".".equals(milk)) {
            milk = "0";
        }
        float milk_num = Float.parseFloat(milk);
        if (Float.parseFloat(milk) % 0.5f != 0) {
            ToastUtil.showToast("奶类输入错误，最小单位为0.5份");
            return;
        } else if (milk_num > 99) {
            ToastUtil.showToast("奶类输入错误，最大份数为99份");
            return;
        }
        String other = otherEdit.getText().toString();
        String summary = summaryEdit.getText().toString();

        Map<String, String> param = new HashMap<String, String>();
        param.put("r_id", recordId);
        param.put("patient_id", patientId);
        // The date in timeText, which fillData writes as yyyy/MM/dd, is parsed back with the same
        // pattern and sent as seconds.
        long time_long = TimeUtils.toSeconds(TimeUtils.parseDateWithFormat(time, "yyyy/MM/dd"));
        param.put("create_time", String.valueOf(time_long));
        param.put("sport", sport);
        param.put("staple_food", NumberUtils.formatFloat(staple_food));
        param.put("me_food", NumberUtils.formatFloat(me_food));
        param.put("bean", NumberUtils.formatFloat(bean_num));
        param.put("vegetable", NumberUtils.formatFloat(vegetable_num));
        param.put("fat", NumberUtils.formatFloat(fat));
        param.put("nut", NumberUtils.formatFloat(nut_num));
        param.put("milk", NumberUtils.formatFloat(milk_num));
        // Check boxes are sent as "1" or "0", the same encoding fillData reads back when setting
        // them.
        param.put("dessert", dessertCheck.isChecked() ? "1" : "0");
        param.put("drink", drinkCheck.isChecked() ? "1" : "0");
        param.put("fry", fryCheck.isChecked() ? "1" : "0");
        param.put("remark", other);
        param.put("summary", summary);
        HospitalApi.getInstance().updateFeedback(param);
        // The loading dialog stays up until the update event arrives and dismisses it.
        showLoading(R.string.loading_save_data);
    }

    /**
     * Handles the update result: on success it toasts and closes the screen; on failure it prompts
     * for login only when the event says one is needed, and otherwise just dismisses the dialog.
     */
    public void onEventMainThread(HospitalFeedbackUpdateEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            ToastUtil.showToast("修改成功");
            finish();
        } else {
            if (event.isNeedLogin()) {
                showLoginIfNeeded();
            }
        }
    }

    private void bindViews() {
        timeText = (TextView) findViewById(R.id.tv_time);
        weekText = (TextView) findViewById(R.id.tv_week);
        sportEdit = (EditText) findViewById(R.id.et_sport);
        foodEdit = (EditText) findViewById(R.id.et_food);
        meatEdit = (EditText) findViewById(R.id.et_meat);
        beanEdit = (EditText) findViewById(R.id.et_bean);
        vegetableEdit = (EditText) findViewById(R.id.et_vegetable);
        oilEdit = (EditText) findViewById(R.id.et_oil);
        nutEdit = (EditText) findViewById(R.id.et_nut);
        milkEdit = (EditText) findViewById(R.id.et_milk);
        totalText = (TextView) findViewById(R.id.et_total);
        otherEdit = (EditText) findViewById(R.id.et_other);
        summaryEdit = (EditText) findViewById(R.id.et_summary);
        dessertCheck = (CheckBox) findViewById(R.id.cb_dessert);
        drinkCheck = (CheckBox) findViewById(R.id.cb_drink);
        fryCheck = (CheckBox) findViewById(R.id.cb_fry);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // status must already be set by initData, since it decides whether the record can be
        // submitted at all.
        if ("finish".equals(status)) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the seven portion fields feed the total; the three free-text fields get touch handling
     * so they can scroll inside the outer layout.
     */
    private void bindListeners() {
        foodEdit.addTextChangedListener(this);
        meatEdit.addTextChangedListener(this);
        beanEdit.addTextChangedListener(this);
        vegetableEdit.addTextChangedListener(this);
        oilEdit.addTextChangedListener(this);
        nutEdit.addTextChangedListener(this);
        milkEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        sportEdit.setOnTouchListener(this);
        otherEdit.setOnTouchListener(this);
        summaryEdit.setOnTouchListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One watcher instance serves all seven fields and ignores the Editable argument, so any
     * change recomputes the whole total. Unreadable text counts as 0 through parsePortion, so for
     * example 2, 1.5 and five empty fields give 3.5.
     */
    @Override
    public void afterTextChanged(Editable s) {
        totalText.setText("");
        float totalNum = 0;
        totalNum += parsePortion(foodEdit);
        totalNum += parsePortion(meatEdit);
        totalNum += parsePortion(beanEdit);
        totalNum += parsePortion(vegetableEdit);
        totalNum += parsePortion(oilEdit);
        totalNum += parsePortion(nutEdit);
        totalNum += parsePortion(milkEdit);
        totalText.setText(String.valueOf(totalNum));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Without a connection the form is neither validated nor sent; a network error
                // toast is shown instead.
                if (NetWork.isConnected(this)) {
                    createPasswordTipDialog();
                } else {
                    ToastUtil.showToast(R.string.network_error);
                }
                break;
        }
    }

    /**
     * Called from the loading view's retry; it returns to the loading state and requests the
     * detail again.
     */
    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getFeedbackDetail(recordId);
    }

    /**
     * Handles the detail response: success switches the loading view to loaded even when the bean
     * is null, leaving the form empty; failure shows the error state with its retry.
     */
    public void onEventMainThread(HospitalFeedbackDetailEvent event) {
        if (event.isSuccess()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalFeedbackDetailBean result = event.getFeedbackDetail();
            if (result != null) {
                fillData(result.getData());
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    private void fillData(HospitalFeedbackDetailBean.DataBean data) {
        if (data == null) return;
        // create_time is reformatted to yyyy/MM/dd, the pattern createPasswordTipDialog parses
        // back when submitting.
        timeText.setText(TimeUtils.formatTime(TimeUtils.parseDate(data.getCreate_time()), "yyyy/MM/dd"));
        weekText.setText(getString(R.string.hospital_week_day, data.getWeek(), data.getDay()));
        sportEdit.setText(data.getSport());
        foodEdit.setText(data.getStaple_food());
        meatEdit.setText(data.getMe_food());
        beanEdit.setText(data.getBean());
        vegetableEdit.setText(data.getVegetable());
        oilEdit.setText(data.getFat());
        nutEdit.setText(data.getNut());
        milkEdit.setText(data.getMilk());
        // Setting each portion text also fires afterTextChanged; this call sets the total once all
        // seven values are in place.
        updateTotal();
        dessertCheck.setChecked("1".equals(data.getDessert()));
        drinkCheck.setChecked("1".equals(data.getDrink()));
        fryCheck.setChecked("1".equals(data.getFry()));
        otherEdit.setText(data.getRemark());
        summaryEdit.setText(data.getSummary());
        patientId = data.getPatient_id();

        // Read-only mode disables the inputs only after they are filled, while the submit button
        // was already hidden in bindViews.
        if ("finish".equals(status)) {
            sportEdit.setEnabled(false);
            foodEdit.setEnabled(false);
            meatEdit.setEnabled(false);
            beanEdit.setEnabled(false);
            vegetableEdit.setEnabled(false);
            oilEdit.setEnabled(false);
            nutEdit.setEnabled(false);
            milkEdit.setEnabled(false);
            dessertCheck.setEnabled(false);
            drinkCheck.setEnabled(false);
            fryCheck.setEnabled(false);
            otherEdit.setEnabled(false);
            summaryEdit.setEnabled(false);
        }
    }

    private void updateTotal() {
        float totalNum = parsePortion(foodEdit) +
                parsePortion(meatEdit) +
                parsePortion(beanEdit) +
                parsePortion(vegetableEdit) +
                parsePortion(oilEdit) +
                parsePortion(nutEdit) +
                parsePortion(milkEdit);
        totalText.setText(String.valueOf(totalNum));
    }

    /**
     * Returns 0 for empty or unparsable text such as ".", so the running total never throws while
     * the user is still typing.
     */
    private float parsePortion(EditText edit) {
        String text = edit.getText().toString();
        try {
            return TextUtils.isEmpty(text) ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 编辑框可滚动时，禁止父布局拦截触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For each of the three multi-line fields, when its text can scroll, the parent is told
        // not to intercept while the finger is down, so a drag scrolls the text instead of the
        // page. On ACTION_UP, interception is allowed again. Returning false leaves the EditText's
        // own touch handling, such as cursor placement and focus, in place.
        if (v.getId() == R.id.et_sport && canScroll(sportEdit)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (v.getId() == R.id.et_other && canScroll(otherEdit)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (v.getId() == R.id.et_summary && canScroll(summaryEdit)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * 判断编辑框是否是可以滚动
     */
    private boolean canScroll(EditText editText) {
        // scrollRange is the full height of the laid-out text and scrollExtent the visible text
        // area inside the compound padding, so their difference is how far the text can scroll.
        // Example: text 600 px high in a 400 px area gives 200, and at scrollY 0 the final check 0
        // < 199 is true.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight()
                - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        // Text that exactly fills the area cannot scroll. When the text is shorter, the difference
        // is negative, and at scrollY 0 both tests below come out false.
        if (scrollDifference == 0) {
            return false;
        }

        // True when the text is scrolled down from its top, or when it is still more than one
        // pixel short of its bottom.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

}
