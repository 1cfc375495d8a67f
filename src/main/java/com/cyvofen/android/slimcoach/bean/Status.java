/*
 * Holds one body status entry: a name, a word, a description, an int flag and an int score, with
 * plain accessors. It is Serializable so it can be passed whole.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * 个人身体状态
 */
public class Status implements Serializable {
    private String mName;
    private String mWord;
    private String mDesc;
    private int mFlag;//状态
    /**
     * Stored exactly as set; no range is enforced here.
     */
    private int mScore;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getWord() {
        return mWord;
    }

    public void setWord(String word) {
        this.mWord = word;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }
}
