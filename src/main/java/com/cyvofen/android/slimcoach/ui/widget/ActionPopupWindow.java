/*
 * Shows a dropdown list in a popup whose right edge lines up with an anchor view and whose top
 * sits at the anchor's bottom. The constructor sets up the window, puts the given adapter and
 * click listener on the list from the popupwindow_action layout, and measures the content. After
 * that, toggle opens or closes the popup on each call, and a tap on a list item closes the popup
 * before passing the tap on.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvofen.android.slimcoach.R;
import adapter.HomeActionAdapter;
import listener.OnItemClickListener;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class ActionPopupWindow extends PopupWindow {

    /**
     * The list shown by this popup; getListView returns it.
     */
    private ListView listView;
    /**
     * Inflated as a field initializer, so it already exists when the constructor body calls
     * setContentView and findViewById.
     */
    private View contentView = ViewUtil2.inflateView(R.layout.popupwindow_action);
    private OnItemClickListener listener;
    private int popupWidth;

    public ActionPopupWindow(Context context, HomeActionAdapter adapter, OnItemClickListener itemClickListener) {
        setContentView(contentView);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.half_screen));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent ColorDrawable gives the window a background with no visible color,
        // which goes with setOutsideTouchable so a touch outside closes the popup.
        ColorDrawable drawable = new ColorDrawable(0);
        setBackgroundDrawable(drawable);

        listener = itemClickListener;
        listView = (ListView) contentView.findViewById(R.id.lv_content);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, a tap does nothing, not even closing the popup; with one, the
                // popup closes first and then the listener runs.
                if (listener != null) {
                    dismiss();
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });

        measureContent();
    }

    private void measureContent() {
        // Both specs are UNSPECIFIED with size 0, so the content takes its own natural size, and
        // popupWidth keeps the measured width.
        int w = View.MeasureSpec.UNSPECIFIED;
        int h = View.MeasureSpec.UNSPECIFIED;
        contentView.measure(w, h);
        popupWidth = contentView.getMeasuredWidth();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * A call while the popup is showing closes it instead of moving it.
     */
    public void toggle(View anchor){
        if (!isShowing()){
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // x is the anchor's right edge minus the window width, and y is the anchor's bottom.
            // Anchor at x 600, width 100 and window width 300 give x 400.
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - getWidth(), location[1] + anchor.getHeight());
        } else {
            dismiss();
        }
    }
}
