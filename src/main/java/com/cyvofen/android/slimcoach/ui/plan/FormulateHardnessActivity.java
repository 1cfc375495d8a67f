/*
 * Shows a wheel of weight-loss intensity levels and, for the chosen level, the number of days
 * Formula.getNeededDays gives for losing the gap between current and target weight. makeList
 * computes that gap into targetw and builds the wheel labels from the product of Formula.getBM and
 * Formula.getPAL and the gender, so it must run before any day count is made. mFlag holds the
 * 1-based level and mFlag2 the matching days, and both initData and the wheel listener set them.
 * The Next listener either stores them on the shared Plan and opens FormulateTargetPartActivity,
 * or, from the user center, uploads a changed level and saves it locally after uiHandler gets a
 * success.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelListAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.ArrayList;
import java.util.List;

import lib.queue.transaction.gson.parser.LongParser;

@SuppressLint("HandlerLeak")
public class FormulateHardnessActivity extends FormulateBase implements View.OnClickListener{
    protected static final String TAG = "FormulateWeeksActivity";
    private TextView mMidTitle;
    private TextView mMidTitleSub;
    private TextView mTextBelowAdd;
    WheelView mWheelHardness;

    /**
     * Shared plan and user objects from UserData; weights, gender and the stored degree are read
     * from them, and in the plan flow the pick is written back to the plan.
     */
    private Plan mPlan_t;
    private User mUser_t;
    private List<String> mTargetBottles = new ArrayList<String>();
    /**
     * Level numbered from 1, one more than the wheel index; initData sets it to 0 when it finds no
     * positive day count.
     */
    private int mFlag = 1;//档位
    private int mFlag2;//天
    //需要掉的重
    float targetw;

    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 0 comes from the delayed thread started in onResume, SHOWDLOG carries the dialog
            // text, and UPLOAD_USERPLAN carries the plan upload result as a LongParser.
            if(msg.what == 0){
                mNext.setEnabled(true);
            }else if(msg.what == SHOWDLOG){
                showDl((String) msg.obj);
            }else if(msg.what == UploadSelfPlanTask.UPLOAD_USERPLAN){
                cancleDl();
                LongParser lp = (LongParser) msg.obj;
                if(lp!=null&&lp.isSuccess()){
                    // Both the level and its day count are stored locally, although only the level
                    // was sent; a null or failed result leaves the database unchanged.
                    Dao.getPlanDao().updateDegree(PrefConf.getUid(),mFlag);
                    Dao.getPlanDao().updateDuration(PrefConf.getUid(),mFlag2);
                    ToastManager.show(FormulateHardnessActivity.this, getString(R.string.userinfo_save_succ));
                    finish();
                }else {
                    ToastManager.show(FormulateHardnessActivity.this, getString(R.string.userinfo_save_fatal));
                }
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.formulate);
		ActManager.addActivityList(this);

		mPlan_t = UserData.get().getPlan(true);
		mUser_t = UserData.get().getUser(true);
    	
    	initFormulateBase();
    	initBase();

        init();
	}
	
	protected void init() {
        mMidTitle = (TextView) findViewById(R.id.formulate_mid_title);
        mMidTitleSub = (TextView) findViewById(R.id.formulate_mid_title_sub);
        mTextBelowAdd = (TextView) findViewById(R.id.formulate_below_add);
        mTextBelowAdd.setVisibility(View.GONE);
    	mMidTitle.setText(R.string.formulate_message7_midtitle);
    	mMidTitleSub.setVisibility(View.INVISIBLE);
    	mBack.setOnClickListener(this);
    }

	void initData(){
		// makeList has to come first because it sets targetw, which the day count below uses.
		mTargetBottles = makeList();
		// A stored degree of 0 or less falls back to level 1; getNeededDays takes the 0-based
		// wheel index, so a stored degree of 3 is looked up as index 2.
		mFlag = mPlan_t.getDegree()>0?mPlan_t.getDegree():1;
		mFlag2 = Formula.getNeededDays(targetw,mFlag-1);
		// A day count of 0 or less sets mFlag to 0, while the label still shows that count.
		if (mFlag2<=0)mFlag=0;
		String str=getString(R.string.slim_body_need_days, mFlag2);

		mWheelHardness = (WheelView) findViewById(R.id.formulate_mid_main);
		mWheelHardness.setMinimumHeight(200);
		mWheelHardness.setVisibleItems(5);
		mWheelHardness.setAdapter(new WheelListAdapter<String>(mTargetBottles));
		mWheelHardness.setLabel(str);
		addChangingListener(mWheelHardness, null);
	}

    private List<String> makeList(){
    	List<String> list = new ArrayList<String>();
    	targetw = Float.valueOf(mUser_t.getWeight()) - Float.valueOf(mPlan_t.getTargetWeight());
    	// A goal above the current weight counts as nothing to lose, so the day counts are
    	// computed for 0.
    	if (targetw<0)targetw = 0;
    	int gender = mUser_t.getGender();
    	
    	float bm = Formula.getBM(Float.valueOf(mUser_t.getWeight()), mUser_t.getHeight(), DateTimeUtil.getAge(mUser_t.getBirthday()), mUser_t.getGender());
    	float pal = Formula.getPAL(mUser_t.getLabor_level(), mUser_t.getGender());
    	
    	// Wheel labels come from the hard_lel string array, combined with the basal value times
    	// the activity factor and the gender.
    	list = DataManager.getInstance().getStringArray(getResources().getStringArray(R.array.hard_lel),(bm*pal),gender);
    	
		return list;      		
    }
    
    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// mFlag2 and mFlag follow the wheel on each change, and the label is rewritten.
            	// For example, moving to index 2 gives level 3 and the days for index 2.
            	mFlag2 = Formula.getNeededDays(targetw,newValue);
            	mFlag = newValue+1;
            	String str = getString(R.string.slim_body_need_days, Formula.getNeededDays(targetw,newValue));
            	wheel.setLabel(str);
            }
        });
    }

    private boolean mValueShown;

    @Override
    protected void onStart() {
        super.onStart();
        initFormulateView();
        if(isFromUserCenter){
            MobclickAgent.onEvent(this, "in_program_intensity_changed");
        }else{
            MobclickAgent.onEvent(this, "in_program_intensity");
        }
        // The stored degree is shown on the first start only, so a pick not yet saved is kept
        // when the screen starts again.
        if (mValueShown) return;
        mValueShown = true;
        // initData must run before setCurrentItem because it assigns mWheelHardness.
        initData();
        mNextListener listener = new mNextListener();
        mNext.setOnClickListener(listener);
        mStoreBtn.setOnClickListener(listener);
        // A stored degree of 1 or more selects index degree minus 1; anything lower selects the
        // first item.
        int hardness = mPlan_t.getDegree();
        if (hardness >= 1) {
            mWheelHardness.setCurrentItem(hardness-1);
        }else{
        	mWheelHardness.setCurrentItem(0);
        }
    }
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back view closes the screen; other clicks get the base handling alone.
		if(v.getId() == R.id.back)finish();
	}

    @Override
    public void finish() {
        super.finish();
        // Leaving in the plan flow resets the shared plan's degree to 1, so a level picked here is
        // not kept once this screen finishes.
        if(!isFromUserCenter){
            mPlan_t.setDegree(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables Next through message 0 about 500 ms after each resume, using a new thread each
        // time.
        new Thread(){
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
    protected void onDestroy() {
        super.onDestroy();
    }

    private class mNextListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(isFromUserCenter){
                if(NetWork.isConnected(FormulateHardnessActivity.this)){
                    // An unchanged level uploads nothing and leaves the screen open.
                    if (mFlag!=mPlan_t.getDegree()){
                        startShowDlg(uiHandler, getString(R.string.userinfo_saving));
                        UploadSelfPlanTask uploadTask = new UploadSelfPlanTask(FormulateHardnessActivity.this, PrefConf.getToken(), uiHandler, "degree", mFlag, true);
                        uploadTask.start();
                    }
                }else {
                    ToastManager.show(FormulateHardnessActivity.this, getString(R.string.network_not_connected));
                }
            }else {
                // Nothing is uploaded in the plan flow; the days and level are set on the shared
                // plan before the target part screen opens with whichview "part".
                mPlan_t.setDuration(mFlag2);
                mPlan_t.setDegree(mFlag);
                Intent i = new Intent(FormulateHardnessActivity.this, FormulateTargetPartActivity.class);
                i.putExtra("whichview","part");
                startActivity(i);
            }
        }

    }

}
