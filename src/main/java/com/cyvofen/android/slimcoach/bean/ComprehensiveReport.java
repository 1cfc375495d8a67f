/*
 * Report holding a character Result and two String-keyed maps of Results, one for mind and one for
 * reasons. The setters store the given map objects themselves, so later changes to those maps show
 * in the report.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.Map;

public class ComprehensiveReport extends BaseReport {
    private Result mCharacter;
    private Map<String, Result> mMindMap;
    private Map<String, Result> mReasonMap;

    public Map<String, Result> getReasonMap() {
        return mReasonMap;
    }

    public void setReasonMap(Map<String, Result> reasonMap) {
        mReasonMap = reasonMap;
    }

    public Map<String, Result> getMindMap() {
        return mMindMap;
    }

    public void setMindMap(Map<String, Result> mindMap) {
        mMindMap = mindMap;
    }

    public Result getCharacter() {
        return mCharacter;
    }

    public void setCharacter(Result character) {
        mCharacter = character;
    }

}
