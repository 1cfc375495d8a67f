/*
 * A custom layout that inflates ad_image_view into itself, showing an image, an optional
 * description and a click_bg overlay. Touch and click handling live on the inner layout rather
 * than on this view: pressing or moving shows the overlay with an alpha animation, and lifting or
 * cancelling hides it.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;

/**
 * 带标题及背景图的控件类
 */
public class AdImageView extends RelativeLayout
        implements View.OnTouchListener {

    ImageView image;
    TextView descTextView;
    TextView clickBg;

    RelativeLayout mLayout;

    public AdImageView(Context context) {
        super(context);
        init();
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.ad_image_view, this);
        image = (ImageView) view.findViewById(R.id.image);
        descTextView = (TextView) view.findViewById(R.id.desc_text);
        clickBg = (TextView) view.findViewById(R.id.click_bg_tv);

        mLayout = (RelativeLayout) view.findViewById(R.id.layout);

        // Touch feedback is attached to the inner layout, the same view that receives click
        // listeners below.
        mLayout.setOnTouchListener(this);
    }

    public ImageView getImageView() {
        return image;
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    public void setImage(Bitmap image) {
        this.image.setImageBitmap(image);
    }

    public TextView getDescText() {
        return descTextView;
    }

    public TextView getClickBg() {
        return clickBg;
    }

    /**
     * Only the field is replaced, so setClickBgVisibility and the touch feedback then act on the
     * given view instead of the inflated one.
     */
    public void setClickBg(TextView clickBg) {
        this.clickBg = clickBg;
    }

    public void setClickBgVisibility(int visibility) {
        this.clickBg.setVisibility(visibility);
    }

    public void setDescText(String text) {
        descTextView.setText(text);
        // The description is shown only once text has been set.
        descTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Copies this view's id onto the inner layout, so a shared listener that switches on
        // v.getId() sees the id given to this view.
        mLayout.setId(getId());
        mLayout.setOnClickListener(l);
    }

    public void setOnClickListener(int id, View.OnClickListener l) {
        // The explicit id replaces the inner layout's id; a listener should switch on this value.
        mLayout.setId(id);
        mLayout.setOnClickListener(l);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE: {
            if (v == mLayout) {
                clickBg.setVisibility(View.VISIBLE);
                UIHelper.setAlphaAnimation(clickBg, 100);
            }
        }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            if (v == mLayout) {
                clickBg.setVisibility(View.GONE);
            }
            break;
        }
        }
        // Returning false leaves the event unconsumed, so the inner layout's click listener still
        // fires after the overlay is shown.
        return false;
    }
}
