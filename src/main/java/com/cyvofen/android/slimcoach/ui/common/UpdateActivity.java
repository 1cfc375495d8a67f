/*
 * Shows the installed version and whether a newer one exists, starting from the boolean
 * "intent_extra". Pressing the update button, when online, asks UpdateManager to check and passes
 * a Message aimed at mHandler. The handler redraws the view, treating arg1 == 0 as an update being
 * available, and then re-enables the button. With no network only a toast is shown.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.UpdateManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class UpdateActivity extends ActivityBase {

	protected static final String TAG = "UpdateActivity";

	Button mUpdateBtn = null;

	private ImageView mHasUpdateIcon;

	public TextView mVerCurrent;

	public TextView mVerLatest;

	String mVersion = "";

	boolean updateEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_activity);
		initBase();
		updateEnabled = getIntent().getBooleanExtra(
				"intent_extra", false);
		setUpdateView(updateEnabled);
	}

	@Override
	public void initBase() {
		super.initBase();
		mHeadText.setText(R.string.check_update);
		mHasUpdateIcon = (ImageView)findViewById(R.id.has_update_icon);
		mVerCurrent = (TextView) findViewById(R.id.ver_current);
		mVerLatest = (TextView) findViewById(R.id.ver_latest);
		mVersion = "V " + SlimApp.getVersion();
		mVerCurrent.setText(mVersion);
		mUpdateBtn = (Button) findViewById(R.id.update_btn);
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				update(UpdateActivity.this);
			}
		});
	}

	void setUpdateView(boolean e) {
		mHasUpdateIcon.setVisibility(e ? View.VISIBLE : View.GONE);
		// With an update, the latest-version text is left blank. Without one, it repeats the
		// current version.
		String s = e ? "" : mVersion;
		mVerLatest.setText(s);
		mUpdateBtn.setEnabled(e);
		if (!e) {
			// When there is no update, the button loses its background and instead shows the
			// up-to-date text.
			mUpdateBtn.setBackgroundDrawable(null);
			mUpdateBtn.setText(R.string.updated_latest_ver);
		}
	}

	void update(Context context) {
		if (NetWork.isConnected(context)) {
			// The reply comes back through mHandler as CHECK_UPDATE_RESULT_CODE. The button stays disabled until
			// then.
			Message message = mHandler.obtainMessage(UpdateManager.CHECK_UPDATE_RESULT_CODE);
			UpdateManager.getInstance().checkUpdate(this, message,
					false, true);
			mUpdateBtn.setEnabled(false);
		} else {
			Toast.makeText(context, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created on the main thread, so the check result is handled on the UI thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdateManager.CHECK_UPDATE_RESULT_CODE:
				int respoceCode = msg.arg1;
				setUpdateView(respoceCode == 0);
				// Runs after setUpdateView, so the button is clickable again after any reply, even
				// one where setUpdateView disabled it.
				mUpdateBtn.setEnabled(true);
				break;
			}
		}
	};

}
