/*
 * Shows a screen-sized dialog listing clarity options as tappable text rows and reports the choice
 * through ClarityListener. The constructor builds a vertical container and sizes the window to the
 * screen. setClarities then inflates one row per option, tags each row with its index, and marks
 * the row at selectedIndex. When a listener is set, tapping a different row calls onSelected,
 * while tapping the current row, the empty area or back calls onCancel.
 */
package com.xiao.nicevideoplayer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ClarityDialog extends Dialog {
    private ClarityListener clarityListener;
    private LinearLayout optionContainer;
    /**
     * Index of the row shown as selected. It makes a repeat tap on that row count as a cancel.
     */
    private int selectedIndex;

    public ClarityDialog(Context context) {
        super(context, R.style.dialog_change_clarity);
        initView(context);
    }

    private void initView(Context context) {
        optionContainer = new LinearLayout(context);
        optionContainer.setGravity(Gravity.CENTER);
        optionContainer.setOrientation(LinearLayout.VERTICAL);
        // Taps outside every row land on the container, which treats them as a cancel and
        // dismisses.
        optionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clarityListener != null) clarityListener.onCancel();
                dismiss();
            }
        });
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(optionContainer, lp);

        // The window is sized from NiceUtil rather than left to wrap content, so the MATCH_PARENT
        // container and its cancel area cover that size.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = NiceUtil.getScreenWidth(context);
        wlp.height = NiceUtil.getScreenHeight(context);
        getWindow().setAttributes(wlp);
    }

    /**
     * One row is added per list entry, so an empty list adds none. A selectedIndex outside
     * 0..size-1 leaves no row selected.
     */
    public void setClarities(List<String> clarities, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        for (int i = 0; i < clarities.size(); i++) {
            TextView clarityItem = (TextView) LayoutInflater.from(getContext()).inflate(
                    R.layout.item_change_clarity, optionContainer, false);
            // The tag holds the row's list position, which the click handler reads back. It equals
            // the child index j only while the container held no rows before this call.
            clarityItem.setTag(i);
            clarityItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clarityListener != null) {
                        int clarityIndex = (int) v.getTag();
                        // Example: with rows 0 to 2 and row 1 selected, tapping row 2 marks only
                        // row 2, calls onSelected(2) and stores 2. Tapping row 1 instead calls
                        // onCancel. Either way the dialog is dismissed.
                        if (clarityIndex != ClarityDialog.this.selectedIndex) {
                            for (int j = 0; j < optionContainer.getChildCount(); j++) {
                                optionContainer.getChildAt(j).setSelected(clarityIndex == j);
                            }
                            clarityListener.onSelected(clarityIndex);
                            ClarityDialog.this.selectedIndex = clarityIndex;
                        } else {
                            clarityListener.onCancel();
                        }
                    }
                    dismiss();
                }
            });
            clarityItem.setText(clarities.get(i));
            clarityItem.setSelected(i == selectedIndex);
            // The row is inflated with the container as parent but not attached, so it receives
            // LinearLayout params. That is why the cast to MarginLayoutParams holds.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) clarityItem.getLayoutParams();
            // The first row gets no top margin and each later row gets 16dp, so gaps appear only
            // between rows.
            lp.topMargin = i == 0 ? 0 : NiceUtil.dp2px(getContext(), 16f);
            optionContainer.addView(clarityItem, lp);
        }
    }

    public void setClarityListener(ClarityListener listener) {
        clarityListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Reports a cancel before the default back handling runs.
        if (clarityListener != null) clarityListener.onCancel();
        super.onBackPressed();
    }

    public interface ClarityListener {
        void onSelected(int index);
        void onCancel();
    }

}
