/*
 * Wraps the group endpoints of ApiClient2: each public instance method builds a parameter map,
 * sends one request through the default client and reports the outcome only by posting an event on
 * the default EventBus, never by a return value. A successful join or quit also updates a JSON
 * object kept in AppPrefs that maps group ids to stored integers, then posts the specific event
 * followed by a MyGroupChangeEvent. The static helpers read and rewrite that whole JSON string on
 * every call, and entries are only written or removed while the preference already holds a
 * non-empty, non-default value.
 */
package api;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.event.GroupActiveListEvent;
import com.cyvofen.android.slimcoach.event.GroupAddEvent;
import com.cyvofen.android.slimcoach.event.GroupAddFromListEvent;
import com.cyvofen.android.slimcoach.event.GroupCheckEvent;
import com.cyvofen.android.slimcoach.event.GroupDetailEvent;
import com.cyvofen.android.slimcoach.event.GroupMultiAddEvent;
import com.cyvofen.android.slimcoach.event.GroupNormalListEvent;
import com.cyvofen.android.slimcoach.event.GroupQuitEvent;
import com.cyvofen.android.slimcoach.event.GroupTotalListEvent;
import com.cyvofen.android.slimcoach.event.GroupUserListEvent;
import com.cyvofen.android.slimcoach.event.MyGroupChangeEvent;

