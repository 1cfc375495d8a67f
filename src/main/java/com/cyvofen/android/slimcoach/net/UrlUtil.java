/*
 * Prefixes relative server paths with ApiKeys.BASE_URL; empty or http(s) addresses pass unchanged.
 */
package com.cyvofen.android.slimcoach.net;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.cyvofen.android.slimcoach.constant.ApiKeys;

/**
 * 地址工具
 */
public class UrlUtil {

	/**
	 * 服务器返回的相对地址加上服务器地址；完整地址原样返回
	 */
	public static String getFullUrl(String url) {
		if (TextUtils.isEmpty(url) || URLUtil.isNetworkUrl(url)) {
			return url;
		}
		// A slash is added only when missing, so "img/a.png" and "/img/a.png" both follow BASE_URL
		// after one slash.
		return ApiKeys.BASE_URL + (url.startsWith("/") ? "" : "/") + url;
	}
}
