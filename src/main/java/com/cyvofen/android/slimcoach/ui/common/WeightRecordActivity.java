/*
 * Lets the user record the current weight with a two-wheel picker for whole kilograms and tenths.
 * The wheels start at the latest logged weight, or else the profile weight, or else 65. Saving
 * writes a log with status -1 to the local DAO, updates the user and plan records on a background
 * thread, and then asks WeightManager to upload the log. The upload reply and the progress dialog
 * requests both go through mHandler. On a successful reply the handler sets the log's status to 0
 * and shows a toast.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.os.UIHandler;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.api.IWeightLog;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.RecordManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.WeightManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.ProgramAlarmView;
import com.cyvofen.android.slimcoach.view.WeightRecordView;
import com.cyvofen.android.slimcoach.view.WheelDoubleView;

import java.util.List;

import lib.queue.transaction.gson.GsonBase;

public class WeightRecordActivity extends ActivityBase {
	
	IWeightLog<WeightLog> mLogDao;
	Dialog downloadDlg = null;
	/**
	 * Holds the last value taken from the wheels as text; the handler reuses it in the success
	 * toast.
	 */
	String value = "0";
	private LinearLayout mBottomLayout;
    private LinearLayout mAlarmLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weightrecord);
		mLogDao = Dao.getWeightLogDao();
		init();
	}
	
	// 绑定视图和事件
	@SuppressWarnings("unchecked")
	private void init(){
		initBase();
	    mHeadTv.setText(R.string.record_weight);
	    mBottomLayout = (LinearLayout) findViewById(R.id.weight_record_bottom_layout);
        mAlarmLayout = (LinearLayout) findViewById(R.id.weight_record_alarm_layout);
	    
	    ProgramAlarmView alarmView = new ProgramAlarmView(this, 6, this);
        alarmView.setBottomDividerVisibility(View.VISIBLE);
	    mAlarmLayout.addView(alarmView);

	    WeightRecordView weightView = new WeightRecordView(this);
	    mBottomLayout.addView(weightView);

		
		Button saveBtn = (Button)findViewById(R.id.weight_save_btn);
		Button deleteBtn = (Button)findViewById(R.id.weight_delete_btn);
		final WheelDoubleView<Integer> wheelView = (WheelDoubleView<Integer>)findViewById(R.id.wheel_view);
		// The delete button is hidden, so this screen only saves.
		deleteBtn.setVisibility(View.GONE);
		saveBtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if(wheelView!=null){
					value = wheelView.getSelectedDecimalData();
					// An empty selection saves nothing.
					if(!TextUtils.isEmpty(value)){
						// The save runs as a task posted to mHandler rather than inside the click
						// callback.
						mHandler.post(new Runnable(){

                            @Override
                            public void run() {
                                WeightLog log = saveWeightLogToDb(value);
                                
                                boolean started = uploadLogToNet(log);
                                // If no upload started, the log stays local with status -1 and the
                                // success toast is shown here. Otherwise the handler shows the
                                // result.
                                if (!started) {
                                    toastMsg(getString(R.string.save_weight_success, value));
                                }
                            }
                            
                        });
					}
				}
			}
			
		});
		TextView headTv = (TextView)findViewById(R.id.edit_head_tv);
		headTv.setVisibility(View.GONE);
		
		float weightVal = 0;
		if (weightVal <= 0) {
		    // Falls back from the user's current log to the profile weight. A value that is still
		    // zero or below becomes 65 just after.
		    WeightLog log = mLogDao.getCurrentByUid(PrefConf.getUid());
		    if (log != null) {
		        weightVal = log.getValue();
		    } else {
		        weightVal = Float.valueOf(UserData.get().getWeight());
		    }
		}
		if (weightVal <= 0) {
            weightVal = 65;
        }
		// Split into whole kilograms and tenths after rounding to the nearest tenth: 72.5 gives
		// 72 and 5.
		int integer = Math.round(weightVal * 10) / 10;
		int decimal = Math.round(weightVal * 10) % 10;
		
		List<Integer> listInteger = DataUtils.createIntList(20,200,1);
		List<Integer> listDecimal = DataUtils.getListForInt(DataUtils.getIntegerArray());
		
		// The wheels are preselected at the positions of the current whole and tenth values.
		int intIndex = DataUtils.getIndexOfList(integer, listInteger);
		int decIndex = DataUtils.getIndexOfList(decimal, listDecimal);
		
		wheelView.setFocusableInTouchMode(true);
		wheelView.setLeftData(listInteger, intIndex);
		wheelView.setRightData(listDecimal, decIndex );
		wheelView.setLeftLabel(" .");
		wheelView.setRightLabel("        ");
		wheelView.setRightValue(decimal);
		wheelView.setVisibleItems(3);
	}
	
	
    /**
     * Builds a log for now, writes it with replace, updates the profile weight, and returns the
     * log for upload.
     */
    private WeightLog saveWeightLogToDb(String value) {
        WeightLog log = getWeightLog(value);
        mLogDao.replace(log);
        updateUserInfo(value);
        return log;
    }
    
    // 上传记录
    public boolean uploadLogToNet(WeightLog log) {
		// The progress dialog is requested only when the manager reports that the upload started.
		boolean started = WeightManager.get().saveLogToNetAsync(this, log, mHandler);
    	if (started) {
    		handleShowProDlg(getString(R.string.uploading_prompt));
    	}
		return started;
    }

    private void handleShowProDlg(String text) {
        // The dialog is shown by message, so it opens when mHandler handles PRO_DLG_SHOW_CODE.
        Message msg = mHandler.obtainMessage(PRO_DLG_SHOW_CODE);
        msg.obj = text;
        msg.sendToTarget();
    }
	
    protected static final int UPDATE_GRID_DATA_CODE = 33;
    protected static final int PRO_DLG_SHOW_CODE = 34;
    protected static final int PRO_DLG_DISMISS_CODE = 35;
	UIHandler mHandler = new UIHandler() {
	    // Holds the success flag of the latest upload reply.
	    private boolean netLogChanged;

        @Override
	    public void handleMessage(Message msg, boolean appExited) {
            switch (msg.what) {
            case PRO_DLG_SHOW_CODE:
                showDlg((String) msg.obj);
                break;
            case PRO_DLG_DISMISS_CODE:
                cancelDlg();
                break;
            // Codes UPLOAD_LOG_REQ_CODE and SAVE_LOG_REQ_CODE carry the upload result. arg2 holds the int date of the saved log,
            // used to find its row and set status 0. The dialog is closed even when no parser came
            // back.
            case WeightManager.UPLOAD_LOG_REQ_CODE:
            case WeightManager.SAVE_LOG_REQ_CODE:
                GsonBase gsonParser = (GsonBase)msg.obj;
                
                if (gsonParser != null) {
                    netLogChanged = gsonParser.isSuccess();
                    String msgText;
                    if (netLogChanged) {
                        msgText = getString(R.string.save_weight_success, value);
                        int savedate = msg.arg2; //intDate
                        mLogDao.updateStatus(0, getUserLogWh(savedate));
                        toastMsg(msgText);
                    } else {
                        // An error message from the reply is preferred over the generic failure
                        // text.
                        if (gsonParser.getError() != null) {
                            msgText = gsonParser.getError().getMsg();
                        } else {
                            msgText = getString(R.string.commit_weight_fail);
                        }
                        toastMsg(msgText);
                    }
                }
                cancelDlg();
                break;
            }
        }
    };
    
    // 获取体重信息
    private WeightLog getWeightLog(String weightValue){
    	// Value parsed from the wheel text, dated today as an int date and timed now. Status -1
    	// stays until a successful upload reply sets 0.
    	WeightLog log = new WeightLog(PrefConf.getUid());
		log.setValue(Float.valueOf(weightValue));
		long now = System.currentTimeMillis();
    	int date = DateTimeUtil.toIntDate(now);
		log.setIntDate(date);
		log.setTime(now);
		log.setStatus(-1);
		return log;
    }
    // 更新本地用户信息
    private void updateUserInfo(final String weightValue){
    	// The update time is taken on the calling thread before the background work starts.
    	final long now = System.currentTimeMillis();
    	// The user, plan and sport-record updates run on a new thread; nothing waits for them.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
			    cv.put("update_time", now);
				cv.put("weight", weightValue);
				
				float maxValue = UserData.get().getMaxWeight(PrefConf.getUid());
				// max_weight is written only when the new weight is above the stored maximum.
				if (Float.valueOf(weightValue) > maxValue) {
				    cv.put("max_weight", weightValue);
				}
			    Dao.getUserDao().updateByUid(PrefConf.getUid(), cv, null);
			    Dao.getPlanDao().updateCurrentWeight(PrefConf.getUid(), weightValue);
			    
			    // 更改运动记录中的消耗值
			    RecordManager.getInstance().changeSportRecordByWeight(SlimApp.getContext(), Float.valueOf(weightValue));
			}
		}).start();
    	
    }
    // 取消对话框
    private void cancelDlg() {
    	// Cancels only a dialog that is showing; calling it with none open does nothing.
    	if (downloadDlg != null && downloadDlg.isShowing()) {
    		downloadDlg.cancel();
    	}
    }
    // 显示对话框
    private void showDlg(String msg) {
    	// A dialog that is already showing is kept, so repeated show requests don't open a second
    	// one.
    	if (downloadDlg == null || !downloadDlg.isShowing()) {
    		downloadDlg = DialogManager.showProgressDlg(this, msg);
    	}
    }
    // 提示
    public void toastMsg(String msgText) {
        ToastManager.show(this, msgText);
	}
    
    // 获取用户日志的标识
    private String getUserLogWh(int intDate) {
        // Where-clause for the user's log on the given int date, used by updateStatus to find the
        // uploaded row.
        return mLogDao.getUniqueWhere(PrefConf.getUid(), intDate);
    }
	
}
