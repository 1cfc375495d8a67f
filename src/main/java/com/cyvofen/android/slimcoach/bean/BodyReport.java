/*
 * Carries one body report. It holds measured inputs (weight, height, sex, age), derived figures
 * (BMR, a lowest calorie control, a best weight), BMI and body-fat results each with a status
 * text, an int flag and descriptions, and a Stature object. It adds only these fields to
 * BaseReport, which supplies total and status, and every accessor simply stores or returns its
 * field.
 */
package com.cyvofen.android.slimcoach.bean;

public class BodyReport extends BaseReport {
    /**
     * Weight is a float while height, sex and age are ints, so a fractional height cannot be kept.
     */
    private float mWeight;
    private int mHeight;
    private int mSex;
    private int mAge;
    private int mBMR;
    private int mLowestCaloryControl;
    private float mBestWeight;
    /**
     * BMI and body-fat percentage are stored as Strings, so any number formatting happens before
     * they are set, not here.
     */
    private String mBMI;
    private String mBMIStatus;
    /**
     * Each result has both a display text and an int flag. Their setters are independent, so
     * setting one does not update the other.
     */
    private int mBMIStatusFlag;
    private String mBMIStatusDesc;
    private String mBodyFatPercentage;
    private String mFatPercentageStatus;
    private int mFatPercentageFlag;
    private String mFatPercentageStandard;
    /**
     * The fat-percentage description is split across two independent strings, _1 and _2, each with
     * its own accessor pair.
     */
    private String mFatPercentageDesc_1;
    private String mFatPercentageDesc_2;
    private Stature mStature;

    public float getWeight() {
        return mWeight;
    }

    public void setWeight(float weight) {
        mWeight = weight;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        mSex = sex;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public int getBMR() {
        return mBMR;
    }

    public void setBMR(int bmr) {
        mBMR = bmr;
    }

    public int getLowestCaloryControl() {
        return mLowestCaloryControl;
    }

    public void setLowestCaloryControl(int lowestCaloryControl) {
        mLowestCaloryControl = lowestCaloryControl;
    }

    public float getBestWeight() {
        return mBestWeight;
    }

    public void setBestWeight(float bestWeight) {
        mBestWeight = bestWeight;
    }

    public String getBMI() {
        return mBMI;
    }

    public void setBMI(String bmi) {
        mBMI = bmi;
    }

    public String getBMIStatus() {
        return mBMIStatus;
    }

    public void setBMIStatus(String BMIStatus) {
        mBMIStatus = BMIStatus;
    }

    public int getBMIStatusFlag() {
        return mBMIStatusFlag;
    }

    public void setBMIStatusFlag(int BMIStatusFlag) {
        mBMIStatusFlag = BMIStatusFlag;
    }

    public String getBMIStatusDesc() {
        return mBMIStatusDesc;
    }

    public void setBMIStatusDesc(String BMIStatusDesc) {
        mBMIStatusDesc = BMIStatusDesc;
    }

    public String getBodyFatPercentage() {
        return mBodyFatPercentage;
    }

    public void setBodyFatPercentage(String bodyFatPercentage) {
        mBodyFatPercentage = bodyFatPercentage;
    }

    public String getFatPercentageStatus() {
        return mFatPercentageStatus;
    }

    public void setFatPercentageStatus(String fatPercentageStatus) {
        mFatPercentageStatus = fatPercentageStatus;
    }

    public int getFatPercentageFlag() {
        return mFatPercentageFlag;
    }

    public void setFatPercentageFlag(int fatPercentageFlag) {
        mFatPercentageFlag = fatPercentageFlag;
    }

    public String getFatPercentageStandard() {
        return mFatPercentageStandard;
    }

    public void setFatPercentageStandard(String fatPercentageStandard) {
        mFatPercentageStandard = fatPercentageStandard;
    }

    public String getFatPercentageDesc_1() {
        return mFatPercentageDesc_1;
    }

    public void setFatPercentageDesc_1(String fatPercentageDesc_1) {
        mFatPercentageDesc_1 = fatPercentageDesc_1;
    }

    public String getFatPercentageDesc_2() {
        return mFatPercentageDesc_2;
    }

    public void setFatPercentageDesc_2(String fatPercentageDesc_2) {
        mFatPercentageDesc_2 = fatPercentageDesc_2;
    }

    public Stature getStature() {
        return mStature;
    }

    /**
     * Stores the Stature reference as given, so the report and the caller share the same object.
     */
    public void setStature(Stature stature) {
        mStature = stature;
    }

}
