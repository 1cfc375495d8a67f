/*
 * Cleans web page titles: decodeUrl undoes URL encoding and keeps the input when it cannot, while
 * getTitle strips HTML markup and trims.
 */
package com.cyvofen.android.slimcoach.util;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 网页标题处理
 */
public class TitleUtil {

	private TitleUtil() {
	}

	/** URL 编码的文字解码, 无法解码时原样返回 */
	public static String decodeUrl(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	/** 去掉 HTML 标记和首尾空白 */
	public static String getTitle(String title) {
		return title == null ? null : Html.fromHtml(title).toString().trim();
	}
}
