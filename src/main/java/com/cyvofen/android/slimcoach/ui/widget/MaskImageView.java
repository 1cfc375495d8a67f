/*
 * An ImageView that tints itself with the pressed colour from ACTION_DOWN until ACTION_UP or
 * ACTION_CANCEL, by listening to its own touch events.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;

/**
 * [按下时带遮罩效果的图片控件]     </BR>
 */
public class MaskImageView extends ImageView implements View.OnTouchListener{

    public MaskImageView(Context context) {
        super(context);
        init();
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init(){
        // Any touch listener set by a caller later replaces this one and removes the press mask.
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
                setColorFilter(0x00000000);// 恢复
                break;
        }
        // Returning false leaves the event to the view's own handling, so click listeners still
        // fire.
        return false;
    }
}
