/*
 * Shows the current user and up to three team partners, and lets the user leave the team. init
 * loads the user from Dao and sets blank covers on the four circles. It then queues message 0,
 * whose handler loads the user's avatar and each partner image from TeamActivity.partners. The
 * leave button posts the token on a worker thread and returns the reply as message 1. On success,
 * message 1 resets the team preferences, empties the partner list and reopens MainTabActivity on
 * tab 2.
 */
package com.cyvofen.android.slimcoach.ui.party;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.transaction.gson.GsonBase;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.PartnersBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.BitmapManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.HttpTool;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.view.CircleBgView;
import com.cyvofen.android.slimcoach.view.CircularImage;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class TeamLeaveActivity extends ActivityBase{
	private CircleBgView mCircle1,mCircle2,mCircle3,mCircle4;
	private TextView mTvHead;
	private Button mButton;
	private CircularImage mCircleI;
	private TextView mTvName;

	private BitmapManager btmanager;

	private User mUser;
	/**
	 * Holds the second to fourth circles for partners, while mCircle1 shows the user. The handler
	 * indexes this array by partner position, so it covers at most three partners.
	 */
	private CircleBgView[] mCircles = new CircleBgView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_leave);
		initBase();
		init();
	}


	void init(){
		// The user record is used without a null check, so a stored user must exist for the
		// current uid.
		mUser=Dao.getUserDao().getUserByID(PrefConf.getUid());
		// The decoded default image is passed to BitmapManager, which holds it for loads it makes.
		btmanager = new BitmapManager(this,BitmapFactory.decodeResource(getResources(),R.drawable.default_userimg));
		mTvHead = (TextView) findViewById(R.id.head_text);
		mCircle1 = (CircleBgView) findViewById(R.id.partner1);
		mCircle2 = (CircleBgView) findViewById(R.id.partner2);
		mCircle3 = (CircleBgView) findViewById(R.id.partner3);
		mCircle4 = (CircleBgView) findViewById(R.id.partner4);
		mCircles[0] = mCircle2;
		mCircles[1] = mCircle3;
		mCircles[2] = mCircle4;
		mCircleI = (CircularImage) findViewById(R.id.friendsimage);
		mTvName = (TextView) findViewById(R.id.friendsnickname);
		// This only queues message 0. Because onCreate is running on the main looper, the handler
		// runs after the cover images below are set, and its loads then replace those blanks.
		setImages();
		mButton = (Button) findViewById(R.id.bt_party_two);
		Bitmap.Config localConfig = Bitmap.Config.ARGB_8888;
		// One blank 100 by 100 ARGB_8888 bitmap is shared by all four circles as their first
		// cover.
		Bitmap localBitmap = Bitmap.createBitmap(100, 100, localConfig);
		btmanager.loadBitmap(mUser.getAvatarUrl(),mCircle1.getCoverImage(), false);
		mCircle1.setCoverImage(localBitmap);
		mCircle2.setCoverImage(localBitmap);
		mCircle3.setCoverImage(localBitmap);
		mCircle4.setCoverImage(localBitmap);
		mTvHead.setText(R.string.team_leave);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(NetWork.isConnected(TeamLeaveActivity.this)){
					new Thread(){
						public void run() {
							Map<String,String> map = new HashMap<String, String>();
							map.put("token", PrefConf.getToken());
							// Leaving the team sends only the session token.
							String result = new HttpTool(TeamLeaveActivity.this).post(ServerUrl.siteUrl + ServerUrl.setTeamLeave,map);
							Message message= handler.obtainMessage();
							message.what = 1;
							message.obj  = result;
							message.sendToTarget();
						}
					}.start();
				}else{
					Toast.makeText(TeamLeaveActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	private void setImages() {
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				btmanager.loadBitmap(mUser.getAvatarUrl(),mCircle1.getCoverImage(), false);
				btmanager.loadBitmap(mUser.getAvatarUrl(),mCircleI, false);
				mTvName.setText(mUser.getName());
				List<PartnersBean> partners = TeamActivity.partners;
				// A partner with a null image still gets a visible circle, which keeps its blank
				// cover.
				for(int i = 0; i < partners.size(); i++){
					mCircles[i].setVisibility(View.VISIBLE);
					if(partners.get(i).getImage()!=null){
						btmanager.loadBitmap(partners.get(i).getImage(),mCircles[i].getCoverImage(), false);
					}
				}
			}else if(msg.what == 1){

				String result = (String) msg.obj;

				try {
					// A null or empty reply shows service_busy.
					if( null != result && !"".equals(result)){
						Gson gson = new Gson();
						Type type = new TypeToken<GsonBase>(){}.getType();
						GsonBase base = gson.fromJson(result, type);
						if(null!=base){
							if(base.getSuccess()==1){
								ToastManager.showTeamToast(TeamLeaveActivity.this,getText(R.string.team_leave_success).toString());
								// Resets the team state to self_set, clears team_checked and
								// restores the default slogan.
								PrefConf.setString("team_state", "self_set");
								PrefConf.setBoolean("team_checked", false);
								PrefConf.setString("team_slogan", getString(R.string.hint_slogan));
								// The static list is emptied so that later screens show no
								// partners.
								TeamActivity.partners.clear();
								Intent intent = new Intent(TeamLeaveActivity.this,MainTabActivity.class);
								intent.putExtra("tab_which", 2);
								// If MainTabActivity is already in the task, CLEAR_TOP returns to
								// that instance and closes the activities above it.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								MobclickAgent.onEvent(TeamLeaveActivity.this, "quit group");
							}else{
								ToastManager.showTeamToast(TeamLeaveActivity.this,base.getError().getMsg());
							}
						}
					}else{
						ToastManager.showTeamToast(TeamLeaveActivity.this,getText(R.string.service_busy).toString());
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					ToastManager.showTeamToast(TeamLeaveActivity.this,getText(R.string.service_busy).toString());
				}
			}
		};
	};


}
