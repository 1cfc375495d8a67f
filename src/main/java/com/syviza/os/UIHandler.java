/*
 * Base Handler that drops each message when forceEnd is set and SlimApp.isExit() reports true.
 * Otherwise it passes the message and that exit flag to the subclass's two-argument handleMessage.
 * forceEnd starts true, so messages that arrive after exit are dropped unless a caller clears the
 * flag.
 */
package com.syviza.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cyvofen.android.slimcoach.SlimApp;

public abstract class UIHandler extends Handler {
    private static final String TAG = "UIHandler";

    public UIHandler() {
        super();
    }

    public UIHandler(Looper looper) {
        super(looper);
    }

    public boolean isForceEnd() {
        return forceEnd;
    }

    public void setForceEnd(boolean forceEnd) {
        this.forceEnd = forceEnd;
    }

    boolean forceEnd = true;

    @Override
    public void handleMessage(Message msg) {
        boolean appExited = SlimApp.isExit();
        if (forceEnd && appExited) {
            Log.i(TAG, "handleMessage force end: app is exited !! ");
        } else {
            obtainMessage();
            handleMessage(msg, appExited);
        }
    }

    public abstract void handleMessage(Message msg, boolean appExited);
}
