/*
 * Holds absolute weight endpoint URLs, each built once from a private copy of ServerUrl.siteUrl
 * taken at class initialisation.
 */
package com.cyvofen.android.slimcoach.net;

public class WeightApi {

  private static String siteUrl = ServerUrl.siteUrl;

  public static String saveUserWeight = siteUrl + "/userapi/saveWeight";
  public static String weightHistory = siteUrl + "/userapi/weightHistory";
  public static String weights = siteUrl + "/userapi/weights";

  public final static String weightCurve = siteUrl + "/otherapi/weightCurve";
  
  public static String saveWeights= siteUrl + "/userapi/saveWeights";

  /**
   * Distinct from saveUserWeight above: this one uses the /weightapi prefix rather than /userapi.
   */
  public static String saveWeight = siteUrl + "/weightapi/saveWeight";
  public static String delWeights = siteUrl + "/weightapi/delWeight";

  /**
   * 月体重接口
   */
  public static String monthWeights = siteUrl + "/weightapi/monthWeights";
  
  

}
