/*
 * Stores one inspirational entry: an lz id, an image URL, a gender mark and a day id.
 */
package com.cyvofen.android.slimcoach.bean.task;

import com.cyvofen.android.slimcoach.db.entity.Base;

public class Inspirational extends Base {
    private static final long serialVersionUID = -3606316528897550816L;
    /**
     * Defaults are lzId "0", gender "1" and dayId 1, while imgUrl stays null until set.
     */
    private String lzId = "0";
    private String imgUrl;
    private String gender = "1";
    private int dayId = 1;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLzId() {
        return lzId;
    }

    public void setLzId(String lzId) {
        this.lzId = lzId;
    }

    public int getDayId() {
        return dayId;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String genger) {
        this.gender = genger;
    }

    public String toString() {
        // Leaves out dayId and the Base fields.
        return "gender=" + gender + ",lzId=" + lzId + ", imgUrl=" + imgUrl;
    }
}
