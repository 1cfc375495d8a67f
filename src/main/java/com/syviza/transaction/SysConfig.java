/*
 * Holds the encryption settings that NetTask uses to build its request credential. It also derives
 * a device id string from the Android ID and the IMEI.
 */
package com.syviza.transaction;

import android.content.Context;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.cfg.DeviceConf;

import java.util.UUID;

public class SysConfig {
    public static String MCRYPT_IV = "YOUR_MCRYPT_IV16";
    public static String MCRYPT_SECRETKEY = "YOUR_MCRYPT_KEY!";
    public static String MCRYPT_NAME = "app.example";

    
    /**
     * A fixed value replaces a missing Android ID, and the Android ID stands in for an empty IMEI.
     * The two hash codes become the UUID's high and low 64 bits, so the same inputs always give
     * the same id.
     */
    public static String getMMID(Context context){
        String androidId =  DeviceConf.getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            androidId = "11111111111";
        }
        
        String imei =  DeviceConf.getIMEI(context);
        if(imei==null||imei.equals("")){
            imei = androidId;
        }
        // Build a stable device id from the Android ID and the IMEI
        UUID deviceUuid = new UUID(androidId.hashCode(),
                imei.hashCode());
        return deviceUuid.toString();
    }
}
