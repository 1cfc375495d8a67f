/*
 * Holds an empty static hook, testUpdateUserPlan, which does nothing when called.
 */
package com.cyvofen.android.slimcoach.manager;

public class TestDataManager {

    public static void testUpdateUserPlan() {
    }

}
