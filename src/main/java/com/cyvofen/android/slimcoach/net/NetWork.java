/*
 * Answers connectivity questions through Android's ConnectivityManager: whether the active network
 * is connected or connecting, and its type. It also offers an HTTP GET probe and a Wi-Fi on/off
 * switch. The checkConnected overloads all delegate to isConnected(Context) and can show a
 * ToastManager toast when offline. CONNECTED is static state that SlimReceiver writes, kept apart
 * from these live queries.
 */
package com.cyvofen.android.slimcoach.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.manager.ToastManager;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络相关的辅助.
 * 联网相关的状态判断统一在此处展开.
 */
public class NetWork
{
    private static final String TAG = "NetWork";

    public final static int NETTYPE_NO = -1;
    public final static int NETTYPE_WIFI = 1;
    public final static int NETTYPE_CMWAP = 2;
    public final static int NETTYPE_CMNET = 3;

    /**
     * Last state SlimReceiver recorded from a connectivity broadcast; the methods here neither
     * read nor update it, so it can differ from a live isConnected() result.
     */
    public static boolean CONNECTED = false;
    
    public NetWork() {
  	}
 
    /**
   * 检查联网状态.
   * 
   * @param context Context.
   * @return boolean.
   */
  public static boolean isConnected(Context context) {
      boolean result = false;
      try {
          // A null context, or any exception from the service lookup, yields false instead of
          // throwing.
          if (context != null) {
              ConnectivityManager cm = (ConnectivityManager) context
                      .getSystemService(Context.CONNECTIVITY_SERVICE);
              NetworkInfo ni = cm.getActiveNetworkInfo();
              // An active network that is only connecting fails isConnected() and gives false
              // here.
              result = ((ni != null) && ni.isAvailable() && ni.isConnected()) ? true
                      : false;
          }
      } catch (Exception e) {
          result = false;
      }
      return result;
  }
  
  public static boolean isConnected(){
    return isConnected(SlimApp.getApp());
  }
  
    /**
   * 检测当前网络是否可用, 正在连接中也视为已连接.
   * @param context
   * @return
   */
  public static boolean isRealConnected(Context context) {
    // Unlike isConnected, there is no null or exception guard here, and a network still connecting
    // counts as connected.
    ConnectivityManager connM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connM.getActiveNetworkInfo();
    if (info != null && info.isAvailable() && info.isConnectedOrConnecting()) {
      return true;
    }
    return false;
  }

  public static boolean checkConnected(Context context, int message) {
    String txt = null;
    // message is a string resource id; 0 or a negative value leaves txt null, so the String
    // overload checks without any toast.
    if (message > 0) {
      txt = context.getString(message);
    }
     return checkConnected(context, txt);
   }
  
  public static boolean checkConnected(Context context, String message) {
    boolean isConnected = isConnected(context);
    // A toast appears only when offline and the text is non-empty; with a null or empty message an
    // offline check just returns false silently.
    if (!isConnected && !TextUtils.isEmpty(message)) {
      ToastManager.show(context, message);
    }
    return isConnected;
  }
  
  public static boolean checkConnected(Context context) {
    boolean isConnected = isConnected(context);
    if (!isConnected ) {
      ToastManager.showNetworkNotConnected(context);
    }
    return isConnected;
  }
  
    /**
     * Returns null when there is no active available network or an exception is caught; otherwise
     * a non-mobile network gives its type name, and a mobile one gives its extra info or, if that
     * is null, e.g. "MOBILE#[]".
     */
    public static String getNetWorkTypeName(Context context) {
        String result = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                String netType = networkInfo.getTypeName();
                // 如果是用手机连接, 就单独处理
                if (!"MOBILE".equalsIgnoreCase(netType)) {
                    result = netType;
                } else {
                    // 如果是手机连接, 则返回具体的网络连接名; 取不到时返回 MOBILE#[]
                    result = networkInfo.getExtraInfo();
                    if (result == null) {
                        result = netType + "#[]";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 访问指定地址, 返回码为 200 时视为网络可用.
     */
    public static boolean checkInternetConnection(String strURL) {
        boolean result;
        HttpURLConnection huc = null;
        try {
            // Performs blocking network I/O, so on Android it must run off the main thread; a
            // malformed URL, a timeout or any other exception is printed and yields false.
            URL url = new URL(strURL);
            huc = (HttpURLConnection) url.openConnection();
            huc.setRequestMethod("GET");
            huc.setDoOutput(false);
            huc.setDoInput(true);
            huc.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; "
                    + "Windows 2000)");
            huc.setRequestProperty("Content-type", "text/html; charset=UTF-8");
            final int TIMEOUT_MILLIS = 5000;
            // Only the connect timeout is set; the read timeout stays at its default, so
            // getResponseCode can wait longer than 5000 ms.
            huc.setConnectTimeout(TIMEOUT_MILLIS);
            huc.connect();

            if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            if (huc != null) {
                huc.disconnect();
            }
        }

        return result;
    }
    
    /**
     * @return boolean
     */
    public boolean connected(Context context) {
        boolean result = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo momile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo othermodle = cm.getActiveNetworkInfo(); 
        boolean bmomile = false;
        boolean bwifi = false;

       if(wifi!=null) bwifi = wifi.isConnected();
       if(momile!=null) bmomile = momile.isConnected();
       if(othermodle!=null)othermodle.getTypeName(); 
       result = bmomile || bwifi ? true:false;
     
        return result;
    }
    

    public static void setWifi(Context mContext, boolean bEnable) {
        WifiManager wifiMg = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);      
        if (wifiMg == null) {
            return;
        }
        // setWifiEnabled is called only when the current state differs from bEnable, and it needs
        // the CHANGE_WIFI_STATE permission.
        if (bEnable) {
            if (!wifiMg.isWifiEnabled()) {
                wifiMg.setWifiEnabled(true);
            }
        } else {
            if (wifiMg.isWifiEnabled()) {
                wifiMg.setWifiEnabled(false);
            }
        }
    }
    
    /**
     * 功能：获取当前网络类型, 无网络时返回 -1
     */

    public static int getType(Context context) {
        // Returns the ConnectivityManager type of the active network, or -1 (same as NETTYPE_NO)
        // when none is active; availability and connection state are not checked.
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            netType = networkInfo.getType();
        }
        return netType;
    }
}
