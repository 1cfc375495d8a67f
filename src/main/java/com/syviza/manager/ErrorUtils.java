package com.syviza.manager;

import lib.queue.transaction.gson.GsonError;

public class ErrorUtils {

	/**
	 * 错误码为 003 或 004 时返回 true
	 * 
	 * @param error
	 * @return
	 */
	public static boolean isNoNetworkData(GsonError error) {
		// A null error gives false. Codes are compared as strings, so "3" does not match "003".
		if (error != null) {
			if ("003".equals(error.getCode()) || "004".equals(error.getCode())) {
				return true;
			}
		}
		return false;
	}

}
