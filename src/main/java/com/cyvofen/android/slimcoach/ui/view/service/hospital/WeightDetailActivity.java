/*
 * Shows one weight record passed in as an extra: date, week and day, weight, fat and muscle. The
 * action bar's right text opens WeightUpdateActivity for this record. Whatever that screen
 * returns, this one finishes and passes RESULT_OK or RESULT_CANCELED on to its own caller.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalWeightListBean;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import listener.EmptyActionBarListener;

/**
 * 体重体脂详情
 */
@Deprecated
public class WeightDetailActivity extends BaseFragmentActivity {

    private static final int REQUEST_EDIT = 1;
    private HospitalWeightListBean.DataBean weightData;

    public static void start(Activity activity, HospitalWeightListBean.DataBean data,
                             int requestCode) {
        Intent intent = new Intent(activity, WeightDetailActivity.class);
        // The bean goes in as an extra and comes back through getSerializableExtra, so it must be
        // Serializable.
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        super.initData();
        weightData = (HospitalWeightListBean.DataBean) getIntent()
                .getSerializableExtra("data");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_weight_detail);
        initActionBar();
        bindData();
    }

    private void bindData() {
        TextView timeText = (TextView) findViewById(R.id.tv_time);
        TextView weekText = (TextView) findViewById(R.id.tv_week);
        TextView weightText = (TextView) findViewById(R.id.tv_weight);
        TextView fatText = (TextView) findViewById(R.id.tv_fat);
        TextView muscleText = (TextView) findViewById(R.id.tv_muscle);

        // With no record in the intent, the labels keep their layout text.
        if (weightData != null) {
            // create_time is parsed by TimeUtils.parseDateTime and then reformatted as yyyy/MM/dd.
            timeText.setText(TimeUtils.formatTime(
                    TimeUtils.parseDateTime(weightData.getCreate_time()),
                    "yyyy/MM/dd"));
            // Week and day fill the two placeholders of the hospital_week_day string.
            weekText.setText(getString(R.string.hospital_week_day, weightData.getWeek(),
                    weightData.getDay()));
            weightText.setText(weightData.getWeight());
            fatText.setText(weightData.getFat());
            muscleText.setText(weightData.getMuscle());
        }
    }

    private void initActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle("体重体脂肌肉量");
        bar.setShowRightText(true);
        bar.setRightText("修改");
        bar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                // Without a record the edit action does nothing.
                if (weightData != null) {
                    WeightUpdateActivity.start(WeightDetailActivity.this, weightData, REQUEST_EDIT, "");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the edit screen closes this one: RESULT_OK is passed on with an empty
        // intent, and every other code becomes RESULT_CANCELED.
        if(requestCode==REQUEST_EDIT){
            if(resultCode==RESULT_OK){
                setResult(RESULT_OK, new Intent());
                finish();
            }else{
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
