/*
 * A process-wide AdManager fetches the ad list from the server, saves it through the ad DAO, and
 * fills a PagerPreview with one AdImageView per ad. Each image view is registered in adArray under
 * its ad id. Clicks come back to onClick, which looks the ad up there and opens either a web page
 * or a bulletin screen, then reports the click. init must run before any view is built, because it
 * creates adArray and the context that onClick uses. parseReqData replaces the stored ads with a
 * fresh server response and passes them on under code 8000.
 */
package com.syviza.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.syviza.cache.bitmap.ImageManager;
import com.syviza.os.UIHelper;
import com.syviza.transaction.Transaction;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.bean.bulletin.AdParser;
import com.cyvofen.android.slimcoach.bean.bulletin.Advertisement;
import com.cyvofen.android.slimcoach.bean.bulletin.Bulletin;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.cfg.UmengMessage;
import com.cyvofen.android.slimcoach.db.api.IAd;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.common.AdWebActivity;
import com.cyvofen.android.slimcoach.ui.common.BulletinActivity;
import com.cyvofen.android.slimcoach.view.AdImageView;
import com.cyvofen.android.slimcoach.view.PagerPreview;

import java.util.ArrayList;
import java.util.List;

public class AdManager extends ManagerBase implements View.OnClickListener{

    private static final String TAG = "AdManager";

    /**
     * Created on the first get() call and reused afterwards.
     */
    static AdManager mInstance;

	/**
	 * Maps ad id to ad; filled by updateAdImageView and read by onClick; init replaces it with a
	 * new empty map.
	 */
	SparseArray<Advertisement> adArray;
	public static final int TYPE_AD = 0;
	public static final int TYPE_BULLETIN = 1;
	
	boolean mTestMode = true;
	
	public static AdManager get(){
		if(mInstance == null)
			mInstance = new AdManager();
		return mInstance;
	}
	
	private AdManager(){
		
	}
	
	public SparseArray<Advertisement> getAdArray() {
		return adArray;
	}

	public void setAdArray(SparseArray<Advertisement> adArray) {
		this.adArray = adArray;
	}
	@Override
	public void init(Context context,Handler handler) {
		init(context,handler,null);
	}
	/**
	 * The map is created before the pager is filled, since updateAdImageView writes into it; the
	 * list request is sent whatever the pager argument is.
	 */
	public void init(Context context,Handler handler,PagerPreview adViewPager){
		super.init(context, handler);
		super.registerReceiver("com.syviza.RECEIVE_AD_LIST_ACTION");
		adArray = new SparseArray<Advertisement>();

		if(adViewPager != null)
			updatePagerView(context,adViewPager);

		startReqAdList(context);

	}
	
	/**
	 * The screen width is rounded to a fixed image width, so a 540-pixel device asks for 480-pixel
	 * images, sent as the string "480".
	 */
	public boolean startReqAdList(Context context){
		String url = ServerUrl.adlist;
		int deviceWidth = getImgWidth(DeviceConf.getWidth());
		
		return startReqUrl(context,url,0,Transaction.TYPE_AD_LIST_DOWNLOAD,deviceWidth+"");
	}
	
	/**
	 * Unlike the one-argument form, the width is sent as given, without rounding.
	 */
	public boolean startReqAdList(Context context, int deviceWidth){
		String url = ServerUrl.adlist;
		return startReqUrl(context,url,0,Transaction.TYPE_AD_LIST_DOWNLOAD,deviceWidth+"");
	}
	
	/**
	 * The click is counted twice: once on the server through a transaction carrying the ad id, and
	 * once as an analytics event.
	 */
	public void uploadAdClickCount(Context context,int advId){
		String url = ServerUrl.adclicknum;
		startReqUrl(context,url,advId,Transaction.TYPE_AD_CLICK_COUNT,"");
		
		MobclickAgent.onEvent(context,UmengMessage.getClickAdId(advId));
		
	}

    /**
     * Returns null, not an empty list, when the input is null or empty.
     */
    public ArrayList<Advertisement> getAdArrayList(Advertisement[] adArray) {
        ArrayList<Advertisement> adList = null;
        if (adArray != null && adArray.length != 0) {
            adList = new ArrayList<Advertisement>();
            for (Advertisement ad : adArray) {
                adList.add(ad);
            }
        }
        return adList;
    }

