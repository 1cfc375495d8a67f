/*
 * Shows a search-history list as tappable keyword chips in a flow layout, and saves that list per
 * history type through StartupManager slot values. The host calls loadKeywords to fetch the list
 * for a type. addKeyword moves a keyword to the front and saves the list. The delete icon clears
 * the list and saves the empty list. Tapping a chip passes its text to the host activity's
 * searchKeyword. The keyword list is static, so all instances share it, and historyType picks the
 * slot that saves write to.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.home.QueryAllResultActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryResultActivity;
import com.cyvofen.android.slimcoach.ui.widget.FlowLayout;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.StartupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史。
 */
public class HistoryListFragment660 extends FragBase implements View.OnClickListener {

    public static final String TAG = HistoryListFragment660.class.getSimpleName();

    /**
     * Static, so the contents outlive any one fragment and every instance sees the same list.
     * loadKeywords replaces the reference with whatever StartupManager returns.
     */
    private static List<String> keywords = new ArrayList<>();

    private View rootView;

    private FlowLayout flowLayout;

    /**
     * Slot id passed to StartupManager when saving. It stays 0 until loadKeywords sets it.
     */
    private int historyType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "keywords.size = " + keywords.size() + "--onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "keywords.size = " + keywords.size() + "--onCreateView");
        View rootViewTemp = inflater.inflate(R.layout.fragment_history_660, container, false);
        // The inner panel that is hidden when there is no history. The outer inflated view is what
        // the fragment returns.
        rootView = rootViewTemp.findViewById(R.id.root);
        flowLayout = (FlowLayout) rootViewTemp.findViewById(R.id.flowLayout);
        ((ImageView)rootViewTemp.findViewById(R.id.iv_delete)).setOnClickListener(this);
        return rootViewTemp;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug(TAG, "keywords.size = " + keywords.size() + "--onActivityCreated");

        // With no saved history there is nothing to show, so a QueryAllResultActivity host is told
        // to hide its content.
        if (keywords.isEmpty() && getActivity() instanceof QueryAllResultActivity) {
            ((QueryAllResultActivity) getActivity()).hideContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "keywords.size = " + keywords.size() + "--onResume");

        // Rebuilding on every resume picks up keywords that were added while the fragment was not
        // visible.
        refreshKeywordViews();
    }

    /**
     * An empty list hides the panel. Otherwise the flow layout is cleared and one chip is added
     * per keyword in list order, so the newest keyword appears first.
     */
    private void refreshKeywordViews() {

        if (keywords.isEmpty()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            // Clearing first stops repeated refreshes from stacking duplicate chips.
            flowLayout.removeAllViews();
            // One params object is shared by all chips, giving each 5dp of space on the right and
            // below.
            final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.rightMargin = ViewUtil2.dpToPx(getActivity(), 5.0F);
            params.bottomMargin = ViewUtil2.dpToPx(getActivity(), 5.0F);
            for (int i = 0; i < keywords.size(); i++) {
                final View view = createKeywordView(keywords.get(i));
                flowLayout.addView(view, params);
            }
        }
    }

    private View createKeywordView(String keyword) {
        // Inflated with a null parent, so the chip's layout params come from the addView call in
        // refreshKeywordViews.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_history, null);
        final TextView keywordText = (TextView) view.findViewById(R.id.item);
        keywordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity activity = getActivity();
                // Only these two hosts expose searchKeyword. Under any other host the tap does
                // nothing.
                if (activity instanceof QueryAllResultActivity) {
                    ((QueryAllResultActivity)activity).searchKeyword(keywordText.getText().toString());
                } else if (activity instanceof QueryResultActivity) {
                    ((QueryResultActivity)activity).searchKeyword(keywordText.getText().toString());
                }
            }
        });
        keywordText.setText(keyword);
        return view;
    }

    /**
     * Null or empty keywords are ignored. Removing before inserting moves an existing entry to the
     * front instead of duplicating it: adding "rice" to ["egg","rice"] gives ["rice","egg"]. No
     * redraw happens here; the chips update on the next refresh.
     */
    public void addKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            keywords.remove(keyword);
            keywords.add(0, keyword);
            saveKeywords();
        }
    }

    /**
     * Sets the slot that later saves use, so call it before addKeyword or the delete button. It
     * redraws at once only under QueryAllResultActivity; other hosts show the new list on their
     * next onResume.
     */
    public void loadKeywords(int type) {
        keywords.clear();
        historyType = type;
        keywords = StartupManager.getInstance().getSlotValues(historyType);

        LogUtils.debug(TAG,"keywords.size = " + keywords.size());
        if (getActivity() instanceof QueryAllResultActivity) {
            refreshKeywordViews();
        }
    }

    private void saveKeywords() {
        StartupManager.getInstance().setSlotValues(historyType, keywords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Clears the list in memory and writes the empty list to the current slot. It then
                // hides the panel directly rather than going through refreshKeywordViews.
                keywords.clear();
                saveKeywords();
                rootView.setVisibility(View.GONE);
                flowLayout.removeAllViews();
                if (getActivity() instanceof QueryAllResultActivity) {
                    ((QueryAllResultActivity) getActivity()).hideContent();
                }
                break;
            default:
                break;
        }
    }
}
