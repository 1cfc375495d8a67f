/*
 * Shows the sixth guide page. It inflates the shared fragment_oneminute_2 layout and sets
 * oneminute_06 as the background of its iv_bg image view.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;

public class OneMinute6Fragment extends FragBase {


    private ImageView backgroundImage;

    /**
     * Derived from the class's simple name, so it yields "OneMinute6Fragment" and changes with any
     * rename of the class.
     */
    public static final String SIXTH_FRAGMENT_TAG = OneMinute6Fragment.class.getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_oneminute_2, null);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.iv_bg);
        backgroundImage.setBackgroundResource(R.drawable.oneminute_06);
    }



}
