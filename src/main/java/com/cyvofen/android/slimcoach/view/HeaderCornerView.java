/*
 * Header bar with a label, a loading progress bar and an action icon, all inflated from
 * header_corner_view; the getters and setters act directly on those children.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * Header View
 *
 */
public class HeaderCornerView extends RelativeLayout {

    TextView mLabel;
    ProgressBar mProgressBar;
    ImageView mActionIcon;

    public HeaderCornerView(Context context) {
        super(context);
        init();
    }

    public HeaderCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so every child field is set before any setter can be called.
     */
    void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_corner_view, this);
        mLabel = (TextView) view.findViewById(R.id.label);
        mProgressBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        mActionIcon = (ImageView) view.findViewById(R.id.action_icon);
    }

    public String getLabel() {
        return mLabel.getText().toString();
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setLabel(int resId) {
        mLabel.setText(resId);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Replaces only the reference kept here; pb is not added to the layout, so later
     * setProgressBarVisibility calls act on pb and no longer on the inflated bar.
     */
    public void setProgressBar(ProgressBar pb) {
        this.mProgressBar = pb;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setProgressBarVisibility(int v) {
        mProgressBar.setVisibility(v);
    }

    public ImageView getActionIcon() {
        return mActionIcon;
    }

    public void setActionIcon(Bitmap obj) {
        mActionIcon.setImageBitmap(obj);
    }

    public void setActionIcon(int icon) {
        mActionIcon.setImageResource(icon);
    }

    public void setActionIconVisibility(int v) {
        mActionIcon.setVisibility(v);
    }
}
