/*
 * Queues a Runnable to run later on the Android main thread, even when called from that thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadRunner {
    public static void runOnMainThread(Runnable r) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }
}
