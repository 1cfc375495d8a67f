/*
 * Caches the system Vibrator obtained from AppRoot's context on first use and wraps vibrate and
 * cancel.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;
import android.os.Vibrator;

import com.cyvofen.android.slimcoach.app.AppRoot;

public class VibratorUtils {
    
    public static String tag = "SensorUtils";
    
    private static Vibrator vibrator;

    public static Vibrator getVibrator() {
    	if (vibrator == null) {
    		vibrator = (Vibrator) AppRoot.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    	}
		return vibrator;
	}
    
    public static void vibrate2(int time){
    	// time is in seconds: 3 becomes 3000 ms.
    	getVibrator().vibrate(time*1000);
    }
    
    public static void cancelVibrate(){
    	getVibrator().cancel();
    }

}
