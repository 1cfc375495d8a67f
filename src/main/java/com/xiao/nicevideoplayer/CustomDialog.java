/*
 * Builds a two-button alert dialog from the custom_dialog layout and forwards button taps to a
 * DialogButtonListener. The one-argument constructor inflates the layout and finds the title,
 * content and button views. onCreate installs that view later, so the setters work before show.
 * Setting a title also makes it visible and gives the content a divider background, and
 * setSingleButton(false) hides the right button.
 */
package com.xiao.nicevideoplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class CustomDialog extends AlertDialog implements View.OnClickListener {

    private View contentView;
    private TextView titleView;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private DialogButtonListener listener;

    /**
     * Only the one-argument constructor inflates the layout and finds the views. An instance built
     * through this constructor alone keeps null view fields.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        this(context, R.style.DialogSelectView);
        // The view is inflated with no parent, so the root's layout params from the XML are not
        // applied. The view is attached to the dialog in onCreate.
        contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        contentText = (TextView) contentView.findViewById(R.id.dialog_content);
        leftButton = (TextView) contentView.findViewById(R.id.net_dialog_left);
        rightButton = (TextView) contentView.findViewById(R.id.net_dialog_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show, after the constructor has built contentView.
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity on the two button views. The listener gets the button's resource
        // id, position 0 and null data. No dismiss happens here, so closing the dialog is up to
        // the listener.
        if (v == leftButton) {
            if (listener != null) {
                listener.onLeftClick(v, R.id.net_dialog_left, 0, null);
            }
        } else if (v == rightButton) {
            if (listener != null) {
                listener.onRightClick(v, R.id.net_dialog_right, 0, null);
            }
        }

    }

    public void setButtonListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    public void setContent(CharSequence content) {
        contentText.setText(content);
    }

    public void setContent(int resId) {
        contentText.setText(getContext().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        contentText.setBackgroundResource(R.drawable.bg_white_top_bottom_divider);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getContext().getString(resId));
        contentText.setBackgroundResource(R.drawable.bg_white_top_bottom_divider);
    }

    public void setLeftText(CharSequence text) {
        leftButton.setText(text);
    }

    public void setLeftText(int resId) {
        leftButton.setText(getContext().getString(resId));
    }

    public void setRightText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setRightText(int resId) {
        rightButton.setText(getContext().getString(resId));

    }

    // Hides the right button and restyles the left one when showRightButton is false
    public void setSingleButton(boolean showRightButton) {
        if (!showRightButton) {
            rightButton.setVisibility(View.GONE);
            leftButton.setBackgroundResource(R.drawable.sl_dialog_btn_bottom);
        }
    }

    /**
     * Returns the content view itself, so callers can change it directly beyond setContent.
     */
    public TextView getContentText() {
        return contentText;
    }

}
