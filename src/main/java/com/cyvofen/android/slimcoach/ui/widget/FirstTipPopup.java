/*
 * Full-width drop-down popup showing a tip text from popupwindow_first_tip, with a close icon that
 * can be shown or hidden. The constructor inflates the layout, makes the window focusable and
 * outside-touchable, and wires the close icon to dismiss it. Callers set the text and the icon
 * visibility, then call toggle against an anchor.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class FirstTipPopup extends PopupWindow{

    private TextView tipText;
    private ImageView closeButton;
    /**
     * Only the close icon registers this listener, and it dismisses the window only while it is
     * showing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_close:{
                    if (isShowing()){
                        dismiss();
                    }
                    break;
                }
            }
        }
    };

    public FirstTipPopup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = ViewUtil2.inflateView(R.layout.popupwindow_first_tip);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        tipText = (TextView) contentView.findViewById(R.id.tv_tip);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(clickListener);
        // A transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setTip(String text){
        tipText.setText(text);
    }

    public void showCloseButton(){
        closeButton.setVisibility(View.VISIBLE);
    }

    public void hideCloseButton(){
        closeButton.setVisibility(View.GONE);
    }

    /**
     * Each call flips the state: a hidden window shows directly below the anchor with no offset,
     * and a showing one is dismissed.
     */
    public void toggle(View anchor){
        if (!isShowing()){
            showAsDropDown(anchor,0,0);
        }else {
            dismiss();
        }
    }
}
