/*
 * Checked exception for invalid arguments; its constructors only pass an optional message and
 * cause up to Exception.
 */
package com.cyvofen.android.slimcoach.exception;

public class ParamException extends Exception {

    public ParamException() {
    }

    public ParamException(final String detailMessage) {
        super(detailMessage);
    }

    public ParamException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }
}
