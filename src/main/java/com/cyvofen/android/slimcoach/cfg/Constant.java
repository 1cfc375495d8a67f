package com.cyvofen.android.slimcoach.cfg;

/**
 * 常量
 */
public class Constant {

	/** 信息页的类型, 以名称作为 intent 的值 */
	public enum SlimType {
		bulletin, weight, reset, habit
	}
}
