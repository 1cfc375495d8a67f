/*
 * A round cover picture drawn over a background image, both read from the CircleView styleable.
 * Index 0 gives the cover and index 1 the background, with defaults if unset. Only the attribute
 * constructor inflates circleview and finds the two image views; the context-only constructor
 * stores the context and nothing else, so the setters depend on the attribute constructor.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.manager.BitmapManager;

public class CircleBgView extends RelativeLayout {

    private CircularImage coverview;
    private ImageView coverbg;
    private View view;
    private Context context;

    public CircleBgView(Context context) {
        super(context);
        this.context = context;
    }

    public CircleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The attributes are read by position, then recycled before inflation.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        int coverImg = typedArray.getResourceId(0,
                R.drawable.default_userimg);
        int bgImg = typedArray.getResourceId(1, R.drawable.add_partnerbg);
        typedArray.recycle();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        view = layoutInflater.inflate(R.layout.circleview, this);
        coverview = (CircularImage) view.findViewById(R.id.cover_view);
        coverbg = (ImageView) view.findViewById(R.id.cover_bg);
        // The device width picks where the rounded cover goes: at 480 or below it becomes the
        // background drawable, and above that, for example at 720, it is set as the image bitmap.
        if (SlimConf.getDeviceWidth() <= 480) {
            coverview.setBackgroundDrawable(new BitmapDrawable(BitmapManager
                    .toRoundBitmap(BitmapFactory.decodeResource(getResources(), coverImg))));
        } else {
            coverview.setImageBitmap(BitmapManager.toRoundBitmap(BitmapFactory.decodeResource(
                    getResources(), coverImg)));
        }
        coverbg.setBackgroundResource(bgImg);

    }

    public void setCoverImage(Bitmap img) {

        // Always uses the background drawable, whatever the device width, rounding the bitmap
        // first.
        coverview.setBackgroundDrawable(new BitmapDrawable(BitmapManager.toRoundBitmap(img)));

    }

    public void setBgImage(int img) {
        coverbg.setBackgroundResource(img);
    }

    public ImageView getCoverImage() {
        return coverview;
    }

}
