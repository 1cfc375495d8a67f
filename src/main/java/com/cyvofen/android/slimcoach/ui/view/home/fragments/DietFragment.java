/*
 * Shows today's meal schemes as list rows, each with a calorie range, the dish names, three
 * buttons and a stamp for what was recorded for that meal. On each resume with a logged-in user it
 * turns the target calorie into a level, asks SchemeManager for the food schemes and reads the
 * meal reminder switch. The schemes arrive through EventBus as a HomeFoodSchemeEvent and replace
 * the list the adapter shares. Rows read today's record from SchemeManager on every bind, so a
 * HomeSchemeDataEvent that calls notifyDataSetChanged redraws icons and stamps from the stored
 * state. The not-eaten and perfect buttons upload a record through markMeal, while the other
 * button, the row and the alarm area open further screens.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.RecordSyncManager;
import api.SchemeManager;

import app.db.AlarmDatabase;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeFoodScheme;
import com.cyvofen.android.slimcoach.event.HomeFoodSchemeEvent;
import com.cyvofen.android.slimcoach.event.HomeSchemeDataEvent;
import com.cyvofen.android.slimcoach.db.entity.FoodSchemeDetail;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.UserScheme;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.AlarmNewActivity;
import com.cyvofen.android.slimcoach.ui.widget.ListViewForScrollView;
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.ClickThrottle;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.view.home.DietSchemeActivity;
import com.cyvofen.android.slimcoach.ui.view.home.RecordElseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DietFragment extends FragBase implements View.OnClickListener {

    /**
     * The same list instance the adapter reads; the HomeFoodSchemeEvent handler clears and refills
     * it in place.
     */
    private List<HomeFoodScheme> schemeList;
    private FoodSchemeAdapter schemeAdapter;
    private ListView schemeListView;
    private LinearLayout alarmLayout;
    private TextView remindSwitchText;

    public static DietFragment newInstance() {
        return new DietFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so both onEventMainThread methods receive
        // events on the main thread for the fragment's whole life, not only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_home_diet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        remindSwitchText = (TextView) view.findViewById(R.id.tv_remind_switch);
        alarmLayout = (LinearLayout) view.findViewById(R.id.lly_alarm);
        schemeListView = (ListViewForScrollView) view.findViewById(R.id.lv_content);

        alarmLayout.setOnClickListener(this);

        // The adapter starts with an empty list and shows no rows until the first scheme event
        // arrives.
        schemeList = new ArrayList<HomeFoodScheme>();
        schemeAdapter = new FoodSchemeAdapter(getActivity(), schemeList);
        schemeListView.setAdapter(schemeAdapter);
    }

    /**
     * A successful save that carries a record only redraws the rows; getView then reads each
     * meal's record again, which updates the buttons and stamps.
     */
    public void onEventMainThread(HomeSchemeDataEvent event) {
        if (event.isSuccess()) {
            if (event.getRecord() != null) {
                schemeAdapter.notifyDataSetChanged();
            }
        } else if (event.isNetworkError()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    /**
     * Only scheme type 0 events are handled; other types are ignored whether they succeed or fail.
     * A successful event replaces every row with the delivered schemes.
     */
    public void onEventMainThread(HomeFoodSchemeEvent event) {
        if (event.getSchemeType() == 0) {
            if (event.isSuccess()) {
                schemeList.clear();
                schemeList.addAll(event.getSchemes());
                schemeAdapter.notifyDataSetChanged();
            } else if (event.isNetworkError()) {
                ToastUtil.show(R.string.network_error);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing loads while logged out, so the list keeps its previous rows and the switch text
        // its previous value.
        if (AppRoot.isLoggedIn()) {
            // The target calorie for the user's weight at this moment is turned into a level for
            // loadFoodSchemes. The result arrives later as a HomeFoodSchemeEvent.
            int targetcCal = CalorieUtil.getTargetCalorie(
                    AppRoot.getUser(),
                    RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis())
            );

            schemeListView.setFocusable(false);
            SchemeManager.getInstance().loadFoodSchemes(0,
                    CalorieUtil.getCalorieLevel(targetcCal), 0);

            // Reset on every resume, so a change made in the reminder screen shows on return.
            remindSwitchText.setText(isRemindEnabled() ? getResources().getString(R.string.str_common_open)
                    : getResources().getString(R.string.str_common_close));
        }

    }

    /**
     * Opens AlarmDatabase, reads the meal alarm flag for the current user and closes it again on
     * each call, so no connection is held between resumes.
     */
    private boolean isRemindEnabled() {
        String userId = AppRoot.getUser().getUserId();
        AlarmDatabase.init(context);
        boolean isOpen = AlarmDatabase.isMealAlarmEnabled(userId);
        AlarmDatabase.close();
        return isOpen;
    }

    @Override
    public void onClick(View v) {
        // Every click routed here opens the recipe reminder screen; in this file only alarmLayout
        // registers this listener.
        MobclickAgent.onEvent(context, "clk_remind");
        Intent intent = new Intent(getActivity(), AlarmNewActivity.class);
        intent.putExtra(AlarmNewActivity.EXTRA_ALARM_TYPE_KEY, AlarmNewActivity.TYPE_RECIPE);
        startActivity(intent);
    }

    class FoodSchemeAdapter extends BaseAdapter {

        /**
         * Context used to inflate rows and load the stamp animation; onViewCreated passes the
         * activity.
         */
        Context context;
        private List<HomeFoodScheme> schemes;

        @Override
        public Object getItem(int position) {
            return getScheme(position);
        }

        public FoodSchemeAdapter(Context context, List<HomeFoodScheme> list) {
            this.context = context;
            this.schemes = list;
        }

        @Override
        public int getCount() {
            return schemes.size();
        }

        public HomeFoodScheme getScheme(int position) {
            return schemes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when there is no recycled view, and the ViewHolder in its tag
            // keeps the looked-up views. Because of this, every bind must set each icon and the
            // stamp again, or the recycled row's state shows through.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_diet_fragment, null);
                holder = new ViewHolder();
                holder.rootLayout = (ViewGroup) convertView.findViewById(R.id.lly_root);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.iv_left);
                holder.middleIcon = (ImageView) convertView.findViewById(R.id.iv_mid);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right);
                holder.stampIcon = (ImageView) convertView.findViewById(R.id.iv_background_stamp);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final HomeFoodScheme scheme = getScheme(position);
            final UserScheme userScheme = scheme.getUserScheme();
            int proportion = 0;
            final ImageView backgroundStamp = holder.stampIcon;
            // Today's record for this meal is looked up on every bind, with the date built from
            // the current time.
            SchemeRecord oldRecord = SchemeManager.getInstance().findRecord(userScheme.getMealType(),
                    DateUtil.formatDate(DateUtil.getCurrentTime()));

            // meal type 1 breakfast, 2 lunch, 3 dinner; record status 1 not eaten, 2 perfect, 3 other
            if (userScheme.getMealType() == 1) {
                // Breakfast takes 30 percent of the daily range below. In each meal branch the
                // pressed (_p) drawable marks the recorded state: value 1 presses the left button,
                // 2 the middle one and 3 the right one.
                proportion = 30;
                if (oldRecord != null) {
                    if (oldRecord.getValue() == 1) {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_breakfast_p));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_no_breakfast);
                    } else if (oldRecord.getValue() == 2) {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_breakfast));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect_p));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_get);
                    } else if (oldRecord.getValue() == 3) {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_breakfast));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other_p));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_other);
                    } else {
                        // Any record value other than 1, 2 or 3 also presses the right button but
                        // shows the too-much stamp.
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_breakfast));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other_p));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_toomuch);
                    }
                } else {
                    // With no record today, no button is pressed and the stamp is hidden; the
                    // stamp's tag still keeps its last resource id.
                    holder.leftIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_home_btn_breakfast));
                    holder.middleIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_home_btn_perfect));
                    holder.rightIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_home_btn_other));

                    backgroundStamp.setVisibility(View.GONE);
                }
            } else if (userScheme.getMealType() == 2) {
                // Lunch takes 50 percent and follows the same icon and stamp rules with the lunch
                // drawables.
                proportion = 50;
                if (oldRecord != null) {
                    if (oldRecord.getValue() == 1) {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_lunch_p));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_no_lunch);
                    } else if (oldRecord.getValue() == 2) {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_lunch));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect_p));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_get);
                    } else if (oldRecord.getValue() == 3) {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_lunch));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other_p));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_other);
                    } else {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_lunch));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other_p));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_toomuch);
                    }
                } else {
                    holder.leftIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_home_btn_lunch));
                    holder.middleIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_home_btn_perfect));
                    holder.rightIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_home_btn_other));

                    backgroundStamp.setVisibility(View.GONE);
                }
            } else if (userScheme.getMealType() == 3) {
                // Dinner takes 20 percent. A meal type outside 1 to 3 matches no branch, so
                // proportion stays 0, the amount reads 0-0kcal, and the icons and stamp keep what
                // the recycled view last showed.
                proportion = 20;
                if (oldRecord != null) {
                    if (oldRecord.getValue() == 1) {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_dinner_p));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_no_dinner);
                    } else if (oldRecord.getValue() == 2) {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_dinner));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect_p));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_get);
                    } else if (oldRecord.getValue() == 3) {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_dinner));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other_p));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_other);
                    } else {
                        holder.leftIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_dinner));
                        holder.middleIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_perfect));
                        holder.rightIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_home_btn_other_p));

                        showStamp(backgroundStamp, R.drawable.ic_emblem_toomuch);
                    }
                } else {
                    holder.leftIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_home_btn_dinner));
                    holder.middleIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_home_btn_perfect));
                    holder.rightIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_home_btn_other));

                    backgroundStamp.setVisibility(View.GONE);
                }
            }

            holder.titleText.setText(userScheme.getName());

            int minCal = 0;
            int maxCal = 0;

            // Fixed daily range by plan type, scaled by the meal's share with integer division.
            // For example, plan 2 at lunch gives 1400 * 50 / 100 = 700 and 1800 * 50 / 100 = 900,
            // shown as 700-900kcal. Any plan type other than 1 or 2 uses 1200 to 1400.
            if (userScheme.getPlanType() == 1) {
                minCal = 1800 * proportion / 100;
                maxCal = 2200 * proportion / 100;
            } else if (userScheme.getPlanType() == 2) {
                minCal = 1400 * proportion / 100;
                maxCal = 1800 * proportion / 100;
            } else {
                minCal = 1200 * proportion / 100;
                maxCal = 1400 * proportion / 100;
            }

            holder.amountText.setText(minCal + "-" + maxCal + "kcal");

            holder.contentText.setText(buildDetailText(scheme.getFoodSchemeDetailList()));

            // New listeners are made on every bind, so they point at this position's scheme and
            // stamp even after the view is recycled.
            holder.leftIcon.setOnClickListener(new NotEatenClickListener(this, userScheme, backgroundStamp, holder));

            holder.middleIcon.setOnClickListener(new PerfectClickListener(this, userScheme, backgroundStamp, holder));

            holder.rootLayout.setOnClickListener(new SchemeItemClickListener(this, scheme));

            holder.rightIcon.setOnClickListener(new OtherClickListener(this, userScheme));
            return convertView;
        }

        /**
         * Binding path: the stamp is set without animation, so scrolling and redraws never replay
         * it.
         */
        private void showStamp(ImageView backgroundStamp, int resid) {
            showStampWithAnimation(backgroundStamp, resid, false);
        }

        /**
         * The ImageView's tag stores the last stamp resource id. The animation runs only when
         * enableAni is set and the id changes; otherwise the stamp simply becomes visible. Hiding
         * the stamp leaves the tag in place, so marking a meal again with the same stamp shows it
         * without animating.
         */
        final void showStampWithAnimation(final ImageView backgroundStamp, int resid, boolean enableAni) {
            Integer stampType = (Integer) backgroundStamp.getTag();
            boolean changeUserStamp = (stampType == null) || (stampType.intValue() != resid);
            backgroundStamp.setImageResource(resid);
            backgroundStamp.setTag(Integer.valueOf(resid));

            if (changeUserStamp && enableAni) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_scheme_execute_background_stamp);
                // While animating, the stamp is made visible only when the animation starts, not
                // before.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        backgroundStamp.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                backgroundStamp.startAnimation(animation);
            } else {
                backgroundStamp.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Joins the dish names with '+': names A, B and C give A+B+C, a single name gives just
         * that name, and an empty list gives an empty string.
         */
        private String buildDetailText(List<FoodSchemeDetail> list) {
            StringBuilder contentBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    contentBuilder.append("+").append(list.get(i).getName());
                } else {
                    contentBuilder.append(list.get(i).getName());
                }
            }
            return contentBuilder.toString();
        }

        class ViewHolder {
            ViewGroup rootLayout;
            TextView titleText, amountText, contentText;
            ImageView leftIcon, rightIcon, middleIcon, stampIcon;

            /**
             * Private, but the enclosing adapter can still create it because it is a nested class.
             */
            private ViewHolder() {}
        }
    }


    /**
     * Marks today's meal with a state (1 not eaten, 2 perfect) as the sport page marks its scheme:
     * no repeated tap, a connection, a scheme that needs no reset; the stamp changes with its
     * animation and the row's buttons follow when the saved record comes back.
     */
    private void markMeal(FoodSchemeAdapter adapter, UserScheme userScheme, int state, int calories,
                          ImageView stamp, int stampId) {
        // Each check stops the tap, in this order: a rapid repeat first, so a double tap is
        // dropped without a toast, then a missing network connection, then a scheme that must be
        // reset.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        if (!NetWork.isConnected(context)) {
            ToastUtil.showResource(R.string.network_error);
            return;
        }
        if (CalorieUtil.needResetScheme(context)) {
            ToastUtil.showText(getResources().getString(R.string.str_home_reset_scheme));
            return;
        }
        // The time goes as whole seconds. The stamp animates as soon as the call returns, without
        // waiting for a reply.
        SchemeManager.getInstance().uploadRecord(0, userScheme.getMealType(), state, calories,
                System.currentTimeMillis() / 1000);
        adapter.showStampWithAnimation(stamp, stampId, true);
    }

    /** 没吃: 该餐记为 1, 换上该餐的没吃印章 */
    private class NotEatenClickListener implements View.OnClickListener {
        private final FoodSchemeAdapter adapter;
        private final UserScheme userScheme;
        private final ImageView stamp;

        NotEatenClickListener(FoodSchemeAdapter adapter, UserScheme userScheme, ImageView stamp,
                              FoodSchemeAdapter.ViewHolder holder) {
            this.adapter = adapter;
            this.userScheme = userScheme;
            this.stamp = stamp;
        }

        @Override
        public void onClick(View v) {
            int mealType = userScheme.getMealType();
            // Picks the not-eaten stamp by meal type, with any type other than 1 or 2 getting the
            // dinner stamp; calories are sent as 0.
            markMeal(adapter, userScheme, 1, 0, stamp, mealType == 1 ? R.drawable.ic_emblem_no_breakfast
                    : mealType == 2 ? R.drawable.ic_emblem_no_lunch : R.drawable.ic_emblem_no_dinner);
        }
    }

    /** 完美: 该餐记为 2, 热量为当天目标的该餐份额 (早 30%, 午 50%, 晚 20%) */
    private class PerfectClickListener implements View.OnClickListener {
        private final FoodSchemeAdapter adapter;
        private final UserScheme userScheme;
        private final ImageView stamp;

        PerfectClickListener(FoodSchemeAdapter adapter, UserScheme userScheme, ImageView stamp,
                             FoodSchemeAdapter.ViewHolder holder) {
            this.adapter = adapter;
            this.userScheme = userScheme;
            this.stamp = stamp;
        }

        @Override
        public void onClick(View v) {
            int mealType = userScheme.getMealType();
            // Calories are the user's current target times the meal's share, not the fixed plan
            // table shown in the row. For example, a target of 1500 at lunch uploads 1500 * 50 /
            // 100 = 750. Any meal type other than 1 or 2 takes the dinner share.
            int targetCal = CalorieUtil.getTargetCalorie(AppRoot.getUser(),
                    RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis()));
            int proportion = mealType == 1 ? 30 : mealType == 2 ? 50 : 20;
            markMeal(adapter, userScheme, 2, targetCal * proportion / 100, stamp, R.drawable.ic_emblem_get);
        }
    }

    /** 其他: 记录该餐吃的其他食物 */
    private class OtherClickListener implements View.OnClickListener {
        private final UserScheme userScheme;

        OtherClickListener(FoodSchemeAdapter adapter, UserScheme userScheme) {
            this.userScheme = userScheme;
        }

        @Override
        public void onClick(View v) {
            // Only the reset check runs here; unlike markMeal there is no throttle or network
            // check before RecordElseActivity opens.
            if (CalorieUtil.needResetScheme(context)) {
                ToastUtil.showText(getResources().getString(R.string.str_home_reset_scheme));
                return;
            }
            Intent intent = new Intent(getActivity(), RecordElseActivity.class);
            // The meal type is unboxed to an int, and the date is today's date id from the current
            // time.
            intent.putExtra(RecordElseActivity.EXTRA_RECORD_TYPE, userScheme.getMealType().intValue());
            intent.putExtra(RecordElseActivity.EXTRA_RECORD_DATE, DateUtil.toDateId(System.currentTimeMillis()));
            startActivity(intent);
        }
    }

    /** 该餐的食谱详情 */
    private class SchemeItemClickListener implements View.OnClickListener {
        private final HomeFoodScheme scheme;

        SchemeItemClickListener(FoodSchemeAdapter adapter, HomeFoodScheme scheme) {
            this.scheme = scheme;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), DietSchemeActivity.class);
            // The whole HomeFoodScheme goes under the key value for DietSchemeActivity.
            intent.putExtra("value", scheme);
            startActivity(intent);
        }
    }
}
