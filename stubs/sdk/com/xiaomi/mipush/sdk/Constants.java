// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.Constants): which push environment is used.
package com.xiaomi.mipush.sdk;

public class Constants {

	static boolean official;

	public static void useOfficial() {
		official = true;
	}
}
