/*
 * Sends the two invite requests through ApiClient2 JSON clients typed to each response bean, and
 * turns every callback into an InviteGetEvent or InviteReceiveEvent on the default EventBus.
 * Success events carry the parsed bean and failure events carry only isError. The single instance
 * is created lazily inside the synchronized getInstance.
 */
package api;

import com.cyvofen.android.slimcoach.bean.InviteGetBean;
import com.cyvofen.android.slimcoach.bean.InviteReceiveBean;
import com.cyvofen.android.slimcoach.event.InviteGetEvent;
import com.cyvofen.android.slimcoach.event.InviteReceiveEvent;

import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: InviteManager
 * @Description: 邀请好友接口
 */
public class InviteManager {

	public static final String TAG = InviteManager.class.getSimpleName();
	private static InviteManager instance = null;

	private InviteManager() {
	}

	/**
	 * 获取实例
	 * 
	 * @return InviteManager
	 */
	public static synchronized InviteManager getInstance() {
		if (instance == null) {
			instance = new InviteManager();
		}
		return instance;
	}

	/**
	 * loadInviteGet:获取邀请接口
	 * 
	 */
	public void loadInviteGet() {
		// No parameters are sent; the bean class is given both to pick the client and to parse the
		// response.
		ApiClient2.getJsonClient(InviteGetBean.class).requestDefault(ApiUrls.getInviteGetUrl(), null, InviteGetBean.class,
				new ApiClient.SimpleCallback<InviteGetBean>() {

					@Override
					public void onResult(boolean isOK, InviteGetBean b, boolean isError) {
						if (isOK) {
							EventBus.getDefault().post(new InviteGetEvent(true, b));
						} else {
							EventBus.getDefault().post(new InviteGetEvent(false, isError));
						}

					}
				});
	}

	/**
	 * loadInviteReceive:接收邀请接口
	 * 
	 * @param code
	 */
	public void loadInviteReceive(String code) {

		Map<String, String> params = new HashMap<>();

		// The code is sent as given under "code", including an empty or null value.
		params.put("code", code);
		ApiClient2.getJsonClient(InviteReceiveBean.class).requestDefault(ApiUrls.getInviteReceiveUrl(), params,
				InviteReceiveBean.class, new ApiClient.SimpleCallback<InviteReceiveBean>() {
					@Override
					public void onResult(boolean isOK, InviteReceiveBean b, boolean isError) {
						if (isOK) {
							// The bean reaches subscribers only on success.
							EventBus.getDefault().post(new InviteReceiveEvent(true, b));
						} else {
							EventBus.getDefault().post(new InviteReceiveEvent(false, isError));
						}
					}
				});
	}
}
