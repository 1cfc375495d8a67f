/*
 * Response error type; it adds nothing to the library's GsonError it extends.
 */
package com.syviza.transaction.gson;

/**
 * 接口返回的错误（与 lib.queue.transaction.gson.GsonError 相同）
 */
public class GsonError extends lib.queue.transaction.gson.GsonError {

	private static final long serialVersionUID = 1L;
}
