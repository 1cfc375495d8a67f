/*
 * Alert dialog that shows the alert_layout content with a single OK button, which dismisses it.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvofen.android.slimcoach.R;

public class PrivacyComfirmDialog extends AlertDialog implements View.OnClickListener{

	private Button mOk; 

	public PrivacyComfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	public PrivacyComfirmDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom layout replaces the default alert content, so the OK button must be looked up
		// only after this call.
		setContentView(R.layout.alert_layout);
		
		mOk = (Button) findViewById(R.id.alert_ok_btn);
		
		
		mOk.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if(v==mOk){
			dismiss();
		}		
	}

}
