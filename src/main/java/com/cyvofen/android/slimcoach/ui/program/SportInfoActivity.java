/*
 * Shows one sport's details: its name, MET intensity, a calorie estimate, HTML notes in a web
 * view, and an action picture or video. onCreate reads the intent extras and binds views through
 * initView. When online, it starts a DownLoadData thread, which fetches the sport with
 * getSportInfoMesFromNet and posts a message to the inherited handler. When offline, it fills in
 * the name from the local database. setViewContent renders a fetched bean. The record button sends
 * the user to login if needed, and startRecord then passes the shared bean, calory and flags to
 * the recording screen.
 */
package com.cyvofen.android.slimcoach.ui.program;

import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsVideoActivity;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.SportInfoBaseBean;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.annal.AerobicExerciseCyclingActivity;
import com.cyvofen.android.slimcoach.ui.annal.RecordActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Type;

import lib.queue.transaction.NetTask;
import lib.queue.transaction.QueueException;

public class SportInfoActivity extends SportInfoBaseActivity{
	TextView sport_name;
	boolean mNeedTask;
	TextView sport_content_desc;
	TextView sport_time_and_kcal,sport_met;
	SportInfoWebView wv;
	private Button mRecord;
	private boolean isAnnal,days,holdon,porgram_sport_load,category_search;
	private int  meals;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportinfo);
        // These extras are read before initBase and initView. days and meals are read only for
        // "annal" launches, with days defaulting to true and meals to 0, and startRecord forwards
        // them under the same condition.
        isAnnal = getIntent().getBooleanExtra("annal", false);
        porgram_sport_load=getIntent().getBooleanExtra("porgram_sport_load", false);
        category_search=getIntent().getBooleanExtra("category_search", false);
        if(isAnnal){
        	ActManager.addActivityList(SportInfoActivity.this);
        	days = getIntent().getBooleanExtra("days", true);
        	meals = getIntent().getIntExtra("meals", 0);
        }
		// initBase must run before mHeadTv is used on the next lines, and initView must run before
		// the branch below, because the branch relies on mRecord, mNeedTask and the text views
		// that initView sets.
		initBase();
		UserData.init(PrefConf.getUid());
		mHeadTv.setText(getString(R.string.sportinfo_introduce_header_title));
		initView();
		if(NetWork.isConnected(this)){//有网络则下载
			DownLoadData dld=new DownLoadData();
			dld.start();
			
		}else{ //没网络或者没有数据
			// When there is no bean, or no network, only the stored name is shown, with a
			// zero-kcal label and the record button hidden. A missing sport_id looks up -1.
			SportInfoBean bean1=Dao.getSportInfoDao().get(getIntent().getIntExtra("sport_id", -1));
			if(bean1 != null) {
				sport_time_and_kcal.setVisibility(View.VISIBLE);
				sport_time_and_kcal.setText("0"+getResources().getString(R.string.killc));
				mRecord.setVisibility(View.GONE);
				sport_name.setText(bean1.getName());
			}
			// mNeedTask defaults to true in initView, so an offline launch normally shows the
			// tap-to-retry panel. Message 2 is posted only when the caller passed mNeedTask=false.
			if(!mNeedTask){
				mhandler.sendEmptyMessage(2);
			}else{
				sportinfo_load_data_id.setVisibility(View.VISIBLE);
				sportinfo_load_data_id.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Fetches the sport off the UI thread and reports back only through mhandler. Message 1
	 * follows a successful fetch into the shared bean, and message 2 follows a null result or any
	 * Exception or Error.
	 */
	class DownLoadData extends Thread{
		public void run() {
			try {
				bean=getSportInfoMesFromNet(msportId);
				if (bean!=null) {
					// A bean loaded from a program is stamped with the logged-in uid, and any
					// other bean gets uid 0. The suggested rate and duration from the intent are
					// copied onto it before message 1 is posted.
					if(porgram_sport_load){
						bean.setUid(PrefConf.getUid());
					}else{
						bean.setUid(0);
					}
					bean.setSuggRate(suggRate);
					bean.setSuggDuration(suggDuration);	
					mhandler.sendEmptyMessage(1);
				} else {
					mhandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
			    e.printStackTrace();
				mhandler.sendEmptyMessage(2);
			} catch (Error e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(2);
			}
		}
	}

	@SuppressLint("NewApi")
	public void setViewContent(SportInfoBean bean){
		User mUser=UserData.get().getUser();
		mUser.getWeight();
		String mets=bean.getMets();
		// An empty mets string gives met 0, which later suppresses the calorie estimate. Text that
		// is not a number makes parseFloat throw.
		float met=mets.length() == 0 ? 0 :Float.parseFloat(mets);
		String name=bean.getName();
		if (name.length() !=0) {
			sport_name.setText(name);
		}
		sport_met.setText(metStrength(met));
		videoUrl = bean.getShipin();
		dongZuoUrl =bean.getDongzuo_pic();
		String completeTime=bean.getCompleted_need_time();
		// With no video and no action picture, the progress bar is hidden and the load panel is
		// made visible and clickable, so a tap reaches the sportinfo_load_data_id case in onClick.
		if (videoUrl == null && dongZuoUrl == null) {
			sportinfo_progressBar.setVisibility(View.GONE);
			if(sportinfo_load_data_id.getVisibility() != View.VISIBLE){
				sportinfo_load_data_id.setVisibility(View.VISIBLE);
			}
			sportinfo_load_data_id.setClickable(true);
			sportinfo_load_data_id.setOnClickListener(this);
		}else{
			sportinfo_load_data_id.setVisibility(View.GONE);
			String zhuyi=bean.getZhuyi_content();
			bean.getZhuyi_title();
			StringBuilder zhuyiSB=new StringBuilder();
			zhuyiSB.append("<html><body body bgcolor='f5f0ec'>");
			/**添加标题**/
			String title01="<font size='4' color='#333333'>"+getString(R.string.sportinfo_zhuyi_title)+"</font>";
			String title02="<font size='4' color='#333333'>"+getString(R.string.sportinfo_dongzuo_title)+"</font>"; 
			String title03="<font size='4' color='#333333'>"+getString(R.string.sportinfo_effect_title)+"</font>";
			String effect= bean.getGongxiao();
			/**注意事项**/
			final String qiangduDesc = bean.getQiangdu_desc();
			if(qiangduDesc != null && qiangduDesc.length() > 0){
				sport_content_desc.setText("(" + qiangduDesc + ")");
			}
			
			// Each section is appended only when its text is present. The notes and effect
			// sections need at least one character, while the action description needs more than
			// 10. Each replaceAll adds a 300px max-width style after image sources ending in .jpg"
			// so images fit the web view.
			if (zhuyi != null&&zhuyi.length()!=0) {
				zhuyiSB.append(title01);
				zhuyiSB.append("<hr color='#666666' size = 1>");
				zhuyi=zhuyi.replaceAll(".jpg\"", ".jpg\" style=\" max-width : 300px \"");//设置图片宽度
				zhuyiSB.append(zhuyi+"</p>");
			}
			/**功效**/
			if (effect != null&&effect.length()!=0) {
				zhuyiSB.append(title03);
				zhuyiSB.append("<hr color='#666666' size = 1>");
				effect=effect.replaceAll(".jpg\"", ".jpg\" style=\" max-width : 300px \"");//设置图片宽度
				zhuyiSB.append(effect+"</p>");
			}
			/**动作**/
			String dongzuo_desc=bean.getDongzuo_desc();
			if (dongzuo_desc!=null&&dongzuo_desc.length()>10) {
				zhuyiSB.append(title02);
				zhuyiSB.append("<hr color='#666666' size = 1>");
				dongzuo_desc=dongzuo_desc.replaceAll(".jpg\"", ".jpg\" style=\" max-width : 300px \"");//设置图片宽度
				zhuyiSB.append(dongzuo_desc);
			}
			zhuyiSB.toString().getBytes();
			
			/**估算消耗**/		
			if (completeTime==null) {
				completeTime="0";
			}
			if(completeTime.length()==0)completeTime="0";
			float currentW=UserData.get().getWeightCurrent();
			if(met*currentW<=0){
				// An empty mets (met 0) or no weight gives no estimate, so none is shown.
				sport_time_and_kcal.setText("");
			}else if(completeTime.equals("0")){
				// Minutes needed to burn calory kcal at this MET and weight, where kcal per minute
				// is met*3.5*kg/200. Example: 100 kcal, met 5, 60 kg gives 20000/1050 = 19.05 min,
				// shown as 20.
				double minute=calory*200/(met*3.5*currentW);
				if(holdon){
					// With holdon, the text shows calory, the minutes rounded up by adding 1, and
					// grams as calory/7.7 plus 1. For 100 kcal that is 12 + 1 = 13.
					int gram=(int) (calory/7.7);
					sport_time_and_kcal.setText(getString(R.string.sportinfo_calory_minute,calory,(int)(minute+1),gram+1));
				}else{
					// Without holdon, the text shows the kcal burned in 60 minutes, which works
					// out to met*3.5*kg*60/200. For met 5 at 60 kg that is about 315 kcal, and
					// grams are 315/7.7 truncated plus 1, which gives 41.
					int cal= (int)(calory*60/minute);
					sport_time_and_kcal.setText(getString(R.string.sportinfo_calory_minute,cal,60,(int)(cal/7.7)+1));
				}
			}else{
				// Divides calory by the kcal burned over completeTime/60 minutes. For 100 kcal,
				// met 5, 60 kg and completeTime 10, this is 1200000/10500 = 114.29, rounded up to
				// 115. The grams shown are round(100/7.7) = 13.
				double ge1=calory*200*60/(met*3.5*currentW*Float.parseFloat(completeTime));
				sport_time_and_kcal.setText(getString(R.string.sportinfo_calory_ge, calory,(int)Math.ceil(ge1),Long.valueOf(Math.round(calory/7.7))));
				
			}
			// The closing tags are appended only after every section, because the web view loads
			// the whole string at once with no base URL.
			zhuyiSB.append("</body></html>");
			wv.loadDataWithBaseURL(null, ""+zhuyiSB, "text/html", "UTF-8", null);
			Log.i("zhuyi", zhuyiSB+"");
			// An empty, non-null video URL together with an action URL plays the animation
			// directly. Otherwise the picture is downloaded to app storage on a new thread, only
			// if it is not already there and the network is up, and message 4 is posted either
			// way.
			if (videoUrl != null && videoUrl.length() == 0 && dongZuoUrl != null) {
				if(dongZuoUrl.length()>1){
					sportinfo_gif.setImageResource(R.drawable.play_video_default_pic);
					playGif(dongZuoUrl);
				}
			}else if (dongZuoUrl!= null) {
				if(dongZuoUrl.length()>1){
					sportinfo_gif.setImageResource(R.drawable.play_video_default_pic);
				}
				fileName = FileUtils.getFileName(dongZuoUrl);
				new Thread(){
					public void run() {
						File fenmianpic = getFileStreamPath(fileName);
						if (!fenmianpic.exists()) {
							if(NetWork.isConnected(SportInfoActivity.this)){
								getNetStream(dongZuoUrl);
							}
						}
						mhandler.sendEmptyMessage(4);
					};
				}.start();
			}
		}
		
	}

	/**
	 * Reads the remaining extras into shared fields and finds every view. calory defaults to 100
	 * and msportId to -1. The record button is always shown and wired to this activity's onClick
	 * here.
	 */
	public void initView(){
		Intent intent =getIntent();
		holdon=intent.getBooleanExtra("holdon", false);
		msportId=intent.getIntExtra("sport_id", -1);
		suggRate=intent.getIntExtra("sugg_rate", 0);
		suggDuration=intent.getIntExtra("sugg_duration", 0);
		calory=intent.getIntExtra("energy", 100);
		mNeedTask=intent.getBooleanExtra("mNeedTask", true);
		mRecord =(Button) this.findViewById(R.id.action_btn_3);
		sportinfo_gif=(ImageView) this.findViewById(R.id.sportinfo_gif);
		sport_name=(TextView) this.findViewById(R.id.sport_name);
		sport_content_desc=(TextView) this.findViewById(R.id.sport_content_desc);
		sport_time_and_kcal=(TextView) this.findViewById(R.id.sport_time_and_kcal);
		sport_met=(TextView) this.findViewById(R.id.sport_met);
		wv=(SportInfoWebView) this.findViewById(R.id.sportinfo_webview); 
		
		playvideo_click_btn=(ImageView) this.findViewById(R.id.playvideo_click_btn);
		sportinfo_load_data_id=(LinearLayout) this.findViewById(R.id.sportinfo_load_data_id);
		sportinfo_progressBar=(ProgressBar) this.findViewById(R.id.sportinfo_progressBar);
		
		mRecord.setText(R.string.record);
		mRecord.setVisibility(View.VISIBLE);
		mRecord.setOnClickListener(this);
		
	}

	@Override
	public void playVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "video/*";
           Uri uri = Uri.parse(url);
           intent.setDataAndType(uri, type);
           startActivity(intent);
		   
	}
	
	public void playWebVideo(String url) {
    	String buildName = android.os.Build.MODEL;
        
		// URLs shorter than 6 characters are ignored. On the HTC S720e model, the URL goes to an
		// external viewer instead of the video page.
		if(url.length()>=6){
        	if (buildName.equalsIgnoreCase("HTC S720e")) {
	           Intent viewIntent = new Intent("android.intent.action.VIEW");  
	           Uri uri = Uri.parse(url);   
	           viewIntent.setData(uri); 
	           startActivity(viewIntent);
        	}else{
        		// The video screen also gets the sport's name from bean, so bean must already be
        		// fetched.
        		Intent intent = new Intent(this, SportDetailsVideoActivity.class);
        		intent.putExtra(SportDetailsVideoActivity.EXTRA_VIDEO_URL, url);
        		intent.putExtra(SportDetailsVideoActivity.EXTRA_SPORT_NAME, bean.getName());
    			startActivity(intent);
        	}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the animation task, if one was started, when the screen closes.
		if (mGifTask != null) {
			mGifTask.stop();
		}
	}

	/**
	 * Runs on the download thread. Errors from the GET itself propagate unchanged. A parse failure
	 * is logged to storage together with the raw response and rethrown with that response in its
	 * message. A reply whose success field is not 1 yields null.
	 */
	public SportInfoBean getSportInfoMesFromNet(int sportId) throws Exception {
		SportInfoBean bean = null;
		NetTask mTask = new NetTask(this, SlimAuth.getHttpHeader(this), false);
		String res = mTask.doGet(ServerUrl.siteUrl + ServerUrl.getSportInfo +"/"+sportId);
		System.out.println(res);
		try {
			Gson gson = new Gson();
	   		Type sportBasetype = new TypeToken<SportInfoBaseBean>() {}.getType();
	   		SportInfoBaseBean sportBaseBean =gson.fromJson(res, sportBasetype);
			if (sportBaseBean != null && sportBaseBean.getSuccess() == 1) {
			    bean = sportBaseBean.getData();
			}
			return bean;
		} catch (Exception e) {
			String expstr = e.getMessage() + ": " + res;
			QueueException.saveErrorLogToSD(e, expstr);
			e.printStackTrace();
			throw new Exception(expstr);
		}
	}
	
	public String metStrength(float met){
		// met at or below 4.7 is labelled low and met at or above 7.2 high; for example, 0 gives
		// low and 5 gives mid.
		String metStrength =met <= 4.7 ? getString(R.string.sportinfo_met_strength_low):(met >= 7.2 ? getString(R.string.sportinfo_met_strength_height):getString(R.string.sportinfo_met_strength_mid));
		return metStrength;		
	}
	private File  CreateSdcardCacheFile() {	
		//缓存路径
		String root = Environment.getDataDirectory().getPath()+"/webViewCoach";
		File  file=new File(root);
		try {
			Log.i("HTML5webview", file.mkdir()+"root"+root);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.action_btn_3:
			 // A logged-out user is sent to LoginActivity2 for a result, and onActivityResult
			 // starts recording after a successful login.
			 if (PrefConf.getLoginState()) {
				 startRecord();
			 }else{
				 Intent intent = new Intent();
           	     intent.setClass(getApplicationContext(), LoginActivity2.class);
           	     startActivityForResult(intent, LoginActivity2.LOGIN_REQUEST_CODE);
			 }
			 break;
		case R.id.sportinfo_load_data_id:
			// The panel is made unclickable while a retry download runs, so taps cannot start a
			// second thread. It becomes clickable again right away when there is no network, and a
			// toast explains why.
			sportinfo_load_data_id.setClickable(false);
			sportinfo_progressBar.setVisibility(View.VISIBLE);
			if (NetWork.isConnected(SportInfoActivity.this)) {
				Log.i("isNetConnected", "isNetConnected+nettrue");
				sportinfo_progressBar.setVisibility(View.VISIBLE);
				DownLoadData dld = new DownLoadData();
				dld.start();
			} else {
				sportinfo_load_data_id.setClickable(true);
				sportinfo_progressBar.setVisibility(View.GONE);
				ToastManager.show(SportInfoActivity.this, R.string.network_disabled);
			}
			break;
		}
	}
	
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Recording starts after the login screen returns, only once the user is logged in.
         if(LoginActivity2.LOGIN_REQUEST_CODE == requestCode && PrefConf.getLoginState()){
         	startRecord();
         }
    }

    SportDialog selectDialog;
	private void showSportDialog(){
		selectDialog =new SportDialog(SportInfoActivity.this);
		selectDialog.setCanceledOnTouchOutside(true);
		selectDialog.show();
	}
	
	
	/**
	 * Opens the record screen with record_type 0, the current bean, calory and the search flag.
	 * days and meals are added only for "annal" launches, mirroring how onCreate read them.
	 */
	private void startRecord(){
		Intent intent =null;
    	 intent = new Intent(SportInfoActivity.this, RecordActivity.class);
         intent.putExtra("record_type",0);
         intent.putExtra("sportinfo",bean);
         intent.putExtra("sport_cal", calory);
         intent.putExtra("annal", isAnnal);
         intent.putExtra("category_search", category_search);
         if(isAnnal){ 
        	 intent.putExtra("days", days);
        	 intent.putExtra("meals", meals);
         }
         startActivity(intent);
	}
	 
	 
	  @Override
	  protected void onResume() {
	        super.onResume();
	        // The analytics session is resumed here and paused in onPause, so the two calls stay
	        // paired across the activity's life.
	        MobclickAgent.onResume(this);
	   }
	 
	   @Override
	   protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	   }
	 
	   /**
	    * Offers two ways to record the sport and dismisses itself after either choice.
	    */
	   public class SportDialog extends AlertDialog implements android.view.View.OnClickListener{

		   private TextView mTitle;
		   private Button mRetry,mRelogin;
		   
		public SportDialog(Context context, int theme) {
			super(context, theme);
		}
		public SportDialog(Context context) {
			super(context);
		}
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.privacy_retry_layout);
				mTitle    = (TextView)findViewById(R.id.privacy_title);
		        mRetry    = (Button)findViewById(R.id.privacy_retry);
		        mRelogin  = (Button)findViewById(R.id.privacy_relogin);
		        mTitle.setText(R.string.sport_record_choice);
		        mRetry.setText(R.string.record_not_auto);
		        mRelogin.setText(R.string.record_auto);
		        mRelogin.setOnClickListener(this);
		        mRetry.setOnClickListener(this);
		}
		
		public void onClick(View v) {
			// mRetry records through startRecord. mRelogin opens the cycling activity with the
			// same extras that startRecord sends.
			if(v==mRetry){
				startRecord();
				dismiss();
			}else if(v==mRelogin){
				Intent intent = new Intent(SportInfoActivity.this,AerobicExerciseCyclingActivity.class); 
		        intent.putExtra("record_type",0);
		        intent.putExtra("sportinfo",bean);
		        intent.putExtra("sport_cal", calory);
		        intent.putExtra("annal", isAnnal);
		        intent.putExtra("category_search", category_search);
		        if(isAnnal){ 
		        	 intent.putExtra("days", days);
		        	 intent.putExtra("meals", meals);
		        }
		        startActivity(intent);
				dismiss();
			}
			
		}
			
	}
}
