/*
 * Shows the fifth guide page. It inflates the shared fragment_oneminute_2 layout and sets
 * oneminute_05 as the background of its iv_bg image view.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;

public class OneMinute5Fragment extends FragBase {


    private ImageView backgroundImage;

    public static final String FIFTH_FRAGMENT_TAG = "OneMinuteFifthFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_oneminute_2, null);
        initViews(view);
        return view;
    }

    /**
     * Runs once for each view creation, so a recreated view gets the background set again on its
     * new iv_bg instance.
     */
    protected void initViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.iv_bg);
        backgroundImage.setBackgroundResource(R.drawable.oneminute_05);
    }



}
