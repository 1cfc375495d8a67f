/*
 * Loads pages of the fat-burning video list through ApiClient2's JSON client, which maps the reply
 * into a FitVideoListBean, and posts the result on the default EventBus. fetchFitVideos and
 * fetchFitVideoHome call the same endpoint with page and offset appended as query parameters and
 * differ only in the event they post.
 */
package api;

import com.cyvofen.android.slimcoach.bean.FitVideoListBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.FitVideoListEvent;
import com.cyvofen.android.slimcoach.event.FitVideoListHomeEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @Brief 燃脂运动视频列表
 */
public class FitVideoApi {

    public static final String tag = FitVideoApi.class.getSimpleName();
    /**
     * 单例模式
     */
    private static FitVideoApi instance = null;

    private FitVideoApi() {
    }

    /**
     * 单例模式获取
     */
    public static synchronized FitVideoApi getInstance() {
        if (instance == null) {
            instance = new FitVideoApi();
        }
        return instance;
    }


    /**
     * 获取燃脂运动视频列表
     */
    public void fetchFitVideos(final int page, int offset, final long startTime, final long endTime) {
        // page and offset are appended after the token and version query, so page 2 with offset 10
        // adds "&page=2&offset=10".
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.FIT_VIDEO_LIST) + "&page=" + page + "&offset=" + offset;
        ApiClient2.getJsonClient(FitVideoListBean.class).requestDefault(url, null, FitVideoListBean.class, new ApiClient.SimpleCallback<FitVideoListBean>() {
            @Override
            public void onResult(boolean success, FitVideoListBean fitVideoListBean, boolean fromCache) {
                if (success) {
                    // page == 1 marks the first page, and both times are echoed back. The failure
                    // event carries only endTime.
                    EventBus.getDefault().post(new FitVideoListEvent(true, page == 1, startTime, endTime, (ArrayList) fitVideoListBean.getData()));
                } else {
                    EventBus.getDefault().post(new FitVideoListEvent(false, page == 1, endTime, fromCache));
                }
            }
        });
    }

    /**
     * 获取燃脂运动列表（首页）
     */
    public void fetchFitVideoHome(int page, int offset) {
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.FIT_VIDEO_LIST) + "&page=" + page + "&offset=" + offset;
        ApiClient2.getJsonClient(FitVideoListBean.class).requestDefault(url, null, FitVideoListBean.class, new ApiClient.SimpleCallback<FitVideoListBean>() {
            @Override
            public void onResult(boolean success, FitVideoListBean bean, boolean fromCache) {
                if (success) {
                    // The whole bean is forwarded, not just its data list.
                    EventBus.getDefault().post(new FitVideoListHomeEvent(true, bean));
                } else {
                    EventBus.getDefault().post(new FitVideoListHomeEvent(false, fromCache));
                }
            }
        });
    }
}
