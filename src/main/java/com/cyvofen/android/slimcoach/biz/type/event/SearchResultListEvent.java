/*
 * Event that carries search results for a keyword: a text, a count, and separate food and sport
 * lists. The first constructor fills every field. The second keeps only the keyword and a result
 * flag, so an event built that way still records which keyword it belongs to.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

public class SearchResultListEvent extends BaseForeEvent {
    /**
     * Simple class name, fixed when the class is initialised.
     */
    public static final String SIMPLE_NAME = SearchResultListEvent.class.getSimpleName();
    private String text;
    private String keyword;
    private List<FoodDetail> foods;
    private List<SportDetail> sports;
    /**
     * The count is stored exactly as given and is not derived from the sizes of foods or sports,
     * so it can differ from them.
     */
    private int count;

    public SearchResultListEvent(boolean isForeground, String keyword, String text, int count, List<FoodDetail> foods, List<SportDetail> sports) {
        super(isForeground);
        this.text = text;
        this.keyword = keyword;
        this.foods = foods;
        this.sports = sports;
        this.count = count;
    }

    /**
     * On this path text, foods and sports stay null and count stays 0, so readers must check for
     * null before iterating the lists.
     */
    public SearchResultListEvent(boolean isForeground, String keyword, boolean resultCode) {
        super(isForeground);
        this.keyword = keyword;
        setSuccess(resultCode);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<FoodDetail> getFoods() {
        return foods;
    }

    public void setFoods(List<FoodDetail> foods) {
        this.foods = foods;
    }

    public List<SportDetail> getSports() {
        return sports;
    }

    public void setSports(List<SportDetail> sports) {
        this.sports = sports;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
