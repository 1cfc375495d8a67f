/*
 * Holds two absolute user-service URLs built from ServerUrl.siteUrl when the class initialises.
 */
package com.cyvofen.android.slimcoach.net;

public class UserApi {

  public static String saveUserinfoPlanQa = ServerUrl.siteUrl + "/userapi/saveUserinfoPlanQa";
  
  /** 用户宣言服务 */
  public static String saveUserManifesto= ServerUrl.siteUrl + "/otherapi/SaveUserManifesto";

}
