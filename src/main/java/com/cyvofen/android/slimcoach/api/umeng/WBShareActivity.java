/*
 * Subclasses the Umeng social SDK's Weibo share callback activity and adds nothing to it.
 */
package com.cyvofen.android.slimcoach.api.umeng;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
