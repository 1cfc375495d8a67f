package com.cyvofen.android.slimcoach.net;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.util.LogUtils;
import app.prefs.AppPref;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Api地址管理
 */
public class ApiUrls {

  public static final String TAG = ApiUrls.class.getSimpleName();

  public static String getBaseUrl() {
    return ApiKeys.BASE_URL;
  }

  public static String getLinkB() {
    return ApiKeys.LINK_B + buildTokenQuery();
  }

  public static String getLinkC() {
    return ApiKeys.LINK_C + buildTokenQuery();
  }

  public static String getLinkD() {
    return ApiKeys.LINK_D;
  }

  public static String getLinkE() {
    return ApiKeys.LINK_E;
  }

  public static String getLinkF() {
    return ApiKeys.LINK_F + buildOsQuery();
  }

  public static String getLinkG() {
    return ApiKeys.LINK_G + buildOsQuery();
  }

  public static String getLinkH() {
    return ApiKeys.LINK_H + buildTokenQuery();
  }

  public static String getLinkI() {
    return ApiKeys.LINK_I + buildTokenQuery();
  }

  public static String getLinkJ() {
    return ApiKeys.LINK_J + buildTokenQuery();
  }

  public static String getLinkK() {
    return ApiKeys.LINK_K + buildTokenQuery();
  }

  public static String getLinkL() {
    return ApiKeys.LINK_L + buildTokenQuery();
  }

  public static String getLinkM() {
    return ApiKeys.LINK_L + buildTokenQuery();
  }

  public static String getLinkN() {
    return ApiKeys.LINK_N + buildTokenQuery();
  }

  public static String getLinkO() {
    return ApiKeys.LINK_O + buildTokenQuery();
  }

  public static String getLinkP() {
    return ApiKeys.LINK_P + buildTokenQuery();
  }

  public static String getLinkQ() {
    return ApiKeys.LINK_Q + buildTokenQuery();
  }

  public static String getLinkR() {
    return ApiKeys.LINK_R + buildTokenQuery();
  }

  public static String getLinkS() {
    return ApiKeys.LINK_S + buildTokenQuery();
  }

  public static String getLinkT() {
    return ApiKeys.LINK_T + buildTokenQuery();
  }

  public static String getLinkU() {
    return ApiKeys.LINK_U + buildTokenQuery();
  }

  public static String getLinkV() {
    return ApiKeys.LINK_V + buildTokenQuery();
  }

  public static String getLinkW() {
    return ApiKeys.LINK_W + buildTokenQuery();
  }

  public static String getLinkX() {
    return ApiKeys.LINK_X;
  }

  public static String getLinkY() {
    return ApiKeys.LINK_Y;
  }

  public static String getLinkZ() {
    return ApiKeys.LINK_Z + buildTokenQuery();
  }

  public static String getUrlA() {
    return ApiKeys.URL_A + buildTokenQuery();
  }

  public static String getUrlB() {
    return ApiKeys.URL_B;
  }

  public static String getUrlC() {
    return ApiKeys.URL_C;
  }

  public static String getUrlD() {
    return ApiKeys.URL_D + buildTokenQuery();
  }

  public static String getUrlE() {
    return ApiKeys.URL_E;
  }

  public static String getUrlF() {
    return ApiKeys.URL_F + buildTokenQuery();
  }

  public static String getUrlG() {
    return ApiKeys.URL_G + buildTokenQuery();
  }

  public static String getUrlH() {
    return ApiKeys.URL_H + buildTokenQuery();
  }

  public static String getUrlI() {
    return ApiKeys.URL_I + buildTokenQuery();
  }

  public static String getUrlJ() {
    return ApiKeys.URL_J + buildTokenQuery();
  }

  public static String getUrlK() {
    return ApiKeys.URL_K + buildTokenQuery();
  }

  public static String getUrlL() {
    return ApiKeys.URL_L + buildTokenQuery();
  }

  public static String getUrlM() {
    return ApiKeys.URL_M + buildTokenQuery();
  }

  public static String getUrlN() {
    return ApiKeys.URL_N + buildTokenQuery();
  }

  public static String getUrlO() {
    return ApiKeys.URL_O + buildTokenQuery();
  }

  public static String getUrlP() {
    return ApiKeys.URL_P + buildTokenQuery();
  }

  /**
   * Append token, os and ver params to query
   */
  private static String buildTokenQuery() {
    StringBuilder sb = new StringBuilder();
    sb.append("?").append("token=").append(AppPref.getToken())
        .append("&os=").append("android")
        .append("&ver=").append("6.9.12");
    return sb.toString();
  }

