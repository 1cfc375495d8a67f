/*
 * Creates a new home-list fragment for a content-type string, through one shared factory reached
 * by getInstance. createListFragment checks the string against the six TYPE_ constants in turn, so
 * a null or unknown string ends in an IllegalArgumentException and never in a null result. Only
 * the history fragment gets the page size, and the one-argument overload passes 1.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

/**
 * 首页列表数据源fragment，工厂类
 */
public class ListFragmentFactory {

    public static final String TYPE_HISTORY = "history";
    public static final String TYPE_ALL_RESULT = "all_result";
    public static final String TYPE_FOOD_RESULT = "food_result";
    public static final String TYPE_SPORT_RESULT = "sport_result";
    public static final String TYPE_FOOD_RESULT_ALL = "food_result_all";
    public static final String TYPE_SPORT_RESULT_ALL = "sport_result_all";

    public static final String TAG = ListFragmentFactory.class.getSimpleName();

    public static ListFragmentFactory instance = new ListFragmentFactory();

    private ListFragmentFactory() {

    }

    public static ListFragmentFactory getInstance() {
        return instance;
    }

    /**
     * Each constant calls equals on the argument, so a null contentType matches no branch and
     * reaches the throw. pageSize is applied only to HistoryListFragment; every other type ignores
     * it.
     */
    public ListFragment createListFragment(String contentType, int pageSize) {
        ListFragment fragment = null;
        if (TYPE_HISTORY.equals(contentType)) {
            fragment = new HistoryListFragment();
            ((HistoryListFragment) fragment).setPageSize(pageSize);
        } else if (TYPE_FOOD_RESULT.equals(contentType)) {
            fragment = new FoodListFragment();
        } else if (TYPE_SPORT_RESULT.equals(contentType)) {
            fragment = new SportListFragment();
        } else if (TYPE_ALL_RESULT.equals(contentType)) {
            fragment = new QueryAllResultFragment();
        } else if (TYPE_FOOD_RESULT_ALL.equals(contentType)) {
            fragment = new FoodListForAllFragment();
        } else if (TYPE_SPORT_RESULT_ALL.equals(contentType)) {
            fragment = new SportListForAllFragment();
        } else
            throw new IllegalArgumentException("contentType is invalid! ");
        return fragment;
    }

    /**
     * Uses a page size of 1, which matters only for TYPE_HISTORY.
     */
    public ListFragment createListFragment(String contentType) {
        return createListFragment(contentType, 1);
    }

}
