/*
 * Shows the add-food or add-sport page for one date, with tabs supplied by
 * BaseRadioFragmentActivity and a header holding a search field, a voice button and a grid of hot
 * words. recordType 0 selects sport mode and any other value selects food; the mode then picks the
 * title, tab labels, hot words, analytics events and searchLib (2 for sport, 1 for food). Every
 * search entry opens QueryResultActivity with the lib, a method, the date and the record type, and
 * RecordItemFragment and RecordFavoriteFragment read the date and type back through the getters.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseRadioFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordFavoriteFragment;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordItemFragment;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import adapter.HotSearchAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示「添加食物」和「添加运动」界面
 */
public class QueryRecordActivity extends BaseRadioFragmentActivity implements
        View.OnClickListener{

    public static final String TAG = QueryRecordActivity.class.getSimpleName();

    public static final String SEARCH_LIB_KEY = "search_lib";

    public static final String RECORD_DATE_KEY = "record_date";

    public static final String RECORD_TYPE_KEY = "record_type";

    /**
     * Forwarded as QueryResultActivity.SEARCH_LIB_KEY: 2 in sport mode, 1 in food mode.
     */
    private int searchLib;

    private String recordDate;

    private int recordType;

    /**
     * Computed in initData from recordType; it is not part of the saved state.
     */
    private boolean isSportMode;

    /**
     * Opens the food or sport record page for the given date and record type.
     */
    public static void start(Fragment context, String recordDate, int recordType) {
        Intent intent = new Intent(context.getActivity(), QueryRecordActivity.class);
        intent.putExtra(RECORD_DATE_KEY, recordDate);
        intent.putExtra(RECORD_TYPE_KEY, recordType);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        recordDate = intent.getStringExtra(RECORD_DATE_KEY);
        recordType = intent.getIntExtra(RECORD_TYPE_KEY, 0);

        // A missing or empty date falls back to today's date.
        if (TextUtils.isEmpty(recordDate)) {
            recordDate = TimeUtils.getTodayDate();
        }

        // For example, recordType 0 gives sport mode and lib 2, while recordType 1 gives food mode
        // and lib 1.
        isSportMode = recordType == 0 ? true : false;
        searchLib = isSportMode ? 2 : 1;
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putInt(SEARCH_LIB_KEY, searchLib);
        outState.putString(RECORD_DATE_KEY, recordDate);
        outState.putInt(RECORD_TYPE_KEY, recordType);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        searchLib = savedInstanceState.getInt(SEARCH_LIB_KEY);
        recordDate = savedInstanceState.getString(RECORD_DATE_KEY);
        recordType = savedInstanceState.getInt(RECORD_TYPE_KEY);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // The layout must be set before inflate. After inflating, the stub leaves the view tree,
        // so the header can only be built once.
        ViewStub stub = (ViewStub) findViewById(R.id.viewStub_header);
        stub.setLayoutResource(R.layout.header_query_record);
        View headerView = stub.inflate();

        TextView searchText = (TextView) headerView.findViewById(R.id.tv_search);
        searchText.setText(isSportMode ? R.string.query_record_search_sport : R.string
                .query_record_search_food);
        searchText.setOnClickListener(this);

        View voiceButton = headerView.findViewById(R.id.ibtn_voice);
        voiceButton.setOnClickListener(this);

        GridView hotSearchGrid = (GridView) headerView.findViewById(R.id.gv_hot);
        // The hot words come from the sport or food array chosen by getHotWords.
        final HotSearchAdapter searchAdapter = new HotSearchAdapter(this, getHotWords());
        hotSearchGrid.setAdapter(searchAdapter);
        hotSearchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (QueryRecordActivity.this.isSportMode) {
                    MobclickAgent.onEvent(QueryRecordActivity.this, "hot_sport_search_clk");
                } else {
                    MobclickAgent.onEvent(QueryRecordActivity.this, "hot_food_search_clk");
                }
                // The adapter item is cast to String and sent as the hot word, so
                // QueryResultActivity searches it right away.
                String hotWord = (String) searchAdapter.getItem(position);
                Intent intent = new Intent(QueryRecordActivity.this, QueryResultActivity.class);
                intent.putExtra(QueryResultActivity.SEARCH_LIB_KEY, searchLib);
                intent.putExtra(QueryResultActivity.SEARCH_METHOD_KEY, 3);
                intent.putExtra(QueryResultActivity.SEARCH_DATE_KEY, recordDate);
                intent.putExtra(QueryResultActivity.SEARCH_HOT_WORD_KEY, hotWord);
                // "record_type" is the same literal QueryResultActivity reads its record type
                // from.
                intent.putExtra(RECORD_TYPE_KEY, recordType);
                QueryRecordActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return isSportMode ? R.string.query_record_title_sport : R.string.query_record_title_food;
    }

    @Override
    protected CharSequence[] getTabTitles() {
        return resources.getTextArray(isSportMode ? R.array.query_record_sport : R.array
                .query_record_food);
    }

    @Override
    protected Fragment createFragment(int index) {
        // Tab 1 holds RecordItemFragment, and every other index gets RecordFavoriteFragment.
        return index == 1 ? new RecordItemFragment() : new RecordFavoriteFragment();
    }

    public String getRecordDate() {
        return recordDate;
    }

    public int getRecordType() {
        return recordType;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Method 3 makes QueryResultActivity raise the keyboard after a delay.
            case R.id.tv_search:
                intent = new Intent(this, QueryResultActivity.class);
                intent.putExtra(QueryResultActivity.SEARCH_LIB_KEY, searchLib);
                intent.putExtra(QueryResultActivity.SEARCH_METHOD_KEY, 3);
                intent.putExtra(QueryResultActivity.SEARCH_DATE_KEY, recordDate);
                intent.putExtra(RECORD_TYPE_KEY, recordType);
                startActivity(intent);
                break;
            // Method 4 differs from 3, so QueryResultActivity's delayed task starts the voice flow
            // instead of the keyboard.
            case R.id.ibtn_voice:
                intent = new Intent(this, QueryResultActivity.class);
                intent.putExtra(QueryResultActivity.SEARCH_LIB_KEY, searchLib);
                intent.putExtra(QueryResultActivity.SEARCH_METHOD_KEY, 4);
                intent.putExtra(QueryResultActivity.SEARCH_DATE_KEY, recordDate);
                intent.putExtra(RECORD_TYPE_KEY, recordType);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        // For example, today's date gives "today", and any other date, earlier or later, gives
        // "ago".
        String dayType = "ago";
        if (TimeUtils.isTodayDate(recordDate)) {
            dayType = "today";
        }
        map.put("from", dayType);
        MobclickAgent.onEvent(this, isSportMode ? "pg_fit_add" : "pg_meal_add", map);
    }

    private String[] getHotWords() {
        return isSportMode ? getResources().getStringArray(R.array.query_record_hot_sport)
                : getResources().getStringArray(R.array.query_record_hot_food);
    }
}
