/*
 * Shows a combined search result as a food card and a sport card. Each card shows up to three
 * entries, plus a "more" link when there are more than three. The fragment registers on EventBus
 * in onCreate and shows a loading state once its view exists. It reacts only to
 * SearchResultListEvent with the query "all": on success it fills the cards, and on failure it
 * shows an error and a login prompt when the event requires one. Retrying asks the host, as a
 * ListActionListener, for page 1. Tapping an entry opens the food or sport detail screen. Tapping
 * "more" hands the full kept list to QueryAllResultActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.event.SearchResultListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.FoodDetailsActivity;
import com.cyvofen.android.slimcoach.ui.view.home.QueryAllResultActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;

import java.util.ArrayList;
import java.util.List;

public class QueryAllResultFragment extends ListFragment implements View.OnClickListener, LoadingView.OnReloadingListener {

    public static final String TAG = QueryAllResultFragment.class.getSimpleName();

    /**
     * When this equals HomeEmptyFragment.TAG, the sport card is hidden whatever the result holds.
     */
    private String searchType;//用于区分有多个fragment使用本fragment

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    /**
     * The host activity. reload casts it to ListActionListener, so the host must implement that
     * interface.
     */
    protected Context hostContext;

    private View rootView;

    private View divider;

    private LinearLayout foodCard;

    private LinearLayout sportCard;

    protected TextView emptyText;

    protected TextView moreFoodText;

    protected TextView moreSportText;

    protected LoadingView loadingView;

    /**
     * Copy of the last food result, kept only when it had more than three entries, for the "more"
     * link.
     */
    private ArrayList<FoodDetail> foodList;

    /**
     * Copy of the last sport result, kept only when it had more than three entries, for the "more"
     * link.
     */
    private ArrayList<SportDetail> sportList;

    /**
     * One image config shared by food and sport icons. It shows a placeholder while loading or for
     * an empty URI and an error icon on failure. It caches in memory and on disk, downsamples by
     * powers of two, and decodes as RGB_565, which uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)               //设置图片加载/解码过程中错误时候显示的图片
            .showImageOnLoading(R.drawable.ic_none_picture)             //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.ic_none_picture)           //设置图片Uri为空或是错误的时候显示的图片
            .cacheInMemory(true)                                        //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)                                          //设置下载的图片是否缓存在SD卡中
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();                                                   //创建配置过的DisplayImageOption对象

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        hostContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through ViewUtil2 with no parent. The cards and texts below are looked up
        // inside llyt_root.
        View root = ViewUtil2.inflateView(R.layout.fragment_query_all_result);

        rootView = root.findViewById(R.id.llyt_root);
        foodCard = (LinearLayout) rootView.findViewById(R.id.card_food);
        sportCard = (LinearLayout) rootView.findViewById(R.id.card_sport);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        divider = rootView.findViewById(R.id.divider);

        moreFoodText = (TextView) foodCard.findViewById(R.id.tv_more_food);
        moreSportText = (TextView) sportCard.findViewById(R.id.tv_more_sport);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, searchType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //添加加载样式
        loadingView = new LoadingView(hostContext);
        loadingView.setOnReloadingListener(this);
        // Attaching needs rootView from onCreateView. The view stays in the loading state until a
        // result event arrives.
        loadingView.attachTo(rootView);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 重新加载
     */
    @Override
    public void reloading(View v) {
        // Retrying from the loading view's error state asks the host for page 1 and shows the
        // spinner again.
        reload();
    }

    /**
     * 重新加载
     */
    protected void reload() {
        ((ListActionListener) hostContext).loadPage(1);
        showLoading();
    }

    public void onEventMainThread(SearchResultListEvent event) {
        // Events for any other query are ignored.
        if ("all".equals(event.getQuery())) {
            if (event.isSuccess()) {
                showResults(event.getFoodList(), event.getSportList());
                loadingView.setStatus(LoadingView.STATUS_LOADED);
            } else {
                // The host is cast to BaseFragmentActivity only when the event asks for login. The
                // error state is shown either way.
                if (event.isLoginRequired()) {
                    ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
                }
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        }
    }

    /**
     * After both cards are set, the divider shows only when both cards are visible, and the empty
     * text only when both are gone. For example, food visible and sport gone gives differing
     * visibilities, so the divider is hidden and the empty text stays hidden.
     */
    private void showResults(List<FoodDetail> foodList, List<SportDetail> sportList) {
        showFoods(foodList);
        showSports(sportList);

        if (foodCard.getVisibility() == View.GONE && sportCard.getVisibility() == View.GONE) {
            divider.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            if (foodCard.getVisibility() != sportCard.getVisibility()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        // The cancel button is shown only under QueryAllResultActivity.
        if (getActivity() instanceof QueryAllResultActivity) {
            ((QueryAllResultActivity)getActivity()).showCancelButton();
        }
    }

    /**
     * The card and "more" link start visible and are then narrowed. A null or empty list hides the
     * card. One to three entries hide the link. More than three keep a copy of the list and attach
     * the link's click handler.
     */
    private void showFoods(List<FoodDetail> foodList) {
        foodCard.setVisibility(View.VISIBLE);
        moreFoodText.setVisibility(View.VISIBLE);
        if (foodList != null && !foodList.isEmpty()) {
            if (foodList.size() <= 3) {
                moreFoodText.setVisibility(View.GONE);
            } else {
                this.foodList = new ArrayList<>(foodList);
                moreFoodText.setOnClickListener(this);
            }

            // Rows past the end of the list are bound with null, which hides them. A two-entry
            // list shows the first two rows only.
            bindFoodItem(foodCard.findViewById(R.id.food_first), foodList.get(0));
            bindFoodItem(foodCard.findViewById(R.id.food_second), foodList.size() > 1 ? foodList.get(1) : null);
            bindFoodItem(foodCard.findViewById(R.id.food_third), foodList.size() > 2 ? foodList.get(2) : null);
        } else {
            foodCard.setVisibility(View.GONE);
        }
    }

    private void showSports(List<SportDetail> sportList) {
        if (HomeEmptyFragment.TAG.equals(searchType)) {
            sportCard.setVisibility(View.GONE);
        } else {
            sportCard.setVisibility(View.VISIBLE);
            moreSportText.setVisibility(View.VISIBLE);
            if (sportList != null && !sportList.isEmpty()) {
                if (sportList.size() <= 3) {
                    moreSportText.setVisibility(View.GONE);
                } else {
                    this.sportList = new ArrayList<>(sportList);
                    moreSportText.setOnClickListener(this);
                }

                bindSportItem(sportCard.findViewById(R.id.sport_first), sportList.get(0));
                bindSportItem(sportCard.findViewById(R.id.sport_second), sportList.size() > 1 ? sportList.get(1) : null);
                bindSportItem(sportCard.findViewById(R.id.sport_third), sportList.size() > 2 ? sportList.get(2) : null);
            } else {
                sportCard.setVisibility(View.GONE);
            }
        }
    }

    private void bindFoodItem(View v, final FoodDetail food) {
        if (food == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
            TextView name = (TextView) v.findViewById(R.id.tv_name);
            TextView detail = (TextView) v.findViewById(R.id.tv_detail);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getActivity(), FoodDetailsActivity.class);
                    it.putExtra(FoodDetailsActivity.EXTRA_FOOD_DATA, food);
                    hostContext.startActivity(it);
                }
            });

            String logo = food.getLogo();
            if (TextUtils.isEmpty(logo)) {
                icon.setImageResource(R.drawable.ic_none_picture);
            } else {
                ImageLoader.getInstance().displayImage(logo, icon, imageOptions);
            }
            name.setText(food.getName());

            // The value is the food's calorie figure followed by the per-100-g unit label.
            detail.setText(food.getCalorie() + Configs.UnitLabels.kcalPer100gUnit);

            detail.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
        }
    }

    private void bindSportItem(View v, final SportDetail sport) {
        if (sport == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
            TextView name = (TextView) v.findViewById(R.id.tv_name);
            TextView detail = (TextView) v.findViewById(R.id.tv_detail);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getActivity(), SportDetailsActivity.class);
                    it.putExtra(SportDetailsActivity.EXTRA_SPORT_DATA, sport);
                    hostContext.startActivity(it);
                }
            });

            String logo = sport.getActionPicture();
            if (TextUtils.isEmpty(logo)) {
                icon.setImageResource(R.drawable.ic_none_picture);
            } else {
                ImageLoader.getInstance().displayImage(logo, icon, imageOptions);
            }
            name.setText(sport.getName());

            // The burn uses today's recorded weight, a fixed 60 minutes and the sport's METs.
            // Adding 0.5 before the int cast rounds to the nearest whole number, so 123.6 shows as
            // 124.
            float weight = RecordSyncManager.getInstance().getWeightOn(TimeUtils.getTodayDate());
            double sportConsume = FormulaUtils.calcExerciseCalories((float) sport.getMets(), 60, weight);

            detail.setText(getString(R.string.sport_60_unit, (int) (sportConsume + 0.5)));

            detail.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host must be a QueryAllResultActivity. The list passed is the copy that showFoods or
     * showSports kept.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more_food:
                ((QueryAllResultActivity) getActivity()).setFoodResults(foodList);
                break;
            case R.id.tv_more_sport:
                ((QueryAllResultActivity) getActivity()).setSportResults(sportList);
                break;
            default:
                break;
        }
    }

    /**
     * Null-checked because this can be called before onViewCreated creates the loading view.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setStatus(LoadingView.STATUS_LOADING);
        }
    }
}
