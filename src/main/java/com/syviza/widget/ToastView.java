/*
 * Custom toast body that inflates toast_view into itself and exposes its message text and optional
 * flag icon. Callers set the text through the setMsgText overloads and control the icon with
 * setFlagIcon or setFlagIconVisibility.
 */
package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class ToastView extends RelativeLayout {
    TextView msgTv;
    ImageView flagIcon;

    public ToastView(Context context) {
        super(context);
        init();
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.toast_view, this);
        msgTv = (TextView) v.findViewById(R.id.msg_tv);
        flagIcon = (ImageView) v.findViewById(R.id.flag_icon);
    }

    public TextView getMsgTv() {
        return msgTv;
    }

    /**
     * Only the field is replaced; later setMsgText calls write to the given view, not to the one
     * inflated into this layout.
     */
    public void setMsgTv(TextView msgTv) {
        this.msgTv = msgTv;
    }

    public void setMsgText(String msg) {
        msgTv.setText(msg);
    }

    public void setMsgText(CharSequence text) {
        msgTv.setText(text);
    }

    public void setMsgText(int resid) {
        msgTv.setText(resid);
    }

    public ImageView getFlagIcon() {
        return flagIcon;
    }

    /**
     * A resource id of zero or below hides the icon with GONE, so it takes no space; for example 0
     * removes it, while a valid drawable id shows it.
     */
    public void setFlagIcon(int resid) {
        if (resid <= 0) {
            flagIcon.setVisibility(View.GONE);
        } else {
            flagIcon.setVisibility(View.VISIBLE);
            flagIcon.setImageResource(resid);
        }
    }

    public void setFlagIconVisibility(int visibility) {
        flagIcon.setVisibility(visibility);
    }
}
