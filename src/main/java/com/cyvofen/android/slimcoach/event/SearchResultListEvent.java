/*
 * Carries a search outcome: the query, keyword and total, with separate food and sport lists. A
 * failure form keeps only the query and flags. Three extra getters return the same fields under
 * other names: getDataList and getFoods give foodList, and getSearchType gives query.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class SearchResultListEvent extends BaseForeEvent {

    public static final String TAG = SearchResultListEvent.class.getSimpleName();

    /**
     * Kept by both constructors, so even a failed or unfinished result says which search it
     * belongs to.
     */
    private String query;
    private String keyword;
    /**
     * Stored as given and not derived from the list sizes, so it can differ from foodList.size()
     * plus sportList.size().
     */
    private int total;

    private List<FoodDetail> foodList;
    private List<SportDetail> sportList;

    public SearchResultListEvent(boolean ok, String query, String keyword, int total, List<FoodDetail> foodList, List<SportDetail> sportList) {
        super(ok);
        this.keyword = keyword;
        this.query = query;
        this.foodList = foodList;
        this.sportList = sportList;
        this.total = total;
    }

    /**
     * keyword, both lists and total keep their defaults (null, null, null, 0); only query and the
     * flags are set.
     */
    public SearchResultListEvent(boolean ok, String query, boolean finished) {
        super(ok);
        this.query = query;
        setFinished(finished);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<FoodDetail> getFoodList() {
        return foodList;
    }

    public void setFoodList(List<FoodDetail> foodList) {
        this.foodList = foodList;
    }

    public List<SportDetail> getSportList() {
        return sportList;
    }

    public void setSportList(List<SportDetail> sportList) {
        this.sportList = sportList;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Same reference as getFoodList; sportList is not reachable through this getter.
     */
    public List<FoodDetail> getDataList() {
        return foodList;
    }

    /**
     * Returns the query field, so the search type and the query are the same value.
     */
    public String getSearchType() {
        return query;
    }

    /**
     * A further alias of foodList, identical to getFoodList and getDataList.
     */
    public List<FoodDetail> getFoods() {
        return foodList;
    }
}
