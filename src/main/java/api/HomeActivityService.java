/*
 * Fetches the home-screen activity entry and posts a HomeActivityEntryEvent carrying the parsed
 * bean on success, or the fromCache flag on failure. The API key is passed as the request URL as
 * it is, without going through ApiUrls.appendTokenAndVersion.
 */
package api;

import com.cyvofen.android.slimcoach.bean.HomeActivityEntryBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.HomeActivityEntryEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;

import de.greenrobot.event.EventBus;

public class HomeActivityService {

	public static final String TAG = HomeActivityService.class.getSimpleName();

	private HomeActivityService() {
	}

	private static HomeActivityService instance = null;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized HomeActivityService getInstance() {
		if (instance == null) {
			instance = new HomeActivityService();
		}
		return instance;
	}

	public void fetchHomeActivityEntry() {
		ApiClient2.getJsonClient(HomeActivityEntryBean.class).requestDefault(
				ApiKeys.HOME_ACTIVITY_ENTRY, null,
				HomeActivityEntryBean.class,
				new ApiClient.SimpleCallback<HomeActivityEntryBean>() {

					@Override
					public void onResult(boolean status,
							HomeActivityEntryBean jsonObject, boolean fromCache) {
						// Subscribers receive either the bean or the fromCache flag, never both.
						if (status) {
							EventBus.getDefault().post(
									new HomeActivityEntryEvent(status,
											jsonObject));
						} else {
							EventBus.getDefault().post(
									new HomeActivityEntryEvent(status, fromCache));
						}
					}
				});
	}
	
}
