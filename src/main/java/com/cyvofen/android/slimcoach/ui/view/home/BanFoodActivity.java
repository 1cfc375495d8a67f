/*
 * Shows a list of foods whose ids arrive in the "banFoodIds" string extra, loaded asynchronously
 * through SearchManager. onCreate builds the list behind a LoadingView and sends the request. The
 * result comes back as a SearchResultListEvent to onEventMainThread, which either refills the
 * shared foods list or marks an error and may prompt for login. Tapping a row opens
 * FoodDetailsActivity with that food.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.event.SearchResultListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;

import adapter.FoodAdapter;

import api.SearchManager;

import java.util.ArrayList;
import java.util.List;

public class BanFoodActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    private FoodAdapter adapter;
    private List<FoodDetail> foods;
    private LoadingView loadingView;

    @Override
    protected void initView() {
        // Both must exist before onCreate attaches loadingView and builds the adapter around
        // foods.
        loadingView = new LoadingView(appContext);
        foods = new ArrayList<FoodDetail>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban_food);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.lly_root);
        ListView lv_content = (ListView) findViewById(R.id.lv_content);
        // The loading view stays attached to the list until onEventMainThread sets it to loaded or
        // error.
        loadingView.attachTo(lv_content);
        adapter = new FoodAdapter(this, foods);
        lv_content.setAdapter(adapter);

        String banFoodIds = getIntent().getStringExtra("banFoodIds");
        // The request type "food" must match the check in onEventMainThread, or the result would
        // be ignored.
        SearchManager.getInstance().loadSchemesByIds("food", banFoodIds);
        lv_content.setOnItemClickListener(this);
        actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onLeftTextClick() {
            }

            @Override
            public void onRightBtnClick() {
            }

            @Override
            public void onRightTextClick() {
            }
        });

    }

    public void onEventMainThread(SearchResultListEvent event) {
        // Events for other search types are ignored, so a search elsewhere cannot overwrite this
        // list.
        if ("food".equals(event.getSearchType())) {
            if (event.isSuccess()) {        //加载数据成功
                if (loadingView != null) {
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                }
                // The contents are replaced rather than the list itself, keeping the adapter's
                // reference valid.
                foods.clear();
                foods.addAll(event.getDataList());
                adapter.notifyDataSetChanged();
            } else {        //加载数据失败
                // On failure the list keeps whatever it showed before; only the loading view
                // changes.
                if (loadingView != null) {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
                if (event.isLoginRequired()) {        //用户未登录
                    showLoginIfNeeded();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(BanFoodActivity.this, FoodDetailsActivity.class);
        // The food is taken from the adapter at the tapped position and passed whole as an extra.
        intent.putExtra(FoodDetailsActivity.EXTRA_FOOD_DATA, (FoodDetail) parent.getAdapter().getItem(position));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs the "btn_meal_sug_sug" event in addition to the page start.
        MobclickAgent.onEvent(this, "btn_meal_sug_sug");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
