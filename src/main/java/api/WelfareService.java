/*
 * Fetches the welfare list and claims a single welfare item by id. Each call appends the token and
 * version to an ApiKeys entry, parses the reply into a typed bean and posts a WelfareListEvent or
 * WelfareReceiveEvent. On success the event carries that bean, and on failure it carries the
 * fromCache flag.
 */
package api;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.WelfareListBean;
import com.cyvofen.android.slimcoach.bean.WelfareReceiveBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.WelfareListEvent;
import com.cyvofen.android.slimcoach.event.WelfareReceiveEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WelfareService {

	public static final String TAG = WelfareService.class.getSimpleName();

	private WelfareService() {
	}

	private static WelfareService instance = null;

	/**
	 * Synchronized lazy singleton; the instance holds no state.
	 */
	public static synchronized WelfareService getInstance() {
		if (instance == null) {
			instance = new WelfareService();
		}
		return instance;
	}

	public void getWelfareList() {
		final String apikey = ApiKeys.WELFARE_LIST;
		final String requestUrl = ApiUrls.appendTokenAndVersion(apikey);
		// The client is obtained for BaseJsonBean, while the reply is parsed into WelfareListBean
		// through the class argument and the callback type.
		ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(
				requestUrl, null, WelfareListBean.class,
				new ApiClient.SimpleCallback<WelfareListBean>() {

					@Override
					public void onResult(boolean status,
							WelfareListBean jsonObject, boolean fromCache) {
						if (status) {
							EventBus.getDefault().post(
									new WelfareListEvent(status, jsonObject));
						} else {
							EventBus.getDefault().post(
									new WelfareListEvent(status, fromCache));
						}
					}
				});
	}

	/**
	 * Sends only the item id, and the bean is delivered on success.
	 */
	public void receiveWelfare(String id) {
		final String apikey = ApiKeys.WELFARE_RECEIVE;
		final String requestUrl = ApiUrls.appendTokenAndVersion(apikey);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		ApiClient2.getJsonClient(WelfareReceiveBean.class).requestDefault(
				requestUrl, params, WelfareReceiveBean.class,
				new ApiClient.SimpleCallback<WelfareReceiveBean>() {

					@Override
					public void onResult(boolean status,
							WelfareReceiveBean jsonObject, boolean fromCache) {
						if (status) {
							EventBus.getDefault().post(
									new WelfareReceiveEvent(status, jsonObject));
						} else {
							EventBus.getDefault().post(
									new WelfareReceiveEvent(status, fromCache));
						}
					}
				});
	}
}
