/*
 * Groups quick successive presses on a view into one callback that carries the press count. Each
 * ACTION_DOWN increments a shared counter and schedules a check delayMillis later (250 ms by
 * default). The check calls onMultiClick only if no newer press arrived in the meantime, then
 * resets the counter.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public abstract class ClickCountTouchListener implements View.OnTouchListener{

    public static final int CLICK_THRESHOLD = 2;

    private final long delayMillis;
    private long lastClickTime;
    private int clickCount;

    public ClickCountTouchListener() {
        this(250);
    }

    private ClickCountTouchListener(long delayMillis) {
        this.delayMillis = delayMillis;
        lastClickTime = 0;
        clickCount = 0;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final long clickTime;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The captured clickTime lets each delayed check tell whether it belongs to the latest
            // press. Downs at 0, 100 and 200 ms schedule checks at 250, 350 and 450 ms, and only
            // the last one matches, reporting 3 clicks.
            clickTime = lastClickTime = System.currentTimeMillis();
            //avoid thread concurrency problem
            synchronized (this) {
                clickCount++;
            }
            // Works on a copy because the framework may reuse the original event after dispatch;
            // the copy is recycled once its check runs, whether it fired or not.
            final MotionEvent eventCopy = MotionEvent.obtain(event);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickTime == lastClickTime) {
                        //avoid thread concurrency problem
                        synchronized (ClickCountTouchListener.this) {
                            onMultiClick(v, eventCopy, clickCount);
                            clickCount = 0;
                        }
                    }
                    eventCopy.recycle();
                }
            }, delayMillis);
        }

        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }

    public abstract void onMultiClick(View v, MotionEvent event, int clickCount);
}
