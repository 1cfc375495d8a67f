/*
 * An AlertDialog with a title, a list and two bottom buttons, built from the dialog_select_list
 * layout. The one-argument constructor inflates the layout, looks up the views and sends both
 * button clicks to onClick, which reports them to the TouchListener set through
 * setOnSelectListener. onCreate then installs the layout, and callers fill the list through
 * getListView.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import listener.TouchListener;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class SelectDialog extends AlertDialog implements View.OnClickListener {

    private View contentView;
    private TextView titleView;
    private ListView listView;
    private TextView leftButton;
    private TextView rightButton;
    private TouchListener listener;

    /**
     * Builds no views. The setters, the button wiring and onCreate rely on views that only the
     * one-argument constructor creates.
     */
    public SelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public SelectDialog(Context context) {
        // Applies the DialogSelectView style first, then inflates the layout and wires the views.
        this(context, R.style.DialogSelectView);

        contentView = ViewUtil2.inflateView(R.layout.dialog_select_list);
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        listView = (ListView) contentView.findViewById(R.id.dialog_listView);
        leftButton = (TextView) contentView.findViewById(R.id.dialog_left);
        rightButton = (TextView) contentView.findViewById(R.id.dialog_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // The left button is reported as onDown and the right as onUp, each with the button's id,
        // 0 and null. Neither click dismisses the dialog here.
        switch (v.getId()) {
            case R.id.dialog_left:
                if (listener != null) {
                    listener.onDown(v, R.id.dialog_left, 0, null);
                }
                break;

            case R.id.dialog_right:
                if (listener != null) {
                    listener.onUp(v, R.id.dialog_right, 0, null);
                }
                break;

            default:
                break;
        }
    }

    public void setOnSelectListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Setting a title by text or by resource id also makes the title view visible.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getContext().getString(titleId));
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
    }

    public void setLeftButtonText(int titleId) {
        leftButton.setText(getContext().getString(titleId));
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setRightButtonText(int titleId) {
        rightButton.setText(getContext().getString(titleId));
    }

    public ListView getListView(){
        return listView;
    }

    public void setRightButtonVisible(boolean isVisible) {
        // Only hiding is handled. False removes the right button and gives the left button the
        // background for a single bottom button, while true changes nothing, so a hidden right
        // button stays hidden.
        if (!isVisible) {
            rightButton.setVisibility(View.GONE);
            leftButton.setBackgroundResource(R.drawable.sl_dialog_btn_bottom);
        }
    }

}
