package com.cyvofen.android.slimcoach;

/**
 * Permission names declared by the app.
 */
public final class Permissions {
  /**
   * The name carries the same package prefix as BuildConfig.APPLICATION_ID.
   */
  public static final class PushPermissions {
    public static final String pushReceive = "com.cyvofen.android.slimcoach.permission.MIPUSH_RECEIVE";
  }
}
