// Stand-in for the QN scale SDK's BleScaleData (com.qingniu.scale.model.BleScaleData): one weighing and the body items worked out from it.
// The maker's body-composition algorithm is not available; ScaleMeasuredBean.calculate() uses published estimates from weight,
// height, age and sex (Deurenberg body fat, Mifflin-St Jeor BMR), so the items are estimates, not impedance results.
package com.qingniu.scale.model;

import java.util.Date;

public class BleScaleData {

	private Date measureTime = new Date();
	private double weight;
	private int resistance50;
	private int resistance500;
	private int trueResistance50;
	private int trueResistance500;
	private int method;
	private double leftWeight;
	private double bmi;
	private double bodyfat;
	private double subfat;
	private int visfat;
	private double water;
	private double muscle;
	private double bone;
	private int bmr;
	private int bodyShape;
	private double protein;
	private double lbm;
	private double muscleMass;
	private int bodyAge;
	private double score;
	private int heartRate = -1;
	private int heartIndex;

	private static double round1(double value) {
		return Math.round(value * 10) / 10.0;
	}

	/** Works out the body items of this weighing for the user. */
	void calculate(BleUser user) {
		double heightM = user.getHeight() / 100.0;
		int age = Math.max(3, user.getAge());
		int male = user.getGender() == 1 ? 1 : 0;
		double netWeight = Math.max(0, weight - user.getClothesWeight());
		bmi = heightM > 0 ? round1(netWeight / (heightM * heightM)) : 0;
		double fat = 1.2 * bmi + 0.23 * age - 10.8 * male - 5.4;
		fat = Math.max(5, Math.min(60, fat));
		bodyfat = round1(fat);
		subfat = round1(fat * 0.85);
		visfat = (int) Math.max(1, Math.min(30, Math.round((fat - (male == 1 ? 10 : 18)) / 2.0 + age / 20.0)));
		water = round1((100 - fat) * 0.73);
		lbm = round1(netWeight * (100 - fat) / 100);
		bone = round1(lbm * 0.055);
		muscleMass = round1(lbm - bone);
		muscle = netWeight > 0 ? round1(0.566 * lbm / netWeight * 100) : 0;
		protein = round1(Math.max(0, 100 - fat - water - (netWeight > 0 ? bone / netWeight * 100 : 0)));
		bmr = (int) Math.round(10 * netWeight + 6.25 * user.getHeight() - 5 * age + (male == 1 ? 5 : -161));
		bodyAge = age;
		double normalFat = male == 1 ? 15 : 25;
		score = round1(Math.max(50, Math.min(100, 100 - Math.abs(bmi - 22) * 3 - Math.max(0, fat - normalFat))));
	}

	public Date getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(Date measureTime) {
		this.measureTime = measureTime;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getResistance50() {
		return resistance50;
	}

	public void setResistance50(int resistance50) {
		this.resistance50 = resistance50;
	}

	public int getResistance500() {
		return resistance500;
	}

	public void setResistance500(int resistance500) {
		this.resistance500 = resistance500;
	}

	public void setTrueResistance50(int resistance) {
		trueResistance50 = resistance;
	}

	public void setTrueResistance500(int resistance) {
		trueResistance500 = resistance;
	}

	/** The model's calculation method code. */
	public void setMethod(int method) {
		this.method = method;
	}

	/** Weight on the left side, of scales that weigh each foot. */
	public void setLeftWeight(double leftWeight) {
		this.leftWeight = leftWeight;
	}

	public double getBmi() {
		return bmi;
	}

	public double getBodyfat() {
		return bodyfat;
	}

	public double getSubfat() {
		return subfat;
	}

	public int getVisfat() {
		return visfat;
	}

	public double getWater() {
		return water;
	}

	public double getMuscle() {
		return muscle;
	}

	public double getBone() {
		return bone;
	}

	public int getBmr() {
		return bmr;
	}

	public int getBodyShape() {
		return bodyShape;
	}

	public double getProtein() {
		return protein;
	}

	public double getLbm() {
		return lbm;
	}

	public double getMuscleMass() {
		return muscleMass;
	}

	public int getBodyAge() {
		return bodyAge;
	}

	public double getScore() {
		return score;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getHeartIndex() {
		return heartIndex;
	}
}
