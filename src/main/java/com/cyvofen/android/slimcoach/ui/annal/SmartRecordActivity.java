/*
 * Shows the activity_smart_record layout under the exercise-time header from ActivityBase; its
 * init step is empty and each click is passed straight to ActivityBase.onClick.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class SmartRecordActivity extends ActivityBase {
	
	
	private Button mRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_record);
		initBase();
		initRes();
	}

	private void initRes() {
		mHeadTv.setText(R.string.exercise_time);
		init();
	}

	private void init() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
