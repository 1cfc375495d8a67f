/*
 * A cover image for an operation screen that inflates curtain_view and starts out showing
 * loading_img. The overloads of setImage replace the picture from a resource, bitmap or drawable,
 * and a click listener can be put on the image itself.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;

/**
 * 操作界面封面
 * 
 */
public class CurtainView extends LinearLayout {
    private ImageView mImage;

    public CurtainView(Context context) {
        super(context);
        init();
    }

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.curtain_view, this);
        mImage = (ImageView) view.findViewById(R.id.image);
        // An exception while setting the placeholder is printed and swallowed, so construction
        // still completes.
        try {
            mImage.setImageResource(R.drawable.loading_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getImageBitmap() {
        // Returns the ImageView's drawing cache rather than the bitmap passed to setImage.
        return mImage.getDrawingCache();
    }

    /*
     * 设置图片
     */
    public void setImage(int resId) {
        // As in init, a failure is printed and the previous picture stays.
        try {
            mImage.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 取得图片控件
     */
    public ImageView getImage() {
        return mImage;
    }

    /*
     * 设置图片
     */
    public void setImage(Bitmap bitmap) {
        // Unlike the resource overload, this one has no exception handling.
        mImage.setImageBitmap(bitmap);
    }

    /*
     * 设置图片
     */
    public void setImage(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    /*
     * 图片点击事件
     */
    public void setImageOnClickListener(View.OnClickListener l) {
        // Only taps on the image itself reach the listener, not taps elsewhere in the curtain.
        this.mImage.setOnClickListener(l);
    }
}
