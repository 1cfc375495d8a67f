/*
 * Shows the rules page for the ranking activity: an experience list filled by GloryExpAdapter,
 * enrollment and PK time ranges taken from an optional "bean" extra, and a top picture. initView
 * requests the picture from RankListManager. The RankTopPictureEvent reply hands its URL to
 * Universal Image Loader. When the bitmap arrives, the image view is resized to screen width while
 * keeping the bitmap's aspect ratio.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.event.RankTopPictureEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ListViewForScrollView;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.RankListManager;

import adapter.GloryExpAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RankExplainActivity extends BaseFragmentActivity {

    private ListView expList;
    private ImageView contentImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rank_explain);
        TextView title = (TextView) findViewById(R.id.actionbar_tv_title);
        title.setText("活动说明");
        ImageView back = (ImageView) findViewById(R.id.actionbar_ibtn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentImage = (ImageView) findViewById(R.id.activity_content);
        ListViewForScrollView expListView = (ListViewForScrollView) findViewById(R.id.exp_list);
        GloryExpAdapter adapter = new GloryExpAdapter(this);
        expListView.setAdapter(adapter);
        ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_view);
        scrollView.smoothScrollBy(0, 0);
        // The picture comes back later through the RankTopPictureEvent handler, which writes it
        // into contentImage.
        RankListManager.getInstance().requestTopPicture(); //请求得到排行榜图片
        // The bean may be null, for example when the detail screen opens this page before its own
        // request has returned; the time texts then stay hidden.
        RankListInfoBean rankInfo = (RankListInfoBean) getIntent().getExtras().getSerializable("bean");
        if (rankInfo != null && rankInfo.getData() != null) {
            TextView textView = (TextView) findViewById(R.id.tv_rule_enroll_time);
            textView.setVisibility(View.VISIBLE);
            // Formats as month, day, hour and minute, with the Chinese locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

            Calendar endCalender = Calendar.getInstance();
            // The enrollment range ends at start_time, so it runs from online_time to start_time,
            // and the PK range from start_time to end_time, all read as epoch milliseconds.
            endCalender.setTimeInMillis(rankInfo.getData().getStart_time());

            long endTime = endCalender.getTimeInMillis();

            textView.setText(getString(R.string.rank_rule_enroll_time, sdf.format(new Date(rankInfo.getData().getOnline_time())), sdf.format(new Date(endTime))));

            TextView pkTextView = (TextView) findViewById(R.id.tv_rule_pk_time);
            pkTextView.setVisibility(View.VISIBLE);
            pkTextView.setText(getString(R.string.rank_rule_pk_time, sdf.format(new Date(rankInfo.getData().getStart_time())), sdf.format(new Date(rankInfo.getData().getEnd_time()))));
        }

    }

    public void onEventMainThread(RankTopPictureEvent event) {
        if (event.isEnabled() && event.getTopPicture() != null && event.getTopPicture().getData() != null) {
            // Only onLoadingComplete acts; on failure or cancellation the image view keeps its
            // current content and size.
            ImageLoader.getInstance().loadImage(event.getTopPicture().getData().getPic(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // Height is screen width divided by width over height; for example a
                        // 600x300 bitmap on a 1080-pixel-wide screen gives a ratio of 2.0 and a
                        // height of 540, which w holds.
                        float ration = (float) loadedImage.getWidth() / (float) loadedImage.getHeight();
                        int w = (int) ((float) ViewUtil2.getScreenWidth((Context) RankExplainActivity.this) / ration);
                        // Full width with the computed height keeps the picture's proportions at
                        // screen width.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w);
                        contentImage.setLayoutParams(lp);
                        contentImage.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }
}
