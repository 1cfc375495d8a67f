/*
 * Shows the fourth guide page. It reuses the fragment_oneminute_2 layout and sets oneminute_04 as
 * the background of its iv_bg image view.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;

public class OneMinute4Fragment extends FragBase {


    private ImageView backgroundImage;

    public static final String FORTH_FRAGMENT_TAG = "OneMinuteForthFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_oneminute_2, null);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        // findViewById returns null if the inflated layout has no iv_bg. The next line would then
        // throw NullPointerException while the view is being created.
        backgroundImage = (ImageView) view.findViewById(R.id.iv_bg);
        backgroundImage.setBackgroundResource(R.drawable.oneminute_04);
    }



}
