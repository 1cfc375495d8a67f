/*
 * Declares a broadcast receiver whose onReceive returns without reading its context or intent.
 */
package com.cyvofen.android.slimcoach.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UploadReceiver extends BroadcastReceiver {
  private static final String TAG = null;

  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
