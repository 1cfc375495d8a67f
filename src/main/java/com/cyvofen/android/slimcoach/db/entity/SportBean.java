package com.cyvofen.android.slimcoach.db.entity;

/**
 * 运动方案里的一项运动：the sport a program item shows, handed on to ProgramInfo.
 */
public class SportBean extends Base {
	private static final long serialVersionUID = 1L;
}
