/*
 * Base for list screens. In onCreate it builds one XListView with pull-to-refresh and load-more
 * turned off, no divider, the page background colour and no over-scroll, and subclasses place it
 * in their own layouts. It also declares ListActionListener, the callbacks a host activity
 * implements to load pages, load category pages and run keyword searches.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.markmao.pulltorefresh.widget.XListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;

public abstract class ListFragment extends FragBase {

    protected Context context;

    protected Resources resources;

    protected XListView listView;

    private Bundle savedState;

    protected void setPageSize(int pageSize) {

    }

    /** 分组 (食物、菜肴、运动) 切换时由宿主调用 */
    public void onGroupChanged(int groupType) {

    }

    public interface ListActionListener {
        void loadPage(int pageIndex);

        void loadCategoryPage(String category, int pageIndex);

        void searchKeyword(String keyword);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and resources are set only here, so subclasses can use them from onCreate onward
        // but not earlier.
        context = getActivity();
        resources = context.getResources();
        listView = new XListView(context);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // Blocking descendant focus lets rows that contain clickable children still pass item
        // clicks to the list.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setDivider(null);
        listView.setBackgroundColor(resources.getColor(R.color.page_bg));
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.sl_white);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
