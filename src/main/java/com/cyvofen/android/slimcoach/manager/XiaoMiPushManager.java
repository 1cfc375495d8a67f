/*
 * Registers the app with the MiPush client and keeps push topics and aliases matched to the user's
 * profile. init() starts the client unless PrefConf already marks it done or the code is running
 * in the ":pushservice" process. CallbackImpl.onInitializeResult stores the outcome under
 * "InitPushStatus" and then calls setPushTopicAndName. That method swaps the gender, disease and
 * crowd topics saved in prefs for ones derived from the User, saves the new names, sets aliases
 * and sets "pushStaus" to 1, so it runs once until that flag is reset. Incoming messages are split
 * on "&" into a SlimAlarm and broadcast.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.net.NetWork;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class XiaoMiPushManager {
    public XiaoMiPushManager() {
    }

    /**
     * Set by init() and read later in onInitializeResult, so init must run before that callback
     * fires.
     */
    Context context;
    private static XiaoMiPushManager instance;
    /**
     * Values stored under the "InitPushStatus" pref. The pref reads as 1 when it was never
     * written, and 0 is also the resultCode that the init callback treats as success.
     */
    private static int FAILINITSTAUS = 1;
    private static int SUCCESSINITSTAUS = 0;

    /**
     * The unlocked null check skips the lock once the instance exists; syncInit repeats the check
     * while holding the class lock.
     */
    public static XiaoMiPushManager getIntance() {
        if (instance == null)
            syncInit();
        return instance;
    }

    private synchronized static void syncInit() {
        if (instance == null)
            instance = new XiaoMiPushManager();
    }

    public final int TYPEWOMAN = 1;//女性
    public final String regular = ",";
    String TAG = "XiaoMiPushManager";

    /**
     * Returns true when initialization was started or topics were synced, and false when skipped
     * because this is the push service process. When init already succeeded, it goes straight to
     * syncing for the current user.
     */
    public boolean init(Context context) {
        this.context = context;
        boolean result = false;
        int status = PrefConf.getInt("InitPushStatus", FAILINITSTAUS);
        if (status != SUCCESSINITSTAUS) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Lists up to 1000 running services. If one runs in this pid under the
            // "<package>:pushservice" name, this process is the push service and the client is not
            // initialized from it.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(1000);
            boolean isMainProcess = true;
            String mainProcessName = context.getPackageName();
            String pushServiceProcessName = mainProcessName + ":pushservice";
            int myPid = android.os.Process.myPid();
            // skip initialization when running inside the push service process
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.pid == myPid && pushServiceProcessName.equals(service.process)) {
                    isMainProcess = false;
                    break;
                }
            }
            if (isMainProcess) {
                CallbackImpl callback = new CallbackImpl();
                // The outcome arrives later in CallbackImpl.onInitializeResult; result only
                // records that the call was made.
                MiPushClient.initialize(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", callback);
                result = true;
            }
        } else {
            setPushTopicAndName(context, UserData.get().getUser());
            result = true;
        }
        return result;
    }

    public void cancelAndRestartInitPush(Context context, User user) {
        setPushTopicAndName(context, user);
    }

    /**
     * The gender value is used directly as an index into R.array.gender, so gender 1 picks the
     * second entry.
     */
    public String getGenderString(Context context, User userData) {
        int gender = userData.getGender();
        String[] genderArr = context.getResources().getStringArray(R.array.gender);
        String genderStr = genderArr[gender];
        return genderStr;
    }

    /**
     * crowdType is 1-based: 3 maps to index 2 of R.array.type_woman, while 0 and -1 (indexes -1
     * and -2) give null, so no crowd topic is subscribed.
     */
    public String getPeopleCrowString(Context context, User userData) {
        int gender = userData.getGender();
        String[] crowWoArr = context.getResources().getStringArray(R.array.type_woman);
        String crowStr = null;
        int crowdType = userData.getCrowdType();
        int crowTypePush = crowdType - 1;
        if (crowTypePush == -1 || crowTypePush == -2) {
            crowStr = null;
        } else {
            crowStr = crowWoArr[crowTypePush];
        }
        return crowStr;
    }

    /**
     * diseaseType holds comma-separated 1-based codes. For "2,4" it subscribes to entries at index
     * 1 and 3 of R.array.diseases and returns both names, each preceded by a comma. Empty pieces
     * are skipped, code 6 ends the loop so any later codes are ignored, and a null diseaseType
     * returns null without subscribing.
     */
    public String getDiseaseString(Context context, User userData) {
        StringBuilder diseaseBuider = new StringBuilder();
        String diseaseString = userData.getDiseaseType();
        if (diseaseString != null) {
            String[] diseaseNewArr = diseaseString.split(regular);
            String[] diseasesArr = context.getResources().getStringArray(R.array.diseases);
            int lenth = diseasesArr.length;
            String disease;
            for (int i = 0; i < diseaseNewArr.length; i++) {
                disease = diseaseNewArr[i];
                if (disease.length() < 1)
                    continue;
                if (Integer.parseInt(disease) == 6)
                    break;
                disease = diseasesArr[Integer.parseInt(disease) - 1];
                MiPushClient.subscribe(context, disease, null);
                diseaseBuider.append(regular + disease);
            }
            return diseaseBuider.toString();
        } else
            return null;
    }

    public final int LAST_DISEASE_CHOOSE = 5;
    public final int LAST_CROWDMAN_CHOOSE = 4;
    String UNWRITE = "unwrite";

    /**
     * Does nothing for a null user. If init has not succeeded, it calls init instead, and the
     * callback comes back here once initialization succeeds. Otherwise it syncs only while
     * "pushStaus" is 0 and the network is connected.
     */
    public void setPushTopicAndName(Context context, User user) {
        if (user != null) {
            int status = PrefConf.getInt("InitPushStatus", FAILINITSTAUS);
            if (status == FAILINITSTAUS) {
                init(context);
            } else {
                int pushStaus = PrefConf.getSp().getInt("pushStaus", 0);
                if (pushStaus == 0 && NetWork.isConnected(context)) {
                    int uid = user.getUid();
                    String phoneNumer = "";
                    HashMap<String, String> userMap = new HashMap<String, String>();
                    // gender topic
                    String getGenderString = getGenderString(context, user);
                    // The topic saved by the last sync is dropped before the new one is added, so
                    // a change of gender leaves one gender subscription.
                    String genders = PrefConf.getString("gender", "Kong");
                    MiPushClient.unsubscribe(context, genders, null);
                    MiPushClient.subscribe(context, getGenderString, null);
                    userMap.put("gender", getGenderString);

                    // disease topics
                    String disease = PrefConf.getString("disease", "UnWrited");
                    Log.i("FormaulateDiseaseActivity", "" + disease);
                    // The saved value came from getDiseaseString, so its leading comma yields an
                    // empty first piece, which is skipped.
                    String[] diseaseSplit = disease.split(",");
                    for (String diseaseSub : diseaseSplit) {
                        if (diseaseSub.length() < 1)
                            continue;
                        MiPushClient.unsubscribe(context, diseaseSub, null);
                    }
                    // getDiseaseString subscribes to each new disease topic itself, so no separate
                    // subscribe call is made here.
                    String disease1 = getDiseaseString(context, user);
                    if (disease1 != null) {
                        userMap.put("disease", disease1);
                    }

                    // crowd type topic
                    String crowString = PrefConf.getString("crowdtype", "kong");
                    MiPushClient.unsubscribe(context, crowString, null);
                    String crowdString = getPeopleCrowString(context, user);
                    if (crowdString != null) {
                        MiPushClient.subscribe(context, crowdString, null);
                    }

                    if (crowdString != null) {
                        userMap.put("crowdtype", crowdString);
                    }
                    // Saves each name under the same pref key it is read from above, so the next
                    // sync can unsubscribe it. A null disease or crowd value leaves the old pref
                    // unchanged.
                    Iterator<String> iterator = userMap.keySet().iterator();
                    String value;
                    while (iterator.hasNext()) {
                        value = iterator.next();
                        PrefConf.setString(value, userMap.get(value));
                    }
                    // Logged-in users also get their uid as an alias; every device gets the shared
                    // alias from the string resource.
                    if (PrefConf.getLoginState()) {
                        phoneNumer = uid + "";
                        MiPushClient.setAlias(context, phoneNumer, null);
                    }
                    MiPushClient.setAlias(context,
                            context.getString(R.string.xiaomi_push_all_user), null);
                    // Marks the sync as done; later calls skip it until the pref is set back to 0.
                    PrefConf.setInt("pushStaus", 1);
                }
            }
        }
    }

    /**
     * Receives MiPush client results. Subscribe, unsubscribe and command results are only logged.
     */
    public class CallbackImpl extends MiPushClient.MiPushClientCallback {
        @Override
        public void onUnsubscribeResult(long resultCode, String reason, String category) {
            Log.i(TAG, "onUnsubscribeResult: " + reason + ", " + category);
        }

        @Override
        public void onSubscribeResult(long resultCode, String reason, String category) {
            Log.i(TAG, "onSubscribeResult: " + reason + ", " + category);
        }

        /**
         * Accepts "type&label&message" or "label&message". For example, "3&Title&Body" gives type
         * 3, label "Title" and message "Body". "x&Title&Body" fails the int parse and falls back
         * to the default label with the whole content as the message, and any other piece count
         * uses the same fallback. Type defaults to 100.
         */
        @Override
        public void onReceiveMessage(String content, String alias, String topic, boolean isArrivedMessage) {
            Context mContext = SlimApp.getContext();

            if (!TextUtils.isEmpty(content)) {
                try {
                    String[] contents = content.split("&");
                    SlimAlarm slimAlarm = new SlimAlarm();
                    slimAlarm.type = 100;
                    slimAlarm.setOriginFlag(-1);

                    // split never returns null; it yields zero pieces only when the content is all
                    // "&" characters, such as "&&". This branch leaves time unset.
                    if (contents == null || contents.length < 1) {
                        slimAlarm.label = mContext.getString(R.string.push_msg);
                        slimAlarm.message = content;
                        Log.w(TAG, " xiaomi pust content: " + content + " ," +
                                "\nplease Format eg: type&label&massage");
                    } else {
                        slimAlarm.time = System.currentTimeMillis();
                        if (contents.length == 2) {
                            slimAlarm.label = contents[0];
                            slimAlarm.message = contents[1];
                        } else if (contents.length == 3) {
                            try {
                                slimAlarm.type = Integer.parseInt(contents[0]);
                                slimAlarm.label = contents[1];
                                slimAlarm.message = contents[2];
                            } catch (NumberFormatException e) {
                                slimAlarm.label = mContext.getString(R.string.push_msg);
                                slimAlarm.message = content;
                            }
                        } else {
                            slimAlarm.label = mContext.getString(R.string.push_msg);
                            slimAlarm.message = content;
                        }
                    }
                    SlimLog.i(TAG, " contents length= " + contents.length + " slimAlarm: " + slimAlarm);
                    // send broadcast
                    Intent it = SlimAlarms.getAlarmAlertIntent(slimAlarm);
                    mContext.sendBroadcast(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.w(TAG, " content is null, alias: " + alias + ",topic: " + topic);
            }
        }

        /**
         * Storing success lets later init calls go straight to syncing. It then syncs topics for
         * the current user with the context saved by init. Any other code stores 1, so the next
         * init retries.
         */
        @Override
        public void onInitializeResult(long resultCode, String reason, String regID) {
            Log.i(TAG, "onInitializeResult resultCode= " + resultCode + ", reason: "
                    + reason + ", regID: " + regID);
            if (resultCode == SUCCESSINITSTAUS) {
                PrefConf.setInt("InitPushStatus", SUCCESSINITSTAUS);
                try {
                    setPushTopicAndName(context, UserData.get().getUser(false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PrefConf.setInt("InitPushStatus", FAILINITSTAUS);
            }
        }

        @Override
        public void onCommandResult(String command, long resultCode, String reason, List<String> params) {
            Log.i(TAG, "onCommandResult: resultCode= " + resultCode + ", reason= " + reason + ", params= " + params);
        }
    }

}
