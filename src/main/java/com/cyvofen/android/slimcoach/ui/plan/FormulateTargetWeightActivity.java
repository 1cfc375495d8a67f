/*
 * Lets the user pick a target weight on a wheel built from a whole-number list and a decimal list,
 * starting at the lowest healthy weight for the user's height, gender and age. onCreate loads the
 * cached user and plan, init shows the healthy weight range, and onStart builds the wheel once and
 * wires the next and store buttons to one listener. Each wheel change copies the pick into mFlag2
 * and refreshes the estimated days and health-state texts. In the plan-creation flow the pick goes
 * into the in-memory plan and the hardness screen opens. From the user center or index it is
 * uploaded instead, and only a successful upload is written to the local plan table.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.UploadSelfPlanTask;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.view.WheelDoubleView;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelTargetWeight;

import java.util.List;

import lib.queue.transaction.gson.parser.LongParser;

/**
 * The lint suppression covers the anonymous Handler subclass below, which keeps a reference to the
 * activity.
 */
@SuppressLint("HandlerLeak")
public class FormulateTargetWeightActivity extends FormulateBase implements WheelDoubleView.onValueChangeListener {

    private TextView mMidTitle;
    /* 目标体重 */
    private String mFlag2;
    private TextView mTextLeft, mTextRight;
    /**
     * Plan object that the creation flow fills in with target weight and reduction before the next
     * screen, and that finish resets in that flow.
     */
    private Plan mPlan_t;
    /**
     * Source of height, birthday, gender and current weight for every range, day and health
     * calculation here.
     */
    private User mUser_t;
    private TextView mMidTitleSub;
    /**
     * Stays null until the first onStart, which getSelectedValue and onStart both rely on.
     */
    private WheelTargetWeight mWheelTargetView;
    /* 创建整型list */
    List<Integer> mIntList;
    /* 整数集合 */
    private List<Integer> mIntweight = null;
    /* 小数集合 */
    private List<Integer> mDecimalweight = null;
    /* 最小值 */
    double lowWeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulate_weight_target);
        ActManager.addActivityList(this);
        mPlan_t = UserData.get().getPlan(true);
        mUser_t = UserData.get().getUser(true);
        initFormulateBase();
        initBase();
        init();
    }

    protected void init() {
        mMidTitle = (TextView) findViewById(R.id.formulate_mid_title);
        mTextLeft = (TextView) this.findViewById(R.id.formulate_below_add);
        mTextRight = (TextView) this.findViewById(R.id.formulate_below_right);
        mMidTitleSub = (TextView) findViewById(R.id.formulate_mid_title_sub);
        int height = mUser_t.getHeight();
        int age = DateTimeUtil.getAge(mUser_t.getBirthday());
        // The last argument 0 feeds minWeight and 1 feeds maxWeight below.
        double bimLow = DataManager.getInstance().getBmiByAgeMaleAndLow(mUser_t.getGender(), age, 0);
        double bimHigh = DataManager.getInstance().getBmiByAgeMaleAndLow(mUser_t.getGender(), age, 1);
        // BMI times height squared, with height divided by 100 twice; for example height 170 and
        // BMI 18.5 give 170 × 18.5 × 170 / 10000 = 53.465.
        float minWeight = (float) (height * bimLow * height / 10000);
        float maxWeight = (float) (height * bimHigh * height / 10000);
        mMidTitle.setText(R.string.i_slim_target);
        mMidTitleSub.setText(getString(R.string.formulate_message6_uptitle, getFormatFloat(minWeight),
                getFormatFloat(maxWeight)));
        // Back clicks reach this class's onClick, which finishes the screen.
        mBack.setOnClickListener(this);
    }

    private void initWheel() {
        LinearLayout view = (LinearLayout) findViewById(R.id.timePicker1);
        mWheelTargetView = new WheelTargetWeight(view);
        int height = mUser_t.getHeight();
        double bimLow = DataManager.getInstance().getBmiByAgeMaleAndLow(mUser_t.getGender(), DateTimeUtil.getAge(mUser_t.getBirthday()), 0);
        // The unrounded minimum is kept for initPicker, while the integer list below starts from
        // its formatted, truncated value.
        lowWeight = height * bimLow * height / 10000;
        mDecimalweight = DataUtils.getListForInt(DataUtils.getIntegerArray());
        double heightWeight = 200;
        // A stored target of 10 or less, including the "0.0" that finish writes, counts as unset,
        // so the wheel starts at the minimum healthy weight.
        if (Float.valueOf(mPlan_t.getTargetWeight()) > 10) {
            mFlag2 = mPlan_t.getTargetWeight();
        } else {
            mFlag2 = String.valueOf(getFormatFloat(lowWeight));
        }
        // Must run after mFlag2 is set, because initBottomValue parses it.
        initBottomValue();
        // Whole values run from the truncated minimum up to 200 in steps of 1; a formatted minimum
        // of 53.5 starts the list at 53.
        mIntweight = DataUtils.createIntList((int) getFormatFloat(lowWeight), (int) heightWeight, 1);
        // The last argument is true only when the screen edits an existing plan.
        mWheelTargetView.initPicker(mFlag2, lowWeight, getFormatFloat(lowWeight), mIntweight, mDecimalweight, false, isFromUserCenter || isFromIndex);
        mWheelTargetView.setmOnValueChangListner(this);
    }

    String getSelectedValue() {
        // "0.0" is returned until the wheel exists.
        return mWheelTargetView != null ? mWheelTargetView.getValue() : "0.0";
    }

    Handler uiHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.what == 0) { //准备就绪，底部button生效
                mNext.setEnabled(true);
            } else if (msg.what == SHOWDLOG) {//显示“保存中”
                showDl((String) msg.obj);
            } else if (msg.what == UploadSelfPlanTask.UPLOAD_USERPLAN) {//完成保存、反馈结果
                cancleDl();
                LongParser lp = (LongParser) msg.obj;
                if (lp != null && lp.isSuccess()) {
                    // Local plan fields change only after the server reports success.
                    Dao.getPlanDao().updateTargetWeight(PrefConf.getUid(), mFlag2);
                    // Reduction is current weight minus target, e.g. 70 − 60 gives 10.
                    Dao.getPlanDao().updateTargetReduce(PrefConf.getUid(), String.valueOf(getFormatFloat(Float.valueOf(mUser_t.getWeight()) - Float.valueOf(mFlag2))));
                    // Days come from the plan's initial weight rather than the current weight,
                    // with the plan degree lowered by one.
                    int day = Formula.getNeededDays(Float.valueOf(mPlan_t.getInitialWeigth()) - Float.valueOf(mFlag2), (mPlan_t.getDegree() - 1));
                    Dao.getPlanDao().updateDuration(PrefConf.getUid(), day);
                    ToastManager.show(FormulateTargetWeightActivity.this, getString(R.string.userinfo_save_succ));
                    // This finish never resets the target, since uploads happen only in the
                    // user-center or index flow.
                    finish();
                } else {
                    ToastManager.show(FormulateTargetWeightActivity.this, getString(R.string.userinfo_save_fatal));
                }
            }
        }
    };

    private class mNextListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A value that fails to parse throws; the exception is printed and swallowed, leaving
            // the screen unchanged.
            try {
                mFlag2=getSelectedValue();
                float temp_flag=Float.valueOf(mFlag2);
                if (!isFromUserCenter && !isFromIndex) {
                    // The target must be strictly below the current weight; equal or higher shows
                    // a tip and stays here.
                    if (Float.valueOf(mFlag2) < Float.valueOf(mUser_t.getWeight())) {
                        // Nothing is stored yet in this flow; the plan object carries the target
                        // on to the hardness screen.
                        mPlan_t.setTargetReduce(String.valueOf(Float.valueOf(mUser_t.getWeight()) - temp_flag));
                        mPlan_t.setTargetWeight(mFlag2);
                        Intent intent = new Intent(FormulateTargetWeightActivity.this, FormulateHardnessActivity.class);
                        intent.putExtra("formulate", true);
                        startActivity(intent);
                    } else {
                        ToastManager.show(FormulateTargetWeightActivity.this, R.string.targetweight_settips);
                    }
                } else {
                    if (NetWork.isConnected(FormulateTargetWeightActivity.this)) {
                        // An unchanged target sends nothing and shows nothing.
                        if (!mFlag2.equals(mPlan_t.getTargetWeight())) {
                            // The saving dialog is raised through uiHandler, which also receives
                            // the upload result as UPLOAD_USERPLAN.
                            startShowDlg(uiHandler, getString(R.string.userinfo_saving));
                            new UploadSelfPlanTask(FormulateTargetWeightActivity.this, PrefConf.getToken(), uiHandler, "target_weight", mFlag2, true).start();
                        }
                    } else {
                        ToastManager.show(FormulateTargetWeightActivity.this,
                                getString(R.string.network_not_connected));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // 初始化通用页面View
        initFormulateView();
        if (!isFromUserCenter && !isFromIndex) {
            MobclickAgent.onEvent(this, "in_target_weight");
        } else {
            MobclickAgent.onEvent(this, "in_targetweight_changed");
        }
        // One listener serves both buttons, so next and store behave the same.
        mNextListener listener = new mNextListener();
        mNext.setOnClickListener(listener);
        mStoreBtn.setOnClickListener(listener);
        // The wheel is built from the plan's target on the first start only, so a pick not yet
        // saved is kept when the screen starts again.
        if (mWheelTargetView == null) initWheel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                // 返回
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Leaving the creation flow clears the target to "0.0", so the next initWheel falls back
        // to the minimum healthy weight.
        if (!isFromUserCenter && !isFromIndex)
            mPlan_t.setTargetWeight("0.0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Message 0 reaches uiHandler on the main thread about 500 ms after each resume and
        // enables the next button.
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                    uiHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onValueChange() {
        mFlag2 = getSelectedValue();
        initBottomValue();
    }

    private void initBottomValue() {
        // Loss is current weight minus the selected target.
        final float lose = Float.valueOf(mUser_t.getWeight()) - Float.valueOf(mFlag2);
        // The update is queued on the main thread through uiHandler.
        uiHandler.post(new Runnable() {
            public void run() {
                int days = Formula.getNeededDays(lose, DataManager.getInstance().getHandLel(mUser_t));
                // A target above current weight gives a negative loss and negative days, shown as
                // 0.
                if (days < 0) {
                    days = 0;
                }
                float weight = Float.valueOf(mFlag2);
                String healthState = DataManager.getInstance().getHealthState(FormulateTargetWeightActivity.this, mUser_t.getGender(),
                        DateTimeUtil.getAge(mUser_t.getBirthday()), mUser_t.getHeight(),
                        weight);
                mTextRight.setText(healthState);
                // The day count is shown in green between the two fixed strings.
                mTextLeft.setText(Html.fromHtml(getString(R.string.atList) + "<font color='" + getResources().getColor(R.color.green) + "'>" + days + "</font>" + getString(R.string.day_day)));
            }
        });
    }

}
