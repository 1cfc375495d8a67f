/*
 * Finds another user by number and sends that user a team invite. TextSearchView calls onConfig
 * with the typed number. onConfig rejects the user's own number, shows progressDialog and posts
 * the search on a worker thread, whose raw reply reaches mMessageHandle as SEARCHFRIEND. A hit
 * with both an avatar and a nickname fills the result card, stores the user and reveals the invite
 * button. Tapping that button posts the invite on another thread. The WELCOMFRIEND reply then adds
 * the user to TeamActivity.partners, updates PrefConf and closes the screen.
 */
package com.cyvofen.android.slimcoach.ui.party;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.DigitsKeyListener;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.transaction.gson.GsonBase;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.bean.PartnersBean;
import com.cyvofen.android.slimcoach.bean.UserBean;
import com.cyvofen.android.slimcoach.bean.party.SlimUserBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.BitmapManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.HttpTool;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.view.CircularImage;
import com.cyvofen.android.slimcoach.view.TextSearchView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SearchActivity extends ActivityBase implements View.OnClickListener,
TextSearchView.onConfigListener{
	private RelativeLayout mSearchRl;
	private TextView mHead;
	private CircularImage mCircular;
	private TextView mTextName;
	private Button mBt;
	private TextSearchView mTextSearchV;
	private InputMethodManager inputManager;
	/**
	 * These are message codes for mMessageHandle. SEARCHFRIEND and WELCOMFRIEND carry the response
	 * string in obj, while SHOW and HIDE only toggle views.
	 */
	public final int SEARCHFRIEND = 2;
	public final int WELCOMFRIEND = 3;
	public final int SHOW = 4;
	public final int HIDE = 5;
	private TextView mTv;
	private TextView mTv2;

	/**
	 * Starts as an empty UserBean, so the invite button's avatar and nickname checks fail until a
	 * search has stored a found user.
	 */
	private UserBean user;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchfriend_activity);
		initBase();
	}

	@Override
	protected void initBase() {
		super.initBase();
		user = new UserBean();
		// The dialog is shown in onConfig and dismissed when the SEARCHFRIEND reply arrives or
		// when onConfig throws.
		progressDialog = DataManager.getInstance().getProgressDialog(this, getString(R.string.chosing_team), false);
		mSearchRl = (RelativeLayout) findViewById(R.id.search_rl);
		mHead = (TextView) findViewById(R.id.head_text);
		mCircular = (CircularImage) findViewById(R.id.friendsimage);
		mTextName = (TextView) findViewById(R.id.friendsnickname);  
		mTv = (TextView) findViewById(R.id.search_toast);
		mTv2 = (TextView) findViewById(R.id.search_toast2);
		mBt = (Button) findViewById(R.id.bt_party_two);
		// Builds the tip as the search_1 text, a line holding the search_tips image, then the
		// search_2 text.
		mTv.append(getText(R.string.search_1));
		mTv.append("\n");
		mTv.append(getSpannableS(R.drawable.search_tips));
		mTv.append("\n");
		mTv.append(getText(R.string.search_2));
		mTv2.setText(R.string.search_3);
		mBt.setOnClickListener(this);
		mTextSearchV = (TextSearchView) findViewById(R.id.textSearch);
		// Allows digits and a decimal point but no sign, and asks for a phone keypad.
		mTextSearchV.getEt().setKeyListener(new DigitsKeyListener(false, true));
		mTextSearchV.getEt().setInputType(InputType.TYPE_CLASS_PHONE);
		mTextSearchV.setText(getString(R.string.input_acount));
		mTextSearchV.setOnConfigListener(this);
		mHead.setText(getText(R.string.invite_title));
		mTextSearchV.setHandler(uiHandler);
		// The result card and invite button stay hidden until a search returns a user with both an
		// avatar and a nickname.
		mSearchRl.setVisibility(View.GONE);
		mBt.setVisibility(View.GONE);
	}

	Handler uiHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 on this handler hides the invite button; every other code is ignored.
			case 1:
				mBt.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_party_two:
			if(NetWork.isConnected(this)){
				// The HTTP post runs off the UI thread, and its reply is handed back as a
				// WELCOMFRIEND message.
				new Thread(){
					public void run() {
						Map<String,String> map = new HashMap<String, String>();
						map.put("token", PrefConf.getToken());
						map.put("slimnum",mTextSearchV.getText());
						// SHOW or HIDE is queued before the request starts, so the handler applies
						// it before it processes the later WELCOMFRIEND reply.
						if(null != user.getAvatar() && !"".equals(user.getAvatar()) && null != user.getNickname() && !"".equals(user.getNickname())){
							mMessageHandle.sendEmptyMessage(SHOW);
						}else{
							mMessageHandle.sendEmptyMessage(HIDE);
						}
						// The invite sends the session token together with the searched number;
						// the result may be null or empty.
						String result = new HttpTool(SearchActivity.this).post(ServerUrl.siteUrl + ServerUrl.inviteFriend,map);
						Message message= mMessageHandle.obtainMessage();
						message.what = WELCOMFRIEND;
						message.obj  = result;
						message.sendToTarget();
					}
				}.start();
			}else{
				ToastManager.show(this, getString(R.string.network_not_connected));
			}
			break;
		default:
			break;
		}
	}
	private SpannableString getSpannableS(int id){
		// The four-character placeholder text is fully covered by the ImageSpan, so only the
		// drawable appears.
		SpannableString ss= new SpannableString("easy");
		Drawable d = getResources().getDrawable(id);
		// ImageSpan draws using the drawable's bounds, so they are set to its intrinsic size
		// first.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span  = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, "easy".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
		return ss;
	}

	Handler mMessageHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {

			// This is null for SHOW and HIDE, which never read it.
			String result = (String) msg.obj;

			if(msg.what == SEARCHFRIEND){
				try {

					// The dialog is dismissed before parsing, so it closes even if the reply
					// cannot be parsed.
					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					// A null or empty reply is reported as a network problem.
					if(result != null && !"".equals(result)){
						Gson gson = new Gson();
						Type type = new TypeToken<SlimUserBean>(){}.getType();
						SlimUserBean base = gson.fromJson(result,type);
						if(base.getSuccess() == 1){
							// Only a found user with an avatar replaces the stored user, hides the
							// keyboard and loads the avatar, with a rounded default image as the
							// placeholder.
							if(null != base.getData().getUser().getAvatar() && !"".equals(base.getData().getUser().getAvatar())){
								MobclickAgent.onEvent(SearchActivity.this, "show_partner");

								inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     //隐藏虚拟键盘
								inputManager.hideSoftInputFromWindow(mTextSearchV.getWindowToken(), 0);
								user = base.getData().getUser();
								Bitmap defaultBm = BitmapFactory.decodeResource(getResources(),R.drawable.default_userimg);
								defaultBm = BitmapManager.toRoundBitmap(defaultBm);
								BitmapManager btmanager = new BitmapManager(SearchActivity.this,  defaultBm);
								btmanager.loadBitmap(base.getData().getUser().getAvatar(),mCircular, false);
							}else{
								Bitmap bm =  BitmapFactory.decodeResource(getResources(),R.drawable.default_userimg);
								bm = BitmapManager.toRoundBitmap(bm);
								// On screens 480 pixels wide or narrower, the default image is set
								// as the background; on wider screens it is set as the image
								// bitmap.
								if(SlimConf.getDeviceWidth() <= 480){
									BitmapDrawable bd= new BitmapDrawable(bm);
									mCircular.setBackgroundDrawable(bd);

								}else{
									mCircular.setImageBitmap(bm);
								}
							}
							mTextName.setText(base.getData().getUser().getNickname());

							// The card and invite button appear only when both the avatar and the
							// displayed nickname are non-empty; otherwise the slim_together2 toast
							// is shown.
							if(base.getData().getUser().getAvatar() != null && !"".equals(base.getData().getUser().getAvatar()) && null != mTextName.getText().toString() && !"".equals(mTextName.getText().toString())){
								mSearchRl.setVisibility(View.VISIBLE);
								mBt.setVisibility(View.VISIBLE);
								mTv.setVisibility(View.GONE);
								mTv2.setVisibility(View.GONE);
							}else{
								ToastManager.show(SearchActivity.this, getString(R.string.slim_together2));
								mBt.setVisibility(View.GONE);
								mSearchRl.setVisibility(View.GONE);
							}

						}else{
							ToastManager.show(SearchActivity.this, base.getError().getMsg());
						}

					}else{
						ToastManager.show(SearchActivity.this , getString(R.string.network_not_connected));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}else if(msg.what == WELCOMFRIEND){


				try {

					Gson gson = new Gson();
					Type type = new TypeToken<GsonBase>(){}.getType();
					// Gson returns null for a null reply, which leads to the network message
					// below.
					GsonBase base = gson.fromJson(result,type);
					if(null != base){
						if(base.getSuccess() == 1){
							PrefConf.setString("team_state", "team");
							// TeamActivity.partners is a static list, and TeamLeaveActivity reads
							// it to draw the partner circles.
							TeamActivity.partners.add(new PartnersBean(user.getSlimnum(),user.getAvatar(),user.getNickname()));
							// Only the first successful invite opens MainTabActivity on tab 2;
							// later invites just close this screen.
							if(!PrefConf.getBoolean("do_invite_task", false)){
								PrefConf.setBoolean("do_invite_task", true);
								Intent intent = new Intent(SearchActivity.this,MainTabActivity.class);
								intent.putExtra("tab_which", 2);
								startActivity(intent);
							}else{
								PrefConf.setBoolean("do_invite_task", true);
							}
							SearchActivity.this.finish();
						}
						else if(base.getSuccess() == 0){
							ToastManager.show(SearchActivity.this,base.getError().getMsg());
						}
					}else{
						ToastManager.show(SearchActivity.this,getString(R.string.network_not_connected));
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			else if(msg.what == SHOW){
				mBt.setVisibility(View.VISIBLE);
				mTv.setVisibility(View.GONE);
				mTv2.setVisibility(View.GONE);
			}
			else if(msg.what == HIDE){
				mBt.setVisibility(View.GONE);
			}
		};
	};

	@Override
	public void onConfig(final String slogan) {
		try {
			if(NetWork.isConnected(this)){
				User myUser = Dao.getUserDao().getUserByID(PrefConf.getUid());
				// Entering the user's own number only shows a warning. If the local user is
				// missing, the resulting exception is caught below.
				if(slogan.equals(myUser.getSlimNum())){
					ToastManager.show(this, getString(R.string.slim_causion));
				}else{
					// The dialog is shown only if it is not already showing, so repeated searches
					// reuse it.
					if(progressDialog != null && !progressDialog.isShowing()){
						progressDialog.show();
					}
					MobclickAgent.onEvent(this, "partner_search");
					new Thread(){
						public void run() {
							Map<String,String> map = new HashMap<String, String>();
							// The search sends only the number, without the token that the invite
							// includes.
							map.put("slimnum", slogan);
							String result = new HttpTool(SearchActivity.this).post(ServerUrl.siteUrl + ServerUrl.searchFriend, map);
							Message message= mMessageHandle.obtainMessage();
							message.what = SEARCHFRIEND;
							message.obj  = result;
							message.sendToTarget();
						}
					}.start();
				}
			}else{
				ToastManager.show(this, getString(R.string.network_not_connected));
			}
		}catch (Exception e) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			e.printStackTrace();
		}
	}
}
