/*
 * Shows the second page of the update introduction. It inflates its layout through
 * ViewUtil2.inflateView, then sets update_introduce_2 as the background of the iv_bg image view.
 */
package com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class UpdateIntroduce2Fragment extends FragBase {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Unlike the other pages, this inflation uses ViewUtil2 instead of View.inflate with the
		// fragment's context.
		View view = ViewUtil2.inflateView(R.layout.fragment_update_introduce_2);
		initViews(view);
		return view;
	}

	protected void initViews(View view) {
		ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
		iv_bg.setBackgroundResource(R.drawable.update_introduce_2);
		
	}
	
	}
