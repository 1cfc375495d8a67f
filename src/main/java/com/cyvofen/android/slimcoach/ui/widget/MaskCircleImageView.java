/*
 * A circular image view that listens to its own touches. It tints itself with the pressed colour
 * while a finger is down and clears the tint on release or cancel.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvofen.android.slimcoach.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * [圆形头像控件]     </BR>
 */
public class MaskCircleImageView extends CircleImageView implements View.OnTouchListener{

    public MaskCircleImageView(Context context) {
        super(context);
        init();
    }

    public MaskCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MaskCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init(){
        // Registering itself as the listener means any touch listener set later replaces this one
        // and stops the mask.
        this.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setColorFilter(getContext().getResources().getColor(R.color.pressed_bg_image));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fully transparent filter colour leaves the image drawn unchanged.
                setColorFilter(0x00000000);// 恢复
                break;
        }
        // Returning false lets the view's normal touch handling, including clicks, still run.
        return false;
    }
}
