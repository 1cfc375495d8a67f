/*
 * Singleton that supplies the drawable resource ids for the habit suggestion icons.
 */
package com.cyvofen.android.slimcoach.manager;

import com.cyvofen.android.slimcoach.R;

public class IconRes {
    public static final int REQUEST_NET_RESULT_CODE = -111;
    public static final String TAG = "IconRes";
    private static IconRes instance = null;

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new IconRes();
        }
    }

    /**
     * Lazily creates the instance through the synchronized syncInit.
     */
    public static IconRes get() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    private IconRes() {
    }

    /**
     * Returns a new array on every call, holding the 11 ids habit_01 to habit_11 in order, so
     * callers may change it without affecting other callers.
     */
    public int[] getHabbitSuggest() {
        return new int[] {
                R.drawable.habit_01, R.drawable.habit_02,
                R.drawable.habit_03, R.drawable.habit_04,
                R.drawable.habit_05, R.drawable.habit_06,
                R.drawable.habit_07, R.drawable.habit_08,
                R.drawable.habit_09, R.drawable.habit_10,
                R.drawable.habit_11                
        };
    }
}
