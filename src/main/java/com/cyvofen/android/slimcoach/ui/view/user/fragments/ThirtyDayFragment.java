/*
 * Shows the parent fragment's screen in thirty-day mode: the only change from the parent is that
 * onCreate turns the seven-day flag off, and the view callbacks just pass through.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 30天页面
 */
public class ThirtyDayFragment extends SevenDayFragment {

    public ThirtyDayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the parent builds its view with the flag already
        // off.
        setSevenDay(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
