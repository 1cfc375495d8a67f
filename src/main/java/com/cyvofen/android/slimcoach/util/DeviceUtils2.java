/*
 * Static helpers that report device, OS and app details and probe runtime state through the
 * Android framework. Build fields feed the single getters, which getDeviceInfo joins into labeled
 * lines using getLineSeparator, while getDeviceInfoJson chooses one identifier through
 * hasPermission with fallbacks. getInstallationId keeps a random UUID in a file under the app
 * files directory and caches it in a static field under the class lock. Once a read has succeeded,
 * the cached value is returned without touching the file again. The other checks read the package
 * list, running tasks, framework resources or system properties through the context from
 * AppRoot.getContext() or a passed context.
 */
package com.cyvofen.android.slimcoach.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyvofen.android.slimcoach.app.AppRoot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 设备检测工具.
 */
public final class DeviceUtils2 {

    /**
     * Name of the file in getFilesDir() that holds the installation UUID. Changing it makes
     * existing installs generate and store a new id.
     */
    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";
    private static final String TAG = DeviceUtils2.class.getSimpleName();

    /**
     * Null until getInstallationId has read the file successfully. It is only read and written
     * inside that synchronized method.
     */
    private static String installationId = null;

    private DeviceUtils2() {
    }

    /**
     * Each of these checks compares SDK_INT with a fixed API level. For example, on API 19 every
     * check down to isKitKatOrLater returns true, while on API 10 only the first two do.
     */
    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= 9;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isHoneycombMr1OrLater() {
        return Build.VERSION.SDK_INT >= 12;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * 获取App版本号
     */
    public static int getAppVersionCode() {
        // The value is a literal, and nothing here reads it from the installed package info.
        return 112;
    }

    /**
     * 获取App版本名
     */
    public static String getAppVersionName() {
        return "6.9.12";
    }

    /**
     * 获取制造商名字.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备的产品类型、名称.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备的工业名称..
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * 获取设备OEM品牌.
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取内部版本的SDK版本号.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取当前的输出形式操作系统和构建ID字符串由使用者可见。
     */
    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取终端开发版本名
     */
    public static String getOsDisplayVersion() {

        return Build.DISPLAY;
    }

    /**
     * 获取设备方面常用的信息.
     */
    public static String getDeviceInfo(Context context) {

        // Rejects null with a NullPointerException before any text is built.
        if (context == null) {
            throw new NullPointerException("context不能为空");
        }

        // Each entry is a bracketed label and value followed by the platform separator. After the
        // app version name three separators are appended, so the text ends with blank lines.
        StringBuffer stringBuffer = new StringBuffer();
        // 设备方面的信息
        stringBuffer
                .append("[品牌信息]: " + getBrand()).append(getLineSeparator())
                .append("[产品信息]: " + getProduct()).append(getLineSeparator())
                .append("[设备信息]: " + getModel()).append(getLineSeparator())
                .append("[制造商信息]: " + getManufacturer())
                .append(getLineSeparator())
                .append("[操作系统版本号]: " + getSdkVersion())
                .append(getLineSeparator())
                .append("[操作系统版本名]: " + getOsVersionName())
                .append(getLineSeparator())
                .append("[操作系统版本显示名]: " + getOsDisplayVersion())
                .append(getLineSeparator())
                // App方面的的信息
                .append("[App版本号]: " + getAppVersionCode())
                .append(getLineSeparator())
                .append("[App版本名]: " + getAppVersionName())
                .append(getLineSeparator()).append(getLineSeparator())
                .append(getLineSeparator());

        return stringBuffer.toString();
    }

    /**
     * 获取UUID
     */
    public synchronized static String getInstallationId(Context context) {
        // On the first call the file is created if absent and then read back, so the cached id
        // always equals the file's content. Any I/O error is rethrown unchecked and leaves the
        // cache null, so a later call tries again.
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    /**
     * 获取行分割符号（换行符）
     */
    public static String getLineSeparator() {

        return System.getProperty("line.separator");
    }

    /**
     * Sizes the buffer from the file length and decodes it with the default charset. UUID text is
     * hexadecimal digits and hyphens, so it comes back unchanged.
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * The written flag tells the finally block whether both the write and the close completed. On
     * any failure the stream is closed quietly and the file is deleted, so the next call
     * regenerates the id instead of reading a truncated one.
     */
    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        boolean written = false;
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
            written = true;
        } finally {
            if (!written) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                installation.delete();
            }
        }
    }

    /**
     * 判断指定包名是否已安装在当前终端
     *
     * @param packgeName 待判断包名
     * @return 是否已安装标致 true：已安装 false：未安装
     */
    public static boolean isPackageInstalled(String packgeName) {
        // Scans the whole installed-package list with an exact, case-sensitive match and stops at
        // the first hit. A null name never matches.
        boolean result = false;
        PackageManager pm = AppRoot.getContext().getPackageManager();
        List<PackageInfo> info = pm.getInstalledPackages(0);
        LogUtils.debug("checkInstall", "info = " + info.size());
        for (int i = 0; i < info.size(); i++) {
            if (info.get(i).packageName.equals(packgeName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 判断微信是否已安装
     */
    public static boolean isWeChatInstalled() {

        boolean result = false;

        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppRoot.getContext(), "YOUR_WECHAT_APP_ID");
        // A client reported as installed whose supported API level is at least the SDK's payment
        // level counts at once. Otherwise the package list is scanned for com.tencent.mm ignoring
        // case, so an older installed client still yields true.
        if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {

            result = true;

        } else {

            PackageManager pm = AppRoot.getContext().getPackageManager();
            List<PackageInfo> pis = pm.getInstalledPackages(0);

            if(pis != null) {
                for(int i = 0; i < pis.size(); i++) {
                    PackageInfo pi = pis.get(i);
                    if(pi.packageName.equalsIgnoreCase("com.tencent.mm")) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 判断指定组件是否位于终端前台
     */
    public static boolean isTopActivity(String cmpName) {

        LogUtils.debug(TAG, "cmpName: " + cmpName);

        String cmpNameTemp = null;

        ActivityManager activityManager = (ActivityManager) AppRoot.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager
                .getRunningTasks(1);

        if (null != runningTaskInfoList && !runningTaskInfoList.isEmpty()) {
            // getRunningTasks(1) gives at most the front task. Its top activity's short class name
            // is compared with "." + cmpName, so "MainActivity" matches ".MainActivity" for a
            // class directly in the app package.
            cmpNameTemp = (runningTaskInfoList.get(0).topActivity).getShortClassName();

            LogUtils.debug(TAG, "cmpNameTemp: " + cmpNameTemp);
        }

        return (null != cmpNameTemp)
                && cmpNameTemp.equals("." + cmpName);
    }

    /**
     * 判断指定Activity是否存活
     *
     * @param context 上下文
     * @param cls     待判断Activity
     * @return 是否存活标致 true：存活 false：未存活
     */
    public static boolean isActivityAlive(Activity context, Class<? extends Activity> cls) {

        Intent _it = new Intent(context, cls);
        // Continues only when the class resolves to a component. Then up to ten running tasks are
        // checked, and true is returned only if a task's base activity is that component; an
        // instance that is not at the root of its task is not found.
        ComponentName cpn = _it.resolveActivity(context.getPackageManager());
        if (cpn != null) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(10);

            LogUtils.debug(context, TAG, "---isActivityAlive---taskInfoList.size:" + taskInfoList.size());

            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {

                LogUtils.debug(TAG, "---isActivityAlive---taskInfo:" + taskInfo.baseActivity);

                if (taskInfo.baseActivity.equals(cpn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测当前终端是否有导航栏
     */
    public static boolean hasNavigationBar() {

        Resources resources = AppRoot.getContext().getResources();
        // getIdentifier returns 0 when the framework defines no such bool, which leaves the
        // default of false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigation = false;

        //通过系统是否有android:config_showNavigationBar定义来判断是否有navigation bar
        if (id > 0) {
            hasNavigation = resources.getBoolean(id);
        }

        try {
            // Reads the hidden SystemProperties through reflection. A mainkeys value of "1" forces
            // false and "0" forces true, and any other value keeps the resource answer. A
            // reflection failure is only logged, so the resource answer is returned.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);

            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            //若存在qemu.hw.mainkeys，则以该属性为准
            if ("1".equals(navBarOverride)) {
                hasNavigation = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigation = true;
            }

        } catch (Exception e) {
            LogUtils.warn(AppRoot.getContext(), TAG, e.toString());
        }

        return hasNavigation;
    }

    /**
     * 判断权限是否可用
     */
    @SuppressLint("NewApi")
    public static boolean hasPermission(Context context, String permission) {
        // From API 23 the runtime grant is checked on the context. Earlier levels ask
        // PackageManager about this app's own package name.
        if (Build.VERSION.SDK_INT >= 23) {  //android 6.0以上版本用方法
            int result = context.checkSelfPermission(permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }
        return PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(permission, context.getPackageName());
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfoJson(Context context) {
        // The JSON always carries "mac" and "device_id". device_id prefers the telephony id when
        // READ_PHONE_STATE is held and the call does not throw a SecurityException. Next comes the
        // Wi-Fi MAC, and Settings.Secure.ANDROID_ID is used when the MAC is empty or equals
        // "02:00:00:00:00:00". Any other exception, for example from a null service, makes the
        // method return null rather than partial JSON.
        try {
            JSONObject jo = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                try {
                    deviceId = tm.getDeviceId();
                } catch (SecurityException e) {
                    deviceId = null;
                }
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            jo.put("mac", mac);
            if (!android.text.TextUtils.isEmpty(deviceId))
                jo.put("device_id", deviceId);
            else
                jo.put("device_id", TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : mac);
            return jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解决Api17的Bug
     */
    public static void disableAccessibilityStateForApi17(Context context) {
        final int API = Build.VERSION.SDK_INT;
        try {
            // Acts only on API 17 with a non-null context. If accessibility is enabled, it calls
            // the declared setState(int) of the manager's class through reflection with 0. Every
            // exception is swallowed, so on a device without that method nothing changes.
            if (API == 17 && null != context) {
                //Fix for Issue with Android 4.2
                AccessibilityManager accessManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessManager.isEnabled()) {
                    Method setState = accessManager.getClass().getDeclaredMethod("setState", int.class);
                    setState.setAccessible(true);
                    setState.invoke(accessManager, 0);
                }
            }
        } catch (Exception ex) {
        }
    }
}
