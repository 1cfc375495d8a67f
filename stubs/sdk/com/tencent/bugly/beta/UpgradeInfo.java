// Stand-in for the Bugly upgrade SDK (com.tencent.bugly.beta.UpgradeInfo): a newer version on offer (never given by this stand-in).
package com.tencent.bugly.beta;

public class UpgradeInfo {
	public String versionName;
	public String newFeature;
	public String apkUrl;
}
