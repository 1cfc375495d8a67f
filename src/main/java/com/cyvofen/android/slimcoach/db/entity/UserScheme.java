/*
 * A serializable scheme record whose ten fields are set through the constructors or setters. A
 * second group of getters near the end reads the same fields under other names. For example,
 * getName() returns the same String as getStartDate(), and getId() returns the schemeType Integer.
 * Code that writes a scheme must therefore put each value in the field that those alias getters
 * read.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

public class UserScheme implements Serializable {
    private Long schemeId;

    private String schemeName;

    /**
     * Every wrapper field here stays null when a constructor leaves it unset, so a caller that
     * unboxes an alias getter such as getId() into an int gets a NullPointerException.
     */
    private Integer schemeType;

    private Integer calorieTarget;

    private String startDate;

    private Integer duration;

    private Integer stage;

    private String description;

    private String imageUrl;

    private String remark;

    public UserScheme() {
    }

    /**
     * Leaves every field except schemeId null.
     */
    public UserScheme(Long schemeId) {
        this.schemeId = schemeId;
    }

    /**
     * Argument order drives the alias getters. The third argument is what getId() returns and the
     * fourth is what getMealType() returns. The fifth is returned by getName() and getTitle(), the
     * sixth by getPlanType(), and the seventh by getCalories().
     */
    public UserScheme(Long schemeId, String schemeName, Integer schemeType, Integer calorieTarget, String startDate, Integer duration, Integer stage, String description, String imageUrl, String remark) {
        this.schemeId = schemeId;
        this.schemeName = schemeName;
        this.schemeType = schemeType;
        this.calorieTarget = calorieTarget;
        this.startDate = startDate;
        this.duration = duration;
        this.stage = stage;
        this.description = description;
        this.imageUrl = imageUrl;
        this.remark = remark;
    }

    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public Integer getSchemeType() {
        return schemeType;
    }

    public void setSchemeType(Integer schemeType) {
        this.schemeType = schemeType;
    }

    public Integer getCalorieTarget() {
        return calorieTarget;
    }

    public void setCalorieTarget(Integer calorieTarget) {
        this.calorieTarget = calorieTarget;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getStage() {
        return stage;
    }

    public void setStage(Integer stage) {
        this.stage = stage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The server's scheme id (kept in schemeType). */
    public Integer getId() {
        return schemeType;
    }

    /** The meal type, 1 to 4, or 5 for the sport scheme (kept in calorieTarget). */
    public Integer getMealType() {
        return calorieTarget;
    }

    /** The scheme's name (kept in startDate). */
    public String getName() {
        return startDate;
    }

    /**
     * Returns the same startDate value as getName(), so the two getters give identical results.
     */
    public String getTitle() {
        return startDate;
    }

    /** The scheme's description. */
    public String getContent() {
        return description;
    }

    /** The scheme's total calories (kept in stage). */
    public Integer getCalories() {
        return stage;
    }

    /** The scheme's meals tag (kept in duration). */
    public Integer getPlanType() {
        return duration;
    }
}
