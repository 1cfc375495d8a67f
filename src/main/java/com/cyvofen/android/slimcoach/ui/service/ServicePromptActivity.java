/*
 * Shows the service screen with two buttons: one opens the WeChat app, the other copies a fixed
 * account string to the clipboard and confirms it with a toast. The clipboard manager and the
 * IWXAPI client are both obtained once in onCreate and then shared by the click handlers. startWX
 * therefore depends on onCreate having run first.
 */
package com.cyvofen.android.slimcoach.ui.service;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class ServicePromptActivity extends ActivityBase {

	private static final String TAG = "PostPromptActivity";
	ClipboardManager mClip;
	private IWXAPI wxApi; // 微信接口主要实现类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_prompt);
		initBase();
		invisibleBackBtn();
		setHeadText(R.string.service);
		// This is the older android.text.ClipboardManager, whose setText takes plain text.
		mClip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);

		Button btnFollow = (Button) findViewById(R.id.btn_follow);
		btnFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startWX();
			}
		});
		
		Button copyWxNum = (Button) findViewById(R.id.btn_copy);
		copyWxNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mClip.setText("example_account");
				ToastManager.show(ServicePromptActivity.this, R.string.user_id_copy_to_clipboard);
			}
		});
	}
	
	void startWX(){
		try{
			// If the app is not installed, only a toast is shown; an exception from the check or
			// from starting the thread is printed and not rethrown.
			if (wxApi.isWXAppInstalled()){
				// openWXApp is called on a new background thread, not on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						wxApi.openWXApp();
					}
				}).start();
			} else{
				ToastManager.show(this, R.string.weixin_uninstalled);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
