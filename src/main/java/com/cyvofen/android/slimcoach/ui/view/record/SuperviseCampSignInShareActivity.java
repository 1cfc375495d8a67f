/*
 * Shows a full-screen share card for a camp's sign-in record, built from an array of per-day
 * states and a money amount passed in through launch. initAfterData reads the extras, tallies the
 * states and finds the current user. onCreate then lays out the card and fills it from those
 * fields. When one of the share icons is tapped, onShare renders the card view to a bitmap and
 * hands it to the base class's share method for the chosen platform.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import adapter.ShareNumberBadgeAdapter;
import api.AccountService;
import app.prefs.AppPref;

public class SuperviseCampSignInShareActivity extends BaseShareActivity {

    private static final String EXTRA_SIGN_DATAS = "EXTRA_SIGN_DATAS";
    private static final String EXTRA_MONEY = "EXTRA_MONEY";

    /**
     * Day states found in the array. Any non-zero value counts as a signed day in signCount, and
     * only STATE_SIGNED and STATE_MAKEUP also count toward fullCount.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SIGNED = 1;
    private static final int STATE_MAKEUP = 3;

    private int[] signDatas;
    private int signCount;
    private int fullCount;
    private double money;

    private View shareView;
    private User user;

    /**
     * Every avatar state (loading, failed or empty URI) shows the default drawable. RGB_565 and
     * power-of-two sampling keep the decoded bitmap small, and it is cached both in memory and on
     * disk.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.user_avatar_default)
            .showImageOnLoading(R.drawable.user_avatar_default)
            .showImageForEmptyUri(R.drawable.user_avatar_default).cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * The array and amount travel as intent extras and are read back in initAfterData, where a
     * null array closes the page.
     */
    public static void launch(Context context, int[] signDatas, double money) {
        Intent intent = new Intent(context, SuperviseCampSignInShareActivity.class);
        intent.putExtra(EXTRA_SIGN_DATAS, signDatas);
        intent.putExtra(EXTRA_MONEY, money);
        context.startActivity(intent);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        signDatas = getIntent().getIntArrayExtra(EXTRA_SIGN_DATAS);
        money = getIntent().getDoubleExtra(EXTRA_MONEY, 0);

        // A missing array shows a toast and closes the page. The counts and user are left unset in
        // that case, and onCreate stops before the views.
        if (signDatas == null) {
            ToastUtil.showCenterToast(R.string.data_not_exist);
            finish();
        } else {
            // Counts are reset before the tally. For example, [1, 0, 3, 2] gives signCount 3, one
            // for each non-zero entry, and fullCount 2, from the 1 and the 3; the 2 adds only to
            // signCount.
            signCount = 0;
            fullCount = 0;
            for (int i = 0; i < signDatas.length; i++) {
                int state = signDatas[i];
                if (state != STATE_NONE) {
                    signCount++;
                    if (state == STATE_SIGNED || state == STATE_MAKEUP) {
                        fullCount++;
                    }
                }
            }

            // The cached user is preferred; otherwise the account saved in preferences is looked
            // up through AccountService.
            user = AppRoot.getUser();
            if (user == null) {
                user = AccountService.getInstance().queryUser(AppPref.getAccount());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFinishing() is true after the missing-data branch of initAfterData called finish().
        // Returning here keeps initShareView from reading the user and counts, which were never
        // set.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_supervise_camp_sign_in_share);
        this.initShareView();
    }

    private void initShareView() {
        shareView = findViewById(R.id.share_view);

        ImageView iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        TextView tv_share_date = (TextView) findViewById(R.id.tv_share_date);
        TextView tv_money = (TextView) findViewById(R.id.tv_money);

        ImageLoader.getInstance().displayImage(user.getAvatar(), iv_user_avatar, displayOptions);
        tv_user_name.setText(user.getNickname());

        // The date line is formatted from the two tallies, with signCount as the first argument
        // and fullCount as the second.
        tv_share_date.setText(getString(R.string.str_camp_share_date, signCount, fullCount));

        // The amount is shown with two decimals, so 12.5 reads as "12.50"; String.format uses the
        // default locale, which decides the decimal mark.
        tv_money.setText(getString(R.string.str_camp_money, String.format("%.2f", money)));

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close tap is logged to analytics before the page finishes.
                MobclickAgent.onEvent(appContext, "btn_sign_share_exit");
                finish();
            }
        });

        GridView gv_number = (GridView) findViewById(R.id.gv_number);
        // The raw state array, not the computed counts, is handed to the grid adapter.
        ShareNumberBadgeAdapter adapter = new ShareNumberBadgeAdapter(this, signDatas);
        gv_number.setAdapter(adapter);
    }

    public void onShare(View view) {
        // The card is captured once per tap, before the platform is known, so every branch shares
        // the same image. platform is set before each share call, and an id outside the four cases
        // shares nothing but still reaches checkAutoLogin.
        UMImage image = new UMImage(this, captureShareView());
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_share_weixin: {
                platform = SHARE_MEDIA.WEIXIN;
                shareToWeixin("", "", "", image);
            }
            break;
            case R.id.iv_share_friends: {
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareToWeixinCircle("", "", "", image);
            }
            break;
            case R.id.iv_share_qzone: {
                platform = SHARE_MEDIA.QZONE;
                shareToQzone("", "", "", image);
            }
            break;
            case R.id.iv_share_weibo: {
                platform = SHARE_MEDIA.SINA;
                shareToSina("瘦瘦--量身定制瘦身减肥方案~_~", image);
            }
            break;
        }
        checkAutoLogin();
    }

    private Bitmap captureShareView() {
        // The drawing cache is built, copied to an immutable RGB_565 bitmap, then destroyed. The
        // copy keeps the returned image apart from the cache released right after.
        shareView.buildDrawingCache(true);
        Bitmap bitmap = shareView.getDrawingCache(true).copy(Bitmap.Config.RGB_565, false);
        shareView.destroyDrawingCache();
        return bitmap;
    }

}
