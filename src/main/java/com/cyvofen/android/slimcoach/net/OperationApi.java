/*
 * Holds absolute endpoint URLs under /otherapi, each concatenated once from siteUrl when the class
 * initialises; siteUrl is public and non-final, but reassigning it later does not rebuild the
 * other fields.
 */
package com.cyvofen.android.slimcoach.net;

public class OperationApi {
  
  public static String siteUrl = ServerUrl.siteUrl;
  /** 运营活动 */
  public static String yunying = siteUrl + "/otherapi/yunying";
  public static String yunyingMore = siteUrl + "/otherapi/yunyingMore";
  public static String getYunying = siteUrl + "/otherapi/getYunying";
  public static String setDxrs = siteUrl + "/otherapi/setDxrs";
  public static String getPK = siteUrl + "/otherapi/getPK";
  /** PK 投票 */
  public static String pkvote = siteUrl + "/otherapi/pkvote";
  public static String tips = siteUrl + "/otherapi/tips";
  /** 保存星星 */
  public static String saveStars = siteUrl + "/otherapi/saveStars";
  /** 查询获得星星 */
  public static String selectStar = siteUrl + "/otherapi/selectStar";
  /** 统计 */
  public static String statistics = siteUrl + "/otherapi/statistics";


}
