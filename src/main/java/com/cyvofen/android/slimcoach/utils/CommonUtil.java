/*
 * Wraps GifHelper so callers can decode a GIF stream into frames or test whether a stream is a
 * GIF, with a new helper for each call.
 */
package com.cyvofen.android.slimcoach.utils;

import java.io.InputStream;

public class CommonUtil {

	public static GifHelper.GifFrame[] getGif(InputStream input) {
		GifHelper gifHelper = new GifHelper();
		int status = gifHelper.read(input);
		// 0 means the stream was decoded without error
		if (status == 0) {
			return gifHelper.getFrames();
		}
		// Any nonzero status yields null, so callers must check the result.
		return null;
	}
	
	public static boolean isGif(InputStream input) {
		GifHelper gifHelper = new GifHelper();
		return gifHelper.isGif(input);
	}
}
