// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.Logger): holds the app's logger and writes the stand-in's own notes to it.
package com.xiaomi.mipush.sdk;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

	private static LoggerInterface logger;

	public static void setLogger(LoggerInterface l) {
		logger = l;
		if (l != null) {
			l.setTag("MiPush");
		}
	}

	static void log(String content) {
		LoggerInterface l = logger;
		if (l != null) {
			l.log(content);
		}
	}
}
