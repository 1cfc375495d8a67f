package com.cyvofen.android.slimcoach.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.syviza.widget.CopyrightView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import lib.queue.transaction.HttpApi;

public class AboutActivity extends ActivityBase
							implements View.OnLongClickListener,
							CompoundButton.OnCheckedChangeListener
{
	CopyrightView mCopyright;
	ToggleButton mServerChange;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		// Views are looked up in init, so it must follow setContentView.
		init();
	}

	public void init() {
		super.initBase();
		mHeadTv.setText(getString(R.string.about));
		
		mCopyright = (CopyrightView) findViewById(R.id.copy_right);
		mCopyright.setPublisher(getString(R.string.publisher));
		mCopyright.setOnLongClickListener(this);
		
		mServerChange = (ToggleButton) findViewById(R.id.server_change);
		mServerChange.setOnCheckedChangeListener(this);
		mHeadTv.setOnLongClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()){
		case R.id.copy_right:
			// Runs when the edit dialog is confirmed; obj carries the entered text.
			OnConfirmListener IConfirm = new OnConfirmListener() {
				@Override
				public void onConfirm(View v, int id, Object obj) {
					// Input that is not numeric, including empty input, makes Integer.valueOf
					// throw NumberFormatException; such input is ignored.
					String timeout = (String) obj;
					try {
						HttpApi.setPrefTimeout(AboutActivity.this, Integer.valueOf(timeout));
					} catch (NumberFormatException e) {
					}
				}
			};
			
			// The current value is shown as text so it can be edited in place.
			int timeout = HttpApi.getPrefTimeout(this);
			String title = "Input net timeout(uid:" + PrefConf.getUid() +")";
			DialogManager.showEditDlg(this, title, "" +timeout, IConfirm, null);
			break;

		case R.id.head_text:
			ToastManager.show(this, "SlimID: " + PrefConf.getSlimNum() + ", UID: " + PrefConf.getUid(), Toast.LENGTH_LONG);
			break;
		}
		// Returning true consumes every long press, so no click follows it.
		return true;
	}
	
}
