/*
 * Two-button alert dialog built from the dialog_select layout, with an optional title, a content
 * text, and left and right buttons. Button taps go to an external TouchListener instead of the
 * usual dialog button callbacks. The dialog does not dismiss itself on a tap.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import listener.TouchListener;

public class SelectDialog2 extends AlertDialog implements View.OnClickListener {

    private View rootView;
    private TextView titleText;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private TouchListener listener;

    public SelectDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Chains to the themed constructor, then inflates the layout and hooks both buttons to this
     * dialog. The setters below rely on these views, which the two-argument constructor alone
     * never creates.
     */
    public SelectDialog2(Context context) {
        this(context, R.style.DialogSelectView);
        rootView = ViewUtil2.inflateView(R.layout.dialog_select);
        titleText = (TextView) rootView.findViewById(R.id.dialog_title);
        contentText = (TextView) rootView.findViewById(R.id.dialog_content);
        leftButton = (TextView) rootView.findViewById(R.id.dialog_left);
        rightButton = (TextView) rootView.findViewById(R.id.dialog_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the inflated layout replaces the content that AlertDialog
        // installs there.
        setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        // The left button reports through onDown and the right through onUp, each passing its own
        // id, 0 and null. With no listener set, a tap does nothing.
        switch (v.getId()){
            case R.id.dialog_left:{
                if (listener!=null){
                    listener.onDown(v,R.id.dialog_left,0,null);
                }
                break;
            }
            case R.id.dialog_right:{
                if (listener!=null){
                    listener.onUp(v,R.id.dialog_right,0,null);
                }
                break;
            }
        }
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public void setContent(CharSequence content){
        contentText.setText(content);
    }

    public void setContentRes(int contentResId){
        contentText.setText(getContext().getString(contentResId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Besides revealing the title, switches the content background to
        // bg_white_top_bottom_divider; the int overload below does the same.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        contentText.setBackgroundResource(R.drawable.bg_white_top_bottom_divider);
    }

    @Override
    public void setTitle(int titleResId) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getContext().getString(titleResId));
        contentText.setBackgroundResource(R.drawable.bg_white_top_bottom_divider);
    }

    public void setLeftText(CharSequence text){
        leftButton.setText(text);
    }

    public void setLeftTextRes(int resId){
        leftButton.setText(getContext().getString(resId));
    }

    public void setRightText(CharSequence text){
        rightButton.setText(text);
    }

    public void setRightTextRes(int resId){
        rightButton.setText(getContext().getString(resId));
    }

    public void setSingleButtonMode(boolean isSingle){
        if (!isSingle){
            rightButton.setVisibility(View.GONE);
            leftButton.setBackgroundResource(R.drawable.sl_dialog_btn_bottom);
        }
    }

    /**
     * Hands out the content TextView itself, for changes that setContent does not cover.
     */
    public TextView getContentView(){
        return contentText;
    }
}
