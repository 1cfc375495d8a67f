/*
 * Lets the user pick a curve type from a checked-text group and passes that pick to the host
 * activity as a number; the host also hears about back-button clicks. onAttach captures the host
 * as a CurveTypeListener, onCreateView wires the widgets and preselects an item, and
 * onActivityCreated then opens the gate that lets later selections through.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.home.CurveActivity;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextChangeListener;
import com.cyvofen.android.slimcoach.ui.widget.CheckedTextGroup;
import com.cyvofen.android.slimcoach.util.NumberUtils;

public class CurveTypeFragment extends FragBase implements View.OnClickListener, CheckedTextChangeListener {

    public final static String TAG = CurveTypeFragment.class.getSimpleName();
    /**
     * False until onActivityCreated, which the framework calls after onCreateView, so the
     * selection made while the view is being built is not forwarded.
     */
    private boolean activityCreated;
    private CurveTypeListener listener;
    private ImageButton backButton;

    @Override
    public void onCheckedTextChanged(CheckedTextGroup group, int checkedId) {
        // Ignore the initial selection made before the activity is created
        if (activityCreated) {
            if(listener != null) {
                // The checked item's label, not its index, is parsed into the number the listener
                // receives.
                listener.onUnitChanged(NumberUtils.parseNumber(group.getCheckedText()));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CurveTypeListener){
            // A host that does not implement CurveTypeListener leaves listener null, and then both
            // the click and the selection callbacks do nothing.
            listener = (CurveTypeListener) activity;
        }
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            listener.onClose();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_curve_type, null, false);
        backButton = (ImageButton) v.findViewById(R.id.ibtn_back);
        backButton.setOnClickListener(this);
        CheckedTextGroup ctg = (CheckedTextGroup) v.findViewById(R.id.ctg_curve_type);
        ctg.setOnCheckedTextChangeListener(this);
        // Preselects item 1 while activityCreated is still false, so any change this raises stops
        // at the guard in onCheckedTextChanged.
        ctg.checkItem(1);
        return v;
    }

}
