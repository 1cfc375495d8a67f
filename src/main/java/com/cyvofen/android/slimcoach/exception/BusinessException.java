/*
 * Checked exception with no message or cause; only its type marks the error.
 */
package com.cyvofen.android.slimcoach.exception;

/**
 * 服务端业务错误，ApiErrorHandler 上报错误码时使用
 */
public class BusinessException extends Exception {

    public BusinessException() {
    }
}