import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import app.json.JsonUtils;
import app.prefs.AppPrefs;
import app.prefs.PrefsHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupManager {

    public static final String TAG = GroupManager.class.getSimpleName();

    /**
     * Volatile so that a thread that skips the lock in getInstance still sees a fully built
     * instance.
     */
    private static volatile GroupManager instance;

    public static GroupManager getInstance() {
        if (instance == null) {
            // Double-checked locking whose lock is ApiClient2's class object rather than this
            // class, so it shares that monitor with HonorManager and any other code locking
            // ApiClient2.class.
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * add multi groups
     * @param gids gids, "string_default" is sent as empty
     */
    public void addMultiGroups(final String gids) {
        Map<String, String> params = new HashMap<>();
        String gids_save = gids;
        // Only the exact literal "string_default" is replaced with an empty string before sending;
        // any other value goes out unchanged.
        if ("string_default".equals(gids)) {
            gids_save = "";
        }
        params.put("gids", gids_save);
        ApiClient2.getDefaultInstance().requestJson(ApiUrls.getGroupMultiAddUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean isOK, JSONObject json, boolean isError) {
                // The response body is not read here; success posts a bare true event and failure
                // passes the client's isError flag through.
                if (isOK) {
                    EventBus.getDefault().post(new GroupMultiAddEvent(true));
                } else {
                    EventBus.getDefault().post(new GroupMultiAddEvent(false, isError));
                }
            }
        });
    }

    /**
     * add specific group
     * @param gid gid
     */
    public void addGroup(final String gid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient2.getDefaultInstance().requestJson(ApiUrls.getGroupAddUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean isOK, JSONObject json, boolean isError) {
                if (isOK) {
                    // The group is marked in the stored map with Integer.MIN_VALUE before any
                    // event goes out, so subscribers calling hasStoredValue see true. getRemaining
                    // still returns MIN_VALUE for it, because the stored text "-2147483648" fails
                    // isDigitsOnly on its minus sign. Nothing is stored if the preference is still
                    // empty or default.
                    putStoredValue(gid, Integer.MIN_VALUE);
                    EventBus.getDefault().post(new GroupAddEvent(true, gid));
                    EventBus.getDefault().post(new MyGroupChangeEvent(true));
                } else {
                    // The failure event carries no gid, so a subscriber cannot tell from it which
                    // join failed.
                    EventBus.getDefault().post(new GroupAddEvent(false, isError));
                }
            }
        });
    }

    /**
     * add specific group from group list
     * @param gid gid
     */
    public void addGroupFromList(final String gid) {
        // Same endpoint and stored-value update as addGroup; only the event class differs, so
        // subscribers of the list screen and of GroupAddEvent are notified separately.
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient2.getDefaultInstance().requestJson(ApiUrls.getGroupAddUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean isOK, JSONObject json, boolean isError) {
                if (isOK) {
                    putStoredValue(gid, Integer.MIN_VALUE);
                    EventBus.getDefault().post(new GroupAddFromListEvent(true, gid));
                    EventBus.getDefault().post(new MyGroupChangeEvent(true));
                } else {
                    EventBus.getDefault().post(new GroupAddFromListEvent(false, isError));
                }
            }
        });
    }

    /**
     * quit specific group
     * @param gid gid
     */
    public void quitGroup(final String gid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient2.getDefaultInstance().requestJson(ApiUrls.getGroupQuitUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean isOK, JSONObject json, boolean isError) {
                if (isOK) {
                    // The stored entry is removed before the events are posted, so subscribers
                    // already see hasStoredValue false.
                    removeStoredValue(gid);
                    EventBus.getDefault().post(new GroupQuitEvent(true, gid));
                    EventBus.getDefault().post(new MyGroupChangeEvent(true));
                } else {
                    EventBus.getDefault().post(new GroupQuitEvent(false, isError));
                }
            }
        });
    }

    /**
     * load normal all groups
     */
    public void loadNormalGroups() {
        Map<String, String> params = new HashMap<>();
        // The list type is always sent as "1".
        params.put("type", "1");
        ApiClient2.getDefaultInstance().requestJson(ApiUrls.getGroupNormalListUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean isOK, JSONObject json, boolean isError) {
                if (isOK) {
                    JSONArray dataArray = json.optJSONArray("data");
                    ArrayList<Group> dataList = JsonUtils.parseObjectList(dataArray, Group.class);
                    // A null parse result is reported as failure with isError false, separating a
                    // payload that does not parse into a list from a request the client itself
                    // flagged; an empty list still counts as success.
                    if (dataList != null) {
                        EventBus.getDefault().post(new GroupNormalListEvent(true, dataList));
                    } else {
                        EventBus.getDefault().post(new GroupNormalListEvent(false, false));
                    }
                } else {
                    EventBus.getDefault().post(new GroupNormalListEvent(false, isError));
                }
            }
        });
    }

    /**
     * load active groups, unless the stored server time is from today
     */
    public void loadActiveGroups() {
        // The saved server time doubles as a once-a-day gate and as the request parameter.
        long lastTime = AppPrefs.getActiveGroup();
        // When the saved time falls on today no request is made and no event is posted at all, so
        // a subscriber waiting for GroupActiveListEvent receives nothing.
        if (!TimeUtils.isTodayTimestamp(lastTime)) {
            Map<String, String> params = new HashMap<>();
            params.put("server_time", String.valueOf(lastTime));
            ApiClient2.getDefaultInstance().requestJson(ApiUrls.getGroupActiveListUrl(), params, new ApiClient2.ResultCallback() {
                @Override
                public void onResult(boolean isOK, JSONObject json, boolean isError) {
                    if (isOK) {
                        JSONObject object = json.optJSONObject("data");
                        if (object != null) {
                            // The list sits one level deeper here, under data.data, next to the
                            // server_time field.
                            JSONArray dataArray = object.optJSONArray("data");
                            ArrayList<Group> dataList = JsonUtils.parseObjectList(dataArray, Group.class);
                            // The new server_time is saved only when the list is non-empty. After
                            // an empty, unparsable or failed response the old time stays, so the
                            // next call requests again.
                            if (dataList != null && !dataList.isEmpty()) {
                                AppPrefs.setActiveGroup(object.optLong("server_time"));
                                EventBus.getDefault().post(new GroupActiveListEvent(true, dataList));
                            } else {
                                EventBus.getDefault().post(new GroupActiveListEvent(false, false));
                            }
                        } else {
                            EventBus.getDefault().post(new GroupActiveListEvent(false, false));
                        }
                    } else {
                        EventBus.getDefault().post(new GroupActiveListEvent(false, isError));
                    }
                }
            });
        }
    }

    /**
     * load normal all groups by group's rank
     * @param rank rank
     * @param size size
     */
    public void loadTotalGroups(String rank, int size, final long lastTime, final long refreshTime) {
        Map<String, String> params = new HashMap<>();
        // rank is left out of the request entirely when it is null or empty; size is always sent.
        if (!TextUtils.isEmpty(rank)) {
            params.put("rank", rank);
        }
        params.put("size", String.valueOf(size));
        ApiClient2.getDefaultInstance().requestWithCache(ApiUrls.getGroupTotalListUrl(), params, true, false, lastTime, refreshTime, new ApiClient2.CacheResponseCallback() {
            @Override
            public void onCachedResponse(boolean isCached, long lastTime, JSONObject json) {
                JSONArray dataArray = json.optJSONArray("data");
                ArrayList<Group> dataList = JsonUtils.parseObjectList(dataArray, Group.class);
                if (dataList != null) {
                    EventBus.getDefault().post(new GroupTotalListEvent(true, isCached, lastTime, refreshTime, dataList));
                } else {
                    EventBus.getDefault().post(new GroupTotalListEvent(false, isCached, refreshTime, false));
                }
            }

            // Called on failure; only a failure event is posted, tagged with whether the client
            // reported it as cached.
            @Override
            public void onResponse2(boolean isCached, JSONObject json, boolean isError) {
                EventBus.getDefault().post(new GroupTotalListEvent(false, isCached, refreshTime, isError));
            }
        });
    }

    /**
     * load user groups
     */
    public void loadUserGroups(final long lastTime, final long refreshTime) {
        // No parameters are sent; the two booleans differ from loadTotalGroups, which passes true,
        // false.
        ApiClient2.getDefaultInstance().requestWithCache(ApiUrls.getGroupUserListUrl(), null, true, true, lastTime, refreshTime, new ApiClient2.CacheResponseCallback() {
            @Override
            public void onCachedResponse(boolean isCached, long lastTime, JSONObject json) {
                JSONArray dataArray = json.optJSONArray("data");
                // The comparison uses the callback's lastTime, not the argument. For example,
                // refreshTime 1000 with a response lastTime of 1000 passes true to parseGroups,
                // and any other value passes false.
                ArrayList<Group> dataList = JsonUtils.parseGroups(dataArray, refreshTime == lastTime);
                if (dataList != null) {
                    EventBus.getDefault().post(new GroupUserListEvent(true, lastTime, refreshTime, dataList));
                } else {
                    EventBus.getDefault().post(new GroupUserListEvent(false, refreshTime, false));
                }
            }

            @Override
            public void onResponse2(boolean isCached, JSONObject json, boolean isError) {
                EventBus.getDefault().post(new GroupUserListEvent(false, refreshTime, isError));
            }
        });
    }

    /**
     * check specific group
     *
     * @param gid gid
     */
    public void checkGroup(final String gid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient2.getDefaultInstance().requestJson(ApiUrls.getGroupCheckUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean isOK, JSONObject json, boolean isError) {
                if (isOK) {
                    EventBus.getDefault().post(new GroupCheckEvent(true));
                } else {
                    EventBus.getDefault().post(new GroupCheckEvent(false, isError));
                }
            }
        });
    }

    /**
     * load specific group detail
     * @param gid gid
     */
    public void loadGroupDetail(final String gid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        // Uses the cache-mode request with mode 16, false and 0L, unlike the other list loads
        // here. Success needs parseGroup to return non-null.
        ApiClient2.getDefaultInstance().requestWithCacheMode(ApiUrls.getGroupDetailUrl(), params, 16, false, 0L, new ApiClient2.CacheResponseCallback() {
            @Override
            public void onCachedResponse(boolean isCached, long lastTime, JSONObject json) {
                JSONObject dataObject = json.optJSONObject("data");
                Group dataGroup = JsonUtils.parseGroup(dataObject);
                if (dataGroup != null) {
                    EventBus.getDefault().post(new GroupDetailEvent(true, dataGroup));
                } else {
                    EventBus.getDefault().post(new GroupDetailEvent(false, false));
                }
            }

            @Override
            public void onResponse2(boolean isCached, JSONObject json, boolean isError) {
                EventBus.getDefault().post(new GroupDetailEvent(false, isError));
            }
        });
    }

    /**
     * returns latest minus the value stored for this group,
     * or Integer.MIN_VALUE if no numeric value is stored
     * @param gid gid
     * @param latest latest value
     */
    public static int getRemaining(String gid, int latest) {
        // Integer.MIN_VALUE comes back when the store is empty or default, when gid is missing, or
        // when the stored text is not all digits.
        int remaining = Integer.MIN_VALUE;
        String storedPost = getStoredJson();
        if (!TextUtils.isEmpty(storedPost) && !PrefsHelper.DEFAULT_STRING.equals(storedPost)) {
            JSONObject objPost = JsonUtils.parseJsonObject(storedPost);
            // optString yields an empty string for a missing key, which the isEmpty check below
            // turns into the MIN_VALUE result.
            String stored = objPost.optString(gid);
            // Example: stored "5" and latest 12 give 7. A stored "-3" or the MIN_VALUE marker
            // fails isDigitsOnly because of its minus sign and leaves the result at MIN_VALUE.
            if (!TextUtils.isEmpty(stored) && TextUtils.isDigitsOnly(stored)) {
                remaining = latest - Integer.valueOf(stored);
            }
        }
        return remaining;
    }

    /**
     * store a value for this group
     * @param gid gid
     */
    public static void putStoredValue(String gid, int value) {
        String storedPost = getStoredJson();
        // Values are only added to an existing store. While the preference is empty or default
        // this call does nothing, so the first content must come through saveStorage.
        if (!TextUtils.isEmpty(storedPost) && !PrefsHelper.DEFAULT_STRING.equals(storedPost)) {
            JSONObject objPost = JsonUtils.parseJsonObject(storedPost);
            try {
                // putOpt overwrites any earlier value for gid. The whole object is then serialized
                // again and replaces the preference.
                objPost.putOpt(gid, value);
                saveStorage(objPost.toString());
            } catch (JSONException e) {
                // On a JSONException the preference is left as it was and the exception is only
                // printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * remove the stored value of this group
     * @param gid gid
     */
    public void removeStoredValue(String gid) {
        String storedPost = getStoredJson();
        if (!TextUtils.isEmpty(storedPost) && !PrefsHelper.DEFAULT_STRING.equals(storedPost)) {
            JSONObject objPost = JsonUtils.parseJsonObject(storedPost);
            // Removing a gid that is not present still rewrites the unchanged object.
            objPost.remove(gid);
            saveStorage(objPost.toString());
        }
    }

    /**
     * Reports key presence only, so it is true even for the MIN_VALUE marker that getRemaining
     * treats as no numeric value.
     */
    public static boolean hasStoredValue(String gid) {
        String storedPost = getStoredJson();
        return !TextUtils.isEmpty(storedPost) && !PrefsHelper.DEFAULT_STRING.equals(storedPost) && JsonUtils.parseJsonObject(storedPost).has(gid);
    }

    /**
     * Replaces the entire stored JSON string; callers pass the full serialized object.
     */
    public static void saveStorage(String value) {
        AppPrefs.setGroupNewPost(value);
    }

    public static String getStoredJson() {
        return AppPrefs.getGroupNewPost();
    }
}
