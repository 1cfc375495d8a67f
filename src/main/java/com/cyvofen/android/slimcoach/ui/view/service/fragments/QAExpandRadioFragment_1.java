/*
 * Shows one question as an expandable list of choice groups, built from the host's options,
 * choices and comma-split title, with at most one group open at a time. The adapter calls back
 * through onAnswered, which opens the given group, and onAllAnswered, which joins the adapter's
 * answers with commas and saves them to the host under this question's index.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.DataUtils;

import adapter.ChoiceExpandableAdapter;

public class QAExpandRadioFragment_1 extends QAFragment implements ExpandableListView.OnGroupExpandListener, ChoiceExpandableAdapter.OnAnswerListener {

    public static final String TAG = QAExpandRadioFragment_1.class.getSimpleName();
    private ExpandableListView expandList;
    private ChoiceExpandableAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle b) {
        // The inflated root itself is cast and used as the list, so the layout's root must be an
        // ExpandableListView.
        expandList = (ExpandableListView) inflater.inflate(R.layout.card_qa_expand_list, c, false);
        expandList.setOnGroupExpandListener(this);
        return expandList;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        // The adapter is built here, after onAttach has set host, so index must already be
        // assigned by then; the title is split on commas and trimmed before being passed in.
        adapter = new ChoiceExpandableAdapter(host.getOptions(index), host.getChoices(index), DataUtils.splitTrimmed(host.getTitle(index), ","));
        adapter.setListener(this);
        expandList.setAdapter(adapter);
        expandList.expandGroup(0);
    }

    @Override
    protected void saveAnswer() {
        String answer = DataUtils.joinStrings(adapter.getAnswers(), ",");
        // For question 24 the letters become digits, so a joined answer of A,B,A is saved as
        // 1,0,1.
        if ( index == 24 ) answer = answer.replaceAll("A", "1").replaceAll("B", "0");
        host.saveAnswer(index, answer);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just opened.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                expandList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onAnswered(final int position) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                expandList.expandGroup(position);
                // From position 5 onward the list also scrolls to its last group.
                if (position > 4) expandList.setSelection(adapter.getGroupCount() - 1);
            }
        });
    }

    @Override
    public void onAllAnswered() {
        saveAnswer();
    }
}
