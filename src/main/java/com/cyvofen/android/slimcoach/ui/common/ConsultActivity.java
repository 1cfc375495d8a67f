/*
 * Consultation screen showing fixed descriptive texts, with one button that opens WeChat and
 * another that copies an account string to the clipboard. When the stored uid is 1 or less and the
 * network is up, onCreate starts SlimNumAsynTask, whose result is only logged. The shared onClick
 * dispatches by view identity to the WeChat launch, the copy, or finishing the activity.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.SlimNumAsynTask;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import lib.queue.transaction.Observer;

public class ConsultActivity extends ActivityBase {
	protected static final String TAG = "ConsultActivity";

	LinearLayout mDescLayout;
	Button mConcern = null;
	Handler handler = new Handler();
	ClipboardManager mClip;
	private TextView mDescTv1;
	private TextView mDescTv2;
	private TextView mDescTv3;
	private TextView mSlimTv;
	private TextView mDescSubTv2;
	private Button mCopyBtn;
	private IWXAPI	wxApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		mClip = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
		// The API object is used only to check for and open the installed WeChat app.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		iniRes();
		if(PrefConf.getUid() <= 1) {
			reqSlimNumIfNeed(this);
		}
	}
	
	void reqSlimNumIfNeed(Context context){
        // Without a connection the task is not started and nothing is shown to the user.
        if (NetWork.isConnected(context)) {
        	Observer observer = new Observer() {
				@Override
				public void post(int id, Object result) {
					long time = System.currentTimeMillis();
					Log.d(TAG, "slimNum result == " + result + ", time= " + time);
				}
        	};
        	SlimNumAsynTask task = new SlimNumAsynTask(this,observer);
        	task.execute("");
        }
	}

	void iniRes() {
		initBase();
		mDescLayout = (LinearLayout) findViewById(R.id.desc_layout);
		mConcern = (Button) findViewById(R.id.concern);

		mDescTv1 = (TextView) findViewById(R.id.consult_desc_text1);
		mDescTv2 = (TextView) findViewById(R.id.consult_desc_text2);
		mDescSubTv2 = (TextView) findViewById(R.id.consult_desc_subtext);
		mDescTv3 = (TextView) findViewById(R.id.consult_desc_text3);
		mSlimTv = (TextView) findViewById(R.id.slim_text);
		mCopyBtn = (Button) findViewById(R.id.consult_copy_button);
		mConcern.setOnClickListener(this);
		mCopyBtn.setOnClickListener(this);
		mHeadTv.setText(getString(R.string.consultant));
		initDescText();
	}

	void initDescText() {
		// Fake bold makes the paint draw strokes thicker instead of needing a bold typeface.
		mDescTv1.getPaint().setFakeBoldText(true);
		mDescTv1.setText(getString(R.string.consult_desc_title1));

		mDescTv2.setText(R.string.consult_desc_title2);
		mDescSubTv2.setText(R.string.consult_desc_text2);
		
		mDescTv3.setText(R.string.consult_desc_title3);

		mSlimTv.getPaint().setFakeBoldText(true);
		mSlimTv.setText(getString(R.string.consult_slim));
	}

	/**
	 * Both buttons pass this activity as their click listener, so this method tells them apart by
	 * reference; mBack is handled here as well.
	 */
	public void onClick(View v) {
		if(v == mConcern){
			startWX();
		}else if(v == mCopyBtn){
			// The android.text ClipboardManager's setText replaces the clipboard content with
			// plain text.
			mClip.setText("demo_account01");
			ToastManager.show(this, R.string.user_id_copy_to_clipboard);
		}else if(v == mBack){
			finish();
		}
	}

	void startWX() {
		try{
			if(wxApi.isWXAppInstalled()){
				// openWXApp runs on a separate thread, off the UI thread, and that thread is not
				// tracked afterwards.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						wxApi.openWXApp();
					}
				}).start();
				
			}else{
				// Shown when isWXAppInstalled reports that WeChat is absent.
				ToastManager.show(this,R.string.weixin_uninstalled);
			}
		}catch(Exception e){
			// Any exception from the check or from starting the thread is logged and the screen
			// stays open; exceptions thrown later inside the thread are not caught here.
			Log.e(TAG, "startWX Exception: " + e);
			e.printStackTrace();
		}
	}

}
