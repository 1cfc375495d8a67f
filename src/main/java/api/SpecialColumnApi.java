/*
 * Requests one page of special column courses and posts the outcome as a SpecialColumnListEvent,
 * echoing the caller's position and time so subscribers can match the result to their request.
 */
package api;

import com.cyvofen.android.slimcoach.bean.SpecialColumnListBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.SpecialColumnListEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 专栏课程API
 *
 */
public class SpecialColumnApi {

    public static final String TAG = SpecialColumnApi.class.getSimpleName();

    private static SpecialColumnApi instance = null;

    private SpecialColumnApi() {}

    public static synchronized SpecialColumnApi getInstance() {
        if (instance == null) {
            instance = new SpecialColumnApi();
        }
        return instance;
    }


    public void loadSpecialColumns(final int type, final int page, int size, final long position, final long time) {
        // Paging is appended to the tokenized URL with "&" and no params map is sent. For example,
        // type 2, page 1 and size 10 add "&type=2&page=1&size=10".
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SPECIAL_COLUMN_LIST) + "&type=" + type + "&page=" + page + "&size=" + size;
        //发起请求
        ApiClient2.getJsonClient(SpecialColumnListBean.class).requestDefault(url,null, SpecialColumnListBean.class, new ApiClient.SimpleCallback<SpecialColumnListBean>() {
            @Override
            public void onResult(boolean success, SpecialColumnListBean result, boolean cached) {
                if(success){
                    //获取专栏课程数据
                    EventBus.getDefault().post(new SpecialColumnListEvent(true,page == 1,position,time,(ArrayList) result.getData().getData()));
                }else{
                    // The failure event keeps the first-page flag, time and cached, but not
                    // position.
                    EventBus.getDefault().post(new SpecialColumnListEvent(false,page == 1,time,cached));
                }
            }
        });
    }


}
