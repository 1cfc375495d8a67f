/*
 * Shows one multiple-choice question from the host questionnaire, taking the options and title for
 * its index from host. Each tap toggles the row and saves the selected letters to host at once, so
 * the stored answer follows every change.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;

import adapter.MultiChoiceAdapter;

public class QACheckBoxFragment extends QAFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = QACheckBoxFragment.class.getSimpleName();

    private ListView listView;

    private MultiChoiceAdapter checkBoxAdapter;

    /**
     * -1 marks no exclusive option. This value is passed to every toggleSelection call.
     */
    private int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_qa_cbx_listview, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        checkBoxAdapter = new MultiChoiceAdapter(host.getOptions(index), host.getTitle(index));
        listView.setAdapter(checkBoxAdapter);
        
        // 第8题和第21题的第一项为独选项
        if (index == 8 || index == 21) {
        	selectedIndex = 0;
		}
    }

    @Override
    protected void saveAnswer() {
        host.saveAnswer(index, checkBoxAdapter.getSelectedLetters());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter gets the tapped row's view along with its position, and the answer is saved
        // right after.
        checkBoxAdapter.toggleSelection(view, position, selectedIndex);
        saveAnswer();
    }
}
