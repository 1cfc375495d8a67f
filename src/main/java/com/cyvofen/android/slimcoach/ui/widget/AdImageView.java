/*
 * A GIF-capable image view that can paint a small badge bitmap over the bottom-right corner of its
 * content. setAd(true) creates the paint and rects once, decodes the badge and reads the margin;
 * after that, onDraw works out the badge position from the measured size on every draw.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.cyvofen.android.slimcoach.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Description:支持广告显示的Gif类型的ImageView
 */
public class AdImageView extends GifImageView {
	
	private Resources resources;
	private Paint paint;
	private boolean showAd;
	private Bitmap adBitmap;
	private Rect dstRect, srcRect;
	private int margin;

	public AdImageView(Context context) {
		super(context);
	}

	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initDrawing(Context context) {
		resources = context.getResources();
		if (paint == null) {
			paint = new Paint();
			// srcRect takes the bitmap's top-left region of dimen_20 by dimen_12 pixels, and its
			// right and bottom also serve as the badge's width and height on screen.
			srcRect = new Rect(0, 0, 
					resources.getDimensionPixelOffset(R.dimen.dimen_20),
					resources.getDimensionPixelOffset(R.dimen.dimen_12));
			dstRect = new Rect();
		}
	}

	public boolean isShowAd() {
		return showAd;
	}

	public void setAd(boolean ad) {
		this.showAd = ad;
		if (this.showAd) {
			initDrawing(getContext());
			
			adBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_ad);
			margin = resources.getDimensionPixelOffset(R.dimen.dimen_1);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showAd) {
			canvas.save();
			// For a 200×100 view, a 40×24 srcRect and a margin of 2, the badge goes to (158, 74,
			// 198, 98).
			dstRect.set(
					getMeasuredWidth() - srcRect.right - margin, 
					getMeasuredHeight() - srcRect.bottom - margin, 
					getMeasuredWidth() - margin, 
					getMeasuredHeight() - margin
					);
			canvas.drawBitmap(adBitmap, srcRect, dstRect, paint);
			canvas.restore();
		}
	}
}
