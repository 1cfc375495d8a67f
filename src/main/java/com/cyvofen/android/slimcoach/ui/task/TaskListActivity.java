/*
 * Shows the daily task list for the user's current stage, which is derived from the star count and
 * a stored next-stage timestamp. mHandler is shared with TaskManager and StarManager. It shows and
 * dismisses the loading dialog, reloads the list on UPDATE_TASK_LIST_DATA, and shows the
 * consultant's star number or an error code. TaskManager reports results through onComplete, which
 * rebuilds everything on a new schedule day or reloads the list once the day's tasks are found.
 * Both managers' receivers are unregistered in onDestroy, pairing with the init calls made in
 * onCreate and initData.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.syviza.os.UIHandler;
import com.syviza.transaction.TransactionState;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.adapter.TaskIdAdapter;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.listener.OnCompleteListener;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.StarManager;
import com.cyvofen.android.slimcoach.manager.TaskManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.TaskListView;

import java.util.List;

public class TaskListActivity extends ActivityBase implements OnCompleteListener {
    
    private static final String TAG = "TaskListActivity";
    
    public static final int DLG_SHOW = 200;
    public static final int DLG_DISMISS = 201;
    public static final int UPDATE_TASK_LIST_DATA = -2;
    public static final int REQ_SCHEDULE_DAY_CODE = -1;
    
    public static final int STAR_NUM_REQUEST_TIMES = 2;
    public static final int STAGE_COVER_MORETHAN_FIVE = 5;
    
    TaskIdAdapter adapter = null;
    TaskListView mTaskListview;
    TaskManager mTaskManager;
    int mDay = 1;
    int starReqCount = 1;
    
    ProgressDialog loadDlg = null;
    
    UIHandler mHandler = new UIHandler (){

        @Override
        public void handleMessage(Message msg, boolean exited) {
            switch (msg.what) {
                case DLG_SHOW:
                    // A dialog is created only if none is showing, so repeated DLG_SHOW messages
                    // do not stack dialogs.
                    if (loadDlg == null || !loadDlg.isShowing()) {
                        loadDlg = DialogManager.showProgressDlg(TaskListActivity.this, R.string.loading);
                    }
                    break;
                case DLG_DISMISS:
                    if (loadDlg != null && loadDlg.isShowing()) {
                        loadDlg.dismiss();
                    }
                    break;
                case UPDATE_TASK_LIST_DATA:
                    updateTaskListView();
                    break;
                // 星数结果（StarManager）
                case StarManager.REQ_STAR_RESULT_CODE: {
                    int starNum = msg.arg1;
                    TransactionState state = (TransactionState) msg.obj;
                    SlimLog.i(TAG, "StarManager Num= " + starNum + ", STATE: " + state);
                    // A null state is ignored, and a failed state without an error object leaves
                    // the star view unchanged; an error code X is shown as "e-X".
                    if (state != null) {
                        if (state.isSuccess()) {
                            mTaskListview.setConsultStarNum (starNum);
                        } else if (state.getError() != null) {
        					String errorCode = state.getError().getCode();
        					mTaskListview.setConsultStarNum ("e-" + errorCode);
        				}
                    }
                    break;
                }
            }
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        initRes();
        initData();
        // StarManager receives this same handler, so its results arrive as REQ_STAR_RESULT_CODE
        // messages.
        StarManager.get().init(this, mHandler);
        ActManager.addActivityList(this);
    }
    
    /**
     * 初始化视图
     */
    private void initRes() {
        initBase ();
        mTaskListview = (TaskListView) findViewById(R.id.task_listbiew);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent rebuilds the data only when the "task_list_init_enabled" preference is
        // true.
        boolean initEnable = PrefConf.getBoolean("task_list_init_enabled", false);
        SlimLog.d(TAG, "onNewIntent initEnable= " +initEnable);
        if (initEnable) {
        	initData();
        }
    }
    
 
    @Override
    protected void onRestart() {
        super.onRestart();
        updateTaskListView();
    }
    
    @Override
    protected void onDestroy() {
        // mTaskManager is always set here, because onCreate runs initData; the receivers are
        // unregistered before super.onDestroy.
        mTaskManager.unregisterReceiver();
        StarManager.get().unregisterReceiver();
        super.onDestroy();
    }
    
    /**
     * 初始化数据和适配
     */
    private void initData() {
        mTaskManager = TaskManager.get();
        mTaskManager.init(this, mHandler);
        mTaskManager.setOnCompleteListener (this);
        mHeadText.setText(R.string.plan_counseling);
        mDay = mTaskManager.getTaskScheduleDay();
        // Each call builds a new adapter for the schedule day and replaces the one on the list
        // view.
        adapter = new TaskIdAdapter(this,mDay);
        mTaskListview.setAdapter(adapter);
        updateTaskListView();
    }
    
    /**
     * 根据星数和阶段更新视图
     */
    private void updateTaskListView(){
    	
    	// Example: 50 stars with no stored stamp give stage 2 and a cap of 100, so the description
    	// is formatted with 100 and next stage 3. From stage 5 on, the fixed text is used and the
    	// cap of 0 goes unused.
    	int curstar =  TaskManager.get().getStarNum(PrefConf.getUid());
    	int curstage = currStageNUM(curstar);
    	int stageTostar = getStageStarNUM(curstage);
        SlimLog.i(TAG, "TaskListView: " + "curstage=" + curstage + ",curstar=" + curstar);
    	
        List<Integer> mDayIdList = Dao.getTaskIdDao().getTypeIdList(curstage);
        adapter.updateDataSet(mDayIdList);
        String coach_content;
        if(curstage >= STAGE_COVER_MORETHAN_FIVE ){
            coach_content  = getString (R.string.front_cover_stage_other);
            
        }else{
        	coach_content  = getString (R.string.task_list_desc,stageTostar,curstage + 1);
        } 
        String title = getString (R.string.task_list_current_star, curstar);
        mTaskListview.updateConsultView(title, coach_content);
    }
    
    /**
     * Stars map to stages: up to 30 is 1, 31–100 is 2, 101–400 is 3, 401–800 is 4 and above 800 is
     * 5. Stages 2–5 may be lowered by one in timeStampCompare, and zero or negative counts give 1.
     */
    public int currStageNUM(int starnum){
    	int currstage =1;
    	String nextstagestamp = PrefConf.getString("next_stage_stamp", "false");
    	if(starnum > 30 && starnum <= 100){
    		currstage = timeStampCompare(2, nextstagestamp);
    	}else if(starnum > 100 && starnum <= 400){
        	currstage = timeStampCompare(3, nextstagestamp);
    	}else if(starnum > 400 && starnum <= 800){
        	currstage = timeStampCompare(4, nextstagestamp);
    	}else if(starnum > 800){
    		currstage = timeStampCompare(5, nextstagestamp);
    	}
    	return currstage;
    }
    
    /**
     * Lowers the stage by one while less than a day has passed since the stored stamp, or when the
     * stamp lies in the future, since the difference is then negative. Example: stage 3 with a
     * stamp 2 hours old returns 2, and with one 30 hours old returns 3. Any value other than
     * "false" must be a decimal millisecond count, or Long.parseLong throws.
     */
    private int timeStampCompare(int stage ,String nextstagestamp){
    	long currtimestamp;
        if(!nextstagestamp.equals("false")){
        	currtimestamp = DateTimeUtil.getCurrDateMillons();
        	if((currtimestamp - Long.parseLong(nextstagestamp)) <24*60*60*1000){
        		stage = stage -1;
        	}
        }
    	return stage;
    }
    
    // 根据阶段获取该阶段的星数上限
    public int getStageStarNUM(int stagenum){
    	int starnum = 0;
        // Stages 1 to 4 have caps; stage 5 and any other value fall to the default and give 0.
        switch (stagenum) {
        case 1:
        	starnum =30;
            break;
        case 2:
        	starnum =100;
            break;
        case 3:
        	starnum = 400;
            break;
        case 4:
        	starnum = 800;
            break;
        default:
            break;
        }
    	
    	return starnum;
    }
    
    public void toastMsg (String msg) {
        ToastManager.show(this, msg);
    }

    @Override
    public void onComplete(boolean success, int resultCode, Object result) {
        switch (resultCode) {
            // A successful GET_SLIMDAY_CODE result rebuilds the schedule day, the adapter and the listener.
            case TaskManager.GET_SLIMDAY_CODE:
            	boolean slimDayUpdate = success;
            	if (slimDayUpdate) {
            		initData();
            	}
                break;
            case TaskManager.FIND_DAY_TASKS_CODE:
            	Log.i(TAG, "FIND_DAY_TASKS_CODE: success= " + success );
            	if (success) {
            		// 重置当前task的ID 列表
            		mHandler.sendEmptyMessage(UPDATE_TASK_LIST_DATA);
            	} 
            	// The dialog is dismissed whether or not the lookup succeeded.
            	mHandler.sendEmptyMessage(DLG_DISMISS);
            	
                break;
            default :
                break;
        }
    }
    
}