  /**
   * Append os params to query
   */
  private static String buildOsQuery() {
    StringBuilder sb = new StringBuilder();
    sb.append("?").append("os=").append(Build.VERSION.RELEASE);
    return sb.toString();
  }

  public static String getUrlQ() {
    return ApiKeys.URL_Q + buildTokenQuery();
  }

  public static String getUrlR() {
    return ApiKeys.URL_R + buildTokenQuery();
  }

  public static String getUrlS() {
    return ApiKeys.URL_S + buildTokenQuery();
  }

  public static String getUrlT() {
    return ApiKeys.URL_T + buildTokenQuery();
  }

  /**
   * 订单地址
   * @return
   */
  public static String getOrderUrl() {
    return "http://203.0.113.10:9118/order.php" + buildTokenQuery();
  }

  public static String getThirdPartyPayUrl() {
    return appendTokenAndVersion("http://shop.example/?third_party=partner&third_token={token}");
  }

  public static String getUrlW() {
    return ApiKeys.URL_W;
  }

  public static String getUrlX() {
    return ApiKeys.URL_X + buildTokenQuery();
  }

  public static String getUrlY() {
    return ApiKeys.URL_Y + buildTokenQuery();
  }

  public static String getUrlZ() {
    return ApiKeys.URL_Z + buildTokenQuery();
  }

  public static String getLinkAa() {
    return ApiKeys.LINK_Aa + buildTokenQuery();
  }

  public static String getLinkAb() {
    return ApiKeys.LINK_Ab + buildTokenQuery();
  }

  public static String getLinkAc() {
    return ApiKeys.LINK_Ac + buildTokenQuery();
  }

  public static String getLinkAd() {
    return ApiKeys.LINK_Ad + buildTokenQuery();
  }

  public static String getLinkAe() {
    return ApiKeys.LINK_Ae + buildTokenQuery();
  }

  public static String getLinkAf() {
    return ApiKeys.LINK_Af + buildTokenQuery();
  }

  public static String getLinkAg() {
    return ApiKeys.LINK_Ag + buildTokenQuery();
  }

  public static String getLinkAh() {
    return ApiKeys.LINK_Ah + buildTokenQuery();
  }

  public static String getLinkAi() {
    return ApiKeys.LINK_Ai + buildTokenQuery();
  }

  public static String getLinkAj() {
    return ApiKeys.LINK_Aj + buildTokenQuery();
  }

  public static String getLinkAk() {
    return ApiKeys.LINK_Ak + buildTokenQuery();
  }

  public static String getLinkAl() {
    return ApiKeys.LINK_Al + buildTokenQuery();
  }

  public static String getLinkAm() {
    return ApiKeys.LINK_Am + buildTokenQuery();
  }

  public static String getLinkAn() {
    return ApiKeys.LINK_An + buildTokenQuery();
  }

  public static String getLinkAo() {
    return ApiKeys.LINK_Ao + buildTokenQuery();
  }

  public static String getLinkAp() {
    return ApiKeys.LINK_Ap + buildTokenQuery();
  }

  public static String getLinkAq() {
    return ApiKeys.LINK_Aq + buildTokenQuery();
  }

  public static String getLinkAr() {
    return ApiKeys.LINK_Ar + buildTokenQuery();
  }

  public static String getLinkAs() {
    return ApiKeys.LINK_As + buildTokenQuery();
  }

  public static String getLinkAt() {
    return ApiKeys.LINK_At + buildTokenQuery();
  }

  public static String getLinkAu() {
    return ApiKeys.LINK_Au + buildTokenQuery();
  }

  public static String getLinkAv() {
    return ApiKeys.LINK_Av + buildTokenQuery();
  }

  public static String getLinkAw() {
    return ApiKeys.LINK_Aw + buildTokenQuery();
  }

  public static String getLinkAx() {
    return ApiKeys.LINK_Ax + buildTokenQuery();
  }

  public static String getLinkAy() {
    return ApiKeys.LINK_Ay + buildTokenQuery();
  }

  public static String getLinkAz() {
    return ApiKeys.LINK_Az + buildTokenQuery();
  }

  public static String getLinkAA() {
    return ApiKeys.LINK_AA + buildTokenQuery();
  }

  public static String getLinkAB() {
    return ApiKeys.LINK_AB + buildTokenQuery();
  }

  public static String getLinkAC() {
    return ApiKeys.LINK_AC + buildTokenQuery();
  }

  public static String getLinkAD() {
    return ApiKeys.LINK_AD + buildTokenQuery();
  }

  public static String getLinkAE() {
    return ApiKeys.LINK_AE + buildTokenQuery();
  }

  public static String getLinkAF() {
    return ApiKeys.LINK_AF + buildTokenQuery();
  }

