/*
 * Gathers one day's home screen figures by handing calorie and weight values to an AnalysisDayData
 * and milestone values to a SchemeDateInfo, while counting bad and corrected habits itself. The
 * constructor sets the date, builds the day data, counts habits, then creates the scheme info from
 * the recent weight. refresh rebuilds the day data for a new date and updates the scheme info only
 * when that date is today. mNeedRefresh is set true by setSchemeDateInfo and cleared by
 * markRefresh.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.RecordSyncManager;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据封装类
 */
public class HomeData implements Serializable {

    /**
     * Date string that every lookup here is keyed by; setDateText also derives the today flag and
     * the record status from it.
     */
    private String mDateText;
    /**
     * 是否是今天显示数据
     */
    private boolean mIsToday;
    /**
     * 当前日期的记录状态
     */
    private int mDateRecordStatus;
    /**
     * 坏习惯的数目
     */
    private int mHabitBads;
    /**
     * 好习惯的数目
     */
    private int mHabitCorrects;
    /**
     * 数据需要刷新
     */
    private boolean mNeedRefresh;
    /**
     * 里程碑缓存数据
     */
    private SchemeDateInfo mSchemeDateInfo;
    /**
     * 热量分析缓存数据
     */
    private AnalysisDayData mAnalysisDayData;

    public HomeData(String dateText) {
        setDateText(dateText);
        // Must follow setDateText, because setSchemeDateInfo reads mDateText to build both helper
        // objects.
        setSchemeDateInfo();
    }

    private void init(){
        // A new AnalysisDayData is created on every call, and the previous object, with any values
        // set on it through setCurrentWeight or setSchemeValue, is discarded.
        mAnalysisDayData = new AnalysisDayData(mDateText);
        setHabitBads();
    }

    /**
     * 刷新指定日期的数据，今天的话同时更新里程碑数据
     *
     * @param dateText 日期
     */
    public void refresh(String dateText){
        setDateText(dateText);
        init();
        // For other dates the scheme info is left untouched, so the milestone getters keep the
        // values from construction or the last refresh of today.
        if(mIsToday){
            mSchemeDateInfo.update(mDateText, getRecentWeight());
        }
    }

    public void setSchemeDateInfo(){
        // init runs first because getRecentWeight reads mAnalysisDayData, which is still null on
        // the first call from the constructor.
        init();
        mSchemeDateInfo = new SchemeDateInfo(mDateText, getRecentWeight());
        mNeedRefresh = true;

    }

    private void setDateText(String dateText){
        mDateText = dateText;
        mIsToday = TimeUtils.isTodayDate(mDateText);
        mDateRecordStatus = TimeUtils.getDateRelation(mDateText);
    }

    public int getInsistDays() {
        return mSchemeDateInfo.getInsistDays();
    }

    public int getSchemeStatus(){
        return mSchemeDateInfo.getSchemeStatus();
    }

    public int getSchemeDays(){
        return mSchemeDateInfo.getSchemeDays();
    }

    public String getSchemePlanStartDateText(){
        return mSchemeDateInfo.getSchemePlanStartDateText();
    }


    public String getDateText() {
        return mDateText;
    }

    public int getDateRecordStatus() {
        return mDateRecordStatus;
    }

    public float getCurrentWeight(){
        return mAnalysisDayData.getCurrentWeight();
    }

    public void setCurrentWeight(float weight){
        mAnalysisDayData.refreshCurrentWeight(weight);
    }

    public float getRecentWeight(){
        return mAnalysisDayData.getRecentWeight();
    }

    public int getFoodRecommendValue() {
        // Normal food calorie minus the target control; for example 1800 and 300 give a
        // recommended value of 1500.
        return mAnalysisDayData.getFoodNormalCalorie() - mAnalysisDayData.getFoodTargetControl();
    }

    public int getFoodSchemeValue(){
        return mAnalysisDayData.getFoodSchemeCalorie();
    }

