/*
 * Formats numbers as fixed-scale decimal strings or digit-grouped strings, and flips every bit of
 * a byte array in place.
 */
package com.cyvofen.android.slimcoach.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class NumUtils {

	public static final int ONE_THOUSAND = 1000;

	private NumUtils() {
	}

	/**
	 * 计算除法
	 * @param lDivider 除数
	 * @param lDividend 被除数
	 * @param iScale 保留的小数范围
	 * @return 商
	 */
	public static String divide(long lDivider, long lDividend, int iScale) {
		// Computes lDivider / lDividend, where the first argument is the numerator, rounded
		// half-up to iScale decimals: 1235, 1000, 2 gives "1.24". A zero second argument throws
		// IllegalArgumentException.
		BigDecimal bdeDivider;
		BigDecimal bdeDividend;
		if (lDividend == 0)
			throw new IllegalArgumentException("被除数不能为0");

		bdeDivider = new BigDecimal(lDivider);
		bdeDividend = new BigDecimal(lDividend);
		bdeDivider = bdeDivider.divide(bdeDividend, iScale, BigDecimal.ROUND_HALF_UP);

		String s;
		if (bdeDivider.equals(new BigDecimal(0)) && iScale > 0) {
			StringBuffer sbValue = new StringBuffer("0.");
			for (int i = 0; i < iScale; i++) {
				sbValue.append("0");
			}
			s = sbValue.toString();
		} else {
			s = bdeDivider.toString();
		}
		return s;
	}

	/**
	 * 除以1000
	 * @param iNum 除数
	 * @param iScale 保留的小数范围
	 * @return 商
	 */
	public static String divideThousand(int iNum, int iScale) {
		return divide(iNum, ONE_THOUSAND, iScale);
	}


	/**
	 * 数字千分位格式化
	 * @param iNum 要格式化的数字 
	 */
	public static String formatThousand(int iNum) {
		// Groups digits in threes using the default locale's separator: 1234567 gives "1,234,567".
		DecimalFormat decimalFormat=new DecimalFormat(",###");
		return decimalFormat.format(iNum);
	}

	/**
	 * 逐个对二进制数据进行取反
	 * @param btCluesData
	 */
	public static void reverseClues(byte[] btCluesData)
	{
		for(int i=0; i<btCluesData.length; i++)
		{
			// Masking with 0xFF keeps the low 8 bits of the inverted int: 0x0F becomes 0xF0.
			int dat = (~btCluesData[i]) & 0xFF;
			btCluesData[i] = (byte)dat;
		}
	}
}
