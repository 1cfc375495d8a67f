/*
 * Builds the app's request and page URLs by joining constant base strings from ApiKeys with query
 * strings, and offers helpers that add, strip or read parameters on URLs. Most getters append
 * buildTokenQuery(), which calls AppPref.getToken() on every call, so each returned URL carries
 * the token value of that moment. A few getters append buildOsQuery() instead, and some return
 * their constant with no query. appendTokenAndVersion() handles links that may already hold a
 * query or a {token} placeholder. The parsing helpers (cleanUrl, extractShareUrl, extractAdId,
 * extractArticleType) append "&" so the last parameter ends like the others, then match lazily up
 * to the next "&".
 */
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

  /**
   * Log tag used by extractAdId and extractArticleType for their debug output.
   */
  public static final String TAG = ApiUrls.class.getSimpleName();

  /**
   * Returned with no query string, so callers that add paths or parameters work from the bare
   * base.
   */
  public static String getBaseUrl() {
    return ApiKeys.BASE_URL;
  }

  /**
   * buildTokenQuery() always starts with '?', so this base, like every other one joined with it,
   * must not already contain a query; otherwise the result would hold two '?' characters.
   */
  public static String getLinkB() {
    return ApiKeys.LINK_B + buildTokenQuery();
  }

  public static String getLinkC() {
    return ApiKeys.LINK_C + buildTokenQuery();
  }

  /**
   * Returned as is, with no token, os or ver parameters.
   */
  public static String getLinkD() {
    return ApiKeys.LINK_D;
  }

  public static String getLinkE() {
    return ApiKeys.LINK_E;
  }

  /**
   * Uses buildOsQuery(), so the os parameter holds the device's OS release rather than the fixed
   * platform name, and no token or ver is sent.
   */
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

  /**
   * Plain constant with no query; getLinkY, getUrlB, getUrlC, getUrlE and getUrlW follow the same
   * form.
   */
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
    // Read fresh on each call, so a token change in AppPref shows up in the next URL built.
    // Example: a token "T1" gives "?token=T1&os=android&ver=6.9.12". StringBuilder appends the
    // token verbatim, and a null token is written as the text "null".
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
    // Build.VERSION.RELEASE is the Android release string; on a device reporting "13" this yields
    // "?os=13".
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
    // A fixed literal base rather than an ApiKeys constant, with the same token, os and ver query
    // appended.
    return "http://203.0.113.10:9118/order.php" + buildTokenQuery();
  }

  public static String getThirdPartyPayUrl() {
    // The template holds a {token} placeholder, so appendTokenAndVersion takes its first branch.
    // The placeholder becomes the current token and "&os=android&ver=6.9.12" is added after the
    // existing third_token parameter.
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

  /**
   * From getLinkAa through getLinkBf each getter appends buildTokenQuery(), except getLinkAP,
   * which returns its constant alone.
   */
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

  /**
   * No query is appended here, unlike its neighbours.
   */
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

  /**
   * Returned without any query, unlike getLinkBf before it and the appendTokenAndVersion getters
   * after it.
   */
  public static String getLinkBg() {
    return ApiKeys.LINK_Bg;
  }

  /**
   * getLinkBh through getLinkBt go through appendTokenAndVersion, which picks '?' or '&' itself,
   * so these bases may already carry a query or a {token} placeholder.
   */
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
    // TextUtils.isEmpty is true for both null and "", so both fall to the else branch below.
    if (!TextUtils.isEmpty(url)) {
      // Starts with '&', so it is only joined directly onto URLs that already hold a query, as the
      // first two branches assume.
      String osVersion = "&os=android&ver=" + "6.9.12";
      // String.replace swaps every occurrence of the placeholder, not just the first. Example:
      // "h/p?t={token}" with token T gives "h/p?t=T&os=android&ver=6.9.12".
      if (url.contains("{token}")) {
        url = url.replace("{token}", AppPref.getToken()) + osVersion;
      } else if (url.contains("api.example/static/go?")) {
        // 此类链接不添加token
        url = url + osVersion;
      } else {
        // Picks the separator from the URL itself. "h/p" becomes "h/p?token=T&os=…", and "h/p?x=1"
        // becomes "h/p?x=1&token=T&os=…".
        url += url.contains("?") ? "&" : "?";
        url += "token=" + AppPref.getToken()
            + osVersion;
      }
    } else {
      // With "" this yields "&os=android&ver=6.9.12". With null, Java string concatenation yields
      // "null&os=android&ver=6.9.12".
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
      // The appended '&' lets a token parameter at the very end match the same pattern as one in
      // the middle.
      url = url + "&";
      // replaceAll removes every "token=…&" run, each value ending at its first '&'. Example:
      // "a?token=T&x=1" becomes "a?token=T&x=1&" and then "a?x=1&", so the added '&' stays at the
      // end.
      url = url.replaceAll("token=[^&]*&", "");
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
    // URLUtil.isNetworkUrl accepts http and https URLs. The && short-circuits, so contains() is
    // only reached for those.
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
      // Trailing '&' so the "from=app&" and token removals below also catch a parameter in last
      // place.
      url = url + "&";
      url = url.replace("from=app&", "");
      // Removes only the exact "token=<current token>" text and leaves its following '&'. Example:
      // "h/p?a=1&token=T" becomes "h/p?a=1&token=T&" and then "h/p?a=1&&".
      url = url.replace("token=" + AppPref.getToken(), "");
      url = url.trim();
      // For shop links the result becomes the share_url value when one is present. extractShareUrl
      // returns its input unchanged when it finds none.
      if (isShopUrl(url)) {
        url = extractShareUrl(url);
      } else {
        // For other links, any remaining occurrence of the token, for example under a different
        // parameter name, turns the whole result into "", which callers get back instead of a URL.
        if (url.contains(AppPref.getToken())) {
          url = "";
        }
      }
      // Drops one trailing '?', so "h/p?" becomes "h/p". Only a '?' in the last position is
      // removed.
      if (url.lastIndexOf('?') == (url.length() - 1)) {
        url = url.substring(0, url.length() - 1);
      }
    } else {
      // Null or empty input always comes back as "", never null.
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
    // Callers inside this class have already checked isShopUrl, so the repeated check only matters
    // if this private method gains other callers.
    if (!TextUtils.isEmpty(shareUrl) && isShopUrl(shareUrl)) {
      String shareUrlRegex = "share_url=(.*?)&";
      Pattern pattern = Pattern.compile(shareUrlRegex);
      // The lazy (.*?) stops at the first '&' after "share_url=". The appended '&' ends a
      // share_url that is the last parameter, and a value holding its own unencoded '&' is cut
      // there.
      Matcher matcher = pattern.matcher(shareUrl + "&");
      if (matcher.find()) {
        // group(0) is the whole match, including "share_url=" and the closing '&'.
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
      // Any URL containing this host text returns false before the shop and token checks are
      // reached.
      if (url.contains("taobao.com")) {
        // taobao链接，直接返回false
        result = false;
      } else {
        if (isShopUrl(url)) {
          // A shop link counts as external only when it carries a share_url parameter.
          result = url.contains("share_url=");
        } else {
          // Removes the "token=<token>" pair first, then tests for the token anywhere else.
          // "h/p?token=T" becomes "h/p?" with no T, so it returns true, while "h/p?uid=T" still
          // holds T and returns false.
          if (!url.replace("token=" + AppPref.getToken(), "").contains(AppPref.getToken())) {
            // 不包含token默认为外链地址
            result = true;
          }
        }
      }
    }
    // Null or empty input leaves result at its initial false.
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
      // Same pattern as extractShareUrl but for the noss parameter. Returns null when the URL is
      // empty or has no noss parameter.
      String adIdRegex = "noss=(.*?)&";
      Pattern pattern = Pattern.compile(adIdRegex);
      Matcher matcher = pattern.matcher(url + "&");
      if (matcher.find()) {
        String id = matcher.group(0);
        // Logs the full match, such as "noss=42&", before the prefix and trailing '&' are cut off.
        LogUtils.debug(TAG, "adId = " + id);
        // "h/p?noss=42" becomes "h/p?noss=42&", matches "noss=42&", and yields "42".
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
    // Decoding happens before the search, so an encoded "%26" turns into '&' and ends the match
    // there. decodeUrl returns null for null or malformed input, and this method then returns
    // null.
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
        // The test is reversed from a usual contains(): it checks whether the extracted value is a
        // substring of the fixed literal. Any part of that literal, the whole literal included, is
        // normalised to the full literal.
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
    // Null input returns null at once, without reaching the decoder.
    if (str == null) {
      return null;
    }
    try {
      String enc = "UTF-8";
      // URLDecoder turns '+' into a space and decodes %XX escapes as UTF-8 bytes, so "a%20b+c"
      // becomes "a b c".
      newStr = URLDecoder.decode(str, enc);
      return newStr;
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      e.printStackTrace();
    }
    return newStr;
  }

  public static String getLinkBu() {
    return ApiKeys.LINK_Bu + buildTokenQuery();
  }

  /**
   * 页面所属栏目名，取自url的article_type参数
   */
  public static String getModuleNameFromUrl(String url) {
    // Delegates entirely, so it shares extractArticleType's decoding, null returns and literal
    // normalisation.
    return extractArticleType(url);
  }

  /**
   * From here to the end of the class every getter is an ApiKeys constant followed by
   * buildTokenQuery(). Each of these constants must therefore end before any query string.
   */
  public static String getAboutUsUrl() {
    return ApiKeys.ABOUT_US_URL + buildTokenQuery();
  }

  public static String getAchieveExchangeUrl() {
    return ApiKeys.ACHIEVE_EXCHANGE_URL + buildTokenQuery();
  }

  public static String getAddCommentUrl() {
    return ApiKeys.ADD_COMMENT_URL + buildTokenQuery();
  }

  public static String getArticleCommentsUrl() {
    return ApiKeys.ARTICLE_COMMENTS_URL + buildTokenQuery();
  }

  public static String getArticleDetailUrl() {
    return ApiKeys.ARTICLE_DETAIL_URL + buildTokenQuery();
  }

  public static String getArticleTopicsUrl() {
    return ApiKeys.ARTICLE_TOPICS_URL + buildTokenQuery();
  }

  public static String getArticleUrl() {
    return ApiKeys.ARTICLE_URL + buildTokenQuery();
  }

  public static String getAvatarUploadUrl() {
    return ApiKeys.AVATAR_UPLOAD_URL + buildTokenQuery();
  }

  public static String getBackgroundUploadUrl() {
    return ApiKeys.BACKGROUND_UPLOAD_URL + buildTokenQuery();
  }

  public static String getBeenPraisedListUrl() {
    return ApiKeys.BEEN_PRAISED_LIST_URL + buildTokenQuery();
  }

  public static String getCancelLikeUrl() {
    return ApiKeys.CANCEL_LIKE_URL + buildTokenQuery();
  }

  public static String getCdKeyExchangeUrl() {
    return ApiKeys.CD_KEY_EXCHANGE_URL + buildTokenQuery();
  }

  public static String getCdKeyStatusUrl() {
    return ApiKeys.CD_KEY_STATUS_URL + buildTokenQuery();
  }

  public static String getCommentDetailUrl() {
    return ApiKeys.COMMENT_DETAIL_URL + buildTokenQuery();
  }

  public static String getCommentOrdersUrl() {
    return ApiKeys.COMMENT_ORDERS_URL + buildTokenQuery();
  }

  public static String getCommerceListUrl() {
    return ApiKeys.COMMERCE_LIST_URL + buildTokenQuery();
  }

  public static String getDeleteAlarmUrl() {
    return ApiKeys.DELETE_ALARM_URL + buildTokenQuery();
  }

  public static String getDeleteArticleUrl() {
    return ApiKeys.DELETE_ARTICLE_URL + buildTokenQuery();
  }

  public static String getDeleteCommentUrl() {
    return ApiKeys.DELETE_COMMENT_URL + buildTokenQuery();
  }

  public static String getDeletePostUrl() {
    return ApiKeys.DELETE_POST_URL + buildTokenQuery();
  }

  public static String getEvaluateCommentUrl() {
    return ApiKeys.EVALUATE_COMMENT_URL + buildTokenQuery();
  }

  public static String getEvaluateNumberUrl() {
    return ApiKeys.EVALUATE_NUMBER_URL + buildTokenQuery();
  }

  public static String getEvaluateTimesUrl() {
    return ApiKeys.EVALUATE_TIMES_URL + buildTokenQuery();
  }

  public static String getExchangeDayUrl() {
    return ApiKeys.EXCHANGE_DAY_URL + buildTokenQuery();
  }

  public static String getExchangeIntroductionUrl() {
    return ApiKeys.EXCHANGE_INTRODUCTION_URL + buildTokenQuery();
  }

  public static String getFavoritesEditUrl() {
    return ApiKeys.FAVORITES_EDIT_URL + buildTokenQuery();
  }

  public static String getFavoritesListUrl() {
    return ApiKeys.FAVORITES_LIST_URL + buildTokenQuery();
  }

  public static String getFeedbackUrl() {
    return ApiKeys.FEEDBACK_URL + buildTokenQuery();
  }

  public static String getFoodSchemeUrl() {
    return ApiKeys.FOOD_SCHEME_URL + buildTokenQuery();
  }

  public static String getGroupActiveListUrl() {
    return ApiKeys.GROUP_ACTIVE_LIST_URL + buildTokenQuery();
  }

  public static String getGroupAddUrl() {
    return ApiKeys.GROUP_ADD_URL + buildTokenQuery();
  }

  public static String getGroupCheckUrl() {
    return ApiKeys.GROUP_CHECK_URL + buildTokenQuery();
  }

  public static String getGroupDetailUrl() {
    return ApiKeys.GROUP_DETAIL_URL + buildTokenQuery();
  }

  public static String getGroupMultiAddUrl() {
    return ApiKeys.GROUP_MULTI_ADD_URL + buildTokenQuery();
  }

  public static String getGroupNormalListUrl() {
    return ApiKeys.GROUP_NORMAL_LIST_URL + buildTokenQuery();
  }

  public static String getGroupPostsUrl() {
    return ApiKeys.GROUP_POSTS_URL + buildTokenQuery();
  }

  public static String getGroupQuitUrl() {
    return ApiKeys.GROUP_QUIT_URL + buildTokenQuery();
  }

  public static String getGroupTotalListUrl() {
    return ApiKeys.GROUP_TOTAL_LIST_URL + buildTokenQuery();
  }

  public static String getGroupUserListUrl() {
    return ApiKeys.GROUP_USER_LIST_URL + buildTokenQuery();
  }

  public static String getHomeRankListInfoUrl() {
    return ApiKeys.HOME_RANK_LIST_INFO_URL + buildTokenQuery();
  }

  public static String getHonorGoodUrl() {
    return ApiKeys.HONOR_GOOD_URL + buildTokenQuery();
  }

  public static String getHonorInfoUrl() {
    return ApiKeys.HONOR_INFO_URL + buildTokenQuery();
  }

  public static String getHonorLevelsUrl() {
    return ApiKeys.HONOR_LEVELS_URL + buildTokenQuery();
  }

  public static String getImportSchemeUrl() {
    return ApiKeys.IMPORT_SCHEME_URL + buildTokenQuery();
  }

  public static String getInsistDayUrl() {
    return ApiKeys.INSIST_DAY_URL + buildTokenQuery();
  }

  public static String getInviteGetUrl() {
    return ApiKeys.INVITE_GET_URL + buildTokenQuery();
  }

  public static String getInviteReceiveUrl() {
    return ApiKeys.INVITE_RECEIVE_URL + buildTokenQuery();
  }

  public static String getLatestEvaluateReportUrl() {
    return ApiKeys.LATEST_EVALUATE_REPORT_URL + buildTokenQuery();
  }

  public static String getLikeUrl() {
    return ApiKeys.LIKE_URL + buildTokenQuery();
  }

  /**
   * The token query is added here as on every other endpoint, so whatever AppPref.getToken()
   * returns at login time is sent, including the text "null" for a null token.
   */
  public static String getLoginUrl() {
    return ApiKeys.LOGIN_URL + buildTokenQuery();
  }

  public static String getModifyPasswordUrl() {
    return ApiKeys.MODIFY_PASSWORD_URL + buildTokenQuery();
  }

  public static String getModifyUserInfoUrl() {
    return ApiKeys.MODIFY_USER_INFO_URL + buildTokenQuery();
  }

  public static String getMoreArticlesUrl() {
    return ApiKeys.MORE_ARTICLES_URL + buildTokenQuery();
  }

  public static String getMyStakeholderUrl() {
    return ApiKeys.MY_STAKEHOLDER_URL + buildTokenQuery();
  }

  public static String getNotificationDetailUrl() {
    return ApiKeys.NOTIFICATION_DETAIL_URL + buildTokenQuery();
  }

  public static String getOperationInfoUrl() {
    return ApiKeys.OPERATION_INFO_URL + buildTokenQuery();
  }

  public static String getOtherUserInfoUrl() {
    return ApiKeys.OTHER_USER_INFO_URL + buildTokenQuery();
  }

  /**
   * Built at call time like its neighbours, so a URL kept across a token change carries the old
   * token.
   */
  public static String getPayOrderUrl() {
    return ApiKeys.PAY_ORDER_URL + buildTokenQuery();
  }

  public static String getPersonProgressUrl() {
    return ApiKeys.PERSON_PROGRESS_URL + buildTokenQuery();
  }

  public static String getPicTokenUrl() {
    return ApiKeys.PIC_TOKEN_URL + buildTokenQuery();
  }

  public static String getPostCommentListUrl() {
    return ApiKeys.POST_COMMENT_LIST_URL + buildTokenQuery();
  }

  public static String getPostCreatedUrl() {
    return ApiKeys.POST_CREATED_URL + buildTokenQuery();
  }

  public static String getPostDetailUrl() {
    return ApiKeys.POST_DETAIL_URL + buildTokenQuery();
  }

  public static String getPraiseListUrl() {
    return ApiKeys.PRAISE_LIST_URL + buildTokenQuery();
  }

  public static String getProductListUrl() {
    return ApiKeys.PRODUCT_LIST_URL + buildTokenQuery();
  }

  public static String getRankListInfoUrl() {
    return ApiKeys.RANK_LIST_INFO_URL + buildTokenQuery();
  }

  public static String getRecommendAppsUrl() {
    return ApiKeys.RECOMMEND_APPS_URL + buildTokenQuery();
  }

  public static String getRecommendContentUrl() {
    return ApiKeys.RECOMMEND_CONTENT_URL + buildTokenQuery();
  }

  public static String getRecommendShareUrl() {
    return ApiKeys.RECOMMEND_SHARE_URL + buildTokenQuery();
  }

  public static String getRegisterUrl() {
    return ApiKeys.REGISTER_URL + buildTokenQuery();
  }

  public static String getReportReadUrl() {
    return ApiKeys.REPORT_READ_URL + buildTokenQuery();
  }

  public static String getReportTypesUrl() {
    return ApiKeys.REPORT_TYPES_URL + buildTokenQuery();
  }

  public static String getReportUrl() {
    return ApiKeys.REPORT_URL + buildTokenQuery();
  }

  public static String getResetUrl() {
    return ApiKeys.RESET_URL + buildTokenQuery();
  }

  public static String getSaveStarUrl() {
    return ApiKeys.SAVE_STAR_URL + buildTokenQuery();
  }

  public static String getSchemeDataUrl() {
    return ApiKeys.SCHEME_DATA_URL + buildTokenQuery();
  }

  public static String getSchemeMarkCalendarUrl() {
    return ApiKeys.SCHEME_MARK_CALENDAR_URL + buildTokenQuery();
  }

  public static String getSearchByIdsUrl() {
    return ApiKeys.SEARCH_BY_IDS_URL + buildTokenQuery();
  }

  public static String getSearchDetailUrl() {
    return ApiKeys.SEARCH_DETAIL_URL + buildTokenQuery();
  }

  public static String getSearchUrl() {
    return ApiKeys.SEARCH_URL + buildTokenQuery();
  }

  public static String getServiceChatUrl() {
    return ApiKeys.SERVICE_CHAT_URL + buildTokenQuery();
  }

  public static String getServiceListUrl() {
    return ApiKeys.SERVICE_LIST_URL + buildTokenQuery();
  }

  public static String getSetAlarmUrl() {
    return ApiKeys.SET_ALARM_URL + buildTokenQuery();
  }

  public static String getSetReSignFlagUrl() {
    return ApiKeys.SET_RE_SIGN_FLAG_URL + buildTokenQuery();
  }

  public static String getShareContentsUrl() {
    return ApiKeys.SHARE_CONTENTS_URL + buildTokenQuery();
  }

  public static String getShoppingOrderUrl() {
    return ApiKeys.SHOPPING_ORDER_URL + buildTokenQuery();
  }

  public static String getSignStatusUrl() {
    return ApiKeys.SIGN_STATUS_URL + buildTokenQuery();
  }

  public static String getSignUpStatusUrl() {
    return ApiKeys.SIGN_UP_STATUS_URL + buildTokenQuery();
  }

  public static String getSportSchemeUrl() {
    return ApiKeys.SPORT_SCHEME_URL + buildTokenQuery();
  }

  public static String getStakeholderLatestUrl() {
    return ApiKeys.STAKEHOLDER_LATEST_URL + buildTokenQuery();
  }

  public static String getStakeholderLiveUrl() {
    return ApiKeys.STAKEHOLDER_LIVE_URL + buildTokenQuery();
  }

  public static String getStakeholderNoticeUrl() {
    return ApiKeys.STAKEHOLDER_NOTICE_URL + buildTokenQuery();
  }

  public static String getStarsUrl() {
    return ApiKeys.STARS_URL + buildTokenQuery();
  }

  public static String getSubmitCommentUrl() {
    return ApiKeys.SUBMIT_COMMENT_URL + buildTokenQuery();
  }

  public static String getSubmitEvaluateUrl() {
    return ApiKeys.SUBMIT_EVALUATE_URL + buildTokenQuery();
  }

  public static String getTalentShowRankUrl() {
    return ApiKeys.TALENT_SHOW_RANK_URL + buildTokenQuery();
  }

  /**
   * Same base-plus-token form as the plain login URL above.
   */
  public static String getThirdPartyLoginUrl() {
    return ApiKeys.THIRD_PARTY_LOGIN_URL + buildTokenQuery();
  }

  public static String getTopicContentUrl() {
    return ApiKeys.TOPIC_CONTENT_URL + buildTokenQuery();
  }

  public static String getUploadArticleUrl() {
    return ApiKeys.UPLOAD_ARTICLE_URL + buildTokenQuery();
  }

  public static String getUploadPostUrl() {
    return ApiKeys.UPLOAD_POST_URL + buildTokenQuery();
  }

  public static String getUserInfoUrl() {
    return ApiKeys.USER_INFO_URL + buildTokenQuery();
  }

  public static String getUserPostListUrl() {
    return ApiKeys.USER_POST_LIST_URL + buildTokenQuery();
  }

  /**
   * Last of the uniform getters; a new endpoint added in this form gets the token, os and ver
   * parameters with no further work.
   */
  public static String getVoteUrl() {
    return ApiKeys.VOTE_URL + buildTokenQuery();
  }
}
