/*
 * Shows a reward screen with up to two tappable banners, one for a coupon and one for a gift. The
 * two statuses, gid and title come from the launch intent in initBeforeData, and saveState and
 * restoreState carry the statuses and gid across recreation. initView sizes both banners, shows
 * each one only when its status is 1, and sets the action bar title. A tap on the coupon opens
 * MyWelfareListActivity, a tap on the gift opens SlimCampGetRewardActivity for gid, and a
 * successful GetRewardSuccessEvent closes the screen.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.GetRewardSuccessEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.MyWelfareListActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import listener.EmptyActionBarListener;

public class SlimCampWinnerListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = SlimCampWinnerListActivity.class.getSimpleName();

    /**
     * A value of 1 shows the coupon banner. Any other value hides it, including the default 0 when
     * the intent has no extra.
     */
    private int couponStatus;
    private int giftStatus;
    private String gid;
    private String title;

    /**
     * Passes no extras, so both statuses default to 0 and both banners stay hidden, while gid and
     * title stay null.
     */
    public static void startSimple(Context c) {
        Intent i = new Intent(c, SlimCampWinnerListActivity.class);
        c.startActivity(i);
    }

    public static void startWithStatus(Context c, int couponStatus, int giftStatus) {
        Intent i = new Intent(c, SlimCampWinnerListActivity.class);
        i.putExtra("couponStatus", couponStatus);
        i.putExtra("giftStatus", giftStatus);
        c.startActivity(i);
    }

    public static void startWithGid(Context c, String gid, int couponStatus, int giftStatus) {
        Intent i = new Intent(c, SlimCampWinnerListActivity.class);
        i.putExtra("gid", gid);
        i.putExtra("couponStatus", couponStatus);
        i.putExtra("giftStatus", giftStatus);
        c.startActivity(i);
    }

    /**
     * Same as startWithGid, plus a title that replaces the default action bar text.
     */
    public static void startWithGidAndTitle(Context c, String gid, int couponStatus, int giftStatus, String title){
        Intent i = new Intent(c, SlimCampWinnerListActivity.class);
        i.putExtra("gid", gid);
        i.putExtra("couponStatus", couponStatus);
        i.putExtra("giftStatus", giftStatus);
        i.putExtra("title", title);
        c.startActivity(i);
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        // Uses the same keys as the intent extras.
        savedInstanceState.putInt("couponStatus", couponStatus);
        savedInstanceState.putInt("giftStatus", giftStatus);
        savedInstanceState.putString("gid", gid);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        couponStatus = savedInstanceState.getInt("couponStatus");
        giftStatus = savedInstanceState.getInt("giftStatus");
        gid = savedInstanceState.getString("gid");
    }

    @Override
    protected void initBeforeData() {
        super.initBeforeData();
        couponStatus = getIntent().getIntExtra("couponStatus", 0);
        giftStatus = getIntent().getIntExtra("giftStatus", 0);
        gid = getIntent().getStringExtra("gid");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_slim_camp_winner_list);
        checkAutoLogin();
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        TextView coupon = (TextView) findViewById(R.id.tv_get_coupon);
        TextView gift = (TextView) findViewById(R.id.tv_get_gift);

        // The height is 0.36 of the banner's width. Example: a 1080 px screen at density 3 has
        // 30dp = 90 px, so (1080 - 90) * 0.36 = 356.4, which is truncated to 356 px.
        int imageHeight = (int) ((ViewUtil2.getScreenWidth(this) - ViewUtil2.dpToPx(this, 30.0F)) * 0.36);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
        // The 15dp side margins add up to the 30dp taken off the width above, so the height stays
        // tied to the banner's real width. The 20dp top margin spaces the banner from the view
        // above it.
        params.setMargins(ViewUtil2.dpToPx(this, 15.0F), ViewUtil2.dpToPx(this, 20.0F), ViewUtil2.dpToPx(this, 15.0F), 0);
        coupon.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
        params1.setMargins(ViewUtil2.dpToPx(this, 15.0F), ViewUtil2.dpToPx(this, 20.0F), ViewUtil2.dpToPx(this, 15.0F), 0);
        gift.setLayoutParams(params1);

        // The statuses are read before initView runs, because initBeforeData sets them from the
        // intent.
        if (1 == couponStatus) {
            coupon.setVisibility(View.VISIBLE);
        } else {
            coupon.setVisibility(View.GONE);
        }

        if (1 == giftStatus) {
            gift.setVisibility(View.VISIBLE);
        } else {
            gift.setVisibility(View.GONE);
        }

        // Listeners are set on hidden banners as well, but a GONE view cannot be tapped, so only
        // the visible ones respond.
        coupon.setOnClickListener(this);
        gift.setOnClickListener(this);

    }


    /**
     * Makes the action bar's left button finish the screen and sets the title. A null or empty
     * title falls back to the fixed default text.
     */
    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
        if (TextUtils.isEmpty(title)) {
            actionBar.setTitle("减肥营");
        } else {
            actionBar.setTitle(title);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_coupon:
                startActivity(new Intent(this, MyWelfareListActivity.class));
                break;
            case R.id.tv_get_gift:
                // gid is passed as is and stays null when the screen was started through
                // startSimple or startWithStatus.
                SlimCampGetRewardActivity.startWithGroup(this, gid);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen once a reward is claimed successfully, and a failed event leaves it open.
     */
    public void onEventMainThread(GetRewardSuccessEvent event) {
        if (event.isEnabled()) {
            finish();
        }
    }
}