	public void updatePagerView(Context context, PagerPreview adView){
        updatePagerView(context, adView, Dao.getAdDao().getAll());
    }
    /**
     * An empty array falls back to the stored ads; getAll yields a List, so that call ends in the
     * List overload. Otherwise the array is sorted in place first, so the pager shows the ads in
     * sorted order.
     */
    public void updatePagerView(Context context, PagerPreview adView, Advertisement[] adArray){
        if (adView == null) {
            return;
        }

        if (adArray == null || adArray.length == 0) {
            updatePagerView(context, adView);
        } else {
            List<View> viewList = new ArrayList<View>();
            Advertisement.sort(adArray, true);
            for (Advertisement ad : adArray) {
                AdImageView view = new AdImageView(context);
                updateAdImageView(context, view, ad);
                viewList.add(view);
            }
            adView.setVisibility(View.VISIBLE);
            adView.updateViewDataset(viewList);
            UIHelper.setAlphaAnimation(adView);
        }
    }

	/**
	 * An empty argument is replaced by the stored ads; if those are empty too, the pager is
	 * hidden. The alpha animation runs in both cases.
	 */
	public void updatePagerView(Context context, PagerPreview adView, List<Advertisement> adList){
        if (adView == null) {
            return;
        }

		if (adList == null || adList.isEmpty()) {
			adList = Dao.getAdDao().getAll();
        }
		
		if(adList == null || adList.isEmpty()) {
			adView.setVisibility(View.GONE);
			Log.i(TAG, "updatePagerView: ad list is null !! ");
		} else {
            List<View> viewList = new ArrayList<View>();
            for (Advertisement ad : adList) {
                AdImageView view = new AdImageView(context);
                updateAdImageView(context,view, ad);
                viewList.add(view);
            }
			adView.setVisibility(View.VISIBLE);
			adView.updateViewDataset(viewList);
        }
		UIHelper.setAlphaAnimation(adView);
	}
	
	/**
	 * The listener is keyed by ad id, and the ad is recorded in adArray so onClick can resolve it;
	 * adArray is null until init runs.
	 */
	public void updateAdImageView(Context context, AdImageView view, Advertisement ad){
		view.setOnClickListener(ad.getAdId(),this);
		ImageManager.get(context).loadImage(context, view.getImageView(), ad.getImg());
		
		adArray.put(ad.getAdId(), ad);
	}
	
	/**
	 * The type is compared with "0" as a string: a match opens the web screen with the ad itself.
	 * Any other type, including null, copies the ad's fields into a Bulletin for the bulletin
	 * screen. The click is reported after the activity starts.
	 */
	public void openAdActivity(Context context,Advertisement ad){
		if(ad != null){
			Intent intent = new Intent("slim.start.ad.action");
			if(String.valueOf(TYPE_AD).equals(ad.getType())){
				intent.putExtra("intent_extra", ad);
				intent.setClass(context, AdWebActivity.class);
			}else{
				Bulletin bul = new Bulletin();
				bul.setBuId(ad.getAdId()+"");
				bul.setTitle(ad.getTitle());
				bul.setDate(ad.getDate());
				bul.setContent(ad.getDesc());
				bul.setImgUrl(ad.getContentImg());
				
				intent.putExtra("intent_extra", bul);
				intent.setClass(context, BulletinActivity.class);
			}
			
			context.startActivity(intent);
			
			uploadAdClickCount(context,ad.getAdId());
		}
	}
	
	public void startReqAdList(Context context, String url, int imgWidth) {
		startReqUrl(context,url,0,Transaction.TYPE_AD_LIST_DOWNLOAD,imgWidth+"");
	}
	
	/**
	 * Stored ads are cleared only when a successful response holds at least one ad, so an empty
	 * reply keeps the old ones. An interrupted 60 ms pause skips saving that ad, because the save
	 * comes after the sleep.
	 */
	public void parseReqData(AdParser parser){
		if(parser != null && parser.isSuccess()){
            Advertisement[] advs = parser.getData();
            if (advs != null && advs.length > 0) {
            	IAd adDao = Dao.getAdDao();
                adDao.deleteAll();

                for (Advertisement ad : advs) {
					try {
						Thread.sleep(60);
                        adDao.save(ad);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }

				sendToTarget(8000, advs);
            }
		}else{
			Log.e(TAG, "parser: " + parser);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// The view id is used as the ad id; a view with no matching entry does nothing.
		if(adArray.get(v.getId()) != null){
			int id = v.getId();
			openAdActivity(mContext, adArray.get(id));
		}
	}
	
	/**
	 * Buckets: below 400 gives 320, below 600 gives 480, below 900 gives 720, anything else 1080.
	 * For example, 720 gives 720 and 1080 gives 1080.
	 */
	public int getImgWidth(int width){
		int mWidth = 480;
		if(width < 400){mWidth = 320;
		}else if(width < 600){mWidth = 480;
		}else if(width < 900){mWidth = 720;
		}else{mWidth = 1080;}
		
		return mWidth;
	}
    
}
