/*
 * Fetches one notification's details by id through ApiClient2 and reports the outcome on the
 * default EventBus as a MyNotificationEvent. Callers run fetchNotification and then listen for
 * that event, because no result is returned directly.
 */
package api;

import com.google.gson.Gson;
import com.cyvofen.android.slimcoach.bean.MyNotification;
import com.cyvofen.android.slimcoach.event.MyNotificationEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationManager2 {

    public static String TAG = NotificationManager2.class.getSimpleName();

    private volatile static NotificationManager2 instance;

    /**
     * Lazily builds the singleton with double-checked locking on the volatile field; the lock is
     * the ApiClient2 class object, which SlimApi.getInstance also uses.
     */
    public static NotificationManager2 getInstance() {
        if (null == instance) {
            synchronized (ApiClient2.class) {
                if (null == instance) {
                    instance = new NotificationManager2();
                }
            }
        }
        return instance;
    }

    public void fetchNotification(String nid) {
        Map<String, String> params = new HashMap<>();
        params.put("nid", nid);
        ApiClient2.getDefaultInstance().request(ApiUrls.getNotificationDetailUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject result, boolean isNetworkError) {

                if (success) {
                    try {

                    // optString returns an empty string rather than null when the response has no
                    // data field, so the parse below still runs.
                    String data = result.optString("data");

                    Gson gson = new Gson();

                    // Any exception while parsing is caught below and turns into a failure event,
                    // so listeners get one event per request whether the response succeeds, fails
                    // or is malformed.
                    MyNotification myNotification = gson.fromJson(data, MyNotification.class);
                    EventBus.getDefault().post(new MyNotificationEvent(true, myNotification));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new MyNotificationEvent(false, null));
                    }
                } else {
                    // A failed request posts the same failure event as a parse error;
                    // isNetworkError is not passed on, so listeners cannot tell the two apart.
                    EventBus.getDefault().post(new MyNotificationEvent(false, null));
                }
            }
        });
    }
}
