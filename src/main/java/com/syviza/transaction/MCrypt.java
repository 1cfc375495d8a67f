/*
 * Encrypts a text with AES in CBC mode, using an IV and key given as strings. The text is padded
 * with spaces to a whole number of 16-byte blocks. bytesToHex turns the cipher bytes into
 * lowercase hex. A single instance keeps its key and IV and can encrypt many texts.
 */
package com.syviza.transaction;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加密，用于请求头 Authorization 的口令部分（SysConfig.MCRYPT_*）
 */
public class MCrypt {

	private final IvParameterSpec ivSpec;
	private final SecretKeySpec keySpec;

	public MCrypt(String iv, String secretKey) {
		// getBytes uses the platform default charset. Cipher.init rejects an IV that is not 16
		// bytes and an AES key that is not 16, 24 or 32 bytes.
		this.ivSpec = new IvParameterSpec(iv.getBytes());
		this.keySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
	}

	/**
	 * 文本以空格补足 16 字节的整数倍后加密
	 */
	public byte[] encrypt(String text) throws Exception {
		if (text == null || text.length() == 0) {
			throw new Exception("Empty string");
		}
		// NoPadding makes doFinal reject input that is not a multiple of 16 bytes, which is why
		// the loop below pads.
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		StringBuilder padded = new StringBuilder(text);
		// Counts encoded bytes, not chars, because one char can take several bytes. For example,
		// 13 bytes get 3 spaces and become 16.
		while (padded.toString().getBytes().length % 16 != 0) {
			padded.append(' ');
		}
		return cipher.doFinal(padded.toString().getBytes());
	}

	public static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// The mask stops negative bytes from sign-extending, so -1 prints as "ff" and each
			// byte gives exactly two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
