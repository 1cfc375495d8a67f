/*
 * Inherits all of its WeChat callback handling from the Umeng WXCallbackActivity and adds nothing.
 */
package com.cyvofen.android.slimcoach.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
