/*
 * Builds one day's diet and exercise figures for a date. On construction it reads the food and
 * sport scheme records from SchemeManager, the food and sport log records from RecordSyncManager,
 * and a weight, then derives calorie targets for the current AppRoot user. The four set* methods
 * fill the recorded totals and has-record flags, while refreshCurrentWeight fills the weight and
 * target fields, so each group can be refreshed separately. Getters combine these into the control
 * values that isComplete checks against the targets, and AnalysisPeriodData sums them across days.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import api.RecordSyncManager;
import api.SchemeManager;

import java.io.Serializable;
import java.util.List;

public class AnalysisDayData implements Serializable {
    private String mDateText;
    private int mFoodSchemeCalorie;
    private int mFoodRecordCalorie;
    private int mSportSchemeCalorie;
    private int mSportRecordCalorie;
    private int mSportRecordMinutes;
    private int mSportSchemeMinutes;
    private int mFoodNormalCalorie;
    private int mFoodTargetControl;
    private int mSportTargetControl;
    private int mFoodMinCalorie;
    private float mRecentWeight;
    private float mCurrentWeight;
    private boolean mIsNewUser;
    private boolean mHasFoodScheme;
    private boolean mHasFoodRecord;
    private boolean mHasSportScheme;
    private boolean mHasSportRecord;

    /**
     * Works out the new-user flag for the date through FormulaUtils.isNewUser; AnalysisPeriodData
     * passes its own flag to the two-argument constructor instead.
     */
    public AnalysisDayData(String dateText) {
        this(dateText, FormulaUtils.isNewUser(dateText));
    }

    public AnalysisDayData(String dateText, boolean isNewUser) {
        mDateText = dateText;
        mIsNewUser = isNewUser;
        // These four calls depend only on mDateText, so their order among themselves does not
        // matter. refreshCurrentWeight runs last and needs mIsNewUser to be set already.
        setFoodSchemeCalorie();
        setFoodRecordCalorie();
        setSportSchemeCalorie();
        setSportRecordCalorie();
        refreshCurrentWeight(RecordSyncManager.getCachedValue(mDateText));
    }

    /**
     * Recomputes the weight and every target without touching the recorded calories, so it can be
     * called again once a new weight is known. mCurrentWeight keeps the value passed in.
     * mRecentWeight falls back to the weight RecordSyncManager gives for the date whenever the
     * passed value is below 20.
     */
    public void refreshCurrentWeight(float currentWeight) {
        mRecentWeight = currentWeight;
        mCurrentWeight = currentWeight;
        if (mRecentWeight < 20) {
            mRecentWeight = RecordSyncManager.getInstance().getWeightOn(mDateText);
        }
        mFoodNormalCalorie = FormulaUtils.getBaseCaloriesForUser(AppRoot.getUser(), mRecentWeight);
        mFoodTargetControl = FormulaUtils.getGradeCaloriesForUser(AppRoot.getUser(), mRecentWeight);
        mSportTargetControl = FormulaUtils.getFoodQuantityForUser(AppRoot.getUser(), mRecentWeight);
        // New-user days get a sport target of 0, so the sport condition in isComplete holds for
        // any sport control of 0 or more.
        if (mIsNewUser) {
            mSportTargetControl = 0;
        }
        // Sets the minimum food intake. Under 18 it is 60% of the normal calorie figure,
        // truncated, so 2000 gives 1200; otherwise FormulaUtils supplies it by gender.
        if (DataUtils.ageFromBirthday(AppRoot.getUser().getBirthday()) < 18) {
            mFoodMinCalorie = (int) (mFoodNormalCalorie * 0.6);
        } else {
            mFoodMinCalorie = FormulaUtils.getCalorieTarget(AppRoot.getUser().getGender());
        }
        // Caps the food target at normal minus minimum so that isComplete's two food conditions
        // can both hold: intake at least the minimum, and intake at most normal minus target. For
        // example, normal 2000 and minimum 1200 give a limit of 800, so a target of 1000 becomes
        // 800 while 600 stays.
        int limit = mFoodNormalCalorie - mFoodMinCalorie;
        if (limit < mFoodTargetControl) {
            mFoodTargetControl = limit;
        }
    }

    public float getRecentWeight() {
        return mRecentWeight;
    }

    public float getCurrentWeight() {
        return mCurrentWeight;
    }

    /**
     * Calories left under the normal figure after scheme and recorded food, for example 2000 - 600
     * - 700 = 700. It goes negative when intake exceeds the normal figure.
     */
    public int getFoodControl() {
        return mFoodNormalCalorie - mFoodSchemeCalorie - mFoodRecordCalorie;
    }

    public int getFoodTargetControl() {
        return mFoodTargetControl;
    }

    public int getFoodNormalCalorie() {
        return mFoodNormalCalorie;
    }

    public int getSportControl() {
        return mSportSchemeCalorie + mSportRecordCalorie;
    }

    public int getSportTargetControl() {
        return mSportTargetControl;
    }

    public int getSportMinutes() {
        return mSportRecordMinutes + mSportSchemeMinutes;
    }

    public int getFoodCalorie() {
        return mFoodSchemeCalorie + mFoodRecordCalorie;
    }

    /**
     * True when any one of the four sources exists: food or sport, scheme or record. A scheme with
     * zero calories still counts.
     */
    public boolean isHasRecord() {
        return mHasFoodRecord || mHasFoodScheme || mHasSportScheme || mHasSportRecord;
    }

    /**
     * A day is complete only if it has some record, its food control reaches the target, its
     * intake is at least the minimum, and its sport calories reach the sport target. For example,
     * normal 2000, target 500 and minimum 1200 need an intake between 1200 and 1500.
     */
    public boolean isComplete() {
        return isHasRecord() && getFoodControl() >= mFoodTargetControl && getFoodCalorie() >= mFoodMinCalorie
                && getSportControl() >= mSportTargetControl;
    }

    public int getFoodSchemeCalorie() {
        return mFoodSchemeCalorie;
    }

    public int getFoodRecordCalorie() {
        return mFoodRecordCalorie;
    }

    public int getSportSchemeCalorie() {
        return mSportSchemeCalorie;
    }

    public int getSportRecordCalorie() {
        return mSportRecordCalorie;
    }

    public boolean isHasFoodRecord() {
        return mHasFoodRecord;
    }

    public boolean isHasFoodScheme() {
        return mHasFoodScheme;
    }

    public boolean isHasSportRecord() {
        return mHasSportRecord;
    }

    public boolean isHasSportScheme() {
        return mHasSportScheme;
    }

    /**
     * Looks up the scheme record of kind 6 for the date. When none exists, the flag becomes false
     * and the calorie is reset to 0, so a repeated call never keeps an old value.
     */
    public void setFoodSchemeCalorie() {
        SchemeRecord schemeRecord = SchemeManager.getInstance().findRecord(6, mDateText);
        mHasFoodScheme = schemeRecord != null;
        if (mHasFoodScheme) {
            mFoodSchemeCalorie = schemeRecord.getCalorie();
        } else {
            mFoodSchemeCalorie = 0;
        }
    }

    public void setFoodRecordCalorie() {
        List foodRecords = RecordSyncManager.getInstance().collectRecords(mDateText, false);
        // The flag is true only for a non-null, non-empty list, but the calorie sum is taken from
        // DataUtils in both cases.
        mHasFoodRecord = foodRecords != null && !foodRecords.isEmpty();
        mFoodRecordCalorie = DataUtils.sumCalories(foodRecords);
    }

    public void setSportSchemeCalorie() {
        SchemeRecord schemeRecord = SchemeManager.getInstance().findRecord(5, mDateText);
        mHasSportScheme = schemeRecord != null;
        if (mHasSportScheme) {
            // note: assuming that 1 scheme sport cost 45 minute by default.
            mSportSchemeCalorie = schemeRecord.getCalorie();
            // A scheme with zero calories still sets the has-scheme flag but adds no minutes.
            mSportSchemeMinutes = schemeRecord.getCalorie() > 0 ? 45 : 0;
        } else {
            mSportSchemeCalorie = 0;
            mSportSchemeMinutes = 0;
        }
    }

    public void setSportRecordCalorie() {
        List sportRecords = RecordSyncManager.getInstance().collectRecords(mDateText, true);
        mHasSportRecord = sportRecords != null && !sportRecords.isEmpty();
        // Element 0 of the returned array is stored as calories and element 1 as minutes.
        int[] result = DataUtils.sumCaloriesAndNumber(sportRecords);
        mSportRecordCalorie = result[0];
        mSportRecordMinutes = result[1];
    }
}
