/*
 * Report bean with a String-keyed map of dietary-status Results and three single Results for
 * calorie control, meal plan and extra meal, on top of BaseReport's total and status.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.Map;

public class DietaryReport extends BaseReport {
    /**
     * These fields are public, so other code can read or replace them directly without going
     * through the accessors.
     */
    public Map<String, Result> mDietaryStatusMap;
    public Result mCaloriesControl;
    public Result mRepastPlan;
    public Result mExtraMeal;

    public Map<String, Result> getDietaryStatusMap() {
        return mDietaryStatusMap;
    }

    public void setDietaryStatusMap(Map<String, Result> dietaryStatusMap) {
        mDietaryStatusMap = dietaryStatusMap;
    }

    public Result getCaloriesControl() {
        return mCaloriesControl;
    }

    public void setCaloriesControl(Result caloriesControl) {
        mCaloriesControl = caloriesControl;
    }

    public Result getRepastPlan() {
        return mRepastPlan;
    }

    public void setRepastPlan(Result repastPlan) {
        mRepastPlan = repastPlan;
    }

    public Result getExtraMeal() {
        return mExtraMeal;
    }

    public void setExtraMeal(Result extraMeal) {
        mExtraMeal = extraMeal;
    }
}
