/*
 * Encrypts with AES in CBC mode using a key and IV fixed in the class, and also offers hex
 * conversion and a base-36 MD5 digest. encrypt pads the text with spaces to a 16-byte multiple
 * because the cipher uses NoPadding, and returns raw bytes that callers turn into text with
 * bytesToHex. decrypt takes that hex form and decodes it with hexToBytes first. The checked cipher
 * exceptions are logged and give null, while empty input throws NullPointerException.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.app.AppRoot;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密封装，采用AES安全加密算法。
 * 
 */
public class CryptoUtils {
	public static final String TAG = CryptoUtils.class.getSimpleName();

	/**
	 * getBytes here uses the platform default charset. AES needs a 16, 24 or 32 byte key and CBC
	 * needs a 16 byte IV, otherwise init fails and the methods return null.
	 */
	public static final String KEY_STRING = "YOUR_AES_KEY_16B";

	public static final String IV_STRING = "YOUR_AES_IV_16BY";

	/**
	 * 私有构造方法
	 */
	private CryptoUtils() {
		super();
	}

	/**
	 * 加密
	 */
	public static byte[] encrypt(Context context,final String source) {
		if (context == null) {
			throw new NullPointerException("context不能为空");
		}
		if (TextUtils.isEmpty(source)) {
			throw new NullPointerException("source不能为空");
		}

		byte[] encryptedData = null;
		IvParameterSpec iv = new IvParameterSpec(IV_STRING.getBytes());
		SecretKeySpec key = new SecretKeySpec(KEY_STRING.getBytes(), "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			// The output is as long as the padded input; for example, a 20-byte source becomes 32
			// bytes.
			encryptedData = cipher.doFinal(padWithSpaces(source).getBytes());
		} catch (NoSuchAlgorithmException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (InvalidAlgorithmParameterException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (InvalidKeyException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (BadPaddingException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (IllegalBlockSizeException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		}
		return encryptedData;
	}

	/**
	 * 解密
	 */
	public static byte[] decrypt(Context context,final String code) {
		if (TextUtils.isEmpty(code)) {
			throw new NullPointerException("code不能为空");
		}

		byte[] decryptedData = null;
		IvParameterSpec iv = new IvParameterSpec(IV_STRING.getBytes());
		SecretKeySpec key = new SecretKeySpec(KEY_STRING.getBytes(), "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			// If the decoded hex is not a multiple of 16 bytes, doFinal throws
			// IllegalBlockSizeException and the method returns null. A successful result still
			// ends with the spaces added by padWithSpaces.
			decryptedData = cipher.doFinal(hexToBytes(code));
		} catch (NoSuchAlgorithmException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (InvalidAlgorithmParameterException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (InvalidKeyException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (BadPaddingException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		} catch (IllegalBlockSizeException e) {
			LogUtils.error(context,TAG, e.getMessage(), e);
		}
		return decryptedData;
	}

	/**
	 * Bytes转Hex
	 */
	public static String bytesToHex(byte[] bytes) {
		String hs = null;
		if (bytes == null) {
			return hs;
		}
		hs = "";
		int len = bytes.length;
		for (int i = 0; i < len; i++) {
			// & 0xFF maps negative bytes into 0–255, and values under 16 get a leading zero so
			// each byte takes two digits; for example, 0x0A gives "0a", not "a".
			if ((bytes[i] & 0xFF) < 16) {
				hs += "0" + Integer.toHexString(bytes[i] & 0xFF);
			} else {
				hs += Integer.toHexString(bytes[i] & 0xFF);
			}
		}
		return hs;
	}

	/**
	 * Hex转Bytes
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = null;
		// Null or one-character input yields null. With an odd length the last character is
		// ignored, so "abc" gives the single byte 0xab.
		if (hex == null || hex.length() < 2) {
			return bytes;
		}
		int len = hex.length() / 2;
		int start = 0;
		bytes = new byte[len];
		for (int n = 0; n < len; n++) {
			start = n * 2;
			bytes[n] = (byte) Integer
					.parseInt(hex.substring(start, start + 2), 16);
		}
		return bytes;
	}

	/**
	 * 兼容16进制数据,补足空格
	 */
	private static String padWithSpaces(final String text) {

		String s = text;
		// Always adds 1 to 16 spaces: a 5-byte text gets 11, and a 16-byte text gets a full 16
		// rather than none.
		int paddingNum = 16 - s.getBytes().length % 16;
		for (int i = 0; i < paddingNum; i++) {
			s += " ";
		}
		return s;
	}

	public static String md5Hash(String paramString){
		if (TextUtils.isEmpty(paramString)) {
			throw new NullPointerException("source不能为空");
		}
		String str;
		try{
			byte[] bytes = paramString.getBytes("UTF8");
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bytes);
			byte[] byteHash = md5.digest();
			// The digest is read as a signed number, made non-negative and printed in base 36, so
			// leading zeros are not kept and the length varies.
			str = new BigInteger(byteHash).abs().toString(36);
		}catch(Exception e){
			LogUtils.error(AppRoot.getContext(), TAG, "md5Encode",e);
			str = null;
		}
		return str;

	}
}