  public static String getLinkAG() {
    return ApiKeys.LINK_AG + buildTokenQuery();
  }

  public static String getLinkAH() {
    return ApiKeys.LINK_AH + buildTokenQuery();
  }

  public static String getLinkAI() {
    return ApiKeys.LINK_AI + buildTokenQuery();
  }

  public static String getLinkAJ() {
    return ApiKeys.LINK_AJ + buildTokenQuery();
  }

  public static String getLinkAK() {
    return ApiKeys.LINK_AK + buildTokenQuery();
  }

  public static String getLinkAL() {
    return ApiKeys.LINK_AL + buildTokenQuery();
  }

  public static String getLinkAM() {
    return ApiKeys.LINK_AM + buildTokenQuery();
  }

  public static String getLinkAN() {
    return ApiKeys.LINK_AN + buildTokenQuery();
  }

  public static String getLinkAO() {
    return ApiKeys.LINK_AO + buildTokenQuery();
  }

  public static String getLinkAP() {
    return ApiKeys.LINK_AP;
  }

  public static String getLinkAQ() {
    return ApiKeys.LINK_AQ + buildTokenQuery();
  }

  public static String getLinkAR() {
    return ApiKeys.LINK_AR + buildTokenQuery();
  }

  public static String getLinkAS() {
    return ApiKeys.LINK_AS + buildTokenQuery();
  }

  public static String getLinkAT() {
    return ApiKeys.LINK_AT + buildTokenQuery();
  }

  public static String getLinkAU() {
    return ApiKeys.LINK_AU + buildTokenQuery();
  }

  public static String getLinkAV() {
    return ApiKeys.LINK_AV + buildTokenQuery();
  }

  public static String getLinkAW() {
    return ApiKeys.LINK_AW + buildTokenQuery();
  }

  public static String getLinkAX() {
    return ApiKeys.LINK_AX + buildTokenQuery();
  }

  public static String getLinkAY() {
    return ApiKeys.LINK_AY + buildTokenQuery();
  }

  public static String getLinkAZ() {
    return ApiKeys.LINK_AZ + buildTokenQuery();
  }

  public static String getLinkBa() {
    return ApiKeys.LINK_Ba + buildTokenQuery();
  }

  public static String getLinkBb() {
    return ApiKeys.LINK_Bb + buildTokenQuery();
  }

  public static String getLinkBc() {
    return ApiKeys.LINK_Bc + buildTokenQuery();
  }

  public static String getLinkBd() {
    return ApiKeys.LINK_Bd + buildTokenQuery();
  }

  public static String getLinkBe() {
    return ApiKeys.LINK_Be + buildTokenQuery();
  }

  public static String getLinkBf() {
    return ApiKeys.LINK_Bf + buildTokenQuery();
  }

  public static String getLinkBg() {
    return ApiKeys.LINK_Bg;
  }

  public static String getLinkBh() {
    return appendTokenAndVersion(ApiKeys.LINK_Bh);
  }

  public static String getLinkBi() {
    return appendTokenAndVersion(ApiKeys.LINK_Bi);
  }

  public static String getLinkBj() {
    return appendTokenAndVersion(ApiKeys.LINK_Bj);
  }

  public static String getLinkBk() {
    return appendTokenAndVersion(ApiKeys.LINK_Bk);
  }

  public static String getLinkBl() {
    return appendTokenAndVersion(ApiKeys.LINK_Bl);
  }

  public static String getLinkBm() {
    return appendTokenAndVersion(ApiKeys.LINK_Bm);
  }

  public static String getLinkBn() {
    return appendTokenAndVersion(ApiKeys.LINK_Bn);
  }

  public static String getLinkBo() {
    return appendTokenAndVersion(ApiKeys.LINK_Bo);
  }

  public static String getLinkBp() {
    return appendTokenAndVersion(ApiKeys.LINK_Bp);
  }

  public static String getLinkBq() {
    return appendTokenAndVersion(ApiKeys.LINK_Bq);
  }

  public static String getLinkBr() {
    return appendTokenAndVersion(ApiKeys.LINK_Br);
  }

  public static String getLinkBs() {
    return appendTokenAndVersion(ApiKeys.LINK_Bs);
  }

  public static String getLinkBt() {
    return appendTokenAndVersion(ApiKeys.LINK_Bt);
  }

