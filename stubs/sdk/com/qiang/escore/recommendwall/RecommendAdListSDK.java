// Stand-in for the escore recommend-wall ad SDK (com.qiang.escore.recommendwall.RecommendAdListSDK): the wall has no entries.
package com.qiang.escore.recommendwall;

import android.content.Context;
import android.os.Handler;

import com.qiang.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdListSDK {

	/** Message codes the SDK sends to the caller's handler. */
	public static final int ADLIST_LOAD_SUCCESS = 4;
	public static final int ADLIST_LOAD_ERROR = 5;
	public static final int ADLIST_LOAD_EMPTY = 6;

	private static RecommendAdListSDK instance;
	private final List<WallInfo> adList = new ArrayList<WallInfo>();

	public static synchronized RecommendAdListSDK getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendAdListSDK();
		}
		return instance;
	}

	/** Loads a page of the wall: there is none, so the handler gets "empty". */
	public void getAdInitInfo(int pageSize, int page, Handler handler) {
		adList.clear();
		if (handler != null) {
			handler.sendEmptyMessage(ADLIST_LOAD_EMPTY);
		}
	}

	public List<WallInfo> getAdList() {
		return adList;
	}

	public int getPageCount() {
		return 0;
	}

	/** Nothing to download. */
	public void downloadAd(WallInfo info) {
	}
}
