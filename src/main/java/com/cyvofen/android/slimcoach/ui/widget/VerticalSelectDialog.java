/*
 * Alert dialog with a title, a content text and three stacked buttons, built from
 * dialog_vertical_select. Taps go to an external GestureListener, one method per button, and the
 * dialog does not dismiss itself. The middle button starts hidden and appears once it gets text or
 * setMidButtonVisible(true) is called.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import listener.GestureListener;

public class VerticalSelectDialog extends AlertDialog implements View.OnClickListener {

    private View rootView;
    private TextView titleText;
    private TextView contentText;
    private TextView topButton;
    private TextView midButton;
    private TextView bottomButton;
    private GestureListener listener;

    public VerticalSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Chains to the themed constructor, then inflates and binds the views. All setters depend on
     * these views, and the two-argument constructor leaves every view field null.
     */
    public VerticalSelectDialog(Context context) {
        this(context, R.style.DialogSelectView);
        rootView = ViewUtil2.inflateView(R.layout.dialog_vertical_select);
        titleText = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        contentText = (TextView) rootView.findViewById(R.id.tv_dialog_content);
        topButton = (TextView) rootView.findViewById(R.id.tv_dialog_top);
        midButton = (TextView) rootView.findViewById(R.id.tv_dialog_mid);
        bottomButton = (TextView) rootView.findViewById(R.id.tv_dialog_bottom);
        // Hides the middle button before any caller sets text, so a dialog used without setMidText
        // shows only the top and bottom buttons.
        setMidButtonVisible(false);
        topButton.setOnClickListener(this);
        midButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the content that AlertDialog sets up in super.onCreate with the inflated
        // layout.
        setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Top maps to onStart, middle to onMove and bottom to onEnd, each given the button's own
        // id, 0 and null. With no listener set, nothing happens.
        switch (v.getId()){
            case R.id.tv_dialog_top:{
                if (listener!=null){
                    listener.onStart(v,R.id.tv_dialog_top,0,null);
                }
                break;
            }
            case R.id.tv_dialog_mid:{
                if (listener!=null){
                    listener.onMove(v,R.id.tv_dialog_mid,0,null);
                }
                break;
            }
            case R.id.tv_dialog_bottom:{
                if (listener!=null){
                    listener.onEnd(v,R.id.tv_dialog_bottom,0,null);
                }
                break;
            }
        }
    }

    public void setListener(GestureListener listener) {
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
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        // A shown title switches the content background to bg_white_top_divider, as the int
        // overload below does too.
        contentText.setBackgroundResource(R.drawable.bg_white_top_divider);
    }

    @Override
    public void setTitle(int titleResId) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getContext().getString(titleResId));
        contentText.setBackgroundResource(R.drawable.bg_white_top_divider);
    }

    public void setTopText(CharSequence text){
        topButton.setText(text);
    }

    public void setTopTextRes(int resId){
        topButton.setText(getContext().getString(resId));
    }

    public void setMidText(CharSequence text){
        // Setting middle text also makes the button visible, undoing the hiding done in the
        // constructor.
        midButton.setVisibility(View.VISIBLE);
        midButton.setText(text);
    }

    public void setMidTextRes(int resId){
        midButton.setVisibility(View.VISIBLE);
        midButton.setText(getContext().getString(resId));
    }

    public void setBottomText(CharSequence text){
        bottomButton.setText(text);
    }

    public void setBottomTextRes(int resId){
        bottomButton.setText(getContext().getString(resId));
    }

    /**
     * GONE takes the middle button out of the layout, so the top and bottom buttons close up;
     * passing true restores it.
     */
    public void setMidButtonVisible(boolean isVisible){
        if (!isVisible){
            midButton.setVisibility(View.GONE);
        }else {
            midButton.setVisibility(View.VISIBLE);
        }
    }
}
