/*
 * Aggregates AnalysisDayData over consecutive days starting at a date. It builds one day object
 * per day, sums each day's food and sport figures, counts the days with any record and the days
 * judged complete, and takes the weight change from the first and last days. All the work happens
 * in the constructor, so the getters only return stored totals.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.io.Serializable;

public class AnalysisPeriodData implements Serializable {
    private int mHasRecordDays;
    private int mCompleteDays;
    private float mCurrentWeight;
    private float mWeightLoss;
    private int mFoodControl;
    private int mFoodTargetCalorie;
    private int mFoodNormalCalorie;
    private int mFoodCalorie;
    private int mSportControl;
    private int mSportTargetCalorie;
    private int mSportMinutes;

    public AnalysisPeriodData(String fromDate, String endDate) {
        // Turns the date range into a day count with TimeUtils.daysBetween. A count of 0 or less
        // runs no days and leaves every total at 0.
        this(TimeUtils.daysBetween(fromDate, endDate), fromDate);
    }

    public AnalysisPeriodData(int periodDays, String fromDate) {
        // todayText holds the user's normalized registration date, and pastDays is its distance to
        // fromDate.
        String todayText = TimeUtils.normalizeDate(AppRoot.getUser().getRegisterTime());
        int pastDays = TimeUtils.daysBetween(todayText, fromDate);
        // Marks the first days of the period as new-user days. A pastDays of 2 gives betweenDays
        // 3, so days 0 to 3 are new-user days; any pastDays above 6 gives -1, so none are.
        int betweenDays = pastDays > 6 ? -1 : 5 - pastDays;
        for (int i = 0; i < periodDays; i++) {
            boolean isNewUser = (i <= betweenDays);
            String dateText = TimeUtils.addDays(fromDate, i);
            AnalysisDayData current = new AnalysisDayData(dateText, isNewUser);
            mFoodControl += current.getFoodControl();
            mFoodTargetCalorie += current.getFoodTargetControl();
            mFoodNormalCalorie += current.getFoodNormalCalorie();
            mFoodCalorie += current.getFoodCalorie();
            mSportControl += current.getSportControl();
            mSportTargetCalorie += current.getSportTargetControl();
            mSportMinutes += current.getSportMinutes();
            // With several days, mWeightLoss first holds the first day's weight and then has the
            // last day's weight subtracted; 70.0 and 68.5 give a loss of 1.5 and a current weight
            // of 68.5. A single day gives its own weight and a loss of 0.
            if (i == 0) {
                if (periodDays > 1) {
                    mWeightLoss = current.getRecentWeight();
                } else {
                    mCurrentWeight = current.getRecentWeight();
                    mWeightLoss = 0;
                }
            } else if (i == periodDays - 1) {
                mCurrentWeight = current.getRecentWeight();
                mWeightLoss -= mCurrentWeight;
            }
            if (current.isHasRecord()) {
                ++mHasRecordDays;
            }
            if (current.isComplete()) {
                ++mCompleteDays;
            }
        }
    }

    public float getCurrentWeight() {
        return mCurrentWeight;
    }

    public float getWeightLoss() {
        return mWeightLoss;
    }

    public int getFoodControl() {
        return mFoodControl;
    }

    public int getFoodTargetCalorie() {
        return mFoodTargetCalorie;
    }

    public int getFoodNormalCalorie() {
        return mFoodNormalCalorie;
    }

    public int getFoodCalorie() {
        return mFoodCalorie;
    }

    public int getSportControl() {
        return mSportControl;
    }

    public int getSportTargetCalorie() {
        return mSportTargetCalorie;
    }

    public int getSportMinutes() {
        return mSportMinutes;
    }

    public int getHasRecordDays() {
        return mHasRecordDays;
    }

    public int getCompleteDays() {
        return mCompleteDays;
    }
}
