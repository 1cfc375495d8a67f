// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): the answer of an update check.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public String path;
}
