/*
 * Lets the user edit and submit the team slogan. init shows the stored slogan, or a hint string
 * when none is stored. onConfig, called back by the TextSearchView, starts a worker thread that
 * posts the text with the user's token. The thread hands the reply to the shared main-thread
 * Handler. On success the slogan is saved to preferences, the main tab screen is opened and this
 * screen finishes. A progress dialog is shown before the request and is dismissed after the reply
 * and on pause.
 */
package com.cyvofen.android.slimcoach.ui.party;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.transaction.gson.GsonBase;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.HttpTool;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.view.TextSearchView;

import java.util.HashMap;
import java.util.Map;

/**
 * 团队口号
 * */
public class TeamSloganActivity extends ActivityBase implements TextSearchView.onConfigListener{
	private TextSearchView mTextSearchV;
	private TextView mTvHead;
	/**
	 * Blocks repeat submits. It is set when a request starts and cleared by a delayed task 5
	 * seconds later, not when the reply arrives.
	 */
	private boolean isClick = false;
	private ProgressDialog sloganDlg;
	/**
	 * Created on the main thread, so both the 5-second reset and the posted reply runnable run
	 * there.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_slogan);
		initBase();
		init();
	}

	void init() {
		mTextSearchV = (TextSearchView) findViewById(R.id.textSearch);
		mTextSearchV.setText(PrefConf.getString("team_slogan",getText(R.string.hint_slogan).toString()));
		mTextSearchV.setOnConfigListener(this);
		mTvHead = (TextView)findViewById(R.id.head_text) ;
		mTvHead.setText(R.string.set_slogan) ;
		mTextSearchV.getEt().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) ;//This flag must be combined with TYPE_CLASS_TEXT. 
	}
	@Override
	public void onConfig(String slogan) {
		// The text is read again from the view. Null or empty text does nothing, with no message.
		String temp = mTextSearchV.getText();
		if(null!=temp && !"".equals(temp)){
			// A second submit within 5 seconds of the first is dropped, even if the first request
			// has already finished.
			if (!isClick) {
				if (NetWork.isConnected(this)) {					
					isClick = true;
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							isClick = false;							
						}
					}, 5000);		            
					// showDl first dismisses any dialog still showing, so only one progress dialog
					// is open at a time.
					showDl(getString(R.string.sync_slogan));
					sloganAsynTask sat = new sloganAsynTask();
					sat.start();				
				} else {
		            Toast.makeText(TeamSloganActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_LONG).show();
		        }		
			}		
		}
		
	}
	/**
	 * Runs the network post off the main thread. The reply is handled on the main thread, where
	 * the toasts and the screen change can run.
	 */
	private class sloganAsynTask extends Thread{
		private InputMethodManager inputManager;
		public void run() {
			super.run();
			
			HttpTool http = new HttpTool(TeamSloganActivity.this);
			Map<String,String> map = new HashMap<String, String>();
			map.put("token", PrefConf.getToken());
			// The content is read from the view on this worker thread, at the moment the request
			// is built.
			map.put("content", mTextSearchV.getText());
			// Blocks this thread until the post returns; handleResult treats a null or empty
			// result as a busy service.
			final String result = http.post(ServerUrl.siteUrl + ServerUrl.setTeamSlogan, map);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					handleResult(result);
				}
			});
		}

		private void handleResult(String result) {
			try {
				if (result != null && !"".equals(result)) {
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<GsonBase>() {
					}.getType();
					GsonBase base = gson.fromJson(result, type);
					if (base != null) {
						// Only a success value of 1 counts; any other value shows the server's
						// error message in a team toast.
						if (base.getSuccess() == 1) {
							ToastManager.show(TeamSloganActivity.this, getString(R.string.slogan_updated));
							// The stored slogan changes only after the server confirms it, so init
							// shows the new text next time.
							PrefConf.setString("team_slogan", mTextSearchV.getText().toString());
							Intent intent = new Intent(TeamSloganActivity.this,MainTabActivity.class);
							intent.putExtra("tab_which", 2);
							// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainTabActivity forward
							// and removes the activities above it; the extra asks for tab 2.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							inputManager = (InputMethodManager) (TeamSloganActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
							inputManager.hideSoftInputFromWindow(mTextSearchV.getWindowToken(), 0);//对输入法进行隐藏
							TeamSloganActivity.this.finish();							
						} else {
							ToastManager.showTeamToast(TeamSloganActivity.this, base.getError().getMsg());
						}
					}
				}else {
					ToastManager.showTeamToast(TeamSloganActivity.this, getText(R.string.service_busy).toString());
				}
				// The dialog is closed on each path that reaches here, including a null base,
				// which shows no message at all.
				cancleDl();
			} catch (Exception e) {
				e.printStackTrace();
				cancleDl();
				Toast.makeText(TeamSloganActivity.this, getString(R.string.service_busy), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Replaces a showing dialog with a new one holding msg; any exception is only logged, so the
	 * request still goes ahead.
	 */
	public void showDl(String msg) {
        try {
            if (sloganDlg != null && sloganDlg.isShowing()) {
                sloganDlg.dismiss();
                sloganDlg = null;
            }

            if (sloganDlg == null || !sloganDlg.isShowing()) {
            	sloganDlg = DialogManager.showProgressDlg(TeamSloganActivity.this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public void cancleDl() {
        try {
            if (sloganDlg != null && sloganDlg.isShowing()) {
            	sloganDlg.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog when the screen leaves the foreground; the reference stays in the
        // field and showDl handles it next time.
        cancleDl();
    }	
}
