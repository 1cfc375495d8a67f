/*
 * Asks the user to confirm logging out and reports the choice back to the activity that started
 * it. An "issyncornot" extra chooses between a warning with a sync option and a plain logout
 * prompt. Each button finishes the activity with a numeric status in the "quitbtnclick" extra.
 */
package com.cyvofen.android.slimcoach.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class QuitLoginActivity extends ActivityBase  implements View.OnClickListener {

	private Button mQuitBtn, mSyncBtn, mNegetiveBtn ;
	
	private TextView mTitleTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title bar is removed before setContentView, as the framework requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quitlogin);
		
		init();
	}
	
	private void init(){
		
		mSyncBtn = (Button) findViewById(R.id.sync_btn);
		mQuitBtn = (Button) findViewById(R.id.quit_btn);
		mNegetiveBtn = (Button) findViewById(R.id.negetive_btn);
		
		mTitleTxt = (TextView)findViewById(R.id.quit_title_txt);
		
		mSyncBtn.setOnClickListener(this);
		mQuitBtn.setOnClickListener(this);
		mNegetiveBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The extra is read on every start and is false when missing, which gives the plain prompt
		// with the sync button hidden.
		boolean isUnsync = getIntent().getBooleanExtra("issyncornot", false);
		String title = null;
		if(isUnsync){
			title = getString(R.string.logout_data_lose);
			mSyncBtn.setVisibility(View.VISIBLE);
			mQuitBtn.setText(R.string.not_sync_quit);
		}else{
			title = getString(R.string.logout_alarm_msg);
			mSyncBtn.setVisibility(View.GONE);
			mQuitBtn.setText(R.string.quit_logon);
		}
		
		mTitleTxt.setText(title);
	}

	@Override
	public void onClick(View view)
	{
		// Sync maps to 1, quit to 2 and the negative button to 3.
		switch(view.getId()){
		case R.id.sync_btn:
			setDataResult(1);
			break;
		case R.id.quit_btn:
			setDataResult(2);
			break;
		case R.id.negetive_btn:
			setDataResult(3);
			break;
		
		}
		
	}
	
	/**
	 * Every status, including 3 for the negative button, returns RESULT_OK, so the caller has to
	 * read "quitbtnclick" to tell the choices apart.
	 */
	void setDataResult(int status){
		Intent data = new Intent();
		data.putExtra("quitbtnclick", status);
		setResult(RESULT_OK, data);
		finish();
	}

}
