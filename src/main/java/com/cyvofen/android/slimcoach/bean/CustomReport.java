/*
 * Report bean with two String-keyed maps of Results, for reduced calories and body consumption,
 * plus two single Results for secretion and other. These are added on top of BaseReport's total
 * and status.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.Map;

public class CustomReport extends BaseReport {
    private Map<String, Result> mReduceCaloryMap;
    private Map<String, Result> mBodyConsumeMap;
    private Result mSecretion;
    private Result mOther;

    public Map<String, Result> getReduceCaloryMap() {
        return mReduceCaloryMap;
    }

    /**
     * The map is stored by reference, not copied.
     */
    public void setReduceCaloryMap(Map<String, Result> reduceCaloryMap) {
        mReduceCaloryMap = reduceCaloryMap;
    }

    public Map<String, Result> getBodyConsumeMap() {
        return mBodyConsumeMap;
    }

    public void setBodyConsumeMap(Map<String, Result> bodyConsumeMap) {
        mBodyConsumeMap = bodyConsumeMap;
    }

    public Result getSecretion() {
        return mSecretion;
    }

    public void setSecretion(Result secretion) {
        mSecretion = secretion;
    }

    public Result getOther() {
        return mOther;
    }

    public void setOther(Result other) {
        mOther = other;
    }
}
