/*
 * Wraps the ranking-list server calls. Each public method builds a URL, passes it to ApiClient2
 * with a bean class and a callback, and posts the outcome as an event on the default EventBus
 * instead of returning a value, so callers subscribe to the matching event types. Failures usually
 * carry the client's cached flag. The notice and update checks start the same client request from
 * the inner JsonFetchTask, which forwards the result to an optional callback.
 */
package api;

import android.os.AsyncTask;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.DisNotifyBean;
import com.cyvofen.android.slimcoach.bean.ExpListBean;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.bean.RankTopPictureBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.ExpListEvent;
import com.cyvofen.android.slimcoach.event.ExpListItemEvent;
import com.cyvofen.android.slimcoach.event.IfNewEvent;
import com.cyvofen.android.slimcoach.event.RankListGetRewardEvent;
import com.cyvofen.android.slimcoach.event.RankListInfoEvent;
import com.cyvofen.android.slimcoach.event.RankListInfoFromHomeEvent;
import com.cyvofen.android.slimcoach.event.RankTopPictureEvent;
import com.cyvofen.android.slimcoach.event.RanklistSignupEvent;
import com.cyvofen.android.slimcoach.net.ApiClient.SimpleCallback;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * 业务Model, 处理排行榜相关逻辑
 * 
 */
public class RankListManager {

	public static final String TAG = RankListManager.class.getSimpleName();

	private static RankListManager instance = null;

	/**
	 * Synchronized so two threads arriving first at once cannot each build an instance; later
	 * calls return the same object.
	 */
	public static synchronized RankListManager getInstance() {
		if (instance == null) {
			instance = new RankListManager();
		}
		return instance;
	}

	private RankListManager() {
	}
	
	/**
	 * 获取首页排行榜信息
	 */
	public void requestHomeRankList(){
		// The null argument sends no extra parameters; success hands the parsed bean to
		// subscribers, failure posts only the cached flag.
		ApiClient2.getJsonClient(RankListInfoBean.class).requestDefault(ApiUrls.getHomeRankListInfoUrl(), null, RankListInfoBean.class,
				new SimpleCallback<RankListInfoBean>() {

					@Override
					public void onResult(boolean success, RankListInfoBean data, boolean cached) {
						if (success) {
							EventBus.getDefault().post(new RankListInfoFromHomeEvent(true, data));
						} else {
							EventBus.getDefault().post(new RankListInfoFromHomeEvent(false, cached));
						}

					}

				});
	}

	/**
	 * 获取排行榜信息
	 */
	public void requestRankList(){
		ApiClient2.getJsonClient(RankListInfoBean.class).requestDefault(ApiUrls.getRankListInfoUrl(), null, RankListInfoBean.class,
				new SimpleCallback<RankListInfoBean>() {
			
			@Override
			public void onResult(boolean success, RankListInfoBean data, boolean cached) {
				if (success) {
					EventBus.getDefault().post(new RankListInfoEvent(true, data));
				} else {
					EventBus.getDefault().post(new RankListInfoEvent(false, cached));
				}
				
			}
			
		});
	}
	
	/**
	 * 排行榜报名
	 */
	public void requestRanklistSignup(){
		// The app version code is appended here, before appendTokenAndVersion processes the whole
		// URL.
		String request_url = ApiKeys.RANKLIST_SIGNUP_URL + "&version="
				+ DeviceUtils2.getAppVersionCode();
		ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(ApiUrls.appendTokenAndVersion(request_url), null, BaseJsonBean.class,
				new SimpleCallback<BaseJsonBean>() {

					@Override
					public void onResult(boolean success, BaseJsonBean data, boolean cached) {
						if (success) {
							EventBus.getDefault().post(new RanklistSignupEvent(true));
						} else {
							EventBus.getDefault().post(new RanklistSignupEvent(false, cached));
						}

					}

				});
		
	}
	
