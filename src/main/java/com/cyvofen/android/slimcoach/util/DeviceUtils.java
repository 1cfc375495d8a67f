/*
 * Static accessors for Android device and screen information: build properties, the default
 * display and its size, telephony identifiers, the status bar height, and a device id picked from
 * several sources. getDeviceId2 tries the IMEI, then the serial number, then the SIM serial, then
 * the Android ID, and otherwise returns a fixed string. The display helpers that take no Activity
 * go through the application context from AppRoot, while the Activity versions use that activity's
 * window manager.
 */
package com.cyvofen.android.slimcoach.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cyvofen.android.slimcoach.app.AppRoot;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private DeviceUtils() {
        // cannot be instantiated
    }

    //mobile model
    public static String getModel() {
        return Build.MODEL;
    }

    //mobile manufacturer
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    //mobile product
    public static String getProduct() {
        return Build.PRODUCT;
    }

    //mobile sdkVersion
    public static String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    //mobile sdk int
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    //mobile releaseVersion
    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    //mobile display
    public static Display getScreenDisplay() {
        WindowManager windowManager = (WindowManager) AppRoot.getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    //获取默认显示
    public static Display getWindowDisplay() {
        WindowManager windowManager = (WindowManager) AppRoot.getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    //获取默认显示
    public static Display getActivityDisplay(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        return windowManager.getDefaultDisplay();
    }

    public static Display getActivityDisplayAlt(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    //屏幕的显示参数
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        getActivityDisplayAlt(activity).getMetrics(metric);
        return metric;
    }

    //取屏幕的宽
    public static int getScreenWidth() {
        // Display.getWidth and getHeight give the default display size in pixels.
        return getWindowDisplay().getWidth();
    }

    //取屏幕的高
    public static int getScreenHeight() {
        return getWindowDisplay().getHeight();
    }

    //mobile telephonyManager
    public static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }

    public static TelephonyManager getTelephonyManagerAlt(Context context) {
        return (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceId2(Context context) {
        String id;
        try {
            // An exception while reading the IMEI returns the fixed id at once instead of trying
            // the other sources.
            id = getImei(context);
            if(!TextUtils.isEmpty(id)){
                 return id;
            }
        } catch (Exception e) {
            LogUtils.error(context, TAG, "getDeviceId IMEI error", e);
            return "1234567890";
        }
        String androidid;
        String serialNo;

        String simNumber;
        id = "1234567890";
        androidid = getAndroidId();
        serialNo = getSerialNumber();

        // Failure to read the SIM serial is logged and replaced by the fixed string, so the lookup
        // continues.
        try {
            simNumber = getSimSerialNumber2(context);
        } catch (Exception e) {
            simNumber = "1234567890";
            LogUtils.error(context, TAG, "getDeviceId SerialNumber error", e);
        }

        // An Android ID of "0" is skipped like an empty one.
        if(!TextUtils.isEmpty(serialNo)){
            id = serialNo;
        }else if(!TextUtils.isEmpty(simNumber)){
            id = simNumber;
        }else if(!TextUtils.isEmpty(androidid) && !androidid.equals("0")){
            id = androidid;
        }else {
            id = "1234567890";
        }
        return id;
    }

    //imei
    public static String getImei(Context context) {
        TelephonyManager tm = DeviceUtils.getTelephonyManager(context);
        return tm.getDeviceId();
    }


    //SIM卡的序列号
    public static String getSimSerialNumber2(Context context) {
        TelephonyManager tm = DeviceUtils.getTelephonyManager(context);
        return tm.getSimSerialNumber();
    }

    //AndroidID
    public static String getAndroidId() {
        return Settings.Secure.getString(AppRoot.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    //序列号（sn）
    public static String getSerialNumber() {
        // Reads the ro.serialno system property through reflection on android.os.SystemProperties;
        // any failure gives null.
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
            serial = null;
        }
        return serial;
    }

    //屏幕大小名称
    public static String getScreenSizeName(Context context) {
    	// Width up to 480 gives "480x800", up to 720 gives "720x1280", and anything wider gives
    	// "1080x1920"; e.g. 600 gives "720x1280".
    	int screenWidth = ViewUtil2.getScreenWidth(context) ;
        String screenSizeName = screenWidth <= 480 ? "480x800" : (screenWidth <= 720 ? "720x1280" : "1080x1920");
        return screenSizeName;
    }

    /**
     * Looks up the internal status_bar_height dimension id by reflection and converts it to pixels
     * with the context's resources; if any step throws, 38 is returned.
     */
    public static int getStatusBarHeight(Context context) { 
        int statusBarHeight = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

}
