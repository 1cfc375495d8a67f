/*
 * Fetches the about-us contact details through a shared lazily created instance, parses the
 * reply's data object into an AboutUs bean while saving the two known contact slots to AppPref,
 * and posts the outcome as an AboutUsEvent on the default EventBus. Callers only learn the result
 * by subscribing to that event.
 */
package api;

import com.cyvofen.android.slimcoach.bean.AboutUs;
import com.cyvofen.android.slimcoach.event.AboutUsEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import app.prefs.AppPref;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class AboutUsService {
    private static volatile AboutUsService instance = null;
    public static String TAG = AboutUsService.class.getSimpleName();
    /**
     * Double-checked locking on the volatile field creates one instance; the lock is the
     * ApiClient2 class object, the same one OrderService locks.
     */
    public static AboutUsService getInstance() {
        if(instance == null) {
            synchronized (ApiClient2.class) {
                if(instance == null) {
                    instance = new AboutUsService();
                }
            }
        }
        return instance;
    }

    public void fetchAboutUs(){
        ApiClient2 client = ApiClient2.getDefaultInstance();
        client.request(ApiUrls.getAboutUsUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if(success) {
                    JSONObject data = response.optJSONObject("data");
                    AboutUs au = parseAboutUs(data);
                    EventBus.getDefault().post(new AboutUsEvent(true, au));
                }else{
                    // A failure carries a null bean, so subscribers must check the flag before
                    // reading it.
                    EventBus.getDefault().post(new AboutUsEvent(false, null));
                }
            }
        });
    }

    private AboutUs parseAboutUs(JSONObject obj){
        AboutUs au = new AboutUs();

        au.setWeChat(obj.optString("wechat"));
        au.setQQ(obj.optString("qq"));

        // 处理多项
        String[] titles = obj.optString("title").split(",");
        String[] emails = obj.optString("email").split(",");
        String[] contacts = obj.optString("contact").split(",");
        String[] tels = obj.optString("tel").split(",");

        // The four comma-separated fields are read as parallel lists: title i chooses the slot for
        // contacts[i], tels[i] and emails[i]. An absent field reads as an empty string from
        // optString, which splits into one empty entry.
        for (int i=0; i<titles.length; i++){
            // Titles matching neither fixed string are ignored; a repeated title overwrites the
            // earlier values both in the bean and in AppPref.
            if (titles[i].equals("运营及广告合作")){
                au.setContact1(contacts[i]);
                au.setTel1(tels[i]);
                au.setEmail1(emails[i]);

                AppPref.setAboutContact1(contacts[i]);
                AppPref.setAboutPhone1(tels[i]);
                AppPref.setAboutEmail1(emails[i]);
            }else if (titles[i].equals("APP及商业合作")){
                au.setContact2(contacts[i]);
                au.setTel2(tels[i]);
                au.setEmail2(emails[i]);

                AppPref.setAboutContact2(contacts[i]);
                AppPref.setAboutPhone2(tels[i]);
                AppPref.setAboutEmail2(emails[i]);
            }
        }

        return au;
    }
}