	/**
	 * 获取经验值列表
	 * 
	 * @param page
	 * @param pageSize
	 * @param startTime
	 * @param endTime
	 */
	public void requestExpList(final int page, final int pageSize,
			final long startTime, final long endTime) {
		// Only page and pageSize go into the URL; startTime and endTime travel only into the
		// posted events.
		String request_url = ApiKeys.EXP_LIST_URL + "&page=" + page + "&pageSize=" + pageSize
				+ "&version="
				+ DeviceUtils2.getAppVersionCode();
		ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(ApiUrls.appendTokenAndVersion(request_url), null, ExpListBean.class,
				new SimpleCallback<ExpListBean>() {

					@Override
					public void onResult(boolean success, ExpListBean data, boolean cached) {
						if (success) {
							// page == 0 marks the first page, so a subscriber can tell a fresh
							// list from an appended one; success posts two events, the list event
							// with the member rank list cast to ArrayList and an item event with
							// the whole bean.
							EventBus.getDefault().post(new ExpListEvent(success, page == 0, startTime, endTime, (ArrayList) data.getData().getMember_rank_list()));
							EventBus.getDefault().post(new ExpListItemEvent(true, false, data));
						} else {
							EventBus.getDefault().post(new ExpListEvent(false, page == 0, endTime, cached));
						}

					}

				});
	}


	
	/**
	 * 排行榜领取奖励
	 * 
	 * @param map 
	 */
	public void requestRankListReward(Map<String, String> map){
		// The caller's map is sent as the request parameters, so the reward details come entirely
		// from it.
		ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(ApiUrls.appendTokenAndVersion(ApiKeys.REWARD_URL), map, BaseJsonBean.class,
				new SimpleCallback<BaseJsonBean>() {

					@Override
					public void onResult(boolean success, BaseJsonBean data, boolean cached) {
						if (success) {
							EventBus.getDefault().post(new RankListGetRewardEvent(true));
						} else {
							EventBus.getDefault().post(new RankListGetRewardEvent(false, cached));
						}

					}

				});
	}
	

	/**
	 * 检查是否有排行榜更新
	 * 
	 */
	public void checkIfNew() {
		// The no-argument task has a null callback, so the fetched response reaches no listener.
		new JsonFetchTask().execute(new String[]{ApiUrls.appendTokenAndVersion(ApiKeys.IF_NEW_URL)});
		// Posted right after the task starts, without waiting for the fetch, so subscribers always
		// receive this positive result.
		EventBus.getDefault().post(
				new IfNewEvent(true, false, false));
	}
	
	/* 检查是否有排行榜通知
	 */
	public void checkNotice(){
		new JsonFetchTask<DisNotifyBean>(new SimpleCallback<DisNotifyBean>() {
			
			@Override
			public void onResult(boolean success, DisNotifyBean data, boolean cached) {
				if (success) {
					// Nothing is posted on failure; the third flag is true only when if_noticy
					// equals 1, so 0 or 2 both give false.
					EventBus.getDefault().post(new IfNewEvent(success, cached, data.getData().getIf_noticy() == 1));
				}
			}
		}, DisNotifyBean.class).execute(new String[]{ApiUrls.appendTokenAndVersion(ApiKeys.NOTICE_URL)});
	}
	

	private class JsonFetchTask<T> extends AsyncTask {

		/**
		 * Defaults to BaseJsonBean so the no-argument constructor still has a class to parse with.
		 */
		private Class beanClass = BaseJsonBean.class;
		
		public JsonFetchTask(){
			
		}

		public JsonFetchTask(SimpleCallback<T> callback, Class<T> beanClass) {
			this.callback = callback;
			this.beanClass = beanClass;
		}
		
		private SimpleCallback<T> callback;

		@Override
		protected String doInBackground(Object[] params) {
			return fetch((String[]) params);
		}

		protected String fetch(String... params) {
			// Only the first element is read, so callers must pass at least one URL; extra entries
			// are ignored.
			String url = params[0];
			ApiClient2.getJsonClient(beanClass).requestDefault(url, null, beanClass,
					new SimpleCallback<T>() {

						@Override
						public void onResult(boolean success, T data, boolean cached) {
							// The null check lets the task run without a callback.
							if (callback != null) {
								callback.onResult(success, data, cached);
							}
						}
					
					});
			// The client reports through its callback, so this return value carries no data.
			return "";
		}

	}
	
	/**
	 * 获取排行榜顶部图片
	 */
	public void requestTopPicture(){
		ApiClient2.getJsonClient(RankTopPictureBean.class).requestDefault(ApiKeys.TOP_PICTURE_URL, null, RankTopPictureBean.class, new SimpleCallback<RankTopPictureBean>() {
			
			@Override
			public void onResult(boolean success, RankTopPictureBean data, boolean cached) {
				// Success and data are posted together on both outcomes with no cached flag, and
				// the URL is used as-is without appendTokenAndVersion.
				EventBus.getDefault().post(new RankTopPictureEvent(success, data));
			}
		});
	}
}
