/*
 * Shows the third guide page. It reuses the fragment_oneminute_2 layout and puts oneminute_03 as
 * the background of that layout's iv_bg image view.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.OneMinuteFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;

public class OneMinute3Fragment extends FragBase {


    private ImageView backgroundImage;
    public static final String THIRD_FRAGMENT_TAG = "OneMinuteSecondFragment";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params on the XML root are not resolved against
        // container, and the view is not attached here. The fragment manager attaches the returned
        // view.
        View view = View.inflate(context, R.layout.fragment_oneminute_2, null);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.iv_bg);
        backgroundImage.setBackgroundResource(R.drawable.oneminute_03);
    }



}
