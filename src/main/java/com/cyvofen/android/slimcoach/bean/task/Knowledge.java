/*
 * Holds one knowledge item for a day: title, content, image URL, and a quiz question with its
 * choices and answer number. The choices are stored as a single string with CHOICE_SEPARATOR
 * between the options. getChoiceOpts and setChoiceOpts convert between that string and an array
 * through DataUtils, while getChoices and setChoices work on the raw string.
 */
package com.cyvofen.android.slimcoach.bean.task;

import com.cyvofen.android.slimcoach.db.entity.Base;
import com.cyvofen.android.slimcoach.utils.DataUtils;

public class Knowledge extends Base {
    private static final long serialVersionUID = 6914508849663348696L;
    public static final String CHOICE_SEPARATOR = "&&";

    private String kId = "0";
    private String title = "";
    private String content = "";
    private String imgUrl = "";
    private String question = "";
    /**
     * Starts null, unlike the other text fields, which start empty, so getChoiceOpts on a fresh
     * object passes null to DataUtils.
     */
    private String choices = null;
    /**
     * Answer number is kept as text, not as an int.
     */
    private String answerNum = "";
    private int dayId = 0;

    public int getDayId() {
        return dayId;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public String getKId() {
        return kId;
    }

    public void setKId(String kid) {
        this.kId = kid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String[] getChoiceOpts() {
        // Splits on "&&", so an option that itself contains "&&" would be cut in two.
        return DataUtils.parseStringToArray(choices, CHOICE_SEPARATOR);
    }

    public String getChoices() {
        return choices;
    }

    public void setChoiceOpts(String[] choiceOpts) {
        // Uses the same separator as getChoiceOpts, so the two stay paired.
        this.choices = DataUtils.parseStringArrayToString(choiceOpts, CHOICE_SEPARATOR);
    }

    public void setChoices(String choices) {
        this.choices = choices;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String toString() {
        // dayId is left out.
        return "kId=" + kId + ",title=" + title + ",content=" + content + ",question=" + question + ",choices="
                + choices + ",answerNum=" + answerNum + ", imgUrl= " + imgUrl;
    }
}
