package com.cyvofen.android.slimcoach.ui.view.guide.UpdateIntroduce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.FragBase;

/**
 * First update-introduction page. Like the second and third pages it reuses
 * fragment_update_introduce_2, with the update_introduce_1 drawable.
 */
public class UpdateIntroduce1Fragment extends FragBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_update_introduce_2, null);
		ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
		iv_bg.setBackgroundResource(R.drawable.update_introduce_1);
		return view;
	}
}
