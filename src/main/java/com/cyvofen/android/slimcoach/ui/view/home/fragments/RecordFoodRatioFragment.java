/*
 * Lets the user split daily food across four meal bars (breakfast, lunch, supper, snack) whose
 * values are kept at a total of 100 while dragging. onCreateView reads a suggest type from the
 * host intent, builds the list, fills it from the user's stored meal-ratio JSON and wires the
 * buttons. Dragging one bar runs seekBarListener, which spreads the difference over the other free
 * bars and writes them back through refreshItems. Save sends the four values as a slim_plan
 * update, and the ModifyUserInfoEvent received through EventBus, registered from init until
 * onDestroy, then stores the same values on the local user.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.DietScaleItem;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ListViewForScrollView;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.AccountService;
import api.SlimApi;

import app.json.JsonUtils;

import listener.SeekBarListener;

import adapter.DietScaleAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置饮食占比
 *
 */
public class RecordFoodRatioFragment extends FragBase {
    /**
     * Intent extra read in onCreateView, 0 when absent, and handed to DietScaleAdapter.
     */
    public static final String KEY_SUGGEST = "key_suggest";
    private int suggestType;
    private DietScaleAdapter dietAdapter;
    /**
     * Backing list given to dietAdapter; loadRatio refills it in breakfast, lunch, supper, snack
     * order and refreshItems replaces entries slot by slot.
     */
    private ArrayList<DietScaleItem> dietItems;
    private TextView defaultButton;
    private TextView saveButton;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    protected void init() {
        super.init();
        // Pairs with the unregister in onDestroy; while registered, onEventMainThread receives
        // ModifyUserInfoEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "pg_mealshare");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View startView = ViewUtil2.inflateView(R.layout.fragment_record_food_ratio);

        // Must run before initViews, because the adapter is created with suggestType.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            suggestType = intent.getIntExtra(KEY_SUGGEST, 0);
        }
        initViews(startView);

        // loadRatio uses dietItems and dietAdapter, so it runs after initViews; with no user the
        // list stays empty and Save does nothing because it needs four items.
        if (AppRoot.getUser() != null) {
            // The user's meal ratio string is parsed as the ratio JSON. Keys it lacks show as 0.
            loadRatio(AppRoot.getUser().getMealRatio());
        }

        // Needs the buttons and adapter created in initViews.
        bindListeners();

