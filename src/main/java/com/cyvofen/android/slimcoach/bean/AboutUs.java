/*
 * Plain holder for contact details: two messaging handles, mWeChat and mQQ, and two numbered
 * contact entries, each with a name, a phone number and an email.
 */
package com.cyvofen.android.slimcoach.bean;

public class AboutUs {
    private String mWeChat;
    private String mQQ;
    private String mContact1;
    private String mTel1;
    private String mEmail1;
    private String mContact2;
    private String mTel2;
    private String mEmail2;

    /**
     * Only calls Object's constructor, so every field stays null until its setter runs.
     */
    public AboutUs() {
        super();
    }

    public String getWeChat() {
        return mWeChat;
    }

    public void setWeChat(String wechat) {
        mWeChat = wechat;
    }

    public String getQQ() {
        return mQQ;
    }

    public void setQQ(String qq) {
        mQQ = qq;
    }

    /**
     * The entries numbered 1 and 2 have the same shape but are stored and set independently.
     * Nothing ties a contact to its tel or email except the shared suffix.
     */
    public String getContact1() {
        return mContact1;
    }

    public void setContact1(String contact1) {
        mContact1 = contact1;
    }

    public String getTel1() {
        return mTel1;
    }

    public void setTel1(String tel1) {
        mTel1 = tel1;
    }

    public String getEmail1() {
        return mEmail1;
    }

    public void setEmail1(String email1) {
        mEmail1 = email1;
    }

    public String getContact2() {
        return mContact2;
    }

    public void setContact2(String contact2) {
        mContact2 = contact2;
    }

    public String getTel2() {
        return mTel2;
    }

    public void setTel2(String tel2) {
        mTel2 = tel2;
    }

    public String getEmail2() {
        return mEmail2;
    }

    public void setEmail2(String email2) {
        mEmail2 = email2;
    }

}
