// Stand-in for the 360 app-store update SDK (com.qihoo.appstore.updatelib.AppInfo): the answer of an update check.
package com.qihoo.appstore.updatelib;

public class AppInfo {
	public boolean newVersion;
	public boolean saveUpdate;
	public String versioName;
	public String updateTxt;
}