        return startView;
    }

    private void initViews(View contentView) {
        ListView contentList = (ListViewForScrollView) contentView.findViewById(R.id.lv_content);
        defaultButton = (TextView) contentView.findViewById(R.id.tv_default);
        saveButton = (TextView) contentView.findViewById(R.id.tv_save);

        dietItems = new ArrayList<>();
        dietAdapter = new DietScaleAdapter(getActivity(), suggestType, dietItems);
        contentList.setAdapter(dietAdapter);
    }


    /**
     * Shows a loading dialog that onEventMainThread dismisses, then sends the ratio inside a
     * slim_plan object with the user's target days as degree and the target weight. Parts that
     * fail buildRatioJson's checks go out as the 30/40/10/20 default.
     */
    private void saveRatio(int part1, int part2, int part3, int part4) {
        ((BaseFragmentActivity) getActivity()).showLoading(R.string.loading_save_data);

        JSONObject obj = new JSONObject();
        JSONObject slimObj = new JSONObject();
        JSONObject ratioObj = buildRatioJson(part1, part2, part3, part4);
        try {
            slimObj.put("meal_ratio", ratioObj);
            slimObj.put("degree", AppRoot.getUser().getTargetDays());
            slimObj.put("target_weight", AppRoot.getUser().getTargetWeight());
            slimObj.put("part","1,2,3,4,5,6");
            obj.put("slim_plan", slimObj);

            SlimApi.getInstance(getActivity()).modifyUserInfo(AppRoot.getUser().getUsername(), obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success stores the ratio from the bars as they are now, not from the values passed to
     * saveRatio, again through buildRatioJson; with fewer than four items the old ratio string is
     * kept but the user is still saved. If not enabled but finished, the host activity may ask for
     * login.
     */
    public void onEventMainThread(ModifyUserInfoEvent event) {
        ((BaseFragmentActivity) getActivity()).dismissLoading();
        if (event.isEnabled()) {
            final User user = AppRoot.getUser();
            if (dietItems.size() >= 4) {
                user.setMealRatio(buildRatioJson(dietItems.get(0).getProgress(),
                        dietItems.get(1).getProgress(), dietItems.get(2).getProgress(), dietItems.get(3).getProgress()).toString());
            }
            AccountService.getInstance().saveUser(user);
            ToastUtil.showCenterToast("保存成功");
        } else if (event.isFinished()) {
            ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
        }
    }

    /**
     * Returns breakfast, lunch, supper and snack keys when all four parts are non-negative and
     * total exactly 100, else the 30/40/10/20 default. Example: 25, 25, 25, 25 is kept; 50, 40,
     * 10, 10 (total 110) and 110, -10, 0, 0 (a negative part) both become the default.
     */
    private JSONObject buildRatioJson(int part1, int part2, int part3, int part4) {
        JSONObject ratio = new JSONObject();
        if((part1 + part2 + part3 + part4) != 100 || part1 < 0 || part2 <0 || part3 < 0 || part4 < 0) {
            ratio = JsonUtils.parseJsonObject("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
        }else {
            try {
                ratio.put("breakfast", part1);
                ratio.put("lunch", part2);
                ratio.put("supper", part3);
                ratio.put("snack", part4);
            } catch (JSONException e) {
                ratio = JsonUtils.parseJsonObject("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
            }
        }
        return ratio;
    }

    /**
     * 加载饮食占比
     */
    private void loadRatio(String json) {
        // Rebuilds from scratch, so both the first load and the default button discard any unsaved
        // dragging.
        dietItems.clear();
        JSONObject obj = JsonUtils.parseJsonObject(json);
        // optInt gives 0 for a missing or non-numeric key, so partial JSON shows empty bars
        // instead of failing.
        int part1 = obj.optInt("breakfast");
        int part2 = obj.optInt("lunch");
        int part3 = obj.optInt("supper");
        int part4 = obj.optInt("snack");

        String[] dietTypes = getResources().getStringArray(R.array.home_diet_type);
        int[] drawableIds = new int[]{R.drawable.ic_home_breakfast, R.drawable.ic_home_lunch, R.drawable.ic_home_dinner, R.drawable.ic_home_extra};
        int[] ratio = new int[]{part1, part2, part3, part4};

        // Index i ties title i to drawable i and ratio i, so home_diet_type must list four titles
        // in breakfast, lunch, supper, snack order; refreshItems places items by those same
        // titles.
        for (int i = 0; i < dietTypes.length; i++) {
            DietScaleItem item = new DietScaleItem();
            item.setTitle(dietTypes[i]);
            item.setProgress(ratio[i]);
            item.setDrawable(drawableIds[i]);
            // Every reload clears all locks.
            item.setLocked(false);
            dietItems.add(item);
        }
        dietAdapter.notifyDataSetChanged();
    }

    private SeekBarListener seekBarListener = new SeekBarListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int startProgress, int progress, boolean fromUser, int itemId) {
            // Only user drags are redistributed; programmatic progress changes pass through
            // untouched.
            if (fromUser) {
                ArrayList<DietScaleItem> iniAdapter = new ArrayList<>();
                ArrayList<DietScaleItem> res = new ArrayList<>();
                int pi = 0;

                // iniAdapter gathers bars still free to absorb the change and res the fixed ones:
                // the dragged bar, then locked bars, then, when the drag grew, bars already at 0.
                // pi totals the fixed bars.
                iniAdapter.addAll(dietAdapter.getItems());
                pi = pi + progress;
                iniAdapter.get(itemId).setProgress(progress);
                res.add(iniAdapter.get(itemId));
                // remove(int) drops by index, so itemId must be the dragged bar's position in the
                // adapter's list; later removals are by object.
                iniAdapter.remove(itemId);

                ArrayList<DietScaleItem> tempAdapter = new ArrayList<>();
                // Loops run over a copy so removing from iniAdapter does not shift the indexes
                // being walked.
                tempAdapter.addAll(iniAdapter);

                for (int i = 0; i < tempAdapter.size(); i++) {
                    if (tempAdapter.get(i).isLocked()) {
                        pi = pi + tempAdapter.get(i).getProgress();
                        res.add(tempAdapter.get(i));
                        iniAdapter.remove(tempAdapter.get(i));
                    }
                }

                tempAdapter.clear();
                tempAdapter.addAll(iniAdapter);

                for (int i = 0; i < tempAdapter.size(); i++) {
                    // A bar at 0 has nothing left to give, so it drops out only when the dragged
                    // bar grows.
                    if (progress > startProgress && tempAdapter.get(i).getProgress() <= 0) {
                        pi = pi + tempAdapter.get(i).getProgress();
                        res.add(tempAdapter.get(i));
                        iniAdapter.remove(tempAdapter.get(i));
                    }
                }

                // Needs room left (pi under 100) and at least one free bar; otherwise the dragged
                // bar snaps back to startProgress.
                if (pi < 100 && res.size() <= 3) {
                    for (int i = 0; i < iniAdapter.size(); i++) {
                        // The last free bar takes the remainder, so the four bars total 100 after
                        // any accepted drag.
                        if (i == iniAdapter.size() - 1) {
                            iniAdapter.get(i).setProgress(100 - pi);
                        } else {
                            int j = iniAdapter.get(i).getProgress();
                            // Each other free bar moves by an equal share of the opposite change,
                            // with integer division truncating toward zero. Example: 30/40/10/20
                            // with breakfast dragged from 30 to 40: pi starts at 40, the share is
                            // (30 - 40) / 3 = -3, lunch becomes 37 (pi 77), supper 7 (pi 84), and
                            // snack, the last, gets 100 - 84 = 16.
                            j = j + (startProgress - progress) / iniAdapter.size();
                            // A share that would leave a bar at 0 or below sets it to 0, and one
                            // that would reach 100 is cut to what is left, so pi never passes 100
                            // and the last bar never goes negative.
                            if (j > 0) {
                                if (pi + j >= 100) {
                                    iniAdapter.get(i).setProgress(100 - pi);
                                    pi = 100;
                                } else {
                                    pi = pi + j;
                                    iniAdapter.get(i).setProgress(j);
                                }
                            } else {
                                pi = pi + 0;
                                iniAdapter.get(i).setProgress(0);
                            }
                        }
                    }
                    refreshItems(iniAdapter, res);
                } else {
                    // Restores the dragged bar to the value it had when the drag began.
                    dietItems.get(itemId).setProgress(startProgress);
                    dietAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    /**
     * 刷新进度条
     */
    private void refreshItems(ArrayList<DietScaleItem> ilist, ArrayList<DietScaleItem> nlist) {
        // Merges both halves and writes each item into the dietItems slot whose home_diet_type
        // title it carries, restoring meal order however the drag handler split them.
        ArrayList<DietScaleItem> tlist = new ArrayList<>();
        tlist.addAll(ilist);
        tlist.addAll(nlist);
        String[] dietTypes = getResources().getStringArray(R.array.home_diet_type);
        for (int i = 0; i < tlist.size(); i++) {
            if ((tlist.get(i).getTitle()).equals(dietTypes[0])) {
                dietItems.set(0, tlist.get(i));
            }
            if ((tlist.get(i).getTitle()).equals(dietTypes[1])) {
                dietItems.set(1, tlist.get(i));
            }
            if ((tlist.get(i).getTitle()).equals(dietTypes[2])) {
                dietItems.set(2, tlist.get(i));
            }
            if ((tlist.get(i).getTitle()).equals(dietTypes[3])) {
                dietItems.set(3, tlist.get(i));
            }
        }
        dietAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only resets the bars on screen; nothing is sent until Save.
                loadRatio("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs all four bars; with fewer, as when no user was loaded, the click does
                // nothing.
                if (dietItems.size() >= 4) {
                    saveRatio(dietItems.get(0).getProgress(), dietItems.get(1).getProgress(), dietItems.get(2).getProgress(), dietItems.get(3).getProgress());
                }
            }
        });
        dietAdapter.setListener(seekBarListener);
    }

}
