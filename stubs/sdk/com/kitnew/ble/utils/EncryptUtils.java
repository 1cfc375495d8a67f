// Stand-in for the QN scale SDK's EncryptUtils (com.kitnew.ble.utils.EncryptUtils), which seals the SDK's licence requests.
// The maker's key and cipher are not available, so nothing can be sealed or opened: both calls fail.
package com.kitnew.ble.utils;

public class EncryptUtils {

	public static String encrypt(String text) {
		throw new IllegalStateException("QN SDK key not available");
	}

	public static String decrypt(String text) {
		throw new IllegalStateException("QN SDK key not available");
	}
}
