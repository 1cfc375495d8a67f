// Stand-in for the Umeng share SDK (com.umeng.socialize.utils.Log): its log switch.
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG = false;
}
