package com.cyvofen.android.slimcoach;

/**
 * Wrapper class for Manifest which holds String constants used to reference
 * permissions in the Manifest
 */
public final class Manifest {

    /**
     * Permission strings
     */
    public static final class permission {

        /**
         * Permission name is prefixed with the application package so it belongs to this app
         * alone.
         */
        public static final String MIPUSH_RECEIVE = "com.cyvofen.android.slimcoach.permission.MIPUSH_RECEIVE";
    }
}
