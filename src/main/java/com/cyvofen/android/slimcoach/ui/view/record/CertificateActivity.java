/*
 * Shows a challenge certificate from the RankListInfoBean passed in the "bean" extra. It fills in
 * the title, a rank-based message, badge image and name, the end date, and the current user's
 * avatar and nickname. Sharing captures the root view as a bitmap while the close button and share
 * bar are hidden, then hands the image to the BaseShareActivity share method for the tapped
 * platform.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.BaseShareActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class CertificateActivity extends BaseShareActivity implements View.OnClickListener {
    private View rootView;
    private TextView closeView;
    private TextView titleView;
    private TextView contentView;
    private ImageView headView;
    private TextView nicknameView;
    private ImageView placingView;
    private TextView timeView;
    private TextView stampView;
    private LinearLayout shareContentLayout;
    private RankListInfoBean rankInfo;
    /**
     * Shows the default avatar when the user has no avatar URI or loading fails.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.user_avatar_default)
            .showImageOnFail(R.drawable.user_avatar_default)
            .build();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_certificate);
        // Read before fillCertificate. When it is null, the certificate fields keep their layout
        // defaults and only the user's avatar and name are filled.
        rankInfo = (RankListInfoBean) getIntent().getExtras().getSerializable("bean");
        // Only looks up the views and attaches the close click listener; no dialog is built.
        createPasswordTipDialog();
        fillCertificate();
    }

    private void createPasswordTipDialog() {
        closeView = (TextView) findViewById(R.id.tv_close);
        closeView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        TextView certificateSeasonView = (TextView) findViewById(R.id.tv_certificate_season);
        headView = (ImageView) findViewById(R.id.iv_head);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        contentView = (TextView) findViewById(R.id.tv_content);
        placingView = (ImageView) findViewById(R.id.iv_placing);
        stampView = (TextView) findViewById(R.id.tv_stamp);
        timeView = (TextView) findViewById(R.id.tv_time);
        shareContentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
        rootView = findViewById(R.id.llyt_root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The credential event is logged on every resume. Page start and end are paired with
        // onPause.
        MobclickAgent.onEvent(this, "pg_credential_share");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void fillCertificate() {
        if (rankInfo != null) {
            titleView.setText(rankInfo.getData().getNew_title());
            String formatText = buildContentText(rankInfo);
            contentView.setText(formatText);
            placingView.setImageDrawable(buildBadgeDrawable(rankInfo));
            stampView.setText(buildBadgeName(rankInfo));
            timeView.setText(TimeUtils.formatTime(rankInfo.getData().getEnd_time(), "yyyy-MM-dd"));
        }

        User user = AppRoot.getUser();
        if (user != null) {
            ImageLoader.getInstance(). displayImage(user.getAvatar(), headView , avatarOptions);
            nicknameView.setText(user.getNickname());
        }
    }

    private String buildContentText(RankListInfoBean rankInfo) {
        String content;
        // The share beaten is (total − rank) / total, truncated to whole percent. For example,
        // rank 12 of 500 gives 488/500 = 0.976, shown as 97%. totalNum is the challenge span in
        // whole days, since the times are millisecond values divided by 86400000.
        String percent = formatPercent(rankInfo.getData().getTotal_num() - rankInfo.getData().getRank(), rankInfo.getData().getTotal_num(), 0);
        int totalNum = (int) ((rankInfo.getData().getEnd_time() - rankInfo.getData().getStart_time()) / 86400000L);
        // Rank 1 gets a fixed 100% message. Any other rank below 11 shows rank and percent, 11 to
        // 200 show only the percent, and everything else shows the day count.
        if (rankInfo.getData().getRank() == 1) {
            // 第一名
            content = "        在本次挑战中获得第1名,战胜了100%的参与者";
        } else if (rankInfo.getData().getRank() < 11) {
            // 1-10名
            content = "        在本次挑战中获得第" + rankInfo.getData().getRank() + "名,战胜了" + percent + "的参与者";
        } else if (rankInfo.getData().getRank() < 201) {
            // 11-200名
            content = "        在本次挑战中,战胜了" + percent + " 的参与者";
        } else {
            content = "        成功挑战了自己，在瘦瘦完成坚持韧性减肥" + totalNum + "天的挑战！";
        }
        return content;
    }

    private Drawable buildBadgeDrawable(RankListInfoBean rankInfo) {
        Drawable drawable;
        // Ranks 1, 2 and 3 each get their own badge. 4–10, 11–20, 21–30 and 31–200 share a badge
        // per tier, and any other rank, including 0 or less, gets ic_certificate_8.
        if (rankInfo.getData().getRank() == 1) {
            // 第一名
            drawable = getResources().getDrawable(R.drawable.ic_certificate_1);
        } else if (rankInfo.getData().getRank() == 2) {
            drawable = getResources().getDrawable(R.drawable.ic_certificate_2);
        } else if (rankInfo.getData().getRank() == 3) {
            drawable = getResources().getDrawable(R.drawable.ic_certificate_3);
        } else if ((rankInfo.getData().getRank() > 3) && (rankInfo.getData().getRank() <= 10)) {
            drawable = getResources().getDrawable(R.drawable.ic_certificate_4);
        } else if ((rankInfo.getData().getRank() > 10) && (rankInfo.getData().getRank() <= 20)) {
            drawable = getResources().getDrawable(R.drawable.ic_certificate_5);
        } else if ((rankInfo.getData().getRank() > 20) && (rankInfo.getData().getRank() <= 30)) {
            drawable = getResources().getDrawable(R.drawable.ic_certificate_6);
        } else if ((rankInfo.getData().getRank() > 30) && (rankInfo.getData().getRank() <= 200)) {
            drawable = getResources().getDrawable(R.drawable.ic_certificate_7);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_certificate_8);
        }
        return drawable;
    }

    private String buildBadgeName(RankListInfoBean rankInfo) {
        String badge = "";
        // Uses the same tier limits as buildBadgeDrawable, except that ranks 1–3 share one name.
        // Ranks that fit no tier get the challenge badge, and the result always has the "获得一枚 "
        // prefix.
        if ((rankInfo.getData().getRank() > 0) && (rankInfo.getData().getRank() <= 3)) {
            badge = "荣耀瘦神勋章";
        } else if ((rankInfo.getData().getRank() > 3) && (rankInfo.getData().getRank() <= 10)) {
            badge = "荣耀瘦仙勋章";
        } else if ((rankInfo.getData().getRank() > 10) && (rankInfo.getData().getRank() <= 20)) {
            badge = "荣耀瘦圣勋章";
        } else if ((rankInfo.getData().getRank() > 20) && (rankInfo.getData().getRank() <= 30)) {
            badge = "荣耀瘦星勋章";
        } else if ((rankInfo.getData().getRank() > 30) && (rankInfo.getData().getRank() <= 200)) {
            badge = "荣耀坚持勋章";
        } else {
            badge = "荣耀挑战勋章";
        }
        return "获得一枚 " + badge;
    }


    public void onShare(View v) {
        // The bitmap is captured before the platform switch, so an unmatched view id still
        // captures one. platform is set for the base class, and checkAutoLogin runs after every
        // tap.
        UMImage image = new UMImage(this, captureCertificate());
        switch (v.getId()) {
            case R.id.iv_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                shareToWeixin("", "", "", image);
                break;
            case R.id.iv_penyouquan:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareToWeixinCircle("", "", "", image);
                break;
            case R.id.iv_qzone:
                platform = SHARE_MEDIA.QZONE;
                shareToQzone("", "", "", image);
                break;
            case R.id.iv_weibo:
                platform = SHARE_MEDIA.SINA;
                shareToSina("瘦瘦--量身定制瘦身减肥方案~_~",image);
                break;
            default:
                break;
        }
        checkAutoLogin();
    }

    private Bitmap captureCertificate() {
        // Passing true hides the close button and share bar, so neither appears in the image. They
        // are shown again after the copy.
        setControlsVisible(true);
        rootView.buildDrawingCache(true);
        // The drawing cache is copied to a new RGB_565 bitmap, so the image stays usable after
        // destroyDrawingCache on the next line.
        Bitmap bitmap = rootView.getDrawingCache(true).copy(Bitmap.Config.RGB_565, false);
        rootView.destroyDrawingCache();
        setControlsVisible(false);
        return bitmap;
    }

    /**
     * true hides the close button and share bar; false shows them.
     */
    private void setControlsVisible(boolean isSharing) {
        if (isSharing) {
            closeView.setVisibility(View.GONE);
            shareContentLayout.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            shareContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 对double数据进行取整， 保留digit位小数
     *
     * @param x     被除数
     * @param total 除数
     * @param digit 保留位数，0表示整数
     */
    private String formatPercent(double x, double total, int digit) {
        // The percent format multiplies by 100 when formatting, and RoundingMode.DOWN truncates to
        // digit decimals. With digit 0, 0.976 becomes 97%, not 98%.
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(digit); // 小数点后保留几位
        nf.setRoundingMode(RoundingMode.DOWN);
        double accuracy_num = x / total;
        LogUtils.debug("--------------", "accuracy_num:" + accuracy_num);
        return nf.format(accuracy_num);
    }
}
