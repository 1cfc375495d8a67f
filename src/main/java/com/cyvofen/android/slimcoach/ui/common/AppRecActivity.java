/*
 * Lists recommended apps held in a local store and keeps that store in step with the server.
 * onCreate starts an incremental request keyed by the last sync time, then builds the list from
 * local data. When the response arrives, returned apps are saved, listed ids are deleted, the list
 * reloads after 200 ms and the new sync time is stored. Tapping an entry with an http or https
 * address starts a package-local service with the app id and opens the address with ACTION_VIEW.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.AppRecListAdapter;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.parser.ReqAppBean;
import com.cyvofen.android.slimcoach.cfg.PkgConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.api.IAppRec;
import com.cyvofen.android.slimcoach.db.entity.AppRec;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.lang.reflect.Type;
import java.util.List;

import lib.queue.transaction.Observer;
import lib.queue.transaction.ReqGetTask;

public class AppRecActivity extends ActivityBase implements
		AdapterView.OnItemClickListener {
	
	private static final String TAG = "AppRecActivity";
	AppRecListAdapter mAdapter = null;
	IAppRec<AppRec> IAppRecDao = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_rec);
		// The cast is unchecked; the DAO must hold AppRec entities.
		IAppRecDao = (IAppRec<AppRec>) Dao.getAppRecDao();
		// The request starts before the views are set up; init still shows whatever is stored
		// locally.
		reqAppData();
		init();
	}
	
	ListView mListView;
	TextView appNullTv;
	void init(){
		initBase();
		mListView = (ListView)findViewById(R.id.app_rec_lv);
		appNullTv = (TextView) findViewById(R.id.app_null_view);
		mListView.setOnItemClickListener(this);
		mHeadTv.setText(R.string.app_rec);
		initAppList();
	}
	
	/**
	 * 初始化列表
	 */
	void initAppList(){
		mAdapter = new AppRecListAdapter(this);
		mListView.setAdapter(mAdapter);
		// Posted rather than called, so the list is filled after onCreate finishes, on the main
		// thread.
		mHandler.post(updateList);
	}
	
	/**
	 * Created during construction on the main thread, so posted runnables run there and may touch
	 * views.
	 */
	Handler mHandler = new Handler();
	Runnable updateList = new Runnable() {
		@Override
		public void run() {
			updateAppList();
		}
	};
	/**
	 * 更新数据
	 */
	void updateAppList(){
		List<AppRec> list = IAppRecDao.getAppList();
		if(PkgConf.getDebutEnabled()){
			list = IAppRecDao.getAppList();
		}else{
			list = IAppRecDao.getAppList();
		}
		// Empty or missing data shows the placeholder text with a fade and hides the list;
		// otherwise the list is shown and the adapter receives the rows.
		if(list == null || list.isEmpty()){
			UIHelper.setAlphaAnimation(appNullTv);
			appNullTv.setVisibility(View.VISIBLE);
			appNullTv.setText(R.string.app_rec_null);
			mListView.setVisibility(View.GONE);
			return ;
		}
		appNullTv.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		UIHelper.setAlphaAnimation(mListView);
		mAdapter.updateDataSet(list);
	}
	
	void reqAppData() {
		// Without a connection no dialog is shown and only local data appears.
		if(!NetWork.checkConnected(this)) return ;
		final ProgressDialog loadingDlg = DialogManager.showLoadingDlg(this);
		Observer obsever = new Observer() {
			@Override
			public void post(int action, Object result) {
				ReqAppBean reqAppBean = (ReqAppBean) result;
				handleApps(reqAppBean);
				// The loading dialog stays for one second after the result arrives.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(loadingDlg != null){
							loadingDlg.dismiss();
						}
					}
				}, 1000);
			}
		};
		ReqGetTask req = new ReqGetTask(this, SlimAuth.getHttpHeader(this), obsever) {
			@Override
			public Type parseType() {
				return new TypeToken<ReqAppBean>() {
				}.getType();
			}
		};
		// Defaults to 0, so the first request asks for /0 and later ones only for changes since
		// the stored server time.
		long sync_time = PrefConf.getLong("apprec_sync_time", 0);
		req.execute(ServerUrl.getAppRec + "/" +sync_time);
	}
	
	void handleApps(ReqAppBean reqAppBean){
		// A failed or empty response stores nothing and leaves the sync time as it was, so the
		// same range is requested next time.
		if(reqAppBean == null || !reqAppBean.isSuccess()) return ;
		ReqAppBean.ReqAppData data = reqAppBean.getData();
		if(data != null){
			ReqAppBean.ReqApp[] apps = data.getData_list();
			if(apps != null){
				for(ReqAppBean.ReqApp req : apps){
					AppRec app = new AppRec(req);
					IAppRecDao.save(app);
				}
			}else{
				Log.d(TAG, "reqAppBean data is null !! ");
			}
			// Ids to delete arrive as one comma-separated string.
			String deleteid = data.getDelete_Ids();
			IAppRecDao.deleteByAppIds(deleteid, ",");
		}
		// The refresh and the sync-time update also happen when the response succeeded but its
		// data is null.
		mHandler.postDelayed(updateList,200);
		// Stored only after the records are saved and deleted.
		PrefConf.setLong("apprec_sync_time", reqAppBean.getSyn_time());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bounds check guards against a position beyond the adapter's data.
		if(mAdapter != null && position < mAdapter.getCount()){
			AppRec app = mAdapter.getItem(position);
			if(app != null){
				startDownLoadView(app.getDownloadUrl(), app.getAppId());
			}
		}
	}
	
	void startDownLoadView(String download_url, int app_id){
		if(TextUtils.isEmpty(download_url)) {
			return ;
		}
		String url = download_url;
		// Addresses without an http or https scheme are logged and ignored, so neither the service
		// nor the viewer is started.
		if(!download_url.startsWith("http://") && !download_url.startsWith("https://")){
			Log.e(TAG, "startDownLoadView end: url is invalid... ");
			return ;
		}
		Intent submit = new Intent("lib.queue.transaction.service");
		// Setting the package keeps the service intent inside this app; Android requires explicit
		// service intents from API level 21.
		submit.setPackage(getPackageName());
		submit.putExtra("app_id", app_id);
		startService(submit);
		
		// Whichever app handles the address, usually a browser, opens it.
		Uri uri = Uri.parse(url);
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	startActivity(it);  
	}
	
}
