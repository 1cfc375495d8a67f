/*
 * Shows a tap-through sequence of full-screen images chosen by an intent type, closing after the
 * last one. onCreate picks the image list from EXTRA_KEY_LAYOUT_TYPE and onStart shows the current
 * image. Each tap advances imageIndex or finishes, and back is ignored.
 */
package com.cyvofen.android.slimcoach.ui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ToastUtil;

public class FloatingLayoutActivity extends BaseFragmentActivity {

    public static final String EXTRA_KEY_LAYOUT_TYPE = "EXTRA_KEY_FLOATING_LAYOUT_TYPE";

    public static final int TYPE_FLOATING_LAYOUT = 1004;

    /**
     * Images for TYPE_FLOATING_LAYOUT, shown in array order.
     */
    private static final int[] IMAGE_RES_IDS = {R.drawable.float_layout_group};

    private ImageView floatingImage;

    private int imageIndex = 0;

    private int[] currentImages = new int[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_layout);
        floatingImage = (ImageView) findViewById(R.id.iv_floating);
        floatingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAutoLogin();
            }
        });
        // Any type other than TYPE_FLOATING_LAYOUT, including a missing extra (read as 0), shows
        // an error toast and finishes.
        switch (getIntent().getIntExtra(EXTRA_KEY_LAYOUT_TYPE, 0)) {
            case TYPE_FLOATING_LAYOUT:
                currentImages = IMAGE_RES_IDS;
                break;
            default:
                ToastUtil.showToast(R.string.error);
                finish();
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // imageIndex survives stop and start, so returning to the screen shows the same image.
        floatingImage.setImageResource(currentImages[imageIndex]);
    }

    private void checkAutoLogin() {
        // With one image, 0 + 1 < 1 is false, so the first tap finishes.
        if (imageIndex + 1 < currentImages.length) {
            imageIndex += 1;
            floatingImage.setImageResource(currentImages[imageIndex]);
        } else {
            finish();
            // Turns off the exit animation; called after finish.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Back does nothing, so tapping through the images is the only way to close.
     */
    @Override
    public void onBackPressed() {
    }

}
