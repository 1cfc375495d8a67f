/*
 * Shows a footer with one of four states: a default tip, a loading tip with its icon, an error
 * tip, or nothing at all. Callers drive it only through setStatus, which range-checks the value,
 * stores it and then redraws through refreshView. Each state has its own method that adjusts the
 * whole view's visibility, the icon's visibility and the tip text. Taps on the tip reach the
 * registered reload listener only while the stored state is error.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * Loading More Progress View
 *
 */
public class LoadingMoreView extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = LoadingMoreView.class.getSimpleName();

    public static final int STATUS_ERROR = -1;
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_LOADING_MORE = 1;
    public static final int STATUS_END = 2;

    /**
     * Holds one of the four STATUS constants; setStatus is the only writer, so refreshView's
     * switch always sees a range-checked value.
     */
    private int status; // loading view status.

    // Components
    private ImageView iconView;
    private TextView tipView;

    private OnReloadListener reloadListener;

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public LoadingMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * COnstructor
     *
     * @param context
     * @param attrs
     */
    public LoadingMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor
     *
     * @param context
     */
    public LoadingMoreView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Init view
     *
     * @param ctx
     */
    private void init(Context ctx) {
        // Because this view is passed as the parent, the inflated children are attached here and
        // the returned view is this, so the lookups below search inside it.
        View view = View.inflate(ctx, R.layout.loading_more_view, this);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        tipView.setOnClickListener(this);
        // Runs the normal state path at construction, so a new view starts with the default tip
        // and the icon hidden.
        setStatus(STATUS_DEFAULT);
    }

    /**
     * Set view status.
     *
     * @param status
     */
    public void setStatus(int status) {
        // Only values from -1 to 2 pass; for example 3 or -2 throws before the field is touched,
        // so the current state and display stay as they were.
        if (status > STATUS_END || status < STATUS_ERROR) {
            throw new IllegalArgumentException("Invalid status for LoadingView");
        }

        this.status = status;
        refreshView();
    }

    /**
     * Get Loading status.
     *
     * @return
     */
    public int getStatus() {
        return status;
    }

    /**
     * Refresh the view.
     */
    private void refreshView() {
        switch (status) {
        case STATUS_ERROR:
            showError();
            break;
        case STATUS_DEFAULT:
            showDefault();
            break;
        case STATUS_LOADING_MORE:
            showLoadingMore();
            break;
        case STATUS_END:
            // Ending only sets the view to GONE; the tip text and icon keep what the previous
            // state set, and any later state makes the view visible again through its GONE check.
            hideView();
        default:
            break;
        }
    }

    /**
     * Default
     */
    private void showDefault() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        // The icon is hidden in the default and error states and shown only while loading more.
        if (iconView.getVisibility() == View.VISIBLE) {
            iconView.setVisibility(View.GONE);
        }

        tipView.setText(R.string.loading_default);
    }

    /**
     * Loading more
     */
    private void showLoadingMore() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        if (iconView.getVisibility() == View.GONE) {
            iconView.setVisibility(View.VISIBLE);
        }

        tipView.setText(R.string.loading_more);
    }

    /**
     * Error
     */
    private void showError() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        if (iconView.getVisibility() == View.VISIBLE) {
            iconView.setVisibility(View.GONE);
        }

        tipView.setText(R.string.loading_error);
    }

    /**
     * Hide view
     */
    private void hideView() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (reloadListener == null) {
            return;
        }

        // Taps in the default, loading or end state are ignored, so a reload is requested only
        // after an error was shown.
        if (status == STATUS_ERROR) {
            reloadListener.onReload(LoadingMoreView.this);
        }
    }

    /**
     * Reloadlistener
     *
     */
    public interface OnReloadListener {
        /**
         * Listener
         *
         * @param view
         */
        public void onReload(View view);
    }

    /**
     * Set onReloadListener.
     *
     * @param l
     */
    public void setOnReloadingMoreListener(OnReloadListener l) {
        // Passing null keeps the current listener, so this method cannot clear a listener once
        // set.
        if (l != null) {
            this.reloadListener = l;
        }
    }
}
