/*
 * Renders the question's options as a radio list and saves the chosen one as a letter. Buttons get
 * ids from 1000 upward by position, and a selection maps back to a letter by the same offset, so
 * position 2 has id 1002 and saves as "C".
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvofen.android.slimcoach.R;

public class QARadioFragment extends QAFragment implements RadioGroup.OnCheckedChangeListener {

    public static final String TAG = QARadioFragment.class.getSimpleName();

    private RadioGroup radioGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        radioGroup = new RadioGroup(context);
        addOptions();
        radioGroup.setOnCheckedChangeListener(this);
        return radioGroup;
    }

    /**
     * A button is pre-checked when the host's saved title equals its letter; for example, "B"
     * checks position 1. This happens before onCreateView attaches the checked-change listener, so
     * restoring an answer does not call saveAnswer.
     */
    private void addOptions() {
        String[] args = host.getOptions(index);
        for (int i = 0; i < args.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(i + 1000);
            button.setTextAppearance(context, R.style.RadioBtnStyle);
            button.setText(Html.fromHtml(args[i]));
            button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setButtonDrawable(android.R.color.transparent);
            button.setBackgroundResource(R.drawable.sl_white_bottom_divider);
            button.setPadding(resources.getDimensionPixelOffset(R.dimen.dimen_44), resources.getDimensionPixelOffset(R.dimen.dimen_8), resources.getDimensionPixelOffset(R.dimen.card_padding), resources.getDimensionPixelOffset(R.dimen.dimen_8));
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_check, 0);
            if (!TextUtils.isEmpty(host.getTitle(index)) && host.getTitle(index).equals(String.valueOf((char) (i + 65)))) {//0->A, 1->B
                button.setChecked(true);
            }
            radioGroup.addView(button);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        saveAnswer();
    }

    @Override
    protected void saveAnswer() {
        // Subtracts the id base and adds 65 to turn the checked position into "A", "B" and so on.
        title = String.valueOf((char) (radioGroup.getCheckedRadioButtonId() - 1000 + 65));
        host.saveAnswer(index, title);
    }
}
