/*
 * A single BulletinManager downloads new bulletins, saves them through the bulletin DAO, and keeps
 * the latest valid one for display. registerReceiver stores the UI handler, starts a throttled
 * background request, and then calls init. init reloads the latest bulletin and posts
 * UPDATE_BULLETIN_VIEW to that handler. RETYR_TIME_COUNT counts the requests made since the last
 * init and caps the extra requests setBulletinView makes when nothing is stored. reqBulletin is a
 * separate path: it posts the last sync time and reports the parse result to a listener.
 */
package com.syviza.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.syviza.transaction.AbsReqTask;
import com.syviza.transaction.Observer;
import com.syviza.transaction.ReqPostTask;
import com.syviza.transaction.Transaction;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.bulletin.Bulletin;
import com.cyvofen.android.slimcoach.bean.bulletin.BulletinData;
import com.cyvofen.android.slimcoach.bean.bulletin.BulletinParser;
import com.cyvofen.android.slimcoach.bean.bulletin.BulletinReq;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.listener.OnCompleteListener;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.common.BulletinActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.view.BulletinItemView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BulletinManager extends ManagerBase {
	private static final String TAG = "BulletinManager";
	
	static BulletinManager mInstance;
	public static final int UPDATE_BULLETIN_VIEW = 600;

	/**
	 * When true, checkNewData requests bulletins regardless of the time limit or the stored count.
	 */
	public boolean LIVE_MODE = false;
	
	Bulletin bulletin = null;

	Handler handler;
	/**
	 * Increased by each reqNewBulletins call and reset to zero by init.
	 */
	public int RETYR_TIME_COUNT = 0;
	
	
	public static BulletinManager get(){
		if(mInstance == null)
			mInstance = new BulletinManager();
		return mInstance;
	}
	
	/**
	 * The preference key is read by checkNewData as the time of the last request.
	 */
	private BulletinManager(){
		super();
		setPrefKey("last_request_bulletin_time");
	}
	
	/**
	 * The handler is null until registerReceiver sets it, so an earlier call only reloads the
	 * bulletin.
	 */
	public void init(){
		RETYR_TIME_COUNT = 0;
		bulletin = getLatestBul();
		if(handler != null)
			handler.sendEmptyMessage(UPDATE_BULLETIN_VIEW);
	}

	/**
	 * The handler is stored first so that init's message reaches it. The request runs on its own
	 * thread, so init may read the database before new bulletins arrive.
	 */
	public void registerReceiver(Context context,Handler handler) {
		super.registerReceiver("com.syviza.START_TRANSACTION_SERVICE_ACTION");
		this.handler = handler;
		checkNewData(context);
		init();
	}
	
	public Bulletin getBulletin() {
		return bulletin;
	}

	public void setBulletin(Bulletin bulletin) {
		this.bulletin = bulletin;
	}
	
	
	public void checkNewData(final Context context) {
		if (NetWork.isConnected(context)) {
			// at most one request every ten minutes, unless nothing valid is stored
			boolean isNext = DateTimeUtil.isNextTime(PrefConf.getDataLong(
				getPrefKey(), 0L), 600000);
			if (LIVE_MODE || isNext || Dao.getBulletinDao().getValidCount() <= 0) {
				// The request runs off the calling thread.
				new Thread(new Runnable(){
					@Override
					public void run() {
						reqNewBulletins(context);						
					}}).start();
			}
		}
	}
	
	/**
	 * The counter rises as soon as the request starts, whatever its outcome.
	 */
	public void reqNewBulletins(Context context){
		String url = ServerUrl.getNewBulletins;
		startReqUrl(context, url,Transaction.TYPE_BULLETIN_DOWNLOAD);
				
		RETYR_TIME_COUNT ++;
	}
	
	/**
	 * Nothing happens while offline, and the listener is called only when the result is a
	 * BulletinParser, with code 8000.
	 */
	public void reqBulletin(Context context,final OnCompleteListener IConplete){
		if (NetWork.isConnected(context)) {
			//回调函数
			Observer resultObserver = new Observer() {
				@Override
				public void post(int action, Object data) {
					
					if (data instanceof BulletinParser) {
						boolean result = parseReqData((BulletinParser) data);
						IConplete.onComplete(result,
							8000, data);
					}
				}
			};
			//post 请求
			AbsReqTask<String> reqPostInitTrainPlanTask = new ReqPostTask(
					context, resultObserver) {
				// The sync time is read once, when the task is created.
				String sync_time = PrefConf.getBulletinSyncTime() + "";
				public Map<String, String> formatData() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("sysTime", sync_time);
					return map;
				}

				public Type parseType() {
					Type type = new TypeToken<BulletinParser>() {
					}.getType();
					return type;
				}
			};
			reqPostInitTrainPlanTask.setAction(AbsReqTask.ACTION_BULLETIN);
			reqPostInitTrainPlanTask.execute(ServerUrl.getNewBulletins);
		}
	}
	
	/**
	 * Returns true only for a successful response whose new-bulletin array is non-null, even if
	 * that array is empty. The sync time is stored for any successful response. Each bulletin is
	 * saved before its 50 ms pause, so an interrupt does not lose the save.
	 */
	public boolean parseReqData(BulletinParser parser){
		boolean result = false;
		if(parser != null && parser.isSuccess()){
			BulletinData data = parser.getData();
			BulletinReq[] reqData = data.getNewBulletins();
			if(reqData != null){
				result = true;
				for(int i = 0 ; i < reqData.length ; i++){
					BulletinReq bulletinReq = reqData[i];
					try {
						Bulletin bulletin = new Bulletin(bulletinReq,parser.getSyn_time());
						Dao.getBulletinDao().save(bulletin);
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				PrefConf.setBulletinSyncTime(parser.getSyn_time());
			}else{
				//TODO 搜索需要删除的公告
				data.getDelBltIds();
				PrefConf.setBulletinSyncTime(parser.getSyn_time());
			}
		} else {
			Log.e(TAG,"parse failed !! parser: "+parser);
		}
		
		return result;
	}
	
	

	public Bulletin getLatestBul(){
		return Dao.getBulletinDao().getValidLatestBul();
	}

	public void updateLatestView(Context context,BulletinItemView itemView){
		bulletin = getLatestBul();
		
		setBulletinView(context, itemView, bulletin);
	}
	/**
	 * Returns false and leaves the view untouched when either argument is null; unlike
	 * setBulletinView, it never changes visibility or requests data.
	 */
	public boolean update(Context context,BulletinItemView itemView,Bulletin bul){
		boolean isOK = false;
		if(bul != null && itemView != null){
			String title = context.getString(R.string.bulltin_title, bul.getTitle());
			itemView.setTitle(title);
			
			isOK = true;
		}
		return isOK;
	}
	/**
	 * With no bulletin, the view is hidden and a new request is made while the counter is below 2.
	 * After init, the first two such calls request, which brings the count to 2, and a third does
	 * not.
	 */
	public void setBulletinView(Context context,BulletinItemView itemView,Bulletin bul){
		if(itemView != null){
			if(bul != null ){
				String title = context.getString(R.string.bulltin_title, bul.getTitle());
				itemView.setTitle(title);
				itemView.setVisibility(View.VISIBLE);
			}else{
				Log.e(TAG, " bulletin is null !!, RETYR_TIME_COUNT= "+RETYR_TIME_COUNT);
				itemView.setVisibility(View.GONE);
				if(RETYR_TIME_COUNT < 2)
				reqNewBulletins(context);
			}
			
		} else {
			Log.e(TAG," BulletinItemView is null !!");
		}
	}
	
	/**
	 * Does nothing for a null bulletin; otherwise opens the bulletin screen with showLogIcon set.
	 */
	public void startBulletinWindow(Context context,Bulletin bul){
		if(bul != null){
			Intent it = new Intent(context, BulletinActivity.class);
			it.putExtra("showLogIcon", true);
			it.putExtra("intent_extra", bul);
			context.startActivity(it);
		}
	}

}
