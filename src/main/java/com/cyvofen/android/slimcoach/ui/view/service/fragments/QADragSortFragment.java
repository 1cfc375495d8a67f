/*
 * Shows one ranking question as a drag-sortable list. Items are built from host's options for this
 * index, with a starting order read from host's title string. Every drop moves one item and saves
 * the new order to host as comma-separated letters. The order is also saved once at setup, so an
 * answer exists even if the user never drags.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DragSortString;

import adapter.DragSortAdapter;

import java.util.ArrayList;
import java.util.List;

public class QADragSortFragment extends QAFragment {

    public static final String TAG = QADragSortFragment.class.getSimpleName();

    private DragSortListView listView;

    private DragSortController floatViewManager;

    private DragSortAdapter sortAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (DragSortListView) inflater.inflate(R.layout.card_qa_drag_sort, container, false);
        floatViewManager = createFloatViewManager(listView);
        listView.setFloatViewManager(floatViewManager);
        // The controller is also the touch listener, so it sees the touches on the drag handle
        // that start a drag.
        listView.setOnTouchListener(floatViewManager);
        listView.setDragEnabled(true);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sortAdapter = new DragSortAdapter(getActivity(), buildItems(), TextUtils.isEmpty(host.getTitle(index)));
        listView.setDropListener(dropListener);
        listView.setAdapter(sortAdapter);
        saveAnswer();
    }

    public DragSortController createFloatViewManager(DragSortListView dslv) {
        DragSortController dslvFloatViewManager = new DragSortController(dslv);
        dslvFloatViewManager.setDragHandleId(R.id.item_iv_act);
        dslvFloatViewManager.setSortEnabled(true);
        dslvFloatViewManager.setDragInitMode(0);
        return dslvFloatViewManager;
    }

    private ArrayList<DragSortString> buildItems() {
        ArrayList<DragSortString> list = new ArrayList<DragSortString>();
        String[] options = host.getOptions(index);
        String choices=host.getTitle(index);
        
        // The title is read as letters, one per option. For example, "B,A,C" loses its commas to
        // become BAC, and option 0 gets order 'B' - 65 = 1. The title must hold at least as many
        // letters as there are options.
        char[] cc = null;
        if(!TextUtils.isEmpty(choices)){
        	cc=choices.replaceAll(",", "").toCharArray();
        }
        for (int i = 0; i < options.length; i++) {
            DragSortString item = new DragSortString(options[i], i);
            if(cc!=null)
            	item.setCurrentOrder(cc[i] - 65);
            list.add(item);
        }
        return list;
    }

    @Override
    protected void saveAnswer() {
        // Each item's order is written back as a letter, in list order. Orders 2, 0, 1 give
        // "C,A,B", the reverse of the parsing in buildItems.
        List<DragSortString> list = sortAdapter.getItems();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append((char) (list.get(i).getCurrentOrder() + 65));
        }
        host.saveAnswer(index, sb.toString());

    }

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // The hint is hidden on the first drop, even one that leaves the item in place.
            if(sortAdapter.isShowHint()) {
                sortAdapter.setShowHint(false);
            }

            // A real move is done as remove then insert at the target index, and it is saved at
            // once.
            if (from != to) {
                DragSortString item = sortAdapter.getItems().get(from);
                sortAdapter.removeItem(item);
                sortAdapter.insertItem(item, to);
                saveAnswer();
            }
        }
    };

}
