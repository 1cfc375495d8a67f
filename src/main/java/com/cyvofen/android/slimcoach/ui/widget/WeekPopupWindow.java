/*
 * Full-width drop-down list popup backed by a WeekDateAdapter. When a listener was given, picking
 * an item dismisses the window and passes the click on; toggle shows or hides the popup against an
 * anchor.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvofen.android.slimcoach.R;

import adapter.WeekDateAdapter;
import listener.OnItemClickListener;

public class WeekPopupWindow extends PopupWindow{

    private ListView listView;
    private View contentView;
    private OnItemClickListener itemClickListener;

    public WeekPopupWindow(Context context, WeekDateAdapter adapter, OnItemClickListener itemClickListener) {
        contentView = View.inflate(context, R.layout.popupwindow_week, null);

        // The height is five times the sum of two dimension resources: if they resolve to 72 and
        // 42 px, the window is (72 + 42) * 5 = 570 px tall.
        int h = context.getResources().getDimensionPixelSize(R.dimen.dimen_24) + context.getResources().getDimensionPixelOffset(R.dimen.text_size_1);
        h *= 5;

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(h);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new ColorDrawable(0x00000000));

        this.itemClickListener = itemClickListener;

        listView = (ListView) contentView.findViewById(R.id.lv_content);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener the click is ignored and the popup stays open; otherwise it
                // closes before the listener runs.
                if (WeekPopupWindow.this.itemClickListener != null) {
                    dismiss();
                    WeekPopupWindow.this.itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }
    public ListView getListView() {
        return listView;
    }

    public void toggle(View anchor){
        if (!isShowing()){
            // The x offset is half the anchor's layout width in integer division, so MATCH_PARENT
            // (-1) gives 0 and WRAP_CONTENT (-2) gives -1. The y offset is a fixed 18 px downward.
            showAsDropDown(anchor,anchor.getLayoutParams().width / 2, 18);
        }else {
            dismiss();
        }
    }
}
