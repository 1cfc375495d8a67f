/*
 * Generic task screen. Its content is chosen by the task's getId value, not its type id.
 * updateView changes the state button text only for id 1 (tell_friends) and logs any id other than
 * 1, 2, 5 or 12 as invalid. Its onClick replaces the base click handling, so a state button tap
 * goes to dispatchAction instead of message 1.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.Task;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;

public class TaskSubCommonActivity extends TaskSubActivityBase {
	private static final String TAG = "TaskSubCommonActivity";
	
	ImageView mImage = null ;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before init, because initBase looks views up by id.
		setContentView(R.layout.activity_task_sub_common);
		init();
	}

	public void init(){
		//设置基础数据
		initBase();
		//设置图片部分
		mImage = (ImageView) findViewById(R.id.image);
		//设置界面
		updateView();
	}
	
	
	@Override
	public void updateView() {
		dispatchTask(mDayId, mTask);
	}
	
	void dispatchTask( int dayId , Task task ){
		// mTask is null when task mode is off, and then nothing changes.
		if(task == null) return ;
	
		int typeId = task.getId() ;
		switch(typeId){
		case 1 : {
			setButtonText(R.string.tell_friends);
			break ;
		}
		case 2 : {
			break ;
		}
		case 5 : {
			break ;
		}
		
		case 12 : {
			break ;
		}
		
		default:{
			Log.e(TAG, "invalid task type id = "+typeId);
			break ;
		}
		
		}
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.state_btn :{
			dispatchAction(mTask);
			break ;
		}
		}
	}
	
	
	void dispatchAction( Task task ){
		if(task == null ) return ;
		
		int typeId = task.getId() ;
		switch(typeId){
		case 1 : {
			break ;
		}
		
		case 2 : {
			break ;
		}
		
		case 5 : {
			break ;
		}
		
		case 12 : {
			break ;
		}
		
		default:{
			Log.e(TAG, "invalid task type id = "+typeId);
			break ;
		}
		
		}
	}
	

	
	
	
	
	@Override
	public TaskLog getNewLog() {
		return null;
	}

	
	
}
