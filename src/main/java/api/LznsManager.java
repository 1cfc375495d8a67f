/*
 * Loads pages of one list endpoint for two screens. Both methods build the same URL by appending
 * page and offset to the token-and-version URL, send it with no parameter map and differ only in
 * the event class they post. Success events carry the response data together with lastTime and
 * refreshTime, failure events carry only refreshTime, and all events are posted on the default
 * EventBus.
 */
package api;

import com.cyvofen.android.slimcoach.bean.HomeLznsBean;
import com.cyvofen.android.slimcoach.event.HomeLznsListEvent;
import com.cyvofen.android.slimcoach.event.LznsListEvent;

import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.constant.ApiKeys;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @ClassName: LznsManager
 */
public class LznsManager {

	public static final String TAG = LznsManager.class.getSimpleName();
	private static LznsManager instance = null;

	private LznsManager() {
	}

	/**
	 * 获取实例
	 * 
	 * @return LznsManager
	 */
	public static synchronized LznsManager getInstance() {
		if (instance == null) {
			instance = new LznsManager();
		}
		return instance;
	}

	/**
	 * loadHomeLzns:获取首页列表
	 * 
	 * @param page
	 * @param offset
	 * @param lastTime
	 * @param refreshTime
	 */
	public void loadHomeLzns(final int page, int offset, final long lastTime, final long refreshTime) {

		// Paging goes in the URL itself, which is why the parameter map is null. For example, page
		// 2 and offset 20 append "&page=2&offset=20".
		String url = ApiUrls.appendTokenAndVersion(ApiKeys.LZNS_LIST) + "&page=" + page + "&offset=" + offset;

		ApiClient2.getJsonClient(HomeLznsBean.class).requestDefault(url, null, HomeLznsBean.class,
				new ApiClient.SimpleCallback<HomeLznsBean>() {

					@Override
					public void onResult(boolean isOK, HomeLznsBean bean, boolean isError) {
						if (isOK) {
							// page == 1 is passed as a flag so subscribers can tell a first page
							// apart from a later one. The bean's data is handed over as a raw
							// ArrayList.
							EventBus.getDefault().post(
									new HomeLznsListEvent(true, page == 1, lastTime, refreshTime, (ArrayList) bean
											.getData()));
						} else {
							// The failure event has no lastTime, only the first-page flag,
							// refreshTime and isError.
							EventBus.getDefault().post(new HomeLznsListEvent(false, page == 1, refreshTime, isError));
						}
					}
				});
	}

	/**
	 * loadLzns:加载列表
	 * 
	 * @param page
	 * @param offset
	 * @param lastTime
	 * @param refreshTime
	 */
	public void loadLzns(final int page, int offset, final long lastTime, final long refreshTime) {

		// Builds the same URL as loadHomeLzns; only LznsListEvent instead of HomeLznsListEvent is
		// posted.
		String url = ApiUrls.appendTokenAndVersion(ApiKeys.LZNS_LIST) + "&page=" + page + "&offset=" + offset;

		ApiClient2.getJsonClient(HomeLznsBean.class).requestDefault(url, null, HomeLznsBean.class,
				new ApiClient.SimpleCallback<HomeLznsBean>() {
					@Override
					public void onResult(boolean isOK, HomeLznsBean b, boolean isError) {
						if (isOK) {
							EventBus.getDefault().post(
									new LznsListEvent(true, page == 1, lastTime, refreshTime, (ArrayList) b
											.getData()));
						} else {
							EventBus.getDefault().post(new LznsListEvent(false, page == 1, refreshTime, isError));
						}
					}
				});
	}

}
