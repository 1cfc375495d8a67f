/*
 * Requests topic lists and prize-winner data from the server. Each method builds optional form
 * parameters, turns an ApiKeys entry into a URL with ApiUrls.appendTokenAndVersion, parses the
 * reply into a typed bean and posts one event of a type specific to that method. The list methods
 * share TopicListBean, so subscribers tell the results apart only by the event type.
 */
package api;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.bean.TopicWinnerStatusBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.DiscoverTopicEvent;
import com.cyvofen.android.slimcoach.event.HomeTopicEvent;
import com.cyvofen.android.slimcoach.event.TopicListEvent;
import com.cyvofen.android.slimcoach.event.TopicWinnerEvent;
import com.cyvofen.android.slimcoach.event.TopicWinnerStatusEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopicService {

	public static final String TAG = TopicService.class.getSimpleName();

	private TopicService() {
	}

	private static TopicService instance = null;

	/**
	 * Synchronized lazy singleton; the instance holds no state.
	 */
	public static synchronized TopicService getInstance() {
		if (instance == null) {
			instance = new TopicService();
		}
		return instance;
	}

	/**
	 * startId and endId are not sent to the server; they are only echoed back into the event so
	 * subscribers can match the result to the page they asked for.
	 */
	public void getTopicList(final String rank, int size, final long startId,
			final long endId) {
		Map<String, String> params = new HashMap<String, String>();
		// rank is sent only when it is non-empty, and the event reports whether it was empty.
		if (!TextUtils.isEmpty(rank)) {
			params.put("rank", rank);
		}
		params.put("size", String.valueOf(size));

		final String apikey = ApiKeys.TOPIC_LIST;
		final String requestUrl = ApiUrls.appendTokenAndVersion(apikey);
		ApiClient2.getJsonClient(TopicListBean.class).requestDefault(
				requestUrl, params, TopicListBean.class,
				new ApiClient.SimpleCallback<TopicListBean>() {

					@Override
					public void onResult(boolean status,
							TopicListBean jsonObject, boolean fromCache) {
						// The bean's list is cast to a raw ArrayList for the event constructor.
						if (status) {
							EventBus.getDefault().post(
									new TopicListEvent(status, TextUtils
											.isEmpty(rank), startId, endId,
											(ArrayList) jsonObject
													.getData()));
						} else {
							// The failure event carries endId but not startId, together with
							// fromCache.
							EventBus.getDefault().post(
									new TopicListEvent(status, TextUtils
											.isEmpty(rank), endId, fromCache));
						}
					}
				});
	}

	/**
	 * Uses the same TOPIC_LIST endpoint as getTopicList, takes size already as a string, and
	 * reports through HomeTopicEvent.
	 */
	public void getHomeTopics(String size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("size", size);
		final String apikey = ApiKeys.TOPIC_LIST;
		final String requestUrl = ApiUrls.appendTokenAndVersion(apikey);
		ApiClient2.getJsonClient(TopicListBean.class).requestDefault(
				requestUrl, params, TopicListBean.class,
				new ApiClient.SimpleCallback<TopicListBean>() {

					@Override
					public void onResult(boolean status,
							TopicListBean jsonObject, boolean fromCache) {
						if (status) {
							EventBus.getDefault().post(
									new HomeTopicEvent(status, jsonObject));
						} else {
							EventBus.getDefault().post(
									new HomeTopicEvent(status, fromCache));
						}
					}
				});
	}

	/**
	 * Sends no parameters; the list comes back as a DiscoverTopicEvent.
	 */
	public void getDiscoverTopics() {
		final String apikey = ApiKeys.DISCOVER_TOPIC_LIST;
		final String requestUrl = ApiUrls.appendTokenAndVersion(apikey);
		ApiClient2.getJsonClient(TopicListBean.class).requestDefault(
				requestUrl, null, TopicListBean.class,
				new ApiClient.SimpleCallback<TopicListBean>() {

					@Override
					public void onResult(boolean status,
							TopicListBean jsonObject, boolean fromCache) {
						if (status) {
							EventBus.getDefault().post(
									new DiscoverTopicEvent(status, jsonObject));
						} else {
							EventBus.getDefault().post(
									new DiscoverTopicEvent(status, fromCache));
						}
					}
				});
	}

	/**
	 * Sends the four winner fields for the topic gid; the reply body is ignored and only the
	 * status reaches TopicWinnerEvent.
	 */
	public void submitWinnerInfo(String gid, String username, String phone,
			String address) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("username", username);
		params.put("phone", phone);
		params.put("address", address);

		final String apikey = ApiKeys.TOPIC_WINNER_SUBMIT;
		final String requestUrl = ApiUrls.appendTokenAndVersion(apikey);
		ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(
				requestUrl, params, BaseJsonBean.class,
				new ApiClient.SimpleCallback<BaseJsonBean>() {

					@Override
					public void onResult(boolean status,
							BaseJsonBean jsonObject, boolean fromCache) {
						if (status) {
							EventBus.getDefault().post(
									new TopicWinnerEvent(status));
						} else {
							EventBus.getDefault().post(
									new TopicWinnerEvent(status, fromCache));
						}
					}
				});
	}

	/**
	 * Sends the topic id under "gid", the same key submitWinnerInfo uses.
	 */
	public void requestWinnerStatus(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", id);

		final String apikey = ApiKeys.TOPIC_WINNER_STATUS;
		final String requestUrl = ApiUrls.appendTokenAndVersion(apikey);
		ApiClient2.getJsonClient(TopicWinnerStatusBean.class).requestDefault(
				requestUrl, params, TopicWinnerStatusBean.class,
				new ApiClient.SimpleCallback<TopicWinnerStatusBean>() {

					@Override
					public void onResult(boolean status,
							TopicWinnerStatusBean jsonObject, boolean fromCache) {
						if (status) {
							EventBus.getDefault()
									.post(new TopicWinnerStatusEvent(status,
											jsonObject));
						} else {
							EventBus.getDefault()
									.post(new TopicWinnerStatusEvent(status,
											fromCache));
						}
					}
				});
	}
}
