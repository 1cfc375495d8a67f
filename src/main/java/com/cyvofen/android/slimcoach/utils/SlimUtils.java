/*
 * Gathers user-related helpers: it derives a uid from a slim number, decides whether data sync may
 * run, and computes plan-stage days and weights from Formula and UserData. It also builds
 * "text1"/"text2" row maps for the user-info and body-indicator lists, splits ID strings, picks a
 * screen-size bucket, and checks URL, password and account input. Most user values come from the
 * UserData singleton, which getUserInfoItems re-initializes for the stored uid before reading.
 */
package com.cyvofen.android.slimcoach.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.net.NetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.queue.transaction.gson.GsonError;

public class SlimUtils {
    private static final String TAG = "SlimUtils";

    /**
     * Drops the last two characters and parses the rest: "12345" gives 123. A string shorter than
     * three characters, or one with a non-numeric prefix, falls back to the local uid from
     * PrefConf.
     */
    public static int getUidBySlimnum(String slimNum) {
        int uid = PrefConf.getLocalUid();
        try {
            if(!TextUtils.isEmpty(slimNum) && slimNum.length() >= 3) {
                String temp = slimNum.substring(0, slimNum.length() -2);
                uid = Integer.valueOf(temp);
            } else {
                Log.e(TAG, "非法的slimNum：" + slimNum);
            }
        } catch (Exception e) {
            Log.e(TAG, "解析slimNum异常，slimNum：" + slimNum + "，Exception: " + e);
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Sync needs all three conditions: logged in, a non-empty token and a network connection.
     */
    public static boolean dataSyncEnable(Context context) {
        return (PrefConf.getLoginState()
                && !TextUtils.isEmpty(PrefConf.getToken())
                && NetWork.isConnected(context));
    }

    public static String parseGsonError(GsonError error) {
        String errorMsg = null;
        if (error != null) {
            errorMsg = error.toString();
        }
        return errorMsg;
    }

    /**
     * Days are ceil(7700 × targetReduce / reduceOneday) − 7, where reduceOneday comes from Formula
     * for the given degree. Example: targetReduce 2 and reduceOneday 500 give ceil(30.8) − 7 = 24.
     * A reduceOneday of 0 makes the float quotient infinite, and the int cast then yields
     * Integer.MAX_VALUE.
     */
    public static int calculateThirdStageDays(float targetReduce, User user, int degree) {
        int reduceOneday = Formula.getKaByDegree(user, degree);
        return  (int) ((Math.ceil(7700.0F * targetReduce / reduceOneday)) - 7);
    }

    /**
     * Uses the current user from UserData.
     */
    public static int calculateThirdStageDays(float targetReduce, int degree) {
        return calculateThirdStageDays(targetReduce, UserData.get().getUser(), degree);
    }

    public static float getReduceWeight(int stageId) {
        return getReduceWeight(stageId, UserData.get().getUser(), UserData.get().getPlanDegree());
    }

    /**
     * Stage 2 is the weight Formula derives from the daily diet reduction. Stage 3 is UserData's
     * target reduction minus that stage 2 amount. Any other stage passes -1 to
     * DataUtils.formateFloat.
     */
    public static float getReduceWeight(int stageId, User user, int planDegree) {
        float reduceWeight = -1f;
        switch (stageId) {
            case 2:
                reduceWeight = Formula.getReduceWeightByDailyDietReduce(user, planDegree);
                break;
            case 3:
                reduceWeight = UserData.get().getTargetReduceWeight() - Formula.getReduceWeightByDailyDietReduce(user, planDegree);
                break;
            default:
                break;
        }
        return DataUtils.formateFloat(reduceWeight);
    }

    public static List<Map<String, Object>> getUserInfoItems(Context context) {

        String[] genger = getArray(context, R.array.gender);
        // Reloads UserData for the stored uid so the values below belong to the current user.
        UserData.init(PrefConf.getUid());
        UserData info = UserData.get();

        //添加数据
        List<String> values = new ArrayList<String>();
        // These values must stay in the order of R.array.user_info, because getListData pairs them
        // by index; the gender value is an index into R.array.gender.
        values.add(info.getAge() + "");
        values.add(genger[info.getGender()]);
        values.add(info.getHeight() + context.getString(R.string.cm));
        values.add(info.getWeightInitial() + context.getString(R.string.kg));
        values.add(info.getWeightTarget() + context.getString(R.string.kg));
        values.add(info.getSportLevel(context));

        String[] userInfos = getArray(context, R.array.user_info);

        return getListData(userInfos, values);
    }

    public static List<Map<String, Object>> getIndicatorsItems(Context context) {
        List<String> values = new ArrayList<String>();
        // If any getter throws, the values collected so far are kept, and getListData fills the
        // remaining rows with "".
        try {
            //获取用户体征信息
            UserData info = UserData.get();
            String bmi = DataUtils.formateDecimal(info.getBMI(), "#0.0");
            values.add(bmi);
            values.add(info.getWeightCurrent() + context.getString(R.string.kg));
            values.add(info.getWeightRange() + context.getString(R.string.kg));
            String weight = DataUtils.formateDecimal(Float.valueOf(info.getWeightStandard()), "#0.0");
            values.add(weight + context.getString(R.string.kg));
            values.add(info.getBM() + context.getString(R.string.killc));
        } catch (NumberFormatException e) {
            Log.e(TAG, "initData NumberFormatException: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] indicators = getArray(context, R.array.physical_indicators);
        return getListData(indicators, values);
    }

    /**
     * Builds one row per name, with the name under "text1" and the value at the same index under
     * "text2". Missing values become "" and are logged, and extra values are ignored.
     */
    public static List<Map<String, Object>> getListData(String[] names, List<String> values) {
        //关联listview数据
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < names.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text1", names[i]);
            String value = "";
            if (i < values.size()) {
                value = values.get(i);
            } else {
                Log.e(TAG, names[i] + " has not value !! ");
            }
            map.put("text2", value);
            list.add(map);
        }
        return list;
    }

    public static String[] getArray(Context context, int arrayId) {
        return context.getResources().getStringArray(arrayId);
    }

    /**
     * Returns null for empty input. String.split treats split as a regular expression and drops
     * trailing empty pieces, while empty pieces in the middle leave null slots: "1, 2,,3" with ","
     * gives ["1", "2", null, "3"].
     */
    public static String[] parseArray(String formatStr, String split) {
        String[] ids = null;

        if (TextUtils.isEmpty(formatStr)) {
            return ids;
        } else {
            String[] tempIds = formatStr.split(split);
            ids = new String[tempIds.length];
            if (tempIds != null)
                for (int i = 0; i < tempIds.length; i++) {
                    String id = tempIds[i];
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    if (id.contains(split)) {
                        id = id.replace(split, "").trim();
                    }
                    ids[i] = id.trim();
                }
        }
        return ids;
    }

    /**
     * Buckets the device width: up to 480 gives "480x800", up to 720 gives "720x1280", and
     * anything wider gives "1080x1920". A width of 600 falls in the middle bucket.
     */
    public static String getWidthAndHeight() {
        int width = DeviceConf.getWidth();
        String widthAndHeight;
        if (width <= 480) {
            widthAndHeight = "480x800";
        } else if (width <= 720) {
            widthAndHeight = "720x1280";
        } else {
            widthAndHeight = "1080x1920";
        }
        return widthAndHeight;
    }

    /**
     * Logs the short class name, full class name and package of the top activity in the most
     * recent running task.
     */
    public static void getActivityInfo(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
        String shortClassName = info.topActivity.getShortClassName(); // 类名
        String className = info.topActivity.getClassName(); // 完整类名
        String packageName = info.topActivity.getPackageName(); // 包名

        ComponentName topActivity = manager.getRunningTasks(1).get(0).topActivity;
        Log.i("getActivityInfo", "shortClassName" + shortClassName + "className" + className + "packageName" + packageName);
    }

    public static String[] getGenders() {
        return SlimApp.getContext().getResources().getStringArray(R.array.gender);
    }

    public static boolean isValidHttpUrl(String url) {
        if (!TextUtils.isEmpty(url) &&
                (url.startsWith("http://") || (url.startsWith("https://")))) {
            return true;
        }
        return false;
    }

    /**
     * Accepts 6 to 16 characters inclusive and does not check content.
     */
    public static boolean isValidPwd(String pwdText) {
        return !TextUtils.isEmpty(pwdText) && pwdText.length() >= 6 && pwdText.length() <= 16;
    }

    /**
     * Accepts a non-empty string that Formula recognizes as either a cellphone number or an email
     * address.
     */
    public static boolean isValidAccount(String accountText) {
        return !TextUtils.isEmpty(accountText) && (Formula.isCellphone(accountText) || Formula.isEmail(accountText));
    }
}
