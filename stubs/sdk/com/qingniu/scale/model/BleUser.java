// Stand-in for the QN scale SDK's BleUser (com.qingniu.scale.model.BleUser): the person being weighed.
package com.qingniu.scale.model;

import java.util.Calendar;
import java.util.Date;

public class BleUser {

	private String userId;
	private int height;
	/** 1 male, 0 female. */
	private int gender;
	private Date birthday;
	private int athleteType;
	private double clothesWeight;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public int getAthleteType() {
		return athleteType;
	}

	public void setAthleteType(int athleteType) {
		this.athleteType = athleteType;
	}

	public double getClothesWeight() {
		return clothesWeight;
	}

	public void setClothesWeight(double clothesWeight) {
		this.clothesWeight = clothesWeight;
	}

	/** Whole years since the birthday; 25 when it is not known. */
	public int getAge() {
		if (birthday == null) {
			return 25;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}
}
