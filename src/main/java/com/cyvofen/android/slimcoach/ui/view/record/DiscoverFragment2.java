/*
 * Hosts a four-page discover screen in a ViewPager tied to a TabLayout, plus a new-message badge
 * and a floating ad image. onCreateView inflates the themed layout, builds the pages through
 * initViews and registers with EventBus, and onDestroy unregisters. The onEventMainThread
 * overloads refresh the badge on NewMessageEvent, collapse the ad on ExpandAdEvent, and show and
 * wire the ad on CommerceListEvent. The ad collapses on list scroll or a collapse event and
 * re-expands on its first tap. The static adExpanded flag and the static fragments list are shared
 * by every instance and outlive re-creation.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.event.CommerceListEvent;
import com.cyvofen.android.slimcoach.event.ExpandAdEvent;
import com.cyvofen.android.slimcoach.event.NewMessageEvent;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.service.SavePushDataService;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverActivityFragment;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverGroupFragment;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverMomentsFragment;
import com.cyvofen.android.slimcoach.ui.view.record.fragments.DiscoverPrimeFragment;
import com.cyvofen.android.slimcoach.ui.widget.AdImageView;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.CommerceManager;

import app.prefs.AppPref;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class DiscoverFragment2 extends FragBase implements View.OnClickListener, AbsListView.OnScrollListener {

    private static final String TAG = DiscoverFragment2.class.getSimpleName();
    /**
     * Static, so it is shared by all instances. True means expanded, and a tap opens the ad; false
     * means collapsed, and a tap only expands it again.
     */
    private static boolean adExpanded = true;
    private DiscoverPagerAdapter pagerAdapter;
    /**
     * Indexed by page position, and its length is the adapter's page count, so it must stay
     * aligned with the four fragments added in initViews.
     */
    private String[] tabTitles = {"精选",
            "瘦友圈",
            "小组",
            "活动"};
    /**
     * Static and rebuilt on every initViews. The adapter's instantiateItem overwrites its entries,
     * so index 1 refers to the moments page the ViewPager actually shows.
     */
    private static List<Fragment> fragments;
    private ViewPager viewPager;
    private TextView newMessageView;
    private AdImageView adView;

    @Override
    protected void saveState(Bundle b) {
        super.saveState(b);
        LogUtils.debug(TAG, "saveInputs");
    }

    @Override
    protected void restoreState(Bundle b) {
        super.restoreState(b);
        LogUtils.debug(TAG, "restoreInputs");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clones the inflater over DiscoverFragmentTheme, so the inflated views take that theme
        // whatever the host activity's theme is.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.DiscoverFragmentTheme));
        View view = inflater.inflate(R.layout.fragment_discover2, null, false);
        initViews(view);

        // Must stay paired with the unregister in onDestroy. The handlers are the
        // onEventMainThread overloads below.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initViews(View parent) {
        // Order fixes positions 0 to 3 to match tabTitles. Position 1 must stay
        // DiscoverMomentsFragment, because the tab click listener casts fragments.get(1).
        fragments = new ArrayList<>();
        fragments.add(new DiscoverPrimeFragment());
        fragments.add(new DiscoverMomentsFragment());
        fragments.add(new DiscoverGroupFragment());
        fragments.add(new DiscoverActivityFragment());

        newMessageView = (TextView) parent.findViewById(R.id.actionbar_tv_left_tip);
        View messageBoxView = parent.findViewById(R.id.actionbar_iv_left);
        messageBoxView.setOnClickListener(this);

        // Uses the child fragment manager, so the pages live inside this fragment's lifecycle.
        pagerAdapter = new DiscoverPagerAdapter(getChildFragmentManager(), fragments);
        viewPager = (ViewPager) parent.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) parent.findViewById(R.id.indicator);
        // Creates one tab per adapter page, titled by getPageTitle, so the tabs already exist when
        // the reflection loop below runs.
        tabLayout.setupWithViewPager(viewPager);

        ViewUtil2.setTabMargins(tabLayout, 12, 12);

        // With four pages, a limit of 3 keeps every other page alive, so switching tabs never
        // destroys one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

        // Stays at the layout's visibility until a matching CommerceListEvent makes it visible.
        adView = (AdImageView) parent.findViewById(R.id.iv_adv);

        //load ad
        CommerceManager.getInstance().loadCommerceByFocus("explore");

        // Reaches the "view" field of each Tab (support 28's name for the tab's view) by reflection
        // to add a click listener per tab. If reflection fails, the exception is printed and that
        // tab keeps its default behaviour. A null tab or view returns and skips all later tabs.
        for (int i = 0; i <tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null == tab) {
                return;
            }
            Class<?> c = tab.getClass();
            try {
                Field field = c.getDeclaredField("view");
                field.setAccessible(true);
                final View tabView = (View) field.get(tab);
                if (null == tabView) {
                    return;
                }
                tabView.setTag(Integer.valueOf(i));//标记tab的顺序
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position from the view's tag rather than the loop variable.
                        int position = (Integer)tabView.getTag();
                        LogUtils.debug(TAG, "tab position = " + position);

                        // Only the second tab reacts to taps beyond normal selection: its moments
                        // list scrolls back to the top.
                        if (1 == position) { //瘦友圈
                            ((DiscoverMomentsFragment)fragments.get(1)).scrollToTop();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, because message counts can change while the fragment is paused.
        startPushService();
        updateMessageBadge();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_iv_left:
                MobclickAgent.onEvent(getActivity(), "clk_MessageBox");
                MessageBoxActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    private void startPushService() {
        // Starts SavePushDataService with argument 3 only when the stored token differs from
        // "string_default" and the fragment is attached.
        if (!"string_default".equals(AppPref.getToken())) {
            if (getActivity() != null) {
                Intent intent = SavePushDataService.createIntent(getActivity(), 3);
                getActivity().startService(intent);
            }
        }
    }

    public void onEventMainThread(NewMessageEvent event) {
        LogUtils.debug(TAG, "NewMessageEvent : " + AppRoot.getNewMessageCounts()[0]);
        updateMessageBadge();
    }

    /**
     * Uses element 0 of AppRoot.getNewMessageCounts(). A count of 150 shows the max-number string,
     * 7 shows "7", and 0 or a negative count hides the badge. The null check covers calls made
     * before onCreateView.
     */
    private void updateMessageBadge() {
        if (newMessageView != null) {
            long count = AppRoot.getNewMessageCounts()[0];
            if (count > 99) {
                newMessageView.setVisibility(View.VISIBLE);
                newMessageView.setText(AppRoot.getContext().getResources().getString(R.string.other_user_info_new_been_praised_max_number));
            } else if (count > 0){
                newMessageView.setVisibility(View.VISIBLE);
                newMessageView.setText(String.valueOf(count));
            } else {
                newMessageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll-state change on a list using this listener collapses a visible, expanded ad
        // once. Clearing the flag stops later scrolls from shaking it again.
        if (adView.getVisibility() == View.VISIBLE && adExpanded) {
            adExpanded = false;
            ViewUtil2.shakeView(adView, adExpanded);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    public void onEventMainThread(ExpandAdEvent event) {
        // Same collapse as on scroll, but only when the event asks for it.
        if (event.shouldCollapse()) {
            if (adView.getVisibility() == View.VISIBLE && adExpanded) {
                adExpanded = false;
                ViewUtil2.shakeView(adView, adExpanded);
            }
        }
    }

    public void onEventMainThread(final CommerceListEvent event) {
        LogUtils.debug("--------", "onEventMainThread CommerceListEvent discover");

        // Acts only when the extra message is empty, the event is enabled, the list is non-null
        // and the error-message field equals "explore", the focus passed to loadCommerceByFocus.
        // Events for other focuses, or an empty list, leave the ad unchanged.
        if (TextUtils.isEmpty(event.getExtraMessage())) {
            if (event.isEnabled() && event.getServices() != null && "explore".equals(event.getErrorMessage())) {
                if (!event.getServices().isEmpty()) {
                    adView.setVisibility(View.VISIBLE);
                    adView.setAd(false);

                    // Only the first service is displayed and used for clicks.
                    final ServiceInfo info = event.getServices().get(0);
                    final String imageUrl = info.getImageUrl();

                    ImageLoader.getInstance().displayImage(imageUrl, adView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // For URLs ending in ".gif", the decoded static bitmap is replaced by
                            // a GifDrawable built from the disk-cached file so the image animates.
                            // If the file is not cached, the static frame remains. An IOException
                            // is only logged.
                            if (imageUrl.endsWith(".gif")) {
                                try {
                                    File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                    if (file != null && file.exists()) {
                                        GifDrawable gifDrawable = new GifDrawable(file);
                                        adView.setImageDrawable(gifDrawable);
                                    }
                                } catch (IOException e) {
                                    LogUtils.error(context, TAG, "CommerceListEvent", e);
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the expanded ad logs the event and hands the service to
                            // AdClickHandler. A tap on a collapsed ad only expands it.
                            if (adExpanded) {
                                MobclickAgent.onEvent(getActivity(), "btn_discovery_floatad");
                                AdClickHandler.handleClick(getActivity(), info);
                            } else {
                                adExpanded = true;
                                ViewUtil2.shakeView(adView, adExpanded);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Serves pages from the shared list and titles from tabTitles.
     */
    private class DiscoverPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        private DiscoverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private DiscoverPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Stores the fragment the manager actually returned, which may be a restored instance
            // rather than the one created in initViews.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from tabTitles, not from the fragment list.
            return tabTitles.length;
        }

    }

}
