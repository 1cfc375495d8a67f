/*
 * Holds one part of an article: a text body, a list of image paths, and four parallel lists with
 * one entry per image for keys, network URLs, verify flags and codes. The list constructor sizes
 * the parallel lists to match the images. The no-argument constructor leaves every field null for
 * the setters to fill.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticlePartInfo implements Serializable, Cloneable {

    private ArrayList<String> mImgUrlList;
    private String mContent;
    private ArrayList<String> mKeyList;
    private ArrayList<String> mImgNetUrlList;
    private ArrayList<Integer> mVerifyFlagList;
    private ArrayList<String> mCodeList;

    public ArticlePartInfo() {
    }

    public ArticlePartInfo(ArrayList<String> mImgUrlList, String mContent) {
        this.mImgUrlList = mImgUrlList;
        this.mContent = mContent;

        mKeyList = new ArrayList<>();
        mImgNetUrlList = new ArrayList<>();
        mVerifyFlagList = new ArrayList<>();
        mCodeList = new ArrayList<>();

        // Fills each parallel list with one placeholder per image, empty strings or 0, so index i
        // in every list refers to image i. mImgUrlList must be non-null here.
        for (int i = 0; i < mImgUrlList.size(); i++) {
            mKeyList.add("");
            mImgNetUrlList.add("");
            mVerifyFlagList.add(0);
            mCodeList.add("");
        }
    }

    public ArrayList<String> getImgUrlList() {
        return mImgUrlList;
    }

    public void setImgUrlList(ArrayList<String> mImgUrlList) {
        this.mImgUrlList = mImgUrlList;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public ArrayList<String> getKeyList() {
        return mKeyList;
    }

    /**
     * Each setter replaces a whole list without checking its length against the other lists.
     */
    public void setKeyList(ArrayList<String> mKeyList) {
        this.mKeyList = mKeyList;
    }

    public ArrayList<String> getImgNetUrlList() {
        return mImgNetUrlList;
    }

    public void setImgNetUrlList(ArrayList<String> mImgNetUrlList) {
        this.mImgNetUrlList = mImgNetUrlList;
    }

    public ArrayList<Integer> getVerifyFlagList() {
        return mVerifyFlagList;
    }

    public void setVerifyFlagList(ArrayList<Integer> mVerifyFlagList) {
        this.mVerifyFlagList = mVerifyFlagList;
    }

    public ArrayList<String> getCodeList() {
        return mCodeList;
    }

    public void setCodeList(ArrayList<String> mCodeList) {
        this.mCodeList = mCodeList;
    }

    /**
     * Object.clone copies field references, so a clone shares the same list objects and a change
     * to any list shows in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