    public int getFoodRecordValue(){
        return mAnalysisDayData.getFoodRecordCalorie();
    }

    public int getFoodCalorieValue(){
         return mAnalysisDayData.getFoodCalorie();
    }

    public int getSportCalorieValue(){
        return  mAnalysisDayData.getSportControl();
    }

    /**
     * 推荐的运动热量
     */
    public int getSportRecommendValue(){
        return  mAnalysisDayData.getSportTargetControl();
    }

    public int getSportSchemeValue(){
        return  mAnalysisDayData.getSportSchemeCalorie();
    }

    public int getSportRecordValue(){
        return  mAnalysisDayData.getSportRecordCalorie();
    }

    public boolean isHasSportRecord() {
        return mAnalysisDayData.isHasSportRecord();
    }

    public boolean isHasFoodRecord() {
        return mAnalysisDayData.isHasFoodRecord();
    }

    public boolean isHasSportScheme() {
        return mAnalysisDayData.isHasSportScheme();
    }

    public boolean isHasFoodScheme() {
        return mAnalysisDayData.isHasFoodScheme();
    }

    public int getHabitBads() {
        return mHabitBads;
    }

    private void setHabitBads() {
        // Takes the first record of type 7 for the date and counts habits from its note; with no
        // such record the user's bad-habit list is counted instead.
        List<Record> records = RecordSyncManager.getInstance().getRecordsByType(mDateText, 7);
        boolean isHasRecord = (records != null && !records.isEmpty());
        setHabitBads(isHasRecord, isHasRecord ? records.get(0).getNote() : AppRoot.getUser().getBadHabits());
    }

    /**
     * 有记录时按逗号分隔的记录统计习惯数，以"_1"结尾的为已纠正；
     * 无记录时按用户的习惯列表统计
     */
    public void setHabitBads(boolean isHasRecord, String note) {
        int habitCorrects = 0;
        if (isHasRecord) {
            // For the note "a_1,b,c_1" the split gives three items, two ending in "_1", so
            // mHabitBads becomes 3 and mHabitCorrects becomes 2.
            String[] items = note.split(",");
            for (String item : items) {
                if (item.endsWith("_1")) {
                    habitCorrects++;
                }
            }
            mHabitBads = items.length;
            setHabitCorrects(habitCorrects);
        } else {
            // Without a record no habit counts as corrected, so mHabitCorrects is reset to 0 and
            // only the parsed list size is stored.
            mHabitBads = FormulaUtils.parseIndexList(note).size();
            setHabitCorrects(habitCorrects);
        }
    }

    public int getHabitCorrects() {
        return mHabitCorrects;
    }

    public void setHabitCorrects(int habitCorrects) {
        mHabitCorrects = habitCorrects;
    }

    public boolean isHasCalorieRecord() {
        return mAnalysisDayData.isHasRecord();
    }

    /**
     * 是否含有记录
     * 热量记录或已纠正的习惯
     */
    public boolean isHasRecord(){
        // True when the day has a calorie record or at least one corrected habit, so a day with
        // only corrected habits still counts.
        return isHasCalorieRecord() || mHabitCorrects != 0;
    }

    public void setSchemeValue(boolean isSport){
        if(isSport){
            mAnalysisDayData.setSportSchemeCalorie();
        }else{
            mAnalysisDayData.setFoodSchemeCalorie();
        }
    }

    public void setRecordValue(boolean isSport){
        if(isSport){
            mAnalysisDayData.setSportRecordCalorie();
        }else{
            mAnalysisDayData.setFoodRecordCalorie();
        }
    }

    public boolean isToday() {
        return mIsToday;
    }

    /**
     * Clears mNeedRefresh; isNeedRefresh then returns false until setSchemeDateInfo sets it again.
     */
    public void markRefresh() {
        mNeedRefresh = false;
    }

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    public void setInsistDaysForOld() {
        mSchemeDateInfo.setInsistDaysForOld();
    }
}
