/*
 * Static helpers that check for an active network and fetch an image over HTTP into a Bitmap; the
 * private constructor keeps the class from being instantiated.
 */
package com.syviza.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态与图片下载
 */
public class NetUtils {

	/**
	 * Used as both the connect and the read timeout, in milliseconds (15 s).
	 */
	private static final int TIMEOUT = 15000;

	private NetUtils() {
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and the lack of an active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 下载图片, 失败时为 null */
	public static Bitmap getNetBitmap(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			// Any status other than 200 gives null without reading the body; I/O errors propagate
			// as IOException, and the stream and connection are closed in either case.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
