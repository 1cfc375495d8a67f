/*
 * Edits one weight record passed in as a serialized DataBean. The screen pre-fills the date,
 * week/day, weight, fat and muscle, and sends changes through HospitalApi.updateWeight. The reply
 * arrives as a HospitalWeightUpdateEvent; on success the screen sets RESULT_OK and closes, which
 * tells the caller to reload its list. When the "status" extra is "finish", the submit button is
 * hidden and the three inputs are disabled, so the record can only be viewed. dataBean and status
 * are set in initData and read by the view setup, fillData and the submit path.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalWeightListBean;
import com.cyvofen.android.slimcoach.event.HospitalWeightUpdateEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.HospitalApi;

import listener.EmptyActionBarListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改体重
 */
public class WeightUpdateActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView timeView;
    private TextView weekView;

    private EditText weightEdit;//体重
    private EditText fatEdit;//体脂率
    private EditText muscleEdit;//肌肉率

    private HospitalWeightListBean.DataBean dataBean;
    private String status;

    /**
     * Started for a result so the caller's onActivityResult receives the RESULT_OK set after a
     * successful update, under the requestCode given here.
     */
    public static void start(Activity activity,HospitalWeightListBean.DataBean  weightListBean,int requestCode,String status) {
        Intent intent = new Intent(activity, WeightUpdateActivity.class);
        intent.putExtra("data",weightListBean);
        intent.putExtra("status",status);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void initData() {
        super.initData();
        // Null when the "data" extra is missing.
        dataBean = (HospitalWeightListBean.DataBean) getIntent().getSerializableExtra("data");
        status=getIntent().getStringExtra("status");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_weight_update);
        if (dataBean==null){
            finish();
        }
        checkAutoLogin();
        createPasswordTipDialog();
        fillData();
    }

    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("修改体重");
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                WeightUpdateActivity.this.finish();
            }
        });

    }

    private void createPasswordTipDialog() {
        timeView = (TextView) findViewById(R.id.tv_time);
        weekView = (TextView) findViewById(R.id.tv_week);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        fatEdit = (EditText) findViewById(R.id.et_fat);
        muscleEdit = ((EditText) findViewById(R.id.et_muscle));
        // A single listener serves the screen; onClick dispatches on the view id.
        findViewById(R.id.btn_submit).setOnClickListener(this);

        if("finish".equals(status)){
            findViewById(R.id.btn_submit).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
        }
    }


    private void fillData() {

        if (dataBean!=null){
            // create_time is parsed into a date and shown as year/month/day.
            timeView.setText(TimeUtils.parseDateWithFormat(TimeUtils.parseDate(dataBean.getCreate_time()),"yyyy/MM/dd"));
            // The week and day values are filled into the hospital_week_day string resource.
            weekView.setText(getString(R.string.hospital_week_day,dataBean.getWeek(),dataBean.getDay()));
            weightEdit.setText(dataBean.getWeight());
            fatEdit.setText(dataBean.getFat());
            muscleEdit.setText(dataBean.getMuscle());

            // Read-only mode for "finish"; the submit button is already hidden in
            // createPasswordTipDialog.
            if("finish".equals(status)){
                weightEdit.setEnabled(false);
                fatEdit.setEnabled(false);
                muscleEdit.setEnabled(false);
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // When offline only a toast is shown; nothing is sent and no loading dialog opens.
                if (NetWork.isConnected(this)) {
                    submitWeight();
                } else {
                    ToastUtil.showToast(R.string.network_error);
                }
                break;
        }
    }

    /**
     * Only the weight is checked, and it must be between 20 and 200 inclusive. Fat and muscle are
     * sent with it unless left empty.
     */
    private void submitWeight() {
        String weightString = weightEdit.getText().toString();

        // An empty field and a non-numeric one show the same prompt.
        if (TextUtils.isEmpty(weightString)) {
            ToastUtil.showToast("请输入体重");
        } else {
            //浮点数
            float weight;
            try {
                weight = Float.parseFloat(weightString);
            } catch (NumberFormatException e) {
                ToastUtil.showToast("请输入体重");
                return;
            }
            // Bounds are inclusive: "19.9" is rejected, "20" and "200" pass, "200.1" is rejected.
            if (weight < 20) {
                ToastUtil.showToast("体重值最小不能小于20");
            } else if (weight > 200) {
                ToastUtil.showToast("体重值最大不能大于200");
            } else {
                // Rounds to one decimal, e.g. 65.37 → 653.7 → 654 → 65.4, so the value sent has at
                // most one fractional digit.
                weight = Math.round(weight * 10) / 10f;
                Map<String,String> params=new HashMap<>();
                // id and patient_id come from the record being edited, so the update targets that
                // record.
                params.put("id",dataBean.getId());
                params.put("patient_id",dataBean.getPatient_id());
                params.put("weight", String.valueOf(weight));
                // Fat and muscle are sent as typed, with no parsing or range check; empty fields
                // are left out of the map.
                if (!TextUtils.isEmpty(fatEdit.getText())) {
                    params.put("fat", fatEdit.getText().toString());
                }
                if (!TextUtils.isEmpty(muscleEdit.getText())) {
                    params.put("muscle", muscleEdit.getText().toString());
                }
                // create_time is taken from the record, not from the displayed text, passed
                // through TimeUtils.parseDate twice, and sent in its string form.
                params.put("create_time",String.valueOf(TimeUtils.parseDate(TimeUtils.parseDate(dataBean.getCreate_time()))));

                HospitalApi.getInstance().updateWeight(params);
                // The loading dialog opens after the request is queued; onEventMainThread closes
                // it whatever the outcome.
                showLoading(R.string.loading_save_data);
            }
        }
    }

    public void onEventMainThread(HospitalWeightUpdateEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            ToastUtil.showToast("修改成功");
            // The result is set before finish so the list screen sees RESULT_OK and reloads.
            setResult(RESULT_OK);
            finish();
        } else {
            // A failed update shows no toast here; only a finished event calls showLoginIfNeeded,
            // and the form stays open for another try.
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }


}
