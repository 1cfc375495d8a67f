/*
 * Shows one food's details (logo, name, calories per 100 g, grade and a foldable nutrition list)
 * and lets the user favorite the food or open a record screen for it. The detail comes either as a
 * serialized extra or, when that is absent, from SearchManager, whose answer arrives as a
 * SearchResultDetailEvent. After it arrives, bindData fills the views and loadFavoriteState looks
 * up the local favorite. Favoriting is asynchronous: a click disables the collect view and sends a
 * request, and the Add or Delete event later updates local storage and the checked state, then
 * re-enables the view. The ids, the detail and the fold flag are saved and restored across
 * recreation.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.event.AddFavoritesDataEvent;
import com.cyvofen.android.slimcoach.event.DeleteFavoritesDataEvent;
import com.cyvofen.android.slimcoach.event.SearchResultDetailEvent;
import com.cyvofen.android.slimcoach.event.StateLevelEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.SearchManager;
import api.FavoritesApi;

import listener.EmptyActionBarListener;

import adapter.NutritionAdapter;

public class FoodDetailsActivity extends BaseFragmentActivity implements View.OnClickListener,
        LoadingView.OnReloadingListener {
    public static final String TAG = FoodDetailsActivity.class.getSimpleName();
    public static final String EXTRA_RECORD_DATE = "record_date";
    public static final String EXTRA_FOOD_ID = "food_id";
    public static final String EXTRA_FOOD_DATA = "food_data";

    private String recordDate;
    private long foodId;
    private FoodDetail foodDetail;
    private LoadingView loadingView;
    private String fromView;
    private TextView nameView;
    private TextView detailView;
    private TextView gradeView;
    private ListView nutritionList;
    private ImageView iconView;
    private TextView footerView;
    /**
     * Whether the nutrition list shows every row. It is passed to the adapter and kept across
     * recreation.
     */
    private boolean unfolded;
    private NutritionAdapter nutritionAdapter;

    public static void start(Context context, long foodId, String date) {
        Intent intent = new Intent(context, FoodDetailsActivity.class);
        intent.putExtra(EXTRA_RECORD_DATE, date);
        intent.putExtra(EXTRA_FOOD_ID, foodId);
        context.startActivity(intent);
    }

    @Override
    protected void initBeforeData() {
        // Created before data and views so the reload listener is in place before initView binds
        // the view to the scroll content.
        loadingView = new LoadingView(appContext);
        loadingView.setOnReloadingListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        fromView = intent.getStringExtra("fromview");
        recordDate = intent.getStringExtra(EXTRA_RECORD_DATE);
        // Defaults to 0 when the extra is missing. It is used only to fetch when no detail was
        // supplied.
        foodId = intent.getLongExtra(EXTRA_FOOD_ID, 0L);
        foodDetail = (FoodDetail) intent.getSerializableExtra(EXTRA_FOOD_DATA);
    }

    @Override
    protected void initAfterData() {
        // Goes to the network only when the detail was neither passed in nor restored.
        if (foodDetail == null) {
            fetchFood(foodId);
        }

    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("fromview", fromView);
        outState.putString(EXTRA_RECORD_DATE, recordDate);
        outState.putLong(EXTRA_FOOD_ID, foodId);
        outState.putSerializable(EXTRA_FOOD_DATA, foodDetail);
        // Saved so the nutrition list comes back in the same folded or unfolded state.
        outState.putBoolean("isUnfold", unfolded);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        fromView = savedInstanceState.getString("fromview");
        recordDate = savedInstanceState.getString(EXTRA_RECORD_DATE);
        foodId = savedInstanceState.getLong(EXTRA_FOOD_ID);
        foodDetail = (FoodDetail) savedInstanceState.getSerializable(EXTRA_FOOD_DATA);
        unfolded = savedInstanceState.getBoolean("isUnfold");
    }

    @Override
    protected void initView() {
        // Order matters: views must be looked up before bindData and loadFavoriteState use them.
        // Both return early while the detail is missing, and the detail event calls them again
        // once it arrives.
        setContentView(R.layout.activity_food_details);
        checkAutoLogin();
        createPasswordTipDialog();
        initNutritionViews();
        bindData();
        loadFavoriteState();
    }

    private void checkAutoLogin() {
        // The left button closes the screen. The right text is hidden here, and its click opens
        // the record screen.
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setShowRightText(false);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                FoodDetailsActivity.this.finish();
            }

            @Override
            public void onRightTextClick() {
                openRecord();
            }
        });
    }

    private void createPasswordTipDialog() {
        loadingView.bindContentView(findViewById(R.id.scroll_view));
        // Starts in status 0 when there is no detail yet and in status 1 when it was passed in or
        // restored.
        loadingView.setStatus(foodDetail == null ? 0 : 1);
        View view = findViewById(R.id.rlyt_detail_header);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        detailView = (TextView) view.findViewById(R.id.tv_detail);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        collectView = (CheckedTextView) findViewById(R.id.ctv_collect);
        collectView.setOnClickListener(this);
    }

    private void initNutritionViews() {
        View view = findViewById(R.id.llyt_food_nutrition);
        gradeView = (TextView) view.findViewById(R.id.tv_food_detail_grade);
        nutritionList = (ListView) view.findViewById(R.id.lv_food_nutritions);
        nutritionList.setFocusable(false);
    }

    private void bindData() {
        if (foodDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(foodDetail.getLogo())) {
            iconView.setImageResource(R.drawable.ic_none_picture);
        } else {
            ImageLoader.getInstance().displayImage(foodDetail.getLogo(), iconView, displayOptions);
        }
        nameView.setText(foodDetail.getName());
        // Calorie number followed by the per-100 g unit label.
        final String cal = foodDetail.getCalorie() + Configs.UnitLabels.kcalPer100gUnit;
        detailView.setText(cal);
        final int grade = foodDetail.getGrade();
        // The grade selects both the badge background and its text.
        gradeView.setBackgroundResource(ViewUtil2.getLevelColor(grade));
        gradeView.setText(ViewUtil2.getEatText(grade));

        // Gets the saved fold flag, so a restored screen keeps its expanded state.
        nutritionAdapter = new NutritionAdapter(appContext, foodDetail.getNutritions(), unfolded);
        // Long nutrition lists get a footer to fold/unfold them
        if (foodDetail.getNutritions() != null && foodDetail.getNutritions().size() > 4) {
            // With four or fewer nutrients no footer is added and footerView stays null, so
            // updateFooterText is only called inside this branch.
            View footer = ViewUtil2.inflateView(R.layout.footer_listview);
            footerView = (TextView) footer.findViewById(R.id.tv_footer);
            nutritionList.addFooterView(footer);
            footerView.setOnClickListener(this);
            updateFooterText();
        }
        nutritionList.setAdapter(nutritionAdapter);
    }

    private void openRecord() {
        Intent intent = new Intent(this, FoodRecordActivity.class);
        intent.putExtra(EXTRA_RECORD_DATE, recordDate);
        // The record type comes from the launching intent and defaults to 1 when absent.
        intent.putExtra(FoodRecordActivity.KEY_RECORD_TYPE, getIntent().getIntExtra("record_type", 1));
        intent.putExtra(FoodRecordActivity.KEY_FOOD_INFO, foodDetail);
        startActivity(intent);
    }

    private void fetchFood(long foodID) {
        // Requests the "food" detail by id. The answer comes back asynchronously as a
        // SearchResultDetailEvent.
        SearchManager.getInstance().loadDetail("food", foodID);
    }

    /**
     * On success, marks the view loaded, stores the detail, binds it and loads the favorite state.
     * On failure, it may prompt for login, then shows the error state, from which reloading
     * retries.
     */
    public void onEventMainThread(SearchResultDetailEvent<FoodDetail> event) {
        if (event.isSuccess()) {
            if (event.isSelected()) {

            } else {
                loadingView.setStatus(LoadingView.STATUS_LOADED);
                foodDetail = event.getDetail();
                bindData();
                loadFavoriteState();
            }

        } else {
            if (event.isLoginRequired()) {
                showLoginIfNeeded();
            }
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    /**
     * Runs after the add request made in onClick. On success it marks the food collected, saves
     * the record that addFoodFavorite returned to local storage and posts a StateLevelEvent. In
     * every case it re-enables the collect view that the click disabled.
     */
    public void onEventMainThread(AddFavoritesDataEvent event) {
        if (event.isSuccess()) {
            ToastUtil.showToast(R.string.food_details_collect_success);
            updateCollectState(true);
            FavoritesApi.getInstance().saveFavorite(favoritesData);
            EventBus.getDefault().post(new StateLevelEvent(true, 2));
        } else {
            ToastUtil.showToast(R.string.food_details_collect_failed);
        }
        collectView.setEnabled(true);
    }

    /**
     * On success it removes the local record and clears favoritesData, so the next add makes a new
     * record. The collect view is re-enabled whatever the outcome.
     */
    public void onEventMainThread(DeleteFavoritesDataEvent event) {
        if (event.isSuccess()) {
            FavoritesApi.getInstance().deleteFavorite(favoritesData);
            ToastUtil.showToast(R.string.food_details_cancel_collect_success);
            updateCollectState(false);
            favoritesData = null;
            EventBus.getDefault().post(new StateLevelEvent(true, 2));
        } else {
            ToastUtil.showToast(R.string.food_details_cancel_collect_failed);
        }
        collectView.setEnabled(true);
    }

    @Override
    public void reloading(View v) {
        fetchFood(foodId);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_collect: {
                // Stays disabled until the Add or Delete event arrives, so only one favorite
                // request is outstanding at a time.
                collectView.setEnabled(false);
                // The current flag chooses removal or addition. favoritesData holds the record
                // from loadFavoriteState or from the last add.
                if (collected) {
                    FavoritesApi.getInstance().removeFavorite(favoritesData);
                } else {
                    MobclickAgent.onEvent(appContext, "clk_collection1");
                    favoritesData = FavoritesApi.getInstance().addFoodFavorite(foodDetail);
                }
                break;
            }
            case R.id.tv_footer: {
                nutritionAdapter.toggleExpanded();
                // Read back from the adapter so the flag matches what the list actually shows.
                unfolded = nutritionAdapter.isExpanded();
                updateFooterText();
                break;
            }
        }
    }

    private void updateFooterText() {
        footerView.setText(unfolded ? resources.getString(R.string.food_details_nutrition_unfold)
                : resources.getString(R.string.food_details_nutrition_fold));
    }

    /**
     * Placeholder for loading and for empty URIs, an error image on failure, memory and disk
     * caching, power-of-two downsampling and RGB_565 at 2 bytes per pixel to keep bitmap memory
     * low.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.ic_none_picture)
            .showImageForEmptyUri(R.drawable.ic_none_picture)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Mirrors the collect view's checked state. It changes only through updateCollectState.
     */
    private boolean collected = false;
    private FavoritesData favoritesData;
    private CheckedTextView collectView;


    /**
     * Keeps the flag, the checkbox and its label in step.
     */
    private void updateCollectState(boolean isFavorite) {
        collected = isFavorite;
        collectView.setChecked(collected);
        collectView.setText(collected ? R.string.food_details_collected : R.string.food_details_collect);
    }

    /**
     * Does nothing until the detail is known. A null lookup result means the food is not
     * favorited.
     */
    private void loadFavoriteState() {
        if (foodDetail != null) {
            favoritesData = FavoritesApi.getInstance().findFoodFavorite(foodDetail);
            collected = favoritesData != null;
            collectView.setEnabled(true);
            updateCollectState(collected);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start here pairs with the page end in onPause.
        MobclickAgent.onEvent(this, "pg_fooddetail");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
