/*
 * Shows a cached start-page ad image and keeps it current. When the PageAdEnable preference is on,
 * initLogoPic shows indexPic.jpg, or else indexPic.png, then asks the transaction service for a
 * new picture URL. saveIndexPic takes a picture URL, downloads the image on a thread and stores it
 * as indexPic.jpg. It then sets PageAdEnable according to whether storing worked.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.exception.AppException;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.MediaUtils;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.TransactionBundle;

public class LogoManager {
	static LogoManager instance=null;
	private final String TAG="LogoManager";
	public LogoManager() {
		
	}
	private static synchronized void syncInit(){
		if (instance == null) {
			instance=new LogoManager();
		}
	}
	public static LogoManager getLogoMgr(){
		if (instance == null) {
			syncInit();
		}
		return instance;
	}
	/**
	 * 初始化logo图片，需要检查广告逻辑开关 PageAdEnable
	 * @param context
	 * @param rl logo层级根布局
	 * @param AdImgView logo广告显示层，用于展示网络下发图片
	 */
	public void initLogoPic(Context context,View rl,ImageView AdImgView) {		
		// The cached file is shown only when the switch is on, but a refresh is requested on every
		// call.
		if(PrefConf.getPageAdEnable()){//广告逻辑开关为true
			String indexPicPath_jpg=MediaUtils.getImagePath()+"indexPic.jpg";
			if (FileUtils.isExist(indexPicPath_jpg)) {
				updateLogoView(context, indexPicPath_jpg, rl, AdImgView);
			}else{
				String indexPicPath_png=MediaUtils.getImagePath()+"indexPic.png";
				if (FileUtils.isExist(indexPicPath_png)) {
					updateLogoView(context, indexPicPath_png, rl, AdImgView);
				}
			}
		}
		getIndexPic(context);//更新广告图片地址并存储图片
	}
	/**
	 * <p>捕获显示异常
	 * @param context
	 * @param bitmappath 广告展示图片地址
	 * @param rl 
	 * @param AdImgView
	 */
	public void updateLogoView(final Context context,String bitmappath,final View rl,final ImageView AdImgView){
		// The bitmap is decoded on the calling thread; only the step that sets it on the view is
		// posted.
		final Bitmap bitmap = FileUtils.getInstance().getBitmapFromSd(bitmappath);
		if (bitmap!=null) {
			// new Handler() uses the calling thread's looper, so this must run on a thread that
			// has one, such as the UI thread. With AD_START_TIME at 0, the runnable runs on the
			// next turn of that loop.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						AdImgView.setVisibility(View.VISIBLE);
						AdImgView.setImageBitmap(bitmap);
					} catch (OutOfMemoryError error) {
						error.printStackTrace();//此处异常处理
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}, AD_START_TIME);
		}else {
			Log.i(TAG, "NO AD image !!");
		}
	}
	public static final int AD_START_TIME = 0;
	
	public void getIndexPic(Context context) {
		// The request reaches the service by its action, with this app's package set. The bundle
		// carries action type 1017 and a disabled token flag, and imgwh carries the
		// width-and-height string.
		Intent intent = new Intent("lib.queue.transaction.service");
		String url = ServerUrl.siteUrl + ServerUrl.getIndexPic;
		Map<String, String> variables=new HashMap<String, String>();
		variables.put("imgwh", SlimUtils.getWidthAndHeight());
		TransactionBundle bundle=new TransactionBundle(
				url, SlimAuth.getHttpHeader(), variables);
		bundle.setActionType(1017);
		bundle.setTokenEnable(false);
		intent.putExtra("intent_extra_bundle", bundle);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
	/**
	 * 异步下载并保存广告图片
	 */
	public void saveIndexPic(final String picUrl) {
		// An empty URL turns the ad off without touching the stored files.
		if (TextUtils.isEmpty(picUrl)) {
			PrefConf.setPageAdEnable(false);
		}else {
			new Thread(){
				public void run() {
					setIndexAdAndSave(picUrl);//把广告图放入指定目录下
				}
							
			}.start();
		}
	}
	/**
	 * LOGO保存策略
	 * @param url 服务器端下发地址
	 */
	public void setIndexAdAndSave(String url) {
		try {
			Bitmap bitmap = FileUtils.getNetBitmap(url);
			String mbitmapPath_jpg = MediaUtils.getImagePath() + "indexPic.jpg";
			// Both old files are deleted, so the new jpg is the only file initLogoPic can pick.
			boolean delJpg=FileUtils.deleteFile(mbitmapPath_jpg);
			boolean delPng=FileUtils.deleteFile(MediaUtils.getImagePath() + "indexPic.png");//格式切换
			Long now = System.currentTimeMillis();
			boolean isStored=FileUtils.putBitmapToSd(bitmap, mbitmapPath_jpg);//存储新的LOGO图片
			Log.i(TAG, "delJpg= "+delJpg +", delPng= "+delPng +",isStored= "+isStored
					+ ", path= "+mbitmapPath_jpg +",url= "+url
					+ ", now = "+(new Date(now)).toLocaleString());
			// The switch follows the result of storing the file; an AppException skips this step
			// and leaves the switch unchanged.
			if (isStored) {//存储成功后才能更新广告开关
				PrefConf.setPageAdEnable(true);
			} else {
				PrefConf.setPageAdEnable(false);
			}
		} catch (AppException e) {
			e.printStackTrace();
			//保存失败，不改动广告开关
		}
		
	}
}