  /**
   * 追加 token/os/ver 参数。
   *
   * @param url
   * @return
   */
  public static String appendTokenAndVersion(String url) {
    if (!TextUtils.isEmpty(url)) {
      String osVersion = "&os=android&ver=" + "6.9.12";
      if (url.contains("{token}")) {
        url = url.replace("{token}", AppPref.getToken()) + osVersion;
      } else if (url.contains("api.example/static/go?")) {
        // 此类链接不添加token
        url = url + osVersion;
      } else {
        url += url.contains("?") ? "&" : "?";
        url += "token=" + AppPref.getToken()
            + osVersion;
      }
    } else {
      url = url + "&os=android&ver=" + "6.9.12";
    }
    return url;
  }

  /**
   * 除去附加在url上的token参数
   *
   * @param url
   * @return
   */
  public static String stripTokenParam(String url) {
    if (!TextUtils.isEmpty(url)) {
      url = url + "&";
      url = url.replaceAll("token=[^>]+&", "");
    }
    return url;
  }

  /**
   * 判断是否是商城链接
   *
   * @param url
   * @return
   */
  public static boolean isShopUrl(String url) {
    return URLUtil.isNetworkUrl(url) && url.contains("shop.example");
  }

  /**
   * 清理分享用url，去除token等参数。
   *
   * @param url
   * @return
   */
  public static String cleanUrl(String url) {
    if (!TextUtils.isEmpty(url)) {
      url = url + "&";
      url = url.replace("from=app&", "");
      url = url.replace("token=" + AppPref.getToken(), "");
      url = url.trim();
      if (isShopUrl(url)) {
        url = extractShareUrl(url);
      } else {
        if (url.contains(AppPref.getToken())) {
          url = "";
        }
      }
      if (url.lastIndexOf('?') == (url.length() - 1)) {
        url = url.substring(0, url.length() - 1);
      }
    } else {
      url = "";
    }
    return url;
  }

  /**
   * 获取原url（share_url参数）
   *
   * @param shareUrl
   * @return
   */
  private static String extractShareUrl(String shareUrl) {
    if (!TextUtils.isEmpty(shareUrl) && isShopUrl(shareUrl)) {
      String shareUrlRegex = "share_url=(.*?)&";
      Pattern pattern = Pattern.compile(shareUrlRegex);
      Matcher matcher = pattern.matcher(shareUrl + "&");
      if (matcher.find()) {
        String url = matcher.group(0);
        url = url.substring(url.indexOf("=") + 1, url.length() - 1);
        shareUrl = url;
      }
    }
    return shareUrl;
  }

  /**
   * 是否是外链分享url
   *
   * @param url
   * @return
   */
  public static boolean isExternalShareUrl(String url) {
    boolean result = false;
    if (!TextUtils.isEmpty(url)) {
      if (url.contains("taobao.com")) {
        // taobao链接，直接返回false
        result = false;
      } else {
        if (isShopUrl(url)) {
          result = url.contains("share_url=");
        } else {
          if (!url.replace("token=" + AppPref.getToken(), "").contains(AppPref.getToken())) {
            // 不包含token默认为外链地址
            result = true;
          }
        }
      }
    }
    return result;
  }

  /**
   * 从url中提取广告id
   *
   * @param url
   * @return
   */
  public static String extractAdId(String url) {
    String adId = null;
    if (!TextUtils.isEmpty(url)) {
      String adIdRegex = "noss=(.*?)&";
      Pattern pattern = Pattern.compile(adIdRegex);
      Matcher matcher = pattern.matcher(url + "&");
      if (matcher.find()) {
        String id = matcher.group(0);
        LogUtils.debug(TAG, "adId = " + id);
        id = id.substring(id.indexOf("=") + 1, id.length() - 1);
        adId = id;
      }
    }
    return adId;
  }

  /**
   * 获得文章类型
   *
   * @param url
   * @return
   */
  public static String extractArticleType(String url) {
    String title = null;
    url = decodeUrl(url);
    if (!TextUtils.isEmpty(url)) {
      String titleRegex = "article_type=(.*?)&";
      Pattern pattern = Pattern.compile(titleRegex);
      Matcher matcher = pattern.matcher(url + "&");
      if (matcher.find()) {
        String t = matcher.group(0);
        t = t.substring(t.indexOf("=") + 1, t.length() - 1);
        title = t;
        LogUtils.debug(TAG, "title = " + title);
        if ("\u6bcf\u65e5\u52b1\u5fd7".contains(title)) {
          title = "\u6bcf\u65e5\u52b1\u5fd7";
        }
      }
    }
    return title;
  }

  /**
   * URL解码
   */
  public static String decodeUrl(String str) {
    String newStr = null;
    try {
      String enc = "UTF-8";
      newStr = URLDecoder.decode(str, enc);
      return newStr;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return newStr;
  }

  public static String getLinkBu() {
    return ApiKeys.LINK_Bu + buildTokenQuery();
  }

}
